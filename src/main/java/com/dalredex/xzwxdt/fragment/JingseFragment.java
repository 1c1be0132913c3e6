/*
 * Shows a paged, two-column grid of scenic spots from the server, with pull-to-refresh and
 * load-more. initViews reads type and countryId from the arguments set by newInstance or
 * newCountryInstance, wires the refresh layout and adapter, and makes the first loadSpots call.
 * Each request is answered by a fresh SpotListCallback that replaces or extends the adapter's list
 * and advances pageIndex, so a page counts as loaded only after a non-empty response. Tapping a
 * spot opens it through SpotNavigator, or shows a VipDialog for VIP spots the user may not use.
 */
package com.dalredex.xzwxdt.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.PagedList;
import com.dalredex.wang.common.dto.SearchScenicSpotDto;
import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.constants.SysConfigEnum;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.adapter.AdapterJingSe;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.databinding.FragmentJingseBinding;
import com.dalredex.xzwxdt.util.net.ApiClient;
import com.dalredex.xzwxdt.util.net.ApiService;
import com.dalredex.xzwxdt.util.net.ResultCallback;
import com.dalredex.xzwxdt.util.SpotListUtils;
import com.dalredex.xzwxdt.util.SpotNavigator;
import com.dalredex.xzwxdt.util.ToastUtil;

import java.util.List;

