// Stand-in for the Baidu map SDK (not served by any registry): a change to the map status (new target/zoom, or a zoom step).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float delta;

    MapStatusUpdate(LatLng target, float zoom, float delta) {
        this.target = target;
        this.zoom = zoom;
        this.delta = delta;
    }

    MapStatus apply(MapStatus cur, float min, float max) {
        float z = (Float.isNaN(zoom) ? cur.zoom : zoom) + delta;
        return new MapStatus(target == null ? cur.target : target, Math.max(min, Math.min(max, z)));
    }
}
