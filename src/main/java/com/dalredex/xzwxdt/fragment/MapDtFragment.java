/*
 * Shows a satellite Baidu map with custom zoom, map-type, location and tool buttons, and gets a
 * single device fix on demand. getLocation first asks for GPS to be switched on when it is off,
 * then requestLocationPermission creates the LocationClient through initLocationClient before
 * running the caller's callback; onActivityResult picks this chain up again when the settings
 * screen returns. The location listener writes each valid fix to Application.myLocation and
 * CacheConfig, draws it on the map, centres the camera on the first fix and stops the client. A
 * map-status listener pulls the zoom back and shows a VipDialog when a user who must pay zooms
 * past level 18. Lifecycle overrides forward to the MapView and drop the client with the view.
 */
package com.dalredex.xzwxdt.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalredex.gu.util.ConfigUtil;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.MjActivity;
import com.dalredex.xzwxdt.activity.SearchDzActivity;
import com.dalredex.xzwxdt.activity.XlActivity;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.bean.CacheConfig;
import com.dalredex.xzwxdt.dialog.ConfirmDialog2;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.databinding.FragmentMapDtBinding;
import com.dalredex.xzwxdt.util.DisplayTextUtil;
import com.dalredex.xzwxdt.util.PermissionHelper;

public class MapDtFragment extends BaseFragment<FragmentMapDtBinding> implements View.OnClickListener {

    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Kept so onActivityResult can continue the permission request with the callback getLocation
     * received before sending the user to the settings screen.
     */
    private PermissionHelper.PermissionCallback permissionCallback;
    private VipDialog vipDialog;

