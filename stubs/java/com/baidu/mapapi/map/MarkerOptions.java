// Stand-in for the Baidu map SDK (not served by any registry): a marker overlay description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    BitmapDescriptor icon;
    LatLng position;
    float anchorX = 0.5f, anchorY = 1f;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }
}
