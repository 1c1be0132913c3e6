/*
 * A dialog with no title bar whose message depends on the type passed in. Type 1 picks the
 * zoom-level text, and every other value, not just 0, picks the content text. Its single button
 * only dismisses it.
 */
package com.dalredex.xzwxdt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dalredex.xzgqdt.R;

/**
 * Tells the user that the content (type 0) or the zoom level (type 1) needs membership.
 */
public class VipDialog extends Dialog {

    public VipDialog(Context context, int type) {
        super(context);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.tvVipMessage)).setText(type == 1
                ? "当前缩放级别为会员专享，开通会员后可查看更高清的卫星图" : "该内容为会员专享，开通会员后即可查看");
        findViewById(R.id.btnVipOk).setOnClickListener(v -> dismiss());
    }
}
