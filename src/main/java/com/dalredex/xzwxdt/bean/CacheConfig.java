/*
 * Keeps the last city and coordinates in SharedPreferences through SPUtils, each under its own
 * key, so they outlive the process.
 */
package com.dalredex.xzwxdt.bean;

import com.blankj.utilcode.util.SPUtils;

/**
 * The last located city and coordinates, persisted.
 */
public class CacheConfig {

    public static void setCity(String city) {
        SPUtils.getInstance().put("last_city", city);
    }

    public static String getCity() {
        // Returns an empty string until setCity has run.
        return SPUtils.getInstance().getString("last_city", "");
    }

    public static void setLatitude(double latitude) {
        // Stored as a string, so 30.5 becomes "30.5" and a reader has to parse it back to a
        // double.
        SPUtils.getInstance().put("last_latitude", String.valueOf(latitude));
    }

    public static void setLongitude(double longitude) {
        SPUtils.getInstance().put("last_longitude", String.valueOf(longitude));
    }
}
