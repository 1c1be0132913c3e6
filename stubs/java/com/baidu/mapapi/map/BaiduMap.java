// Stand-in for the Baidu map SDK (not served by any registry): the map state behind a MapView (no renderer).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private final Projection projection = new Projection(this);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, indoorEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData = new MyLocationData.Builder().build();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private InfoWindow infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setIndoorEnable(boolean enabled) { indoorEnabled = enabled; }
    public void setMyLocationConfiguration(MyLocationConfiguration c) { locationConfiguration = c; }
    public void setMyLocationData(MyLocationData data) { if (data != null) locationData = data; }
    public MyLocationData getLocationData() { return locationData; }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }
    public float getMaxZoomLevel() { return 21f; }
    public float getMinZoomLevel() { return 3f; }
    public MapStatus getMapStatus() { return status; }

    /**
     * Applies the update at once and calls every listener method synchronously, unlike the SDK,
     * which animates over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus s = update.apply(status, getMinZoomLevel(), getMaxZoomLevel());
        status = s;
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(s);
            l.onMapStatusChangeStart(s, 1);
            l.onMapStatusChange(s);
            l.onMapStatusChangeFinish(s);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = new Overlay(this, options);
        overlays.add(o);
        return o;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow(infoWindow);
    }

    public void showInfoWindow(InfoWindow w) {
        hideInfoWindow(infoWindow);
        if (w.view.getParent() != null) ((ViewGroup) w.view.getParent()).removeView(w.view);
        Point p = projection.toScreenLocation(w.position);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, p.x);
        lp.topMargin = Math.max(0, p.y + w.yOffset);
        view.addView(w.view, lp);
        infoWindow = w;
    }

    public void hideInfoWindow(InfoWindow w) {
        if (w == null) return;
        if (w.view.getParent() == view) view.removeView(w.view);
        if (w == infoWindow) infoWindow = null;
    }

    /**
     * A package-private hook with no public SDK counterpart. It turns a screen point into a map
     * position and calls onMapClick.
     */
    void tap(Point p) {
        if (clickListener != null) clickListener.onMapClick(projection.fromScreenLocation(p));
    }
}
