/*
 * Runs place searches and reports the results through EventBus by filling and posting the caller's
 * BaseMessageEvent. searchWeb fetches JSON from a URL built by SpotNavigator and maps it to
 * PoiBean entries. searchPoi uses the Baidu map SDK city search and maps PoiInfo entries in its
 * result callback. Both set success, plus a DataResponse holding the list on success, and failures
 * set result to "search". The event object is changed in place before it is posted.
 */
package com.dalredex.xzwxdt.search;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalredex.gu.http.HttpUtil;
import com.dalredex.wang.AppExecutors;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.util.GsonUtil;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.bean.SearchBaiduPoiBean;
import com.dalredex.xzwxdt.event.BaseMessageEvent;
import com.dalredex.xzwxdt.util.SpotNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiSearchUtil {

    /**
     * 百度地图网络搜索
     */
    public static void searchWeb(boolean isWorld, String keyword, String city, BaseMessageEvent messageEvent) {
        // The work is handed to AppExecutors.runNetworkIO, and the caller receives the outcome
        // only as a posted event.
        AppExecutors.runNetworkIO(() -> {
            try {
                // World searches whose keyword contains either listed term get a failure event
                // without any request. A null keyword in a world search throws here and also ends
                // in the failure event.
                if (isWorld && (keyword.contains("神社") || keyword.contains("靖国"))) {
                    messageEvent.success = false;
                    messageEvent.result = "search";
                    EventBus.getDefault().post(messageEvent);
                    return;
                }
                String json = isWorld ? HttpUtil.get(SpotNavigator.buildWorldUrl(keyword))
                        : HttpUtil.get(SpotNavigator.buildCityUrl(keyword, city));
                // A null bean or any status other than 0 falls through to the failure post at the
                // end.
                SearchBaiduPoiBean searchBaiduPoiBean = GsonUtil.fromJson(json, SearchBaiduPoiBean.class);
                if (searchBaiduPoiBean != null && searchBaiduPoiBean.getStatus() == 0) {
                    List<SearchBaiduPoiBean.ResultBean> resultBeans = searchBaiduPoiBean.getResult();
                    if (resultBeans != null) {
                        List<PoiBean> beans = new ArrayList<>();
                        SearchBaiduPoiBean.ResultBean poiInfo;
                        PoiBean poiBean;
                        for (int i = 0; i < resultBeans.size(); i++) {
                            poiBean = new PoiBean();
                            poiInfo = resultBeans.get(i);
                            // Null entries are skipped, and a missing location leaves latitude and
                            // longitude at PoiBean's defaults.
                            if (poiInfo != null) {
                                poiBean.setName(poiInfo.getName());
                                poiBean.setAddress(poiInfo.getAddress());
                                if (poiInfo.getLocation() != null) {
                                    poiBean.setLatitude(poiInfo.getLocation().getLat());
                                    poiBean.setLongitude(poiInfo.getLocation().getLng());
                                }
                                poiBean.setCity(poiInfo.getCity());
                                poiBean.setWorld(isWorld);
                                beans.add(poiBean);
                            }
                        }

                        // An empty list still posts a response, but with success false and result
                        // left as it was. For example, three entries with one null give two beans
                        // and success true.
                        messageEvent.success = beans.size() != 0;
                        DataResponse<List<PoiBean>> response = new DataResponse<>();
                        response.setData(beans);
                        messageEvent.response = response;
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageEvent.success = false;
            messageEvent.result = "search";
            EventBus.getDefault().post(messageEvent);
        });
    }


    /**
     * 百度地图 poi 搜索结果
     */
    public static void searchPoi(String keyword, String city, int page, int pageSize, BaseMessageEvent messageEvent) {
        // A new PoiSearch is made for each call. It is destroyed inside onGetPoiResult once a
        // result arrives, and that is the only callback that acts.
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result, no list, or an empty list all count as failure.
                if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
                    messageEvent.success = false;
                    messageEvent.result = "search";
                    EventBus.getDefault().post(messageEvent);
                } else {
                    List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    List<PoiBean> beans = new ArrayList<>();
                    PoiBean poiBean;
                    for (PoiInfo poiInfo : poiInfos) {
                        poiBean = new PoiBean();
                        poiBean.setCity(poiInfo.city);
                        poiBean.setUid(poiInfo.uid);
                        poiBean.setAddress(poiInfo.address);
                        poiBean.setName(poiInfo.name);
                        // The phone number is carried in PoiBean's info field.
                        poiBean.setInfo(poiInfo.phoneNum);
                        if (poiInfo.location != null) {
                            poiBean.setLatitude(poiInfo.location.latitude);
                            poiBean.setLongitude(poiInfo.location.longitude);
                        }
                        beans.add(poiBean);
                    }
                    DataResponse<List<PoiBean>> response = new DataResponse<>();
                    response.setData(beans);
                    messageEvent.success = true;
                    messageEvent.response = response;
                    EventBus.getDefault().post(messageEvent);
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // An empty or null city falls back to a fixed country-wide name. cityLimit(false) lets
        // results come from outside the city, and page and pageSize are passed straight through as
        // page number and capacity.
        poiSearch.searchInCity(new PoiCitySearchOption().city(TextUtils.isEmpty(city) ? "全国" : city)
                .keyword(keyword).pageNum(page).pageCapacity(pageSize).cityLimit(false).isReturnAddr(true));
    }
}
