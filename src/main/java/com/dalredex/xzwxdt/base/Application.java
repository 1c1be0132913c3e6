package com.dalredex.xzwxdt.base;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.dalredex.xzwxdt.bean.PoiBean;

public class Application extends android.app.Application {
    private static Application instance;
    /**
     * The last position the map found. Never null, so readers need no check.
     */
    public static PoiBean myLocation = new PoiBean();

    public static Application getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    /**
     * Starts the map SDK, which may run only after the user agreed to the privacy policy.
     */
    public void initServices() {
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(this);
    }
}
