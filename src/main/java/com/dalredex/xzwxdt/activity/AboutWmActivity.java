/*
 * Fills the about screen from app data: the launcher icon and app name come from PublicUtil, then
 * a fixed version label, a contact mail line and a filing-number line are set. The filing-number
 * line is underlined and opens a web page when tapped.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityAboutWmBinding;

/**
 * 关于我们
 */
public class AboutWmActivity extends BaseActivity<ActivityAboutWmBinding> {


    private void initTitle() {
        setTitle("关于我们");
    }

    @Override
    protected void initView() {
        initTitle();
        ImageView imageView = findViewById(R.id.ivIcon);
        // The icon resource id comes from the package's own ApplicationInfo, so it follows
        // whatever icon the manifest declares.
        imageView.setImageResource(PublicUtil.getAppInfo(context).applicationInfo.icon);
        viewBinding.tvAppName.setText(PublicUtil.getAppName(this));
        viewBinding.tvVersion.setText("V3.5.9.7");
        // The mail address is built by appending a fixed domain to the KEFU_QQ manifest metadata
        // value.
        viewBinding.tvEmail.setText("客服邮箱：" + PublicUtil.metadata(this, "KEFU_QQ") + "@qq.com");
        viewBinding.tvBeian.setText("APP备案号：" + PublicUtil.metadata(context, "APP_NO"));
        viewBinding.tvBeian.setPaintFlags(viewBinding.tvBeian.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewBinding.tvBeian.setOnClickListener(this::openBeianSite);

    }

    private void openBeianSite(View view) {
        Uri uri = Uri.parse("https://beian.miit.gov.cn/");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_wm;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