    /**
     * True until a fix has moved the camera. restartLocation and onDestroyView set it back, so the
     * next fix centres the map again.
     */
    private boolean firstLocate = true;
    /**
     * Registered in startLocation and removed in stopLocation, which also runs at the end of each
     * valid fix.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location) {
                return;
            }
            LogUtils.d("MapDtFragment", "" + location.getAddress().address);
            // A zero or Double.MIN_VALUE in either coordinate counts as no fix. A toast is shown,
            // nothing is stored, and the return skips stopLocation.
            if (location.getLatitude() == 0
                    || location.getLongitude() == 0
                    || location.getLatitude() == Double.MIN_VALUE
                    || location.getLongitude() == Double.MIN_VALUE) {
                Toast.makeText(rootView.getContext(), "无法获取到位置信息，请检查网络或定位是否打开", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Application.myLocation.setLongitude(location.getLongitude());
            Application.myLocation.setLatitude(location.getLatitude());
            Application.myLocation.setName("我的位置");
            Application.myLocation.setCity(location.getCity());
            Application.myLocation.setAddress(location.getAddrStr());
            CacheConfig.setCity(location.getCity());
            CacheConfig.setLatitude(location.getLatitude());
            CacheConfig.setLongitude(location.getLongitude());

            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(location.getRadius())
                    .build();

            //设置定位数据
            baiduMap.setMyLocationData(locData);

            // moveToMyLocation reads the location data just set on baiduMap, so this step must
            // come after setMyLocationData.
            if (firstLocate) {
                moveToMyLocation();
                firstLocate = false;
            }

            //执行一次后就停掉
            stopLocation();
        }
    };

    /**
     * Does nothing until initLocationClient has created the client; registering here and
     * unregistering in stopLocation pairs the listener with each start and stop.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * On API 23 and later with GPS off, shows a confirm dialog and returns. Confirming opens the
     * system location settings with request code 2002, and the chain continues in
     * onActivityResult; cancelling does nothing, so the callback is not called. Otherwise it goes
     * straight to the permission request.
     */
    private void getLocation(PermissionHelper.PermissionCallback callback) {
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnabled(context)) {
                final ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(context, "提示", "您的GPS未打开，某些功能不能使用，请打开GPS", "打开");
                dialogBuilder.setCancelText("取消");
                dialogBuilder.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogBuilder.show(false);
                return;
            }
        }
        requestLocationPermission(callback);
    }

    /**
     * 请求相关的权限
     */
    private void requestLocationPermission(final PermissionHelper.PermissionCallback callback) {
        PermissionHelper.requestPermissions(this, PermissionHelper.LOCATION_PERMISSIONS, PermissionHelper.LOCATION_REQUEST_CODE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The client exists before the callback runs, so a callback such as
                // restartLocation finds it ready to start.
                initLocationClient();
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    // 判断是否已开启GPS定位功能
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_map_dt;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        binding.ivMapType.setOnClickListener(this);
        binding.ivArea.setOnClickListener(this);
        binding.ivRanging.setOnClickListener(this);
        binding.ivZoomIn.setOnClickListener(this);
        binding.ivZoomOut.setOnClickListener(this);
        binding.btnLocation.setOnClickListener(this);
        binding.searchLayout.setOnClickListener(this);
        // On the huawei channel the search bar is shown only when payment is needed; INVISIBLE
        // keeps its space in the layout. Other channels keep the layout's own visibility.
        if (PublicUtil.metadata(context, "UMENG_CHANNEL").equals("huawei")) {
            binding.searchLayout.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        binding.tvInfo.setVisibility(ConfigUtil.isShowWatermark() ? View.VISIBLE : View.GONE);
        binding.tvInfo.setText(DisplayTextUtil.getText(context));

        baiduMap = binding.mapView.getMap();
        // The map starts in satellite mode, and the map-type button counts down from the current
        // type.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        hideZoomControls();

        // The flag is cleared before asking, so the GPS and permission prompts come up on the
        // first entry only. Later entries start positioning without prompts, and only when GPS is
        // on and the permissions are already granted.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_IN_MAIN", true)) {
            SPUtils.getInstance().put("IS_FIRST_IN_MAIN", false);
            // 弹窗请求定位权限
            getLocation(new PermissionHelper.PermissionCallbackAdapter());
        } else if (isGpsEnabled(context)) {
            if (PermissionHelper.hasPermissions(context, PermissionHelper.LOCATION_PERMISSIONS)) {
                initLocationClient();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the code used when opening location settings. If GPS is now on, the permission
        // request continues with the saved callback; otherwise the chain ends here.
        if (requestCode == 2002) {
            if (isGpsEnabled(context)) {
                //定位权限
                requestLocationPermission(permissionCallback);
            }
        } else if (requestCode == PermissionHelper.LOCATION_REQUEST_CODE
                && PermissionHelper.hasPermissions(context, PermissionHelper.LOCATION_PERMISSIONS)) {
            // The permission request's code starts the client if permission was granted in the
            // meantime.
            initLocationClient();
        }
    }

    /**
     * 隐藏原生的缩放控件
     */
    private void hideZoomControls() {
        // Hides the MapView child at index 1 only if it is an ImageView or ZoomControls, then also
        // turns off the built-in zoom controls, leaving the ivZoomIn and ivZoomOut buttons as the
        // zoom controls.
        View child = binding.mapView.getChildAt(1);
        //隐藏缩放控件
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放控件
        binding.mapView.showZoomControls(false);
    }

    private void moveToMyLocation() {
        if (baiduMap != null) {
            // A latitude of 0 is taken to mean no location data yet, so the camera stays where it
            // is; otherwise it animates to the stored position at zoom 14.
            if (baiduMap.getLocationData().latitude != 0) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude))
                        .zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Sets firstLocate before starting, so the coming fix centres the map even if an earlier fix
     * already did.
     */
    private void restartLocation() {
        firstLocate = true;
        startLocation();
    }

    /**
     * Creates the client only once, so later calls return early and the options are set only on
     * first creation. A failed constructor leaves the field null, so the next call tries again. A
     * fix is started at the end.
     */
    public void initLocationClient() {
        if (locationClient != null) {
            return;
        }
        LocationClient.setAgreePrivacy(true);

        try {
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationClient == null) {
            return;
        }

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // bd09ll is the Baidu map's own coordinate system, so fixes can be drawn without
        // conversion.
        option.setCoorType("bd09ll");

        option.setOpenGps(true);

        // A scan span of 0 together with setOnceLocation(true) asks for a single fix instead of
        // periodic updates, which matches the listener stopping the client after each fix.
        option.setScanSpan(0);

        // 设置是否返回地址信息
        option.setIsNeedAddress(true);
        option.setOnceLocation(true);
        option.setIsNeedAltitude(true);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);
        startLocation();
    }


    public void zoomIn() {
        // Zooms in one level only while below the map's maximum; zoomOut does the same at the
        // minimum. Levels above 18 are still subject to the payment check in mapStatusListener.
        if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        if (baiduMap.getMinZoomLevel() < baiduMap.getMapStatus().zoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each location and tool button goes through getLocation, so the GPS prompt and the
        // permission request come before its action, and the action runs only in onGranted.
        switch (id) {
            case R.id.ivMapType:
                // Steps the type down by one and wraps to satellite when the result is 0 or less.
                // Example: from type 1, 1 - 1 = 0 fails the check, so satellite is set.
                int mapType = baiduMap.getMapType() - 1;
                if (mapType <= 0) {
                    mapType = BaiduMap.MAP_TYPE_SATELLITE;
                }
                setMapType(mapType);
                break;
            case R.id.ivZoomIn:
                zoomIn();
                break;
            case R.id.ivZoomOut:
                zoomOut();
                break;
            case R.id.btn_location:
                // 点击定位按钮
                getLocation(new PermissionHelper.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        // Restarting rather than only starting resets firstLocate, so the new fix
                        // centres the map.
                        restartLocation();
                    }
                });
                break;
            case R.id.searchLayout:
                // 搜索栏点击
                getLocation(new PermissionHelper.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        startActivity(new Intent(context, SearchDzActivity.class));
                    }
                });
                break;
            case R.id.ivArea:
                getLocation(new PermissionHelper.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        startActivity(new Intent(context, MjActivity.class));
                    }
                });
                break;
            case R.id.ivRanging:
                // 点击标尺按钮
                getLocation(new PermissionHelper.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        startActivity(new Intent(context, XlActivity.class));
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Positioning stops and the my-location layer is turned off before the MapView is
        // destroyed. The client is dropped, so a new view starts positioning again. The dialog is
        // dismissed so it does not outlive the view.
        stopLocation();
        locationClient = null;
        firstLocate = true;

        baiduMap.setMyLocationEnabled(false);
        binding.mapView.onDestroy();
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pause, resume and save-state are forwarded to the MapView so the map's rendering and
        // state follow the fragment's lifecycle.
        binding.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        binding.mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapView.onSaveInstanceState(outState);
    }

    /**
     * Only onMapStatusChangeFinish acts, so the zoom check runs once a gesture or animation
     * settles, not on every intermediate change.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            try {
                LogUtils.d("map.zoom = " + mapStatus.zoom);
                // 非会员缩放超过18级时退回15级并弹出提示
                if (mapStatus.zoom > 18) {
                    if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                        // Example: a user who must pay and lacks MAP_VR pinches to 19 and is
                        // animated back to 15. When that animation finishes, the listener sees 15
                        // and does nothing more.
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15f));

                        showVipDialog();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Built once with 1 as its second argument and reused. A call while it is showing is ignored,
     * so repeated zooms past 18 never stack dialogs.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(context, 1);
        }
        if (vipDialog.isShowing()) {
            return;
        }
        vipDialog.show();
    }

    /**
     * Public entry point that onClick uses for the map-type cycle; it passes the value to baiduMap
     * unchanged.
     */
    public void setMapType(int mapType) {
        baiduMap.setMapType(mapType);
    }
}
