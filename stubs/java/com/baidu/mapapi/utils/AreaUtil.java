// Stand-in for the Baidu map SDK AreaUtil: polygon area on the sphere (ring-area formula), in square metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class AreaUtil {
    public static double calculateArea(List<LatLng> pts) {
        int n = pts == null ? 0 : pts.size();
        if (n < 3) return 0;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            LatLng lo = pts.get(i), mid = pts.get((i + 1) % n), hi = pts.get((i + 2) % n);
            sum += Math.toRadians(hi.longitude - lo.longitude) * Math.sin(Math.toRadians(mid.latitude));
        }
        return Math.abs(sum * DistanceUtil.R * DistanceUtil.R / 2);
    }
}
