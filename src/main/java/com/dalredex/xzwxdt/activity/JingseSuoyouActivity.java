/*
 * Switches between two street-view lists in one frame using two tab buttons. initData wires the
 * clicks and selects index 0, and tab clicks call setCurrentIndex again. That method restyles the
 * tabs, hides both fragments and adds or shows the chosen JingseFragment. The position it stores
 * decides which search screen the search button opens.
 */
package com.dalredex.xzwxdt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityJingseSuoyouBinding;
import com.dalredex.xzwxdt.fragment.JingseFragment;

public class JingseSuoyouActivity extends BaseActivity<ActivityJingseSuoyouBinding> implements View.OnClickListener {
    /**
     * 当前Fragment
     */
    private int position = -1;

    private FragmentManager fragmentManager;

    private JingseFragment chinaFragment;
    private JingseFragment globalFragment;

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragment(FragmentTransaction ft) {
        // Only fragments already created are hidden; the chosen one is added or shown after this
        // in the same transaction.
        if (chinaFragment != null) {
            ft.hide(chinaFragment);
        }

        if (globalFragment != null) {
            ft.hide(globalFragment);
        }
    }


    /**
     * 设置当前选中碎片
     */
    private void setCurrentIndex(int index) {
        // Tapping the already selected tab returns here, leaving tab styles and fragments
        // untouched.
        if (position == index) {
            return;
        }
        position = index;
        setImageViewAndTextChoice(position);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        // Fragments are built on first visit and kept afterwards, so each list keeps its state
        // while hidden.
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
                    globalFragment = JingseFragment.newInstance(1);
                    ft.add(R.id.frameContent, globalFragment, "VistaFragment2");
                } else {
                    ft.show(globalFragment);
                }
                break;
        }
        // The transaction may be dropped rather than throw if the activity state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * 设置图片以及文字的变化
     */
    private void setImageViewAndTextChoice(int position) {
        // The selected tab gets the highlight text colour and the oval background, the other gets
        // black text and the empty drawable; any other value changes nothing.
        switch (position) {
            case 0:
                viewBinding.tab1.setTextColor(Color.parseColor("#FED023"));
                viewBinding.tab1.setBackgroundResource(R.drawable.oval_theme_selector10);
                viewBinding.tab2.setTextColor(Color.parseColor("#000000"));
                viewBinding.tab2.setBackgroundResource(R.drawable.empty);
                break;
            case 1:
                viewBinding.tab2.setTextColor(Color.parseColor("#FED023"));
                viewBinding.tab2.setBackgroundResource(R.drawable.oval_theme_selector10);
                viewBinding.tab1.setTextColor(Color.parseColor("#000000"));
                viewBinding.tab1.setBackgroundResource(R.drawable.empty);
                break;
        }
    }


    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();

        viewBinding.llReturn.setOnClickListener(this);
        viewBinding.search.setOnClickListener(this);
        viewBinding.tab1.setOnClickListener(this);
        viewBinding.tab2.setOnClickListener(this);

        // Must come after fragmentManager is set, since setCurrentIndex begins a transaction on
        // it.
        setCurrentIndex(0);
        // Search visibility depends on CacheUtils.isNeedPay only for one UMENG_CHANNEL value;
        // otherwise the layout default stands.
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
                // Search opens with the index of the visible list, 0 or 1.
                if (position == 0) {
                    SearchJingSeActivity.start(context, 0);
                } else if (position == 1) {
                    SearchJingSeActivity.start(context, 1);
                }
                break;
            case R.id.tab1:
                setCurrentIndex(0);
                break;
            case R.id.tab2:
                setCurrentIndex(1);
                break;
        }
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_jingse_suoyou;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

}
