// Stand-in for the maker's ad library (not published): no ad network, so nothing is shown and splash requests fail.
package com.dalredex.gu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalredex.gu.interfaces.AdListener;

public class AdManager {
    public void bind(Activity activity) {
    }

    public void showAd(LinearLayout container, Activity activity) {
    }

    public void release() {
    }

    public void showSplashAd(Activity activity, ViewGroup container, Object extra, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad network"));
    }
}
