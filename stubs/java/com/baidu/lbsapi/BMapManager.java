// Stand-in for the Baidu panorama SDK (not served by any registry): engine manager; init always succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private boolean initialized;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        initialized = true;
        if (listener != null) listener.onGetPermissionState(0);
        return true;
    }
}
