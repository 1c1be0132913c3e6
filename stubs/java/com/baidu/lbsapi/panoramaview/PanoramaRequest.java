// Stand-in for the Baidu panorama SDK (not served by any registry): nearest panorama from /stubdata/places.json.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.StubPlaces;
import com.baidu.lbsapi.model.BaiduPanoData;

public class PanoramaRequest {
    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        StubPlaces p = StubPlaces.nearest(lat, lon, 200, true);
        return new BaiduPanoData(p == null ? "" : p.pid);
    }
}
