// Stand-in for the Baidu search SDK (not served by any registry): city POI search parameters.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city = "", keyword = "";
    int pageNum, pageCapacity = 10;
    boolean cityLimit = true, returnAddr = true;

    public PoiCitySearchOption city(String city) { this.city = city; return this; }
    public PoiCitySearchOption keyword(String keyword) { this.keyword = keyword; return this; }
    public PoiCitySearchOption pageNum(int n) { pageNum = n; return this; }
    public PoiCitySearchOption pageCapacity(int n) { pageCapacity = n; return this; }
    public PoiCitySearchOption cityLimit(boolean b) { cityLimit = b; return this; }
    public PoiCitySearchOption isReturnAddr(boolean b) { returnAddr = b; return this; }
}
