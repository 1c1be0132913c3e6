// Stand-in for the maker's ad library (not published): splash ad callbacks.
package com.dalredex.gu.interfaces;

public interface AdListener {
    void onAdTick(long millisUntilFinished);

    void onAdClicked();

    void onAdShown();

    void onAdDismissed();

    void onAdFailed(String errorMsg);
}
