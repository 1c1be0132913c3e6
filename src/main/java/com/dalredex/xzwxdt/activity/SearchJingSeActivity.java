/*
 * Shows a searchable, paged two-column grid of scenic spots taken from one of several sources,
 * with an ad bar above it. onCreate shows the ad, then initViews reads the source type and country
 * from the launching intent and wires up refresh, grid and search box. A search, pull-to-refresh
 * and load-more all go through loadSpots, which is guarded by the loading flag and builds a
 * SearchScenicSpotDto for the current page and keyword. SpotListCallback then replaces or extends
 * the grid and advances page. Tapping a spot either opens the VIP dialog or hands the spot to
 * SpotNavigator.
 */
package com.dalredex.xzwxdt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalredex.gu.AdManager;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.PagedList;
import com.dalredex.wang.common.dto.SearchScenicSpotDto;
import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.constants.SysConfigEnum;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.adapter.AdapterJingSe;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.util.SpotNavigator;
import com.dalredex.xzwxdt.util.SpotListUtils;
import com.dalredex.xzwxdt.util.ToastUtil;
import com.dalredex.xzwxdt.util.net.ResultCallback;
import com.dalredex.xzwxdt.util.net.ApiClient;

import java.util.List;

/**
 * 搜索街景
 */
public class SearchJingSeActivity extends Activity implements View.OnClickListener, AdapterJingSe.SpotClickListener {

    /**
     * Page index sent with each request: search and refresh reset it to 0, and only a non-empty
     * response advances it, so after an empty page the next load-more asks for the same page
     * again.
     */
    private int page = 0;

    private View contentView;
    private View emptyView;
    private EditText searchEdit;
    private TextView hintView;
    private ImageView clearButton;
    private SmartRefreshLayout refreshLayout;
    private AdapterJingSe adapter;

    /**
     * Set by loadSpots and cleared in SpotListCallback.onFinish, so a second request is dropped
     * while one is in flight.
     */
    private boolean loading;

    /**
     * Chooses the source: 0 "baidu", 1 "google", 2 "720yun", 3 an empty source name with the sixth
     * DTO argument true; it is also passed on to SpotNavigator.
     */
    private int type;
    /**
     * Only read when type is 1; 0 means no country filter.
     */
    private long countryId;
    private AdManager adManager;

    /**
     * Stays empty until the search button accepts non-empty text, so refresh or load-more before
     * any search sends an empty keyword.
     */
    private String keyword = ""; //搜索关键字
    private VipDialog vipDialog;


    /**
     * Reads and writes the activity's page, loading, adapter and refresh layout, so every request
     * result lands in the same grid.
     */
    class SpotListCallback extends ResultCallback<DataResponse<PagedList<ScenicSpot>>> {

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
            // Page 0 is treated as a refresh, any later page as a load-more, so the matching
            // indicator is stopped.
            if(page==0){
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
        }

        @Override
        public void onSuccess(final DataResponse<PagedList<ScenicSpot>> response) {
            PagedList<ScenicSpot> pagedList = response.getData();
            // A null page, null content and an empty list all count as "nothing found".
            if (pagedList == null || pagedList.getContent() == null || pagedList.getContent().isEmpty()) {
                showLoadFailure();
            } else {
                final List<ScenicSpot> spots = pagedList.getContent();
                // The first page replaces whatever the grid held.
                if (page == 0) {
                   SpotListUtils.sortSpots(spots);
                    adapter.setData(spots);
                    refreshLayout.finishRefresh();
                } else {
                    // Later pages are appended to the adapter's current list and the whole list is
                    // re-sorted, so new spots may end up among earlier ones rather than at the
                    // end.
                    final List<ScenicSpot> allSpots = adapter.getData();
                    allSpots.addAll(spots);
                    SpotListUtils.sortSpots(allSpots);
                    adapter.setData(allSpots);
                    refreshLayout.finishLoadMore();
                }
                setContentVisible(true);
                hintView.setVisibility(View.GONE);
                hintView.setText("检索到以下信息");
                hintView.setTextColor(Color.parseColor("#7AAAF6"));

                // Advancing only here is what makes the next load-more ask for the following page.
                page++;
            }
        }

    }

