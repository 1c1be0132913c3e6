/*
 * A consent dialog that Back and outside taps cannot close, so the user has to pick a button;
 * either button closes it and tells the PrivacyDialogListener. The two document titles in the
 * message become clickable spans that open XyActivity with types 1 and 2, and LinkMovementMethod
 * makes those spans respond to taps.
 */
package com.dalredex.xzwxdt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.XyActivity;

/**
 * First-run consent: the two documents open from links in the message.
 */
public class PrivacyDialog extends Dialog {

    private PrivacyDialogListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        String text = "欢迎使用！在使用前请仔细阅读《用户协议》和《隐私政策》，了解我们如何收集、使用和保护您的信息。"
                + "点击“同意”即表示您已阅读并同意上述协议。";
        SpannableString message = new SpannableString(text);
        // 1 and 2 are the XyActivity types for the user agreement and the privacy policy.
        link(message, text, "《用户协议》", 1);
        link(message, text, "《隐私政策》", 2);
        TextView tvMessage = findViewById(R.id.tvPrivacyMessage);
        tvMessage.setText(message);
        // Without a movement method a ClickableSpan is drawn but never gets the tap.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons dismiss before calling the listener; with no listener a tap only closes the
        // dialog.
        findViewById(R.id.btnPrivacyAgree).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        findViewById(R.id.btnPrivacyDisagree).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDisagree();
            }
        });
    }

    /**
     * Spans the first place word appears in text, and text must be the string message was built
     * from so the offsets match; "《用户协议》" is 6 characters, so its span runs from start to start +
     * 6. The word must be present, because indexOf returns -1 otherwise and setSpan rejects a
     * negative start.
     */
    private void link(SpannableString message, String text, String word, int type) {
        int start = text.indexOf(word);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the matching document while the dialog stays open underneath, since the
                // span does not dismiss it.
                XyActivity.startIntent(getContext(), type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnPrivacyListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }
}
