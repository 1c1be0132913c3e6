/*
 * Hosts four main screens in a ViewPager2 with swiping turned off, so the page changes only
 * through tabClick from the bottom menu. initView binds the ad control, initialises the Baidu
 * BMapManager, starts a WorldServer and builds the fragment adapter, and onDestroy stops that
 * server. tabClick records the selected tab in mLastTab, turns all four menu items grey and then
 * highlights the chosen one. Back must be pressed twice within 1.5 seconds to leave.
 */
package com.dalredex.xzwxdt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.lbsapi.BMapManager;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.adapter.FragmentAdapter;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityMainBinding;
import com.dalredex.xzwxdt.server.WorldServer;
import com.dalredex.xzwxdt.util.ToastUtil;
import com.dalredex.xzwxdt.fragment.HomeFragment;
import com.dalredex.xzwxdt.fragment.MapDtFragment;
import com.dalredex.xzwxdt.fragment.SeFragment;
import com.dalredex.xzwxdt.fragment.ZnzFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * This is the time of the last back press that showed the toast. It starts at 0, so the first
     * press always prompts, since currentTimeMillis() - 0 is far above 1500.
     */
    private long exitTime = 0;
    private List<Fragment> fragments =new ArrayList<>();
    /**
     * Holds the currently selected tab, which tabClick compares by id to ignore repeated taps.
     */
    private View mLastTab;

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    /**
     * 初始化 地图SDK 管理类
     */
    private void initPanorama() {
        try {
            // 启动服务
            BMapManager mapManager = new BMapManager(context.getApplicationContext());
            // The listener ignores init errors, and exceptions from construction or init are only
            // printed, so the activity continues either way.
            mapManager.init(iError -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        adControl.bind(this);
        initPanorama();
        startWebServer();

        //使用adapter管理fragment,模拟select标签效果
        fragments.add(new MapDtFragment());
        fragments.add(new HomeFragment());
        fragments.add(new ZnzFragment());
        fragments.add(new SeFragment());
        FragmentAdapter fragmentAdapter=new FragmentAdapter(this);
        fragmentAdapter.setFragments(fragments);
        // With user input disabled, pages change only through setCurrentItem in initView and
        // tabClick.
        viewBinding.viewPager.setUserInputEnabled(false);
        // A limit equal to the page count lets ViewPager2 keep all four pages loaded instead of
        // dropping and recreating them on switches.
        viewBinding.viewPager.setOffscreenPageLimit(fragments.size());
        viewBinding.viewPager.setAdapter(fragmentAdapter);
        viewBinding.viewPager.setCurrentItem(0,false);

        // On the first run mLastTab is only pointed at menu1 without calling tabClick, so menu1's
        // selected look must come from the layout.
        if(mLastTab==null){
            mLastTab =viewBinding.menu1;
        }else {
            tabClick(mLastTab);
        }
    }

    /**
     * 街景服务
     */
    private WorldServer mWorldServer;
    private void startWebServer(){
        mWorldServer = new WorldServer();
        try {
            // A failure here only shows a toast, and the rest of initView still builds the pages.
            mWorldServer.start(30000);
        } catch (IOException e) {
            ToastUtil.show("街景服务启动失败，请重启App");
        }
    }

    @Override
    public void onBackPressed() {
        // Presses at t=0 and t=1000 ms exit, because the second falls through to super. Presses at
        // t=0 and t=2000 ms toast again and reset exitTime.
        if(System.currentTimeMillis() - exitTime > 1500){
            ToastUtil.show("再按一次退出应用");
            exitTime = System.currentTimeMillis();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the server created in startWebServer, which runs whether or not start succeeded.
        if (mWorldServer != null)
            mWorldServer.stop();
        super.onDestroy();
    }


    /**
     * Tapping the current tab returns early, before the reset and the page change.
     */
    public void tabClick(View v) {
        if(mLastTab.getId()==v.getId()){
            return;
        }else{
            mLastTab=v;
        }
        // Every tab is reset first and then one is highlighted; an id that is none of menu1-4
        // still updates mLastTab and leaves all four grey.
        resetMenuState();
        if (v.getId() == R.id.menu1) {
            viewBinding.viewPager.setCurrentItem(0,false);
            viewBinding.tvMenu1.setTextColor(Color.parseColor("#2D78FF"));
            viewBinding.ivMenu1.setImageResource(R.mipmap.menu11);
        }
        else if(v.getId() == R.id.menu2){
            viewBinding.viewPager.setCurrentItem(1,false);
            viewBinding.tvMenu2.setTextColor(Color.parseColor("#2D78FF"));
            viewBinding.ivMenu2.setImageResource(R.mipmap.menu21);
        }
        else if(v.getId() == R.id.menu3){
            viewBinding.viewPager.setCurrentItem(2,false);
            viewBinding.tvMenu3.setTextColor(Color.parseColor("#2D78FF"));
            viewBinding.ivMenu3.setImageResource(R.mipmap.menu31);
        }
        else if(v.getId() == R.id.menu4){
            viewBinding.viewPager.setCurrentItem(3,false);
            viewBinding.tvMenu4.setTextColor(Color.parseColor("#2D78FF"));
            viewBinding.ivMenu4.setImageResource(R.mipmap.menu41);
        }
    }

    /**
     * 重置菜单 未选择状态
     */
    private void resetMenuState() {
        // Grey #5D5D5D with the plain icons is the unselected look, and tabClick applies #2D78FF
        // and the "1"-suffixed icons for the selected tab.
        viewBinding.tvMenu1.setTextColor(Color.parseColor("#5D5D5D"));
        viewBinding.ivMenu1.setImageResource(R.mipmap.menu1);
        viewBinding.tvMenu2.setTextColor(Color.parseColor("#5D5D5D"));
        viewBinding.ivMenu2.setImageResource(R.mipmap.menu2);
        viewBinding.tvMenu3.setTextColor(Color.parseColor("#5D5D5D"));
        viewBinding.ivMenu3.setImageResource(R.mipmap.menu3);
        viewBinding.tvMenu4.setTextColor(Color.parseColor("#5D5D5D"));
        viewBinding.ivMenu4.setImageResource(R.mipmap.menu4);
    }




}
