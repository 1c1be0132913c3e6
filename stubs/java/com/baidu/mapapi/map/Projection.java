// Stand-in for the Baidu map SDK (not served by any registry): plain Web-Mercator mapping between screen points and LatLng, target at the view centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Rotation and tilt are ignored here, since this stub's MapStatus holds only target and zoom; the
 * Baidu SDK's projection takes both into account.
 */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double size() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private static double wx(double lng, double s) {
        return (lng + 180) / 360 * s;
    }

    private static double wy(double lat, double s) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * s;
    }

    public LatLng fromScreenLocation(Point p) {
        double s = size();
        LatLng t = map.getMapStatus().target;
        double x = wx(t.longitude, s) + p.x - map.view.getWidth() / 2.0;
        double y = wy(t.latitude, s) + p.y - map.view.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / s))));
        return new LatLng(lat, x / s * 360 - 180);
    }

    public Point toScreenLocation(LatLng ll) {
        double s = size();
        LatLng t = map.getMapStatus().target;
        return new Point((int) Math.round(wx(ll.longitude, s) - wx(t.longitude, s) + map.view.getWidth() / 2.0),
                (int) Math.round(wy(ll.latitude, s) - wy(t.latitude, s) + map.view.getHeight() / 2.0));
    }
}
