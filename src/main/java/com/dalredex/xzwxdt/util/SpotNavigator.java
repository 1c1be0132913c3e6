/*
 * Sends a scenic spot to WebBaiActivity in one of three ways, chosen by list type, and builds the
 * two place-suggestion request URLs. Both URLs share a host that a system property can override,
 * and a key fetched through PublicUtil.metadata. Every query value goes through encode.
 */
package com.dalredex.xzwxdt.util;

import android.content.Context;

import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzwxdt.activity.WebBaiActivity;
import com.dalredex.xzwxdt.base.Application;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens a spot by its list type, and builds the place-suggestion URLs.
 */
public class SpotNavigator {

    public static void navigate(Context context, int type, ScenicSpot spot) {
        // Type 1 goes through the local world page server with the spot's coordinates and encoded
        // title. Type 2 opens the spot's own URL. Any other type passes the raw coordinates.
        if (type == 1) {
            WebBaiActivity.startUrl(context, "http://127.0.0.1:30000/world?lat=" + spot.getLatitude()
                    + "&lng=" + spot.getLongitude() + "&title=" + encode(spot.getTitle()));
        } else if (type == 2) {
            WebBaiActivity.startUrl(context, spot.getUrl());
        } else {
            WebBaiActivity.startIntent(context, spot.getLatitude(), spot.getLongitude());
        }
    }

    public static String buildCityUrl(String keyword, String city) {
        return host() + "/place/v2/suggestion?query=" + encode(keyword) + "&region=" + encode(city)
                + "&city_limit=true&output=json&ak=" + encode(ak());
    }

    public static String buildWorldUrl(String keyword) {
        return host() + "/place_abroad/v1/suggestion?query=" + encode(keyword) + "&region=" + encode("全球")
                + "&output=json&ak=" + encode(ak());
    }

    /**
     * TestSupport points this property at its stub server; otherwise the default host is used.
     */
    private static String host() {
        return System.getProperty("place.host", "https://api.map.baidu.com");
    }

    private static String ak() {
        return PublicUtil.metadata(Application.getContext(), "com.baidu.lbsapi.API_KEY");
    }

    private static String encode(String s) {
        try {
            // A null value becomes an empty parameter. UTF-8 is a charset every JVM must support,
            // so the catch is not reached in practice.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
