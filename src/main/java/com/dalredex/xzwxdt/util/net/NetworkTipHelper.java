/*
 * Lazily created singleton that shows at most one network-error dialog at a time, whose confirm
 * button opens the network settings.
 */
package com.dalredex.xzwxdt.util.net;

import android.content.Context;

import com.dalredex.xzwxdt.dialog.ConfirmDialog2;

public class NetworkTipHelper {
    // 私有构造函数，防止外部实例化
    private NetworkTipHelper() {
    }

    // 静态内部类持有实例
    private static class SingletonHolder {
        private static final NetworkTipHelper INSTANCE = new NetworkTipHelper();
    }

    // 获取单例实例
    public static final NetworkTipHelper getInstance() {
        return NetworkTipHelper.SingletonHolder.INSTANCE;
    }


    /**
     * Static and shared by every caller: a new dialog is built only when none exists yet or the
     * last one is no longer showing, so a burst of offline failures shows a single dialog.
     */
    private static ConfirmDialog2 networkDialog;

    public void showNetworkErrorDialog(Context context) {
        if (networkDialog == null || !networkDialog.getDialog().isShowing()) {
            ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(context, "网络提示", "网络未连接，请连接网络后再试",
                    "打开设置");
            builder.setCancelText("取消");
            builder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
                @Override
                public void onConfirm() {
                    NetworkUtil.openNetworkSettings(context);
                }
            });

            networkDialog = builder.show(false);
        }
    }
}
