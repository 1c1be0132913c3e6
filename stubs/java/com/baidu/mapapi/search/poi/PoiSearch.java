// Stand-in for the Baidu search SDK (not served by any registry): POI search over /stubdata/places.json.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.StubPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public boolean searchInCity(PoiCitySearchOption o) {
        String kw = o.keyword == null ? "" : o.keyword;
        String city = o.city == null || "全国".equals(o.city) ? "" : o.city;
        List<PoiInfo> own = new ArrayList<>(), other = new ArrayList<>();
        for (StubPlaces p : StubPlaces.ALL) {
            // Matching is a plain substring test on name or address, and places flagged world are
            // never returned, whereas the Baidu service queries its online POI data.
            if (p.world || kw.isEmpty() || !(contains(p.name, kw) || contains(p.address, kw))) continue;
            boolean inCity = city.isEmpty() || contains(p.city, city);
            if (inCity) own.add(info(p, o.returnAddr));
            else if (!o.cityLimit) other.add(info(p, o.returnAddr));
        }
        own.addAll(other);
        int from = Math.max(0, o.pageNum) * Math.max(1, o.pageCapacity);
        PoiResult r = new PoiResult(from >= own.size() ? new ArrayList<>()
                : new ArrayList<>(own.subList(from, Math.min(own.size(), from + Math.max(1, o.pageCapacity)))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetPoiResult(r);
        });
        return !kw.isEmpty();
    }

    public void destroy() {
        listener = null;
    }

    private static boolean contains(String s, String part) {
        return s != null && s.contains(part);
    }

    private static PoiInfo info(StubPlaces p, boolean withAddr) {
        PoiInfo i = new PoiInfo();
        i.name = p.name;
        i.uid = p.uid;
        i.address = withAddr ? p.address : "";
        i.city = p.city;
        i.phoneNum = "";
        i.location = new LatLng(p.lat, p.lng);
        return i;
    }
}
