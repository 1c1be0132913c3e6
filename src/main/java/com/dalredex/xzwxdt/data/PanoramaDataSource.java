/*
 * Fetches panorama data for a point through PanoramaRequest and holds only the application
 * context, so it keeps no reference to an activity.
 */
package com.dalredex.xzwxdt.data;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;

public class PanoramaDataSource {

    private final Context context;

    private PanoramaDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static PanoramaDataSource getInstance(Context context) {
        return new PanoramaDataSource(context);
    }

    /**
     * Takes longitude before latitude, the order getPanoramaInfoByLatLon receives them in.
     */
    public BaiduPanoData getPanoData(double lng, double lat) {
        return PanoramaRequest.getInstance(context).getPanoramaInfoByLatLon(lng, lat);
    }
}
