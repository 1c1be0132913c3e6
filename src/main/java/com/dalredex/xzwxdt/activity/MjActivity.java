/*
 * Lets the user mark points on a Baidu satellite map and shows the perimeter and area of the
 * polygon they form. Each map or POI tap goes through addMarker, which draws a dot and stores the
 * vertex, then drawArea redraws the polygon and updates both labels once there are at least three
 * points. A one-shot location client fills in the user's position and centres the map on it, and
 * the locate button repeats this. Past zoom 17, a map-status listener may pull the view back and
 * show a VIP dialog. The MapView is driven through the activity's lifecycle callbacks.
 */
package com.dalredex.xzwxdt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.AreaUtil;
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
import com.dalredex.xzwxdt.databinding.ActivityMjBinding;
import com.dalredex.xzwxdt.util.DisplayTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the map click listener in initMap, so onMapClick and onMapPoiClick both feed the
 * measurement.
 */
public class MjActivity extends BaseActivity<ActivityMjBinding> implements BaiduMap.OnMapClickListener {

    /**
     * Stays null if construction fails in initLocation, and every location helper checks for that.
     */
    private LocationClient mLocClient;
    /**
     * Obtained once from the bound MapView in initMap and used by every drawing and camera call
     * afterwards.
     */
    private BaiduMap mBaiduMap;
    /**
     * Polygon vertices in tap order, which drawArea and getPerimeterMeter both read.
     */
    private List<LatLng> latLngs=new ArrayList<>();
    /**
     * Dot overlays added by drawMarker, kept so onClearClick can remove them from the map.
     */
    private List<Overlay> markerList=new ArrayList<>();
    /**
     * The single polygon overlay currently shown, replaced whenever a vertex is added past the
     * third.
     */
    private Overlay polygon;

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mj;
    }

    @Override
    protected void initView() {
        viewBinding.btnBack.setOnClickListener(v -> {
            onBackClick(v);
        });
        // The notice text is shown only when ConfigUtil enables the watermark, but its text is set
        // in either case.
        viewBinding.tvNotice.setVisibility(ConfigUtil.isShowWatermark() ? View.VISIBLE : View.GONE);
        viewBinding.tvNotice.setText(DisplayTextUtil.getText(context));
        viewBinding.btnLocation.setOnClickListener(view -> onLocateClick(view));
        viewBinding.btnMapType.setOnClickListener(view -> onMapTypeClick(view));
        viewBinding.btnZoomIn.setOnClickListener(view -> onZoomInClick(view));
        viewBinding.btnZoomOut.setOnClickListener(view -> onZoomOutClick(view));
        viewBinding.btnClear.setOnClickListener(view -> onClearClick(view));
    }

    private void onClearClick(View view) {
        // Asks for confirmation first, so a stray tap on clear does not discard the measurement.
        ConfirmDialog2.ConfirmDialogBuilder builder=new ConfirmDialog2.ConfirmDialogBuilder(context,"提示","是否清空当前面积测量数据？","是");
        builder.setCancelText("否");
        builder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // Removes the drawn shape, empties the vertex list and markers, and resets both
                // labels to zero so the next tap starts a new polygon.
                if(polygon!=null){
                    polygon.remove();
                }
                latLngs.clear();
                latLngs=new ArrayList<>();
                viewBinding.tvPerimeter.setText("周长：0.0m      0.0km");
                viewBinding.tvArea.setText("面积：0.00m²  0.00亩");
                for(Overlay o:markerList){
                    o.remove();
                }
            }
        });
        builder.show(true);
    }

    private void onZoomOutClick(View view) {
        // Animates only while the current zoom is above the map's minimum, so repeated taps at the
        // limit do nothing.
        if (mBaiduMap.getMinZoomLevel() < mBaiduMap.getMapStatus().zoom) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    private void onZoomInClick(View view) {
        // Mirror of the zoom-out guard, using the map's maximum zoom.
        if (mBaiduMap.getMaxZoomLevel() > mBaiduMap.getMapStatus().zoom) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    private void onMapTypeClick(View view) {
        // Toggles between normal and satellite; any other map type also switches to normal.
        mBaiduMap.setMapType(mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMap must run before initLocation, because initLocation starts a fix and the listener
        // then writes to mBaiduMap.
        initMap(savedInstanceState);
        initLocation();
        initHint();
    }

    private void initHint() {
        // The flag defaults to true and becomes false only when the user confirms, so the hint
        // keeps appearing until it has been acknowledged.
        boolean isFirst = (Boolean) SharePreferenceUtils.get("IS_FIRST_PLANIMETERING",true);
        if (isFirst){
            ConfirmDialog2.ConfirmDialogBuilder builder=new ConfirmDialog2.ConfirmDialogBuilder(context,"使用说明","点击地图上至少三个点形成面积，可连接多点","我知道了");
            builder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
                @Override
                public void onConfirm() {
                    SharePreferenceUtils.put("IS_FIRST_PLANIMETERING", false);
                }
            });
            builder.show(false);
        }
    }

    private void initMap(Bundle savedInstanceState) {

        if (mBaiduMap == null) {
            // Reuses an existing map instance if one is already set.
            mBaiduMap = viewBinding.mapView.getMap();
        }
        // 设置卫星图层
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        // The built-in zoom controls are hidden because the layout supplies its own zoom buttons.
        viewBinding.mapView.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Routes taps to onMapClick and onMapPoiClick below.
        mBaiduMap.setOnMapClickListener(this);//设置地图点击事件

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态改变开始
             * @param mapStatus 此时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus mapStatus){
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason){
            }

            /**
             * 地图状态变化中
             * @param mapStatus 当前地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus){
                // Past zoom 17, the map is pulled back to the current location at zoom 14 and the
                // VIP dialog is shown. Nothing happens if payment is not needed or MAP_VR is
                // usable.
                if(mapStatus.zoom > 17f) {
                    try {
                        if (!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                            return;
                        }
                        // moveLocation does nothing before a location fix exists, so in that case
                        // only the dialog appears.
                        moveLocation();
                        new VipDialog(context, 1).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus mapStatus){
            }

        });

        hideLogo();
    }

    /**
     * 隐藏百度logo
     */
    private void hideLogo() {
        //去掉logo
        View child = viewBinding.mapView.getChildAt(1);
        // Hides the MapView's second child, but only when it is an ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        viewBinding.mapView.showZoomControls(false);
    }

    private void initLocation() {
        // Returns early on repeat calls, so only one client and one option set are ever created.
        if (mLocClient != null) {
            return;
        }
        try {
            // A failure here is only logged; the null check below then skips the whole location
            // setup.
            mLocClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocClient == null) {
            return;
        }

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // A scan span of 0 together with once-location requests a single fix rather than periodic
        // updates.
        option.setScanSpan(0);
        option.setOnceLocation(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);

        // Starts the first fix right away; the listener centres the map because isMoveLocation
        // begins as true.
        startLocation();
    }
    private void moveLocation() {
        // A latitude of 0 is treated as "no fix received yet".
        if (mBaiduMap == null || mBaiduMap.getLocationData().latitude == 0) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(mBaiduMap.getLocationData().latitude,
                mBaiduMap.getLocationData().longitude));
        // Centres on the last fix at zoom 14, which is below the 17 threshold checked by the
        // status listener.
        builder.zoom(14.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    private void onLocateClick(View view) {
        // Only a failed client creation leads here; a client that has not yet returned a fix still
        // takes the request path.
        if (mLocClient == null) {
            Toast.makeText(context, "还未获取到定位", Toast.LENGTH_SHORT).show();
            return;
        }
        requestLocation();
    }
    /**
     * Handles one fix, then unregisters itself through stopLocation, so each start yields one
     * update.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener(){
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            LogUtils.d("PlanimeteringActivity", "" + location.getAddress().address);
            // 加载当前定位
            if (location.getLatitude() == 0.0D ||
                    location.getLongitude() == 0.0D ||
                    location.getLatitude() == Double.MIN_VALUE ||
                    location.getLongitude() == Double.MIN_VALUE) {
                // Coordinates of 0 or Double.MIN_VALUE count as a failed fix, so the map is left
                // unchanged.
                Toast.makeText(context, "无法获取到位置信息，请检查网络或定位是否打开", Toast.LENGTH_SHORT).show();
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .accuracy(location.getRadius())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            // The map is recentred only for fixes that were asked to move it; the flag is cleared
            // so a later fix does not move the view again.
            if (isMoveLocation) {
                moveLocation();
                isMoveLocation = false;
            }
            stopLocation();
        }
    };
    private boolean isMoveLocation = true;
    private void requestLocation() {
        // Sets the flag before starting, so the fix this call produces will recentre the map.
        isMoveLocation = true;
        startLocation();
    }

    private void startLocation() {
        if (null != mLocClient) {
            // Registration happens on every start and is undone in stopLocation, so the listener
            // is not added twice.
            mLocClient.registerLocationListener(locationListener);//注册监听
            mLocClient.start();
        }
    }
    private void stopLocation() {
        if (null != mLocClient) {
            mLocClient.unRegisterLocationListener(locationListener);//注销监听
            mLocClient.stop();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        addMarker(latLng);//添加图标
    }

    //添加图标
    private void addMarker(LatLng mMarkerLatLng) {
        //绘制图标
        drawMarker(mMarkerLatLng);

        // With three or more vertices a polygon is already drawn, so it is removed before drawArea
        // adds one with the new vertex.
        if( latLngs.size()>=3&&polygon!=null){//判断图形是否封闭
            polygon.remove();
        }
        latLngs.add(mMarkerLatLng);//添加经纬度
        drawArea();//绘制面积
    }

    //绘制面积
    private void drawArea() {
        // Below three points no polygon is drawn and the labels are not changed.
        if (latLngs.size() >= 3) {//达到3个图标，生成面积
            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.points(latLngs);
            // The stroke and fill share one colour with different alpha, so the fill stays
            // see-through over the satellite image.
            Stroke stroke = new Stroke(4, 0xAA03A9F4);
            polygonOption.stroke(stroke).fillColor(0x5903A9F4);
            polygon = mBaiduMap.addOverlay(polygonOption);
            // Perimeter comes from getPerimeterMeter in metres; the label shows it in metres and
            // divided by 1000 as kilometres, each passed to PublicUtil.round with 1.
            double perimeter = getPerimeterMeter();//获取周长
            double area = AreaUtil.calculateArea(latLngs);//获取面积

            //设置周长
            String length = "周长："+ PublicUtil.round(perimeter,1)+"m    "+ PublicUtil.round(perimeter/1000,1)+"km";
            viewBinding.tvPerimeter.setText(length);

            //设置面积
            String areaStr;
            // Only areas above 1,000,000 m² switch units, so 2,500,000 m² is shown as 2.5 km² and
            // 800,000 m² stays in m².
            if(area/1000000>1){//转换面积单位
                areaStr=PublicUtil.round(area/1000000,2)+"km²";
            }else{//默认
                areaStr=PublicUtil.round(area,2)+"m²";
            }
            // The mu figure multiplies square metres by 0.0015, so 10,000 m² shows as 15.0 亩,
            // whichever unit the first figure used.
            String areaText= "面积："+areaStr +"  "+PublicUtil.round(area*0.0015,2)+"亩";
            viewBinding.tvArea.setText(areaText);
        }
    }

    //绘制图标
    private void drawMarker(LatLng latLng) {
        MarkerOptions markerOptions =new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.planimetering_dot_icon));
        markerOptions.position(latLng);
        // Sets the icon's anchor point relative to the tap position.
        markerOptions.anchor(0, 20);
        Overlay o=mBaiduMap.addOverlay(markerOptions);
        // Recorded so onClearClick can remove every dot later.
        markerList.add(o);
    }

    //计算周长
    private double getPerimeterMeter(){
        // No perimeter for zero or one vertex; with two vertices A and B the closing step makes it
        // 2 × AB.
        if(latLngs.size()<=1)return 0;
        double sum=0;
        LatLng last=null;
        LatLng latLng;
        // This sums the distances between consecutive vertices in tap order and closes the ring.
        // For vertices A, B and C it returns AB + BC + CA.
        for(int i=0;i<latLngs.size();i++){
            if(last==null){
                last=latLngs.get(i);
            }else{
                latLng=latLngs.get(i);
                sum+=DistanceUtil.getDistance(last,latLng);
                last=latLng;
            }
        }
        // Adds the closing edge from the last vertex back to the first.
        sum+=DistanceUtil.getDistance(last,latLngs.get(0));
        return sum;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // A tap on a POI label adds a vertex at the POI's position, just like a plain map tap.
        addMarker(mapPoi.getPosition());//添加图标
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each lifecycle callback is forwarded to the MapView, which needs these calls to save,
        // resume, pause and release itself.
        viewBinding.mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        viewBinding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewBinding.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped before the MapView is destroyed, so a late fix does not
        // write to a released map.
        stopLocation();
        viewBinding.mapView.onDestroy();
    }
}
