// Stand-in for the maker's API library (not published): a scenic spot as the server lists it.
package com.dalredex.wang.common.vo;

public class ScenicSpot {
    public long id;
    public String title;
    public String picture;
    public String url;
    public double latitude;
    public double longitude;
    public boolean vip;
    public String tag;
    public long countryId;
    public long provinceId;
    public boolean international;
    public boolean hometown;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isVip() {
        return vip;
    }
}
