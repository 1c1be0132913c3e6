/*
 * Hosts one of four street-view lists in a single frame, chosen by the index extra and optionally
 * narrowed to a country by the countryId and title extras. initData reads the extras and calls
 * setCurrentIndex. That method updates the title, hides every fragment already created, then adds
 * the chosen JingseFragment on first use or shows the existing one. The position field is shared
 * with onClick, which opens the matching search screen for the current list, and the two static
 * helpers build the launching intents.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityJingseBinding;
import com.dalredex.xzwxdt.fragment.JingseFragment;

public class JingseActivity extends BaseActivity<ActivityJingseBinding> implements View.OnClickListener {
    /**
     * 当前Fragment
     */
    private int position = -1;

    private FragmentManager fragmentManager;

    /**
     * Each tab fragment is created lazily on first selection and then kept, so switching tabs
     * hides and shows fragments instead of recreating them.
     */
    private JingseFragment chinaFragment;
    private JingseFragment globalFragment;
    private JingseFragment vrListFragment;
    private JingseFragment hometownFragment;

    /**
     * Zero means no country; a non-zero id gives tab 1 a country-specific fragment, title and
     * search.
     */
    private long countryId;
    private String title;

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragment(FragmentTransaction ft) {
        if (chinaFragment != null) {
            ft.hide(chinaFragment);
        }

        if (globalFragment != null) {
            ft.hide(globalFragment);
        }

        if (vrListFragment != null) {
            ft.hide(vrListFragment);
        }

        if (hometownFragment != null) {
            ft.hide(hometownFragment);
        }
    }


    /**
     * 设置当前选中碎片
     */
    private void setCurrentIndex(int index) {
        // Reselecting the current index is ignored, so no empty transaction is committed and the
        // title is not set again.
        if (position == index) {
            return;
        }
        position = index;

        setTabTitle(position);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (position) {
            case 0:
                if (chinaFragment == null) {
                    chinaFragment = JingseFragment.newInstance(0);
                    ft.add(R.id.frameContent, chinaFragment, "VistaFragment1");
                } else {
                    ft.show(chinaFragment);
                }
                break;
            case 1:
                if (globalFragment == null) {
                    // The country choice is made only when the fragment is first created; a later
                    // change to countryId does not rebuild it.
                    if (countryId != 0) {
                        globalFragment = JingseFragment.newCountryInstance(countryId);
                    } else {
                        globalFragment = JingseFragment.newInstance(1);
                    }

                    ft.add(R.id.frameContent, globalFragment, "VistaFragment2");
                } else {
                    ft.show(globalFragment);
                }
                break;

            case 2:
                if (vrListFragment == null) {
                    vrListFragment = JingseFragment.newInstance(2);
                    ft.add(R.id.frameContent, vrListFragment, "VistaFragment3");
                } else {
                    ft.show(vrListFragment);
                }
                break;

            case 3:
                if (hometownFragment == null) {
                    hometownFragment = JingseFragment.newInstance(3);
                    ft.add(R.id.frameContent, hometownFragment, "VistaFragment3");
                } else {
                    ft.show(hometownFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost that the change may not be restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 设置标题文字
     */
    private void setTabTitle(int position) {
        switch (position) {
            case 0:
                setTitle("国内街景");
                break;
            case 1:
                // Example: startExploreWorld with a non-zero id and a title gives the explore
                // prefix followed by that title; without both, the generic global title is used.
                if (countryId != 0 && title != null) {
                    setTitle("探索" + title);
                } else {
                    setTitle("全球景点");
                }

                break;
            case 2:
                setTitle("VR全景");
                break;
            case 3:
                setTitle("家乡街景");
                break;
        }
    }


    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();

        viewBinding.llReturn.setOnClickListener(this);
        viewBinding.search.setOnClickListener(this);

        // This local shadows the field, which is set inside setCurrentIndex. countryId and title
        // must be read before that call because setTabTitle and the tab 1 case use them.
        int position = getIntent().getIntExtra("index", 0);
        countryId = getIntent().getLongExtra("countryId", 0);
        title = getIntent().getStringExtra("title");
        setCurrentIndex(position);
        // Only for one UMENG_CHANNEL metadata value is the search button's visibility tied to
        // CacheUtils.isNeedPay; other channels keep the layout's visibility.
        if (PublicUtil.metadata(context, "UMENG_CHANNEL").equals("huawei")) {
            boolean ispay = CacheUtils.isNeedPay();
            viewBinding.search.setVisibility(ispay ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llReturn:
                finish();
                break;
            case R.id.search:
                // An index outside 0 to 3 opens nothing.
                if (position == 0) {
                    SearchJingSeActivity.start(context, 0);
                } else if (position == 1) {
                    if (countryId != 0) {
                        SearchJingSeActivity.startForCountry(context, countryId);
                    } else {
                        SearchJingSeActivity.start(context, 1);
                    }
                } else if (position == 2) {
                    SearchJingSeActivity.start(context, 2);
                }else if (position == 3) {
                    SearchJingSeActivity.start(context, 3);
                }
                break;
        }
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_jingse;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, JingseActivity.class);
        intent.putExtra("index", position);
        context.startActivity(intent);
    }

    /**
     * Opens tab 1; passing countryId 0 gives the plain global list.
     */
    public static void startExploreWorld(Context context, long countryId, String title) {
        Intent intent = new Intent(context, JingseActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("countryId", countryId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


}
