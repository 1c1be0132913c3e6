/*
 * Mirrors the JSON of a place-suggestion answer: a status code and a list of results, each with a
 * name, address, city and a lat/lng pair. Gson fills the private fields by name, so they must
 * match the JSON keys; the classes only expose getters.
 */
package com.dalredex.xzwxdt.bean;

import java.util.List;

/**
 * The place-suggestion answer, parsed with Gson.
 */
public class SearchBaiduPoiBean {

    private int status;
    /**
     * Null when the answer has no result key, since Gson leaves missing fields at their defaults.
     */
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String address;
        private String city;
        private LocationBean location;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public LocationBean getLocation() {
            return location;
        }
    }

    public static class LocationBean {
        /**
         * Both stay 0 when the JSON leaves them out.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
