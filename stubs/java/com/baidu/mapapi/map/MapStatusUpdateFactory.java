// Stand-in for the Baidu map SDK (not served by any registry): builds MapStatusUpdate values.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus s) { return new MapStatusUpdate(s.target, s.zoom, 0); }
    public static MapStatusUpdate zoomIn() { return new MapStatusUpdate(null, Float.NaN, 1); }
    public static MapStatusUpdate zoomOut() { return new MapStatusUpdate(null, Float.NaN, -1); }
    public static MapStatusUpdate zoomTo(float zoom) { return new MapStatusUpdate(null, zoom, 0); }
}
