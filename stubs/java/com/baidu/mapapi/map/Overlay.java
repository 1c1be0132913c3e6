// Stand-in for the Baidu map SDK (not served by any registry): an overlay added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
