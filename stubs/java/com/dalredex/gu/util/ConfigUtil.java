// Stand-in for the maker's ad library (not published): switches read from the server's cached configs.
package com.dalredex.gu.util;

import android.content.Context;

import com.dalredex.wang.CacheUtils;

public class ConfigUtil {
    public static boolean isAdEnabled() {
        return "true".equals(CacheUtils.getConfig("show_ad", ""));
    }

    public static void initSdk(Context context) {
    }

    public static boolean isShowWatermark() {
        return "true".equals(CacheUtils.getConfig("show_watermark", ""));
    }
}
