/*
 * Shows one place from a PoiBean argument on a Baidu satellite map with a single marker, and
 * checks in the background whether a street-view panorama exists at that point. initArguments
 * copies the bean's coordinates into fields. initView takes baiduMap from the map view, and
 * initData then fills the name and address, sets up the map and compass, and starts loadPanorama.
 * The lookup result comes back as a PanoramaEvent on the main thread, which shows or hides the two
 * panorama entries and loads a preview image. On paid builds without the MAP_VR feature, zooming
 * past a limit snaps the zoom back and shows a VIP dialog, and tapping a panorama entry shows a
 * VIP dialog instead of opening the web view.
 */
package com.dalredex.xzwxdt.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalredex.gu.util.ConfigUtil;
import com.dalredex.wang.AppExecutors;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.WebBaiActivity;
import com.dalredex.xzwxdt.data.PanoramaDataSource;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.dialog.ConfirmDialog2;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.dialog.NaviDialog;
import com.dalredex.xzwxdt.databinding.FragmentPoiDzBinding;
import com.dalredex.xzwxdt.event.PanoramaEvent;
import com.dalredex.xzwxdt.util.CompassManager;
import com.dalredex.xzwxdt.util.DisplayTextUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PoiDzFragment extends BaseFragment<FragmentPoiDzBinding> implements
    CompassManager.OnDegreeChangeListener, View.OnClickListener {

  /**
   * Taken from the "isSearchWorld" argument; in mapStatusListener it lowers the paywall zoom limit
   * to 7.5 and the snap-back zoom to 3.
   */
  private boolean isWorld;
  private VipDialog vipDialog;
  /**
   * Only the first showLocation call sets a zoom level; later calls from relocate just recentre
   * and keep the user's current zoom.
   */
  private boolean firstZoom = true;
  /**
   * Copied from poiBean in initArguments; used for the panorama lookup, the preview URL and the
   * web panorama activity.
   */
  private double longitude;
  private double latitude;
  private PoiBean poiBean;
  private BaiduMap baiduMap;
  private CompassManager compassManager;

  /**
   * Runs the lookup on the network executor. If anything throws, the exception is printed, no
   * event is posted, and the panorama entries keep whatever visibility the layout gave them.
   */
  private void loadPanorama() {
    AppExecutors.runNetworkIO(
        new Runnable() {
          @Override
          public void run() {
            try {
              LogUtils.d("mLnt = " + longitude + ", mLat = " + latitude);
              BaiduPanoData baiduPanoData = PanoramaDataSource.getInstance(getContext())
                  .getPanoData(longitude, latitude);
              if (baiduPanoData.hasStreetPano()) {
                LogUtils.d("有街景 = " + baiduPanoData.toString());
              } else {
                LogUtils.d("无街景");
              }
              PanoramaEvent panoramaEvent = new PanoramaEvent();
              // result holds the panorama id, which showPanorama appends to the preview URL only
              // when it is non-empty.
              panoramaEvent.success = baiduPanoData.hasStreetPano();
              panoramaEvent.result = baiduPanoData.getPid();
              // Posted from the worker thread; panoramaEvent is declared with ThreadMode.MAIN, so
              // it can touch views.
              EventBus.getDefault().post(panoramaEvent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Keeps one VipDialog (mode 1) and does nothing while it is showing, because
   * onMapStatusChangeFinish can trigger this again during repeated zoom gestures.
   */
  private void showVipDialog() {
    if (vipDialog == null) {
      vipDialog = new VipDialog(activity, 1);
    }
    if (vipDialog.isShowing()) {
      return;
    }
    vipDialog.show();
  }

  /**
   * Does nothing unless the event reports a panorama. The preview URL is built from the API key
   * and mcode read from the app's manifest metadata plus the package name, with longitude placed
   * before latitude in the location parameter.
   */
  private void showPanorama(PanoramaEvent event) {
    if (event.success) {
      ImageView ivStreetView = binding.panoramaInclude
          .findViewById(R.id.ivStreetView);
      TextView title = binding.panoramaInclude
          .findViewById(com.dalredex.wang.R.id.title);
      title.setText(poiBean.getName());
      String url = String.format(
          "http://api.map.baidu.com/panorama/v2?ak=%s&width=512&height=256&location=%s," + "%s&fov=180&mcode=%s;%s",
          PublicUtil.metadata(getContext(), "com.baidu.lbsapi.API_KEY"), longitude, latitude,
          PublicUtil.metadata(getContext(), "baidu_mcode"),
          Application.getContext().getPackageName());
      if (!TextUtils.isEmpty(event.result)) {
        url += "&panoid" + "=" + event.result;
      }
      // The same icon serves as placeholder and error image, so a failed load still shows a
      // picture.
      Glide.with(fragment).load(url).apply(
              new RequestOptions().placeholder(R.drawable.jingse_icon)
                  .error(R.drawable.jingse_icon)
                  .diskCacheStrategy(DiskCacheStrategy.ALL))
          .into(ivStreetView);
    }
  }

  /**
   * Runs from both initData and onResume. The child at index 1 is hidden only when its type
   * matches a zoom widget, so other children are left alone.
   */
  private void hideZoomControls() {
    /*取地图的第二个子view，如果是缩放控件就隐藏*/
    View zoomView = binding.mapView.getChildAt(1);
    if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
      zoomView.setVisibility(View.INVISIBLE);
    }
    binding.mapView.showZoomControls(false);
  }

  /**
   * The bundle keys "poiBean" and "isSearchWorld" must match the ones read in initArguments.
   */
  public static PoiDzFragment newInstance(PoiBean dzInfo, boolean isSearchWorld) {
    PoiDzFragment poiDzFragment = new PoiDzFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("poiBean", dzInfo);
    /*根据搜索的内容，判断是否是国家级别的，
     * 如果是，那么地图缩放时需要降低zoomTo相关参数的倍数*/
    bundle.putBoolean("isSearchWorld", isSearchWorld);
    poiDzFragment.setArguments(bundle);
    return poiDzFragment;
  }

  private void openPanorama() {
    // The paywall applies only when payment is required and MAP_VR is not usable. Otherwise
    // WebBaiActivity is started with latitude first, then longitude.
    if (!CacheUtils.canUse(FeatureEnum.MAP_VR) && CacheUtils.isNeedPay()) {
      Dialog vipDialog = new VipDialog(activity, 0);
      vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
        }
      });
      vipDialog.show();
      return;
    }
    WebBaiActivity.startIntent(getContext(), latitude, longitude);
  }

  public void zoomIn() {
    // Only animates while below the SDK's maximum zoom, so taps at the limit are ignored; zoomOut
    // mirrors this at the minimum.
    if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
      baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }
  }

  public void zoomOut() {
    if (baiduMap.getMinZoomLevel() < baiduMap.getMapStatus().zoom) {
      baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }
  }

  // 传递方向给定位图层
  @Override
  public void onDegreeChange(float heading) {
    // Rebuilds the location data with only the compass heading changed, keeping the current
    // latitude, longitude and accuracy. Until some location data has been set, headings are
    // dropped.
    if (baiduMap != null && baiduMap.getLocationData() != null) {
      // 构造定位数据
      MyLocationData locData = new MyLocationData.Builder().direction(heading)
          .latitude(baiduMap.getLocationData().latitude)
          .longitude(baiduMap.getLocationData().longitude)
          .accuracy(baiduMap.getLocationData().accuracy).build();
      // 设置定位数据
      baiduMap.setMyLocationData(locData);
    }
  }

  /**
   * Reads the place and the world flag from the arguments. A zero in either coordinate is taken as
   * a failed lookup: a one-button notice dialog is shown, and the fragment still goes on to
   * display that point.
   */
  @Override
  protected void initArguments(Bundle bundle) {
    super.initArguments(bundle);
    if (getArguments() != null) {
      poiBean = getArguments().getParcelable("poiBean");
      isWorld = getArguments().getBoolean("isSearchWorld", false);
    }

    if (poiBean != null) {
      latitude = poiBean.getLatitude();
      longitude = poiBean.getLongitude();
      if (latitude == 0 || longitude == 0) {
        ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(
            activity, "温馨提示", "您抱歉，没有查到该位置的地理信息", "我知道了");
        dialogBuilder.show(false);
      }
    }
  }

  @Override
  protected void initView() {
    // Registered here and unregistered in onDestroy, which pairs with the panoramaEvent
    // subscriber.
    EventBus.getDefault().register(this);

    binding.tvTestInfo.setVisibility(
        ConfigUtil.isShowWatermark() ? View.VISIBLE : View.GONE);
    binding.tvTestInfo.setText(DisplayTextUtil.getText(activity));

    // onResume, onPause and the click handlers all use this reference, so they rely on initView
    // having run first.
    baiduMap = binding.mapView.getMap();

    binding.ivBack.setOnClickListener(this);
    binding.btnLocation.setOnClickListener(this);
    binding.ivMapType.setOnClickListener(this);
    binding.ivNavi.setOnClickListener(this);
    binding.ivZoomIn.setOnClickListener(this);
    binding.ivZoomOut.setOnClickListener(this);
    binding.panoramaInclude.setOnClickListener(this);
    binding.panoramaInclude1.setOnClickListener(this);
  }

  @Override
  protected void initData() {

    if (poiBean != null) {
      binding.tvPoiName.setText(poiBean.getName());
      binding.tvPoiAddress.setText(poiBean.getAddress());
    }

    // setupMap needs baiduMap from initView. The panorama result arrives later through
    // panoramaEvent.
    hideZoomControls();
    setupMap();
    loadPanorama();
  }

  @Override
  public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
    return R.layout.fragment_poi_dz;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_location:
        relocate();
        break;
      case R.id.ivZoomIn:
        zoomIn();
        break;
      case R.id.ivZoomOut:
        zoomOut();
        break;
      case R.id.ivMapType:
        // Steps the map-type constant down by one and wraps any result of zero or below to
        // satellite, so repeated taps cycle through the types below satellite and back.
        int type = baiduMap.getMapType() - 1;
        baiduMap.setMapType(type <= 0 ? BaiduMap.MAP_TYPE_SATELLITE : type);
        break;
      case R.id.ivNavi:
        NaviDialog naviDialog = new NaviDialog(getActivity());
        naviDialog.setPoiBean(poiBean);
        naviDialog.show();
        break;
      case R.id.ivBack:
        getActivity().finish();
        break;
      // Both panorama entries lead to the same openPanorama check.
      case R.id.panoramaInclude1:
      case R.id.panoramaInclude:
        openPanorama();
        break;
      default:
        break;
    }
  }

  /**
   * Initialises the Baidu panorama SDK manager before super.onCreate. Any failure is only printed,
   * and the permission-state callback is ignored.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // 百度地图SDK初始化检测
    try {
      new BMapManager(getContext().getApplicationContext()).init(new MKGeneralListener() {
        @Override
        public void onGetPermissionState(int error) {
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // Turns off the location layer, dismisses the cached VIP dialog if it is showing, and forwards
    // destroy to the map view.
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (baiduMap != null) {
      baiduMap.setMyLocationEnabled(false);
    }
    if (vipDialog != null && vipDialog.isShowing()) {
      vipDialog.dismiss();
    }
    if (binding.mapView != null) {
      binding.mapView.onDestroy();
    }
  }

  /**
   * Mirrors onResume: forwards the map view's lifecycle, disables the location layer and stops the
   * compass so heading updates stop while paused.
   */
  @Override
  public void onPause() {
    binding.mapView.onPause();
    baiduMap.setMyLocationEnabled(false);
    compassManager.stop();
    super.onPause();
  }

  @Override
  public void onResume() {
    // compassManager is created in setupMap, so this relies on initData having already run.
    binding.mapView.onResume();
    baiduMap.setMyLocationEnabled(true);
    hideZoomControls();
    compassManager.start();
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    binding.mapView.onSaveInstanceState(outState);
  }

  /**
   * Hides both panorama entries first and shows them again only on success, so a failed lookup
   * leaves neither visible.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void panoramaEvent(PanoramaEvent event) {
    binding.panoramaInclude.setVisibility(View.GONE);
    binding.panoramaInclude1.setVisibility(View.GONE);
    if (event.success) {
      binding.panoramaInclude.setVisibility(View.VISIBLE);
      binding.panoramaInclude1.setVisibility(View.VISIBLE);
    }

    showPanorama(event);
  }

  /**
   * Creates the compass and sets this fragment as its listener; onResume starts it. The location
   * layer uses NORMAL mode with direction enabled and no custom marker, so onDegreeChange headings
   * rotate the default icon.
   */
  public void setupMap() {
    compassManager = new CompassManager(getActivity());
    compassManager.setOnDegreeChangeListener(this);
    /*把百度地图自带的放大缩小按钮给去掉*/
    binding.mapView.showZoomControls(false);
    /*设置地图显示模式*/
    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
    baiduMap.setOnMapStatusChangeListener(mapStatusListener);

    MyLocationConfiguration config = new MyLocationConfiguration(
        MyLocationConfiguration.LocationMode.NORMAL, true, null);
    baiduMap.setMyLocationConfiguration(config);

    showLocation(poiBean);
  }

  /**
   * Centres on the given place and, the first time only, zooms to 3 for a place flagged as
   * world-level or to 12 otherwise. Clearing the map before adding the marker keeps a single
   * marker after repeated relocate calls.
   */
  public void showLocation(PoiBean poi) {
    if (poi != null) {
      MapStatus.Builder builder = new MapStatus.Builder();
      builder.target(new LatLng(poi.getLatitude(), poi.getLongitude()));
      if (firstZoom) {
        if (poi.isWorld()) {
          builder.zoom(3.0f);
        } else {
          builder.zoom(12.0f);
        }
        firstZoom = false;
      }

      BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_icon);
      MarkerOptions option = new MarkerOptions().position(
              new LatLng(poi.getLatitude(), poi.getLongitude()))
          .icon(bitmap);
      baiduMap.clear();
      baiduMap.addOverlay(option);
      baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
  }

  /**
   * Recentres on the original place; because firstZoom is already false, the zoom is not reset.
   */
  public void relocate() {
    if (poiBean != null) {
      showLocation(poiBean);
    }
  }

  /**
   * Only onMapStatusChangeFinish acts; the other callbacks are empty.
   */
  BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
      LogUtils.d("map.zoom = " + status.zoom);
      // The limit is zoom above 17, or above 7.5 for a world search. For example, a world search
      // at 8.0 triggers it, while a local search at 16.0 does not.
      if (status.zoom > 17f || (isWorld && status.zoom > 7.5f)) {
        try {
          // The snap-back targets (3 and 12) lie below their limits, so the finish callback fired
          // by this animation does not trigger the paywall again.
          if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            if (isWorld) {
              baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(3.0f));
            } else {
              baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
            }
            showVipDialog();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }
  };
}
