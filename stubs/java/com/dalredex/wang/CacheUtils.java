// Stand-in for the maker's API library (not published): login data, credentials and configs kept in preferences.
package com.dalredex.wang;

import android.content.SharedPreferences;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.constants.SysConfigEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CacheUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("wang_cache", Context.MODE_PRIVATE);
    }

    public static void setConfigs(Map<String, String> configs) {
        sp().edit().putString("configs", GSON.toJson(configs)).apply();
    }

    public static String getConfig(String key, String defaultValue) {
        String json = sp().getString("configs", null);
        Map<String, String> map = json == null ? null : GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        String value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }

    public static int getConfigInt(SysConfigEnum key) {
        try {
            return Integer.parseInt(getConfig(key.name().toLowerCase(), "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNeedPay() {
        return !"false".equals(getConfig("need_pay", "true"));
    }

    public static boolean canUse(FeatureEnum feature) {
        LoginVO login = getLoginData();
        if (login.getFeatures() == null) {
            return false;
        }
        for (LoginVO.Feature f : login.getFeatures()) {
            if (feature.name().equals(f.getFeature()) && f.getExpireTime() > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    public static void setLoginData(LoginVO loginVO) {
        sp().edit().putString("login", GSON.toJson(loginVO)).apply();
    }

    public static LoginVO getLoginData() {
        String json = sp().getString("login", null);
        LoginVO vo = json == null ? null : GSON.fromJson(json, LoginVO.class);
        return vo == null ? new LoginVO() : vo;
    }

    public static void setUserNamePassword(String userName, String password) {
        sp().edit().putString("user_name", userName).putString("password", password).apply();
    }

    public static RegisterUserDto getUserPassword() {
        return new RegisterUserDto(sp().getString("user_name", ""), sp().getString("password", ""));
    }

    public static boolean isLogin() {
        String token = getLoginData().getToken();
        return token != null && !token.isEmpty();
    }

    public static void exitLogin() {
        sp().edit().remove("login").remove("user_name").remove("password").apply();
    }
}
