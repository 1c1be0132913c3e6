/*
 * Builds and shows a Dialog with a custom layout through ConfirmDialogBuilder: the builder holds
 * the texts and the listener, and show(cancelable) turns them into a ConfirmDialog2 and opens it.
 * The constructor is private and does all the view setup, so a dialog can only be made through the
 * builder. ConfirmDialogCancelListener gives empty bodies for both callbacks, so a caller
 * overrides only the one it needs.
 */
package com.dalredex.xzwxdt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalredex.xzgqdt.R;

/**
 * A title, a message and one or two buttons; either button dismisses, then tells the listener.
 */
public class ConfirmDialog2 {

    private final Dialog dialog;

    private ConfirmDialog2(ConfirmDialogBuilder builder, boolean cancelable) {
        dialog = new Dialog(builder.context);
        // Has to come before setContentView, because window features can't be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout draw its own shape instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // One flag governs both Back and taps outside; cancelling either way dismisses the dialog
        // without calling the listener.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView title = dialog.findViewById(R.id.tvDialogTitle);
        TextView cancel = dialog.findViewById(R.id.btnDialogCancel);
        TextView confirm = dialog.findViewById(R.id.btnDialogConfirm);
        // A null or empty title hides the title view.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        title.setText(builder.title);
        ((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText(builder.message);
        // A null or empty confirm text falls back to 确定.
        confirm.setText(TextUtils.isEmpty(builder.confirmText) ? "确定" : builder.confirmText);
        // The cancel button appears only once setCancelText has run, since the builder field stays
        // null until then; setCancelText(null) stores "", which shows the button labelled 取消.
        cancel.setVisibility(builder.cancelText == null ? View.GONE : View.VISIBLE);
        cancel.setText(TextUtils.isEmpty(builder.cancelText) ? "取消" : builder.cancelText);
        // The listener is read once here, so calling setListener after show does not change this
        // dialog.
        ConfirmDialogListener listener = builder.listener;
        confirm.setOnClickListener(v -> {
            // Each button dismisses first, then calls the listener when there is one.
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private final String title;
        private final String message;
        private final String confirmText;
        private String cancelText;
        private ConfirmDialogListener listener;

        public ConfirmDialogBuilder(Context context, String title, String message, String confirmText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
        }

        /**
         * null becomes an empty string, which still shows the button, with the default label.
         */
        public void setCancelText(String cancelText) {
            this.cancelText = cancelText == null ? "" : cancelText;
        }

        public void setListener(ConfirmDialogListener listener) {
            this.listener = listener;
        }

        /**
         * Each call builds a new dialog from the builder's current state; getDialog on the
         * returned object gives the underlying Dialog.
         */
        public ConfirmDialog2 show(boolean cancelable) {
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, cancelable);
            confirmDialog.dialog.show();
            return confirmDialog;
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public abstract static class ConfirmDialogCancelListener implements ConfirmDialogListener {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    }
}
