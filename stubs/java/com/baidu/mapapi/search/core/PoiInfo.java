// Stand-in for the Baidu search SDK (not served by any registry): one POI of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
