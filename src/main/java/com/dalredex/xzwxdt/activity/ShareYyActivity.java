/*
 * Shows a QR code for the app's download link and shares the app on button press. initView builds
 * the 120dp code from the "app_download_url" config, passing the app name as the fallback
 * argument, while shareApp uses the same key with an empty fallback to pick between a default
 * share and a URL share.
 */
package com.dalredex.xzwxdt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityShareYyBinding;
import com.dalredex.xzwxdt.util.ShareUtils;
import com.dalredex.xzwxdt.util.QrCodeUtils;

public class ShareYyActivity extends BaseActivity<ActivityShareYyBinding> implements View.OnClickListener {

    @Override
    protected void initView() {
        setTitle("分享应用");
        viewBinding.btShare.setOnClickListener(this);
        // The QR bitmap is 120dp square, converted to pixels, and encodes the configured download
        // URL, with the app name given as the fallback.
        viewBinding.ivQrCode.setImageBitmap(QrCodeUtils.createQrCode(CacheUtils.getLoginData().getConfig("app_download_url", PublicUtil.getAppName(this)), SmartUtil.dp2px(120.0F), SmartUtil.dp2px(120.0F), null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btShare) {
            shareApp();
        }
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_share_yy;
    }

    private void shareApp() {
        String appShareUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // An empty fallback means a missing or blank URL leads to the default share.
        if (TextUtils.isEmpty(appShareUrl)) {
            ShareUtils.shareDefault(this);
        } else {
            ShareUtils.shareUrl(this);
        }
    }

    @Override
    public boolean isUserADControl() {
        // Always returns true to BaseActivity.
        return true;
    }
}
