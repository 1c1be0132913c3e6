/*
 * Collects feedback. initView wires the commit button, and initViewObservable sets the title and
 * keeps a character counter in step with the content box. onClick checks the phone and then the
 * content before commitInfo runs a two-second progress wait, clears both fields and shows a
 * thank-you toast.
 */
package com.dalredex.xzwxdt.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityFankuiBinding;
import com.dalredex.xzwxdt.util.ToastUtil;

/**
 * 输入反馈
 */
public class FankuiActivity extends BaseActivity<ActivityFankuiBinding> implements View.OnClickListener {
    @Override
    protected void initView() {
        viewBinding.btCommit.setOnClickListener(this);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        setTitle("意见反馈");
        viewBinding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the counter from the current length after every edit, e.g. 37
                // characters shows 37/200; the 200 is only displayed and is not enforced here.
                viewBinding.tvCount.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: an empty trimmed phone, then a phone
        // length other than 11 (e.g. 10 digits gives the second toast), then empty trimmed
        // content.
        if (v.getId() == R.id.btCommit) {
            String phone = viewBinding.etPhone.getEditableText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                // An empty error string marks the field with the error icon while the toast
                // carries the message.
                viewBinding.etPhone.setError("");
                ToastUtil.show("请输入手机号码");
                return;
            } else if (viewBinding.etPhone.getEditableText().toString().length() != 11) {
                viewBinding.etPhone.setError("");
                ToastUtil.show("请输入正确的手机号码");
                return;
            }

            String content = viewBinding.etContent.getEditableText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入反馈内容");
                return;
            }

            commitInfo();
        }
    }

    private void commitInfo() {
        showProgress();
        // The timer runs 2000 ms with 1000 ms ticks, and only onFinish acts: it hides the progress
        // shown just before and resets the form.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                hideProgress();
                viewBinding.etPhone.setText("");
                viewBinding.etContent.setText("");
                Toast.makeText(FankuiActivity.this, "提交成功，谢谢您的反馈！", Toast.LENGTH_SHORT).show();
            }
        }.start();
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_fankui;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
