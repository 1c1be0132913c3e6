/*
 * Lists places that match a keyword. Each of the two buttons starts a search through
 * PoiSearchUtil, and its answer arrives later as a BaseMessageEvent on the main thread. The
 * handler refills results and the adapter together, so a list position is also an index into
 * results, which the item click relies on. Tapping a row adds PoiDzFragment onto the back stack.
 */
package com.dalredex.xzwxdt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.dalredex.wang.DataResponse;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.bean.CacheConfig;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.databinding.ActivitySearchDzBinding;
import com.dalredex.xzwxdt.event.BaseMessageEvent;
import com.dalredex.xzwxdt.fragment.PoiDzFragment;
import com.dalredex.xzwxdt.search.PoiSearchUtil;
import com.dalredex.xzwxdt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Address search: domestic places through the map SDK in the last located city, or places
 * worldwide through the web search. A result opens PoiDzFragment over the list.
 */
public class SearchDzActivity extends BaseActivity<ActivitySearchDzBinding> {
    /**
     * Kept in step with adapter: row i of the list shows element i here, because both are cleared
     * and filled together.
     */
    private final List<PoiBean> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setTitle("地址搜索");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        viewBinding.listView.setAdapter(adapter);
        viewBinding.listView.setOnItemClickListener((parent, view, position, id) -> openPoi(results.get(position)));
        viewBinding.btnSearch.setOnClickListener(v -> search(false));
        viewBinding.btnWorld.setOnClickListener(v -> search(true));
    }

    /**
     * An empty or all-space keyword stops before any search, so no event follows and the earlier
     * results stay on screen.
     */
    private void search(boolean world) {
        String keyword = viewBinding.etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("请输入关键字");
            return;
        }
        if (world) {
            PoiSearchUtil.searchWeb(true, keyword, CacheConfig.getCity(), new BaseMessageEvent());
        } else {
            // Asks for 20 results starting from 0, in the cached city, which CacheConfig returns
            // as an empty string until a city has been stored.
            PoiSearchUtil.searchPoi(keyword, CacheConfig.getCity(), 0, 20, new BaseMessageEvent());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onMessageEvent(BaseMessageEvent event) {
        // Clearing comes before the success check, so a failed search also empties the list left
        // by an earlier one.
        results.clear();
        adapter.clear();
        if (!event.success) {
            ToastUtil.show("没有搜索到相关地点");
            return;
        }
        // The event's response must be a DataResponse wrapping a List of PoiBean for this cast to
        // hold.
        results.addAll(((DataResponse<List<PoiBean>>) event.response).getData());
        for (PoiBean poi : results) {
            // Each row shows the name and address on two lines.
            adapter.add(poi.getName() + "\n" + poi.getAddress());
        }
    }

    /**
     * add rather than replace keeps the list underneath, and addToBackStack lets Back remove the
     * fragment and show the list again; the POI's own world flag goes to the fragment.
     */
    private void openPoi(PoiBean poi) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, PoiDzFragment.newInstance(poi, poi.isWorld()))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Makes BaseActivity.onCreate register this screen, so onMessageEvent receives search answers.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_search_dz;
    }
}
