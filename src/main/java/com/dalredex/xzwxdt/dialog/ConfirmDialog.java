/*
 * Each show builds a new ConfirmDialog2 with fixed texts and a listener that acts only on confirm,
 * since ConfirmDialogCancelListener leaves onCancel empty.
 */
package com.dalredex.xzwxdt.dialog;

import android.content.Context;

import com.dalredex.wang.CacheUtils;

/**
 * Asks before deleting the account; confirming clears the login, then tells the listener.
 */
public class ConfirmDialog {

    private final Context context;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show() {
        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(context, "注销账号",
                "注销后账号信息将被清除且无法恢复，确定要注销账号吗？", "注销");
        // Setting a cancel text is what makes ConfirmDialog2 show the cancel button.
        builder.setCancelText("取消");
        builder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
            @Override
            public void onConfirm() {
                // The login is cleared before the listener runs, so the listener already sees the
                // user logged out.
                CacheUtils.exitLogin();
                if (onConfirmListener != null) {
                    onConfirmListener.confirm();
                }
            }
        });
        // true lets Back or a tap outside close the dialog without calling either callback.
        builder.show(true);
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
