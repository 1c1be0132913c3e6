// Stand-in for the Baidu map SDK (not served by any registry): a polyline overlay description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int width, color;

    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions points(List<LatLng> points) { this.points = new ArrayList<>(points); return this; }
}
