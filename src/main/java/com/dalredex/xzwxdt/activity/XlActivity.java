/*
 * Route measuring screen on a Baidu map: each map or POI tap adds a marker, and the tapped points
 * are drawn as a polyline with their running total distance. A floating info window at the last
 * point shows the total and undoes the last point when tapped. The markerList and markerLatlngList
 * fields are kept index-aligned, and polylines gains one entry per added point after the first.
 * addLine, lineReturn and the clear dialog all update the three lists together. A one-shot
 * location request centres the map and shows the coordinates, and zooming past level 17 is gated
 * behind a VIP check.
 */
package com.dalredex.xzwxdt.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.dalredex.gu.util.ConfigUtil;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.wang.util.SharePreferenceUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.dialog.ConfirmDialog2;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.databinding.ActivityXlBinding;
import com.dalredex.xzwxdt.util.DisplayTextUtil;

import java.util.ArrayList;
import java.util.List;

public class XlActivity extends BaseActivity<ActivityXlBinding> implements BaiduMap.OnMapClickListener{
    /**
     * Taken from the map view in initMap, which onCreate runs before any listener can fire.
     */
    private BaiduMap mBaiduMap = null;
    /**
     * Marker overlays in tap order; entry i is the marker for markerLatlngList entry i.
     */
    private List<Overlay> markerList = new ArrayList<>();
    private List<LatLng> markerLatlngList = new ArrayList<>();
    /**
     * One polyline is added for every point after the first, so undo can remove the newest.
     */
    private List<Overlay> polylines = new ArrayList<>();
    /**
     * When false, the next tap only resets it to true and adds no point.
     */
    private boolean isCanMapClick = true;