public class JingseFragment extends BaseFragment<FragmentJingseBinding> implements AdapterJingSe.SpotClickListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Selects the request branch in loadSpots (0 to 3) and is passed on to SpotNavigator; it stays
     * 0 when the fragment has no arguments.
     */
    private int type;
    /**
     * Stays 0 when the arguments carry no country, and is read only on the type 1 branch.
     */
    private long countryId;

    private AdapterJingSe adapter;

    /**
     * Zero-based index of the next page to request. Pull-to-refresh resets it to 0 and each
     * non-empty page adds one, so 0 also tells the callback to replace the list rather than append
     * to it.
     */
    private int pageIndex = 0;
    private String keyword = "";
    /**
     * Blocks overlapping requests. It is set in loadSpots and cleared in onFinish.
     */
    private boolean loading;

    private VipDialog vipDialog;

    /**
     * Builds the dialog once, with 0 as its second argument, and reuses it; a tap while it is
     * showing does not open a second one.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(context, 0);
        }
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    /**
     * Non-static inner class, so it reads and writes the fragment's pageIndex, loading, adapter
     * and refreshLayout directly.
     */
    class SpotListCallback extends ResultCallback<DataResponse<PagedList<ScenicSpot>>> {
        @Override
        public void onFinish() {
            super.onFinish();
            // Clearing the flag here lets the next refresh or load-more through; without it every
            // later loadSpots call would return early.
            loading = false;
            if (pageIndex == 0) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        @Override
        public void onSuccess(DataResponse<PagedList<ScenicSpot>> response) {
            PagedList<ScenicSpot> pagedList = response.getData();
            // A null page, null content and an empty list are all treated as no results. pageIndex
            // is left unchanged, so the next load-more asks for the same page again.
            if (pagedList == null || pagedList.getContent() == null || pagedList.getContent().isEmpty()) {
                showEmptyState();
                return;
            }

            List<ScenicSpot> spotList = pagedList.getContent();

            if (pageIndex == 0) {
                SpotListUtils.sortSpots(spotList);
                adapter.setData(spotList);
                refreshLayout.finishRefresh();
            } else {
                // Appends to the adapter's own list and re-sorts the whole merged list, so items
                // from earlier pages can move. Example: 20 spots already shown plus 20 new ones
                // are sorted as one list of 40.
                List<ScenicSpot> oldSpots = adapter.getData();
                oldSpots.addAll(spotList);
                SpotListUtils.sortSpots(oldSpots);

                adapter.setData(oldSpots);
                refreshLayout.finishLoadMore();
            }
            // Example: after the first page pageIndex goes from 0 to 1, so the next load-more
            // requests page 1.
            pageIndex += 1;
        }
    }

    /**
     * On the first page the list is cleared and the toast depends on whether a keyword was set; on
     * later pages the shown items stay and only a no-more-data toast appears. Both indicators are
     * finished because either one may be running.
     */
    private void showEmptyState() {
        if (pageIndex == 0) {
            adapter.setData(null);
            if (!TextUtils.isEmpty(keyword)) {
                ToastUtil.show("没有搜索到街景");
            } else {
                ToastUtil.show("没有相关街景数据");
            }
        } else {
            ToastUtil.show("没有更多街景数据");
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void initViews() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            countryId = getArguments().getLong("countryId", 0);
        }

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadSpots();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before the request makes the callback replace the list instead of
                // appending to it.
                pageIndex = 0;
                loadSpots();
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AdapterJingSe(this);
        recyclerView.setAdapter(adapter);

        loadSpots();
    }

    /**
     * Builds a SearchScenicSpotDto from the current pageIndex and keyword, with a source string
     * and flags chosen by type, and sends it through ApiClient. For type 1 a countryId of 0 means
     * no country filter; otherwise countryId is sent, and the seventh argument is true unless it
     * equals the configured MAPVR_CHINA_ID.
     */
    private void loadSpots() {
        if (loading) {
            return;
        }
        // Set before the request is sent, so a second swipe during loading is ignored.
        loading = true;

        if (type == 0) {
            ApiService apiService = ApiClient.getApiService();
            SearchScenicSpotDto searchDto = new SearchScenicSpotDto(pageIndex, keyword, "baidu", 0L, 0L, false, false, null);
            ApiClient.requestData(context, true, apiService.getSearchScenicspots(searchDto), new SpotListCallback());
        } else if (type == 1) {
            if (countryId == 0) {
                ApiService apiService = ApiClient.getApiService();
                SearchScenicSpotDto searchDto = new SearchScenicSpotDto(pageIndex, keyword, "google", 0L, 0L, false, true, null);
                ApiClient.requestData(context, true, apiService.getSearchScenicspots(searchDto), new SpotListCallback());
            } else {
                ApiService apiService = ApiClient.getApiService();
                SearchScenicSpotDto searchDto = new SearchScenicSpotDto(pageIndex, keyword, "google", countryId, 0L, false, countryId != CacheUtils.getConfigInt(SysConfigEnum.MAPVR_CHINA_ID), null);
                ApiClient.requestData(context, true, apiService.getSearchScenicspots(searchDto), new SpotListCallback());
            }
        } else if (type == 2) {
            ApiService apiService = ApiClient.getApiService();
            SearchScenicSpotDto searchDto = new SearchScenicSpotDto(pageIndex, keyword, "720yun", 0L, 0L, false, null, null);
            ApiClient.requestData(context, true, apiService.getSearchScenicspots(searchDto), new SpotListCallback());
        } else if (type == 3) {
            ApiService apiService = ApiClient.getApiService();
            SearchScenicSpotDto searchDto = new SearchScenicSpotDto(pageIndex, keyword, "", 0L, 0L, true, false, null);
            ApiClient.requestData(context, true, apiService.getSearchScenicspots(searchDto), new SpotListCallback());
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_jingse;
    }

    @Override
    protected void initData() {
        initViews();
    }

    /**
     * No countryId is stored, so it reads as 0 and type 1 takes the unfiltered branch.
     */
    public static JingseFragment newInstance(int type) {
        JingseFragment fragment = new JingseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Always type 1, because the country filter exists only on that branch.
     */
    public static JingseFragment newCountryInstance(long countryId) {
        JingseFragment fragment = new JingseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putLong("countryId", countryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSpotClick(ScenicSpot spot) {
        // The dialog appears only when all three hold: the spot is VIP, payment is needed, and
        // MAP_VR is not usable. Otherwise the spot opens with this fragment's type.
        if (spot.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
            return;
        }
        SpotNavigator.navigate(context, type, spot);
    }
}
