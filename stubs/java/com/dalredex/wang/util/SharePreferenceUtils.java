// Stand-in for the maker's utility library (not published): Boolean get/put over the app's preferences.
package com.dalredex.wang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class SharePreferenceUtils {
    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("wang_prefs", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        return sp().getBoolean(key, (Boolean) defaultValue);
    }

    public static void put(String key, Object value) {
        sp().edit().putBoolean(key, (Boolean) value).apply();
    }
}