    /**
     * The first point gets the start icon and every later point the in-progress icon. Example with
     * A, B and C: A shows start and B in-progress; adding C swaps B to the completed icon and C
     * becomes in-progress.
     */
    private void addLine(LatLng latLng){
        if (!isCanMapClick){
            isCanMapClick = true;
            return;
        }
        MarkerOptions markerOption = new MarkerOptions();
        if (markerList.size() == 0){//第一个点
            markerOption.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.play_start_focus));
        }else {
            markerOption.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.route_survey_current_dot_map));//未完成的点
        }
        markerOption.position(latLng);
        markerOption.anchor(0,20);
        Overlay mMarker  = mBaiduMap.addOverlay(markerOption);
        // A size above 1 means at least two points exist before this one, so the previous last
        // marker is not the start marker and can be swapped for a completed one at the same
        // position.
        if (markerList.size() > 1){//已添加第二个点
            int index = markerList.size() - 1;
            LatLng latLngBefore = markerLatlngList.get(index);
            markerList.get(index).remove();//先删除上个未完结的点
            markerList.remove(index);
            markerList.add(mBaiduMap.addOverlay(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.route_survey_dot_map))//添加完结的点
                    .position(latLngBefore)
                    .anchor(0,20)));
        }
        markerList.add(mMarker);//将新点加入List
        markerLatlngList.add(latLng);//将latlng加入List
        // This runs after both lists have grown, because markerLine and the distance text need the
        // new point.
        markerLine();
        showInfoWindow();
        if (markerList.size() > 1) {//测量两点及以上，展示测量的结果
            viewBinding.tvDistance.setText(getInfoWindowText());
        }

    }

    /**
     * Called from a tap on the info window and removes the newest point.
     */
    private void onReturnClick(View view) {
        lineReturn();
    }

    /**
     * Kept so the same window can be hidden when the last point is removed.
     */
    private InfoWindow mInfoWindow;

    /**
     * mLocClient stays null if its constructor failed in initLocation.
     */
    private void onLocateClick(View view) {
        if (mLocClient == null){
            Toast.makeText(context, "还未获取到定位", Toast.LENGTH_SHORT).show();
            return;
        }
        requestLocation();
    }



    // 定位相关
    private LocationClient mLocClient;
    /**
     * Handles one fix and then stops the client, so each request yields one update.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null == bdLocation) {
                return;
            }
            LogUtils.d("XlActivity", "" + bdLocation.getAddress().address);
            // A coordinate of 0 or Double.MIN_VALUE is treated as no fix; the map is left
            // unchanged.
            if (bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE) {
                Toast.makeText(context, "无法获取到位置信息，请检查网络或定位是否打开", Toast.LENGTH_SHORT).show();
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .accuracy(bdLocation.getRadius())
                    .build();
            mBaiduMap.setMyLocationData(locData);

            // The camera moves only on the first fix after a request, and the flag is cleared
            // afterwards.
            if (isMoveLocation) {
                moveLocation();
                isMoveLocation = false;
            }
            viewBinding.tvLocation.setText("" + PublicUtil.round(bdLocation.getLongitude(), 6) + "," + PublicUtil.round(bdLocation.getLatitude(), 6));
            // Stops updates after the first usable fix; requestLocation starts the client again.
            stopLocation();
        }
    };

    /**
     * Toggles between the satellite and normal map types.
     */
    private void onMapTypeClick(View view) {
        mBaiduMap.setMapType(mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
    }


    /**
     * Sums the DistanceUtil leg distances between consecutive points in metres. Example: legs of
     * 1200 m and 1145 m give 2345 m; 2.345 > 1, so the kilometre value is rounded with one
     * decimal, about 2.3. A total of exactly 1000 m gives 1 > 1 false and stays in metres. No unit
     * is appended, and fewer than two points give "".
     */
    private String getInfoWindowText(){
        double sum = 0;
        LatLng lastDis = null;
        if (markerList.size() > 1){//包含两个及以上点
            for (int i = 0; i < markerLatlngList.size(); i++) {
                if (lastDis == null){//第一个点
                    lastDis = markerLatlngList.get(i);
                }else {//第二个点后
                    sum += DistanceUtil.getDistance(lastDis,markerLatlngList.get(i));
                    lastDis = markerLatlngList.get(i);
                }
            }
            return  ""+(sum/1000 > 1 ? PublicUtil.round(sum/1000, 1)  : PublicUtil.round(sum, 1));
        }
        return "";
    }



    /**
     * Hides the map view's child at index 1 only if it is an ImageView or ZoomControls, and also
     * turns off the built-in zoom controls.
     */
    private void hideLogo() {
        View child = viewBinding.mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls))
            child.setVisibility(View.INVISIBLE);
        viewBinding.mapView.showZoomControls(false);
    }


    /**
     * Zooms in only while below the map's maximum level; zooming out below mirrors this with the
     * minimum.
     */
    private void onZoomInClick(View v) {
        //获取可放大的最大级别数，放大地图
        if(mBaiduMap.getMaxZoomLevel()> mBaiduMap.getMapStatus().zoom) { //不设置级别，放大
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    private void onZoomOutClick(View v) {
        //获取可缩小的最小级别数，缩小地图
        if(mBaiduMap.getMinZoomLevel()< mBaiduMap.getMapStatus().zoom) {  //不设置级别，缩小
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /**
     * Removes the newest marker, its coordinate and the newest polyline together so the lists stay
     * aligned. With one point left there is no polyline, hence the size guard. Any exception is
     * printed and the rest of the undo is skipped.
     */
    private void lineReturn() {
        try {
            if (markerList == null || markerList.size() == 0){
                return;
            }
            int index = markerList.size() - 1;
            markerList.get(index).remove();
            markerList.remove(index);
            markerLatlngList.remove(markerLatlngList.size() - 1);
            if (polylines.size() != 0){
                Overlay temp = polylines.get(polylines.size() - 1);
                temp.remove();
                polylines.remove(temp);
            }
            // The distance text is cleared once fewer than two points remain.
            viewBinding.tvDistance.setText(markerList.size() > 1 ? getInfoWindowText() : "");
            showInfoWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation it removes every marker and polyline overlay from the map, empties the
     * lists, then hides the info window.
     */
    private void onClearClick(View view) {
        ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(context,"", "是否清空当前线路测量数据？","");
        dialogBuilder.setCancelText("");
        dialogBuilder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                for (Overlay temp : markerList) {
                    temp.remove();
                }
                markerList.clear();
                markerList = new ArrayList<>();
                markerLatlngList.clear();
                markerLatlngList = new ArrayList<>();
                for (Overlay temp : polylines) {
                    temp.remove();
                }
                polylines.clear();
                polylines = new ArrayList<>();
                viewBinding.tvDistance.setText("");
                showInfoWindow();
            }
        });
        dialogBuilder.show(true);
    }

    /**
     * Does nothing for fewer than two points; otherwise adds a new 16-wide polyline through all
     * current points.
     */
    private void markerLine() {
        if (markerList.size() < 2){
            return;
        }
        PolylineOptions line = new PolylineOptions()
                .width(16)
                .color(0xAA0E65E7)
                .points(markerLatlngList);
        Overlay polyline = mBaiduMap.addOverlay(line);
        polylines.add(polyline);
    }

    /**
     * 定位在当前定位处
     */
    private void moveLocation() {
        // A latitude of 0 is taken to mean no location has been set, so the camera is left alone.
        if ( mBaiduMap != null && mBaiduMap.getLocationData().latitude != 0) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude)).zoom(14.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }
    /**
     * Starts true so the first fix after opening centres the map.
     */
    private boolean isMoveLocation = true;
    /**
     * Re-arms the camera move so a manual locate recentres the map.
     */
    private void requestLocation() {
        isMoveLocation = true;
        startLocation();
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_xl;
    }

    /**
     * Wires the buttons and shows the watermark only when ConfigUtil enables it.
     */
    @Override
    protected void initView() {
        viewBinding.tvWatermark.setVisibility(ConfigUtil.isShowWatermark() ? View.VISIBLE : View.GONE);
        viewBinding.tvWatermark.setText(DisplayTextUtil.getText(context));
        viewBinding.btnLocation.setOnClickListener(this::onLocateClick);
        viewBinding.btnMapType.setOnClickListener(this::onMapTypeClick);
        viewBinding.btnZoomIn.setOnClickListener(this::onZoomInClick);
        viewBinding.btnZoomOut.setOnClickListener(this::onZoomOutClick);
        viewBinding.btnClear.setOnClickListener(this::onClearClick);
    }

    /**
     * initMap must run before initLocation, because the location callback writes to mBaiduMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap(savedInstanceState);
        initHint();
        initLocation();
    }

    /**
     * Shows the tip until the user confirms it, which stores the flag; dismissing it any other way
     * leaves the flag true.
     */
    private void initHint() {//第一次进入路线测量界面，展示帮助
        if ((Boolean) SharePreferenceUtils.get("IS_FIRST_ROUTE_SURVEY", true)) {
            ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(context,"", "点击地图上任意多点进行测距","");
            dialogBuilder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
                @Override
                public void onConfirm() {
                    SharePreferenceUtils.put("IS_FIRST_ROUTE_SURVEY",false);
                }
            });
            dialogBuilder.show(false);
        }
    }


    /**
     * Builds a new view each time the window is shown, with the current total and a tap handler
     * that undoes the last point.
     */
    @NonNull
    private View initInfoWindowView() {
        View view = LayoutInflater.from(context).inflate(R.layout.inforwindow_route_survey,null);
        view.findViewById(R.id.llRootLayout).setOnClickListener((v) -> onReturnClick(v));
        ((TextView)view.findViewById(R.id.tvDistance)).setText(getInfoWindowText());
        return view;

    }

    /**
     * Creates the client only once; if the constructor throws, the field stays null and location
     * features are skipped.
     */
    private void initLocation(){
        if (mLocClient != null){
            return;
        }
        try
        {
            mLocClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (mLocClient == null){
            return;
        }
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("");//设置返回的定位结果坐标系
        option.setOpenGps(true);//设置是否使用gps
        // A scan span of 0 together with setOnceLocation asks for a single fix per start.
        option.setScanSpan(0);//设置发起定位请求的间隔，0即仅定位一次
        option.setOnceLocation(true);
        option.setIsNeedAltitude(true);//设置定位时是否需要海拔信息
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setNeedDeviceDirect(true);//设置是否需要设备方向
        mLocClient.setLocOption(option);
        //开始定位
        startLocation();
    }

    /**
     * Starts in satellite mode and routes map taps to onMapClick.
     */
    private void initMap(Bundle savedInstanceState) {
        if (mBaiduMap == null)
            mBaiduMap = viewBinding.mapView.getMap();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        viewBinding.mapView.showZoomControls(false);//隐藏缩放控件
        mBaiduMap.setMyLocationEnabled(true);//打开定位
        mBaiduMap.setOnMapClickListener(this);//点击地图
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

                // This runs on every status change while the zoom is above 17; without the feature
                // it recentres on the location and shows a VIP dialog. Any exception is printed
                // and ignored.
                if (mapStatus.zoom > 17) {
                    try {
                        if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)){
                            moveLocation();
                            new VipDialog(context,1).show();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // 地图移动结束监听
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Shows the map centre as longitude,latitude to 6 decimals after each move ends.
                viewBinding.tvCenter.setText("" + PublicUtil.round(mapStatus.target.longitude, 6) + "," + PublicUtil.round(mapStatus.target.latitude, 6));
            }
        });
        hideLogo();// 隐藏ZoomControls
    }


    @Override
    public void onMapClick(LatLng latLng) {
        addLine(latLng);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

        // POI taps add a point at the POI's position, like plain map taps.
        addLine(mapPoi.getPosition());
    }


    /**
     * With no points the window is hidden; otherwise a new one is anchored at the last point with
     * a -100 vertical offset.
     */
    private void showInfoWindow(){
        if (markerList == null || markerList.size() == 0){
            mBaiduMap.hideInfoWindow(mInfoWindow);
        }else {
            mInfoWindow =new InfoWindow(initInfoWindowView(), markerLatlngList.get(markerLatlngList.size() - 1), -100);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping location before destroying the map view stops further callbacks from reaching
        // mBaiduMap.
        super.onDestroy();

        stopLocation();
        viewBinding.mapView.onDestroy();
    }

    /**
     * Registers the listener on every start; stopLocation unregisters it, so the two calls pair
     * up.
     */
    private void startLocation() {
        if (mLocClient != null) {
            mLocClient.registerLocationListener(locationListener);
            mLocClient.start();
        }
    }

    private void stopLocation() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(locationListener);
            mLocClient.stop();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The map view needs the activity lifecycle forwarded to it, as in onResume and
        // onSaveInstanceState.
        viewBinding.mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewBinding.mapView.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        viewBinding.mapView.onSaveInstanceState(outState);
    }

}
