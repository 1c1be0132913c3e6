/*
 * Lazily wraps one ProgressDialog with a spinner and a fixed loading message; it keeps the context
 * from its first show, and later show calls reuse it and only update cancelability.
 */
package com.dalredex.xzwxdt.util.net;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private ProgressDialog progressDialog = null;

    public void show(Context context, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
        }

        progressDialog.setMessage("正在加载...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
