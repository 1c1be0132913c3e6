// Stand-in for the maker's utility library (not published): app info, manifest metadata and number formatting.
package com.dalredex.wang.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PublicUtil {
    public static String metadata(Context context, String key) {
        if (key == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String latLongitudeTransition(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutesAll = (abs - degrees) * 60;
        int minutes = (int) minutesAll;
        int seconds = (int) Math.round((minutesAll - minutes) * 60);
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            minutes = 0;
            degrees++;
        }
        return degrees + "°" + minutes + "'" + seconds + "\"";
    }
}
