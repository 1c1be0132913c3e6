/*
 * A dialog with three map-app options and a cancel button. Each option dismisses it, builds a view
 * intent whose URI asks that app to plan a driving route to the POI given by setPoiBean, and
 * starts it only when some installed activity can handle it; otherwise a toast says the app is
 * missing.
 */
package com.dalredex.xzwxdt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.util.ToastUtil;

/**
 * Offers route planning to the POI in the installed map apps.
 */
public class NaviDialog extends Dialog {

    private final Activity activity;
    /**
     * Must be set before an option is tapped, or the tap only closes the dialog.
     */
    private PoiBean poiBean;

    public NaviDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_navi);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViewById(R.id.tvNaviBaidu).setOnClickListener(v -> open(0));
        findViewById(R.id.tvNaviGaode).setOnClickListener(v -> open(1));
        findViewById(R.id.tvNaviTencent).setOnClickListener(v -> open(2));
        findViewById(R.id.tvNaviCancel).setOnClickListener(v -> dismiss());
    }

    public void setPoiBean(PoiBean poiBean) {
        this.poiBean = poiBean;
    }

    /**
     * app is 0 for the first option, 1 for the second, and any other value for the third, as wired
     * in the constructor.
     */
    private void open(int app) {
        dismiss();
        if (poiBean == null) {
            return;
        }
        // The coordinates are written as the POI holds them, through String.valueOf, so 39.9
        // becomes "39.9"; no conversion is done for any of the three apps.
        String lat = String.valueOf(poiBean.getLatitude());
        String lng = String.valueOf(poiBean.getLongitude());
        // Encoding keeps spaces and reserved characters such as & from breaking the query; a null
        // name becomes empty.
        String name = Uri.encode(poiBean.getName() == null ? "" : poiBean.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String missing;
        if (app == 0) {
            // Declares the coordinates as bd09ll; no package is set, so any app that handles this
            // scheme may answer.
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lng
                    + "|name:" + name + "&coord_type=bd09ll&mode=driving"));
            missing = "未安装百度地图";
        } else if (app == 1) {
            intent.setData(Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + name
                    + "&dev=0&t=0"));
            // Pinning the package means the intent resolves only if that one app is installed.
            intent.setPackage("com.autonavi.minimap");
            missing = "未安装高德地图";
        } else {
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + lat + "," + lng
                    + "&referer=app"));
            intent.setPackage("com.tencent.map");
            missing = "未安装腾讯地图";
        }
        // resolveActivity returns null when no installed activity handles the intent, so
        // startActivity runs only when a handler exists.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.show(missing);
        } else {
            activity.startActivity(intent);
        }
    }
}
