// Stand-in for the maker's API library (not published): the login answer (token, configs, paid features).
package com.dalredex.wang.common.vo;

import java.util.List;
import java.util.Map;

public class LoginVO {
    public String token;
    public Map<String, String> configs;
    public List<Feature> features;

    public static class Feature {
        public String feature;
        public long expireTime;

        public Feature() {
        }

        public Feature(String feature, long expireTime) {
            this.feature = feature;
            this.expireTime = expireTime;
        }

        public String getFeature() {
            return feature;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    public String getToken() {
        return token;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public String getConfig(String key, String defaultValue) {
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }
}
