/*
 * Reads a document type from the intent and uses it both as an index into TITLES for the header
 * and as the name of the text asset to show, so type 2 shows xy/2.txt.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ResourceUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityXyBinding;

/**
 * Shows one of the documents shipped in assets/xy: 1 user agreement, 2 privacy policy, 4 personal
 * data list, 5 third-party SDK list.
 */
public class XyActivity extends BaseActivity<ActivityXyBinding> {
    /**
     * Indexed directly by type, so the type must lie between 0 and 5; indexes 0 and 3 hold empty
     * titles.
     */
    private static final String[] TITLES = {"", "用户协议", "隐私政策", "", "个人信息收集清单", "第三方SDK清单"};

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, XyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Without a type extra, type 1 is shown.
        int type = getIntent().getIntExtra("type", 1);
        setTitle(TITLES[type]);
        viewBinding.tvContent.setText(ResourceUtils.readAssets2String("xy/" + type + ".txt", "UTF-8"));
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_xy;
    }
}
