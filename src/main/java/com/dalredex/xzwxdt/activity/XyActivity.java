package com.dalredex.xzwxdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityXyBinding;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows one of the documents shipped in assets/xy: 1 user agreement, 2 privacy policy, 4 personal
 * data list, 5 third-party SDK list.
 */
public class XyActivity extends BaseActivity<ActivityXyBinding> {
    private static final String[] TITLES = {"", "用户协议", "隐私政策", "", "个人信息收集清单", "第三方SDK清单"};

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, XyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra("type", 1);
        setTitle(TITLES[type]);
        try (InputStream in = getAssets().open("xy/" + type + ".txt")) {
            viewBinding.tvContent.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_xy;
    }
}
