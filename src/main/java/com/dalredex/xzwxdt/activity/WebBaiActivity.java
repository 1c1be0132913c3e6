/*
 * Opens a web view on the URL handed in by startUrl or, when there is none, on a street-view URL
 * built from the coordinates passed by startIntent and the API key read from the app's manifest
 * metadata. JavaScript is enabled, and setting a plain WebViewClient keeps followed links inside
 * the view instead of an outside browser.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityWebBaiBinding;

import java.util.Locale;

/**
 * Shows a street-view page: Baidu's for the given coordinates, or the page at the given URL.
 */
public class WebBaiActivity extends BaseActivity<ActivityWebBaiBinding> {

    /**
     * Stores lat and lng as doubles; initView reads them only when no url extra is present.
     */
    public static void startIntent(Context context, double lat, double lng) {
        Intent intent = new Intent(context, WebBaiActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    public static void startUrl(Context context, String url) {
        context.startActivity(new Intent(context, WebBaiActivity.class).putExtra("url", url));
    }

    @Override
    protected void initView() {
        setTitle("街景");
        String url = getIntent().getStringExtra("url");
        // A missing url extra selects the coordinate page, and missing coordinates fall back to 0.
        if (url == null) {
            // Longitude goes first in location, then latitude; Locale.US keeps a dot as the
            // decimal mark, so lat 30.5 and lng 114.3 give location=114.300000,30.500000.
            url = String.format(Locale.US, "https://api.map.baidu.com/pano/?location=%f,%f&ak=%s",
                    getIntent().getDoubleExtra("lng", 0), getIntent().getDoubleExtra("lat", 0),
                    PublicUtil.metadata(context, "com.baidu.lbsapi.API_KEY"));
        }
        viewBinding.webView.getSettings().setJavaScriptEnabled(true);
        viewBinding.webView.setWebViewClient(new WebViewClient());
        viewBinding.webView.loadUrl(url);
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_web_bai;
    }
}