    /**
     * On the first page the grid is cleared and the empty view shown, with a different toast for a
     * keyword search and a blank one; on later pages the loaded spots stay and only a toast
     * appears. Both indicators are stopped since either may be active.
     */
    private void showLoadFailure() {
        if (page == 0) {
            adapter.setData(null);
            if(!TextUtils.isEmpty(keyword)){
                ToastUtil.show("没有搜索到街景");
            }else {
                ToastUtil.show("没有相关街景数据");
            }
            setContentVisible(false);
        } else {
            ToastUtil.show("没有更多街景数据");
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    private void initSearchBox() {

        contentView = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty);

        hintView = findViewById(R.id.tvHint);
        searchEdit = findViewById(R.id.et_search);

        clearButton = findViewById(R.id.iv_clear);
        // The clear and search buttons are both handled in onClick.
        clearButton.setOnClickListener(this);

        findViewById(R.id.btn_search).setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void initViews() {

        Intent intent = getIntent();
        // Missing extras default to type 0 and countryId 0.
        type = intent.getIntExtra("type", 0);
        countryId = intent.getLongExtra("countryId", 0);

        findViewById(R.id.llReturn).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps page, so the next page after the last successful one is
                // requested.
                loadSpots();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the callback replace the list instead of appending.
                page = 0;
                loadSpots();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AdapterJingSe(this);
        recyclerView.setAdapter(adapter);

        initSearchBox();
    }

    private void loadSpots() {

        if (loading) {
            return;
        }

        loading = true;
        if (type == 0) {
            // Type 0: Baidu search with no country and both boolean flags false.
            ApiClient.requestData(this, true, ApiClient.getApiService().getSearchScenicspots
                    (new SearchScenicSpotDto(page, keyword, "baidu", 0L, 0L, false, false, null)), new SpotListCallback());
        } else if (type == 1) {
            // With a country, the seventh DTO argument is true unless the id equals the configured
            // MAPVR_CHINA_ID; e.g. countryId 5 with that config at 5 sends false, countryId 7
            // sends true.
            if (countryId != 0) {
                ApiClient.requestData(this, true, ApiClient.getApiService().getSearchScenicspots
                        (new SearchScenicSpotDto(page, keyword, "google", countryId, 0L, false, countryId != CacheUtils.getConfigInt(SysConfigEnum.MAPVR_CHINA_ID), null)), new SpotListCallback());

            } else {
                // Without a country the same argument is sent as true.
                ApiClient.requestData(this, true, ApiClient.getApiService().getSearchScenicspots
                        (new SearchScenicSpotDto(page, keyword, "google", 0L, 0L, false, true, null)), new SpotListCallback());
            }
        } else if(type == 2){
            ApiClient.requestData(this, true, ApiClient.getApiService().getSearchScenicspots(new SearchScenicSpotDto(page, keyword, "720yun", 0L, 0L, false, null, null)), new SpotListCallback());
        } else if (type == 3) {
            // Type 3 sends an empty source name and sets the sixth argument instead.
            ApiClient.requestData(this, true, ApiClient.getApiService().getSearchScenicspots(new SearchScenicSpotDto(page, keyword, "", 0L, 0L, true, false, null)), new SpotListCallback());

        }
    }

    /**
     * Content and empty views are always toggled opposite to each other, so exactly one shows.
     */
    private void setContentVisible(final boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    /**
     * Opens the Google source (type 1) limited to one country.
     */
    public static void startForCountry(final Context context, long countryId) {
        Intent intent = new Intent(context, SearchJingSeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("countryId", countryId);
        context.startActivity(intent);
    }

    /**
     * No countryId extra is added, so type 1 started here searches without a country filter.
     */
    public static void start(final Context context, int type) {
        Intent intent = new Intent(context, SearchJingSeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onSpotClick(final ScenicSpot spot) {
        // The dialog appears only when all three hold: the spot is VIP, payment is required and
        // the MAP_VR feature is not unlocked; otherwise the spot opens.
        if (spot.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
        } else {
            SpotNavigator.navigate(this, type, spot);
        }
    }

    /**
     * The dialog is created once and reused; it is not shown while the activity is finishing or
     * when already visible.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(this, 0);
        }
        if (!isFinishing() && !vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchEdit.setText("");
                break;
            case R.id.btn_search:
                String key = searchEdit.getText().toString();
                // Empty input is rejected with a toast and keeps the previous keyword.
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.show("请输入关键字");
                    break;
                }
                keyword = key;
                // A new keyword starts again from the first page.
                page = 0;
                loadSpots();
                break;
            case R.id.llReturn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jingse);
        // The ad is set up before initViews binds the rest of the layout.
        adManager = new AdManager();
        LinearLayout linearLayout = findViewById(R.id.adLinearLayout);
        adManager.showAd(linearLayout, this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad when the activity is destroyed.
        if (adManager != null) {
            adManager.release();
        }
    }
}
