/*
 * Opens the system share chooser with a plain-text message prefixed by the app name. The message
 * is either a fixed promotion line or the download link taken from the cached login config.
 */
package com.dalredex.xzwxdt.util;

import android.content.Context;
import android.content.Intent;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.util.PublicUtil;

public class ShareUtils {

    public static void shareDefault(Context context) {
        share(context, PublicUtil.getAppName(context) + "：卫星地图、街景和测量工具，快来一起使用吧！");
    }

    public static void shareUrl(Context context) {
        share(context, PublicUtil.getAppName(context) + " 下载地址："
                + CacheUtils.getLoginData().getConfig("app_download_url", ""));
    }

    private static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // NEW_TASK lets the chooser start from a context that is not an activity, such as the
        // application.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
