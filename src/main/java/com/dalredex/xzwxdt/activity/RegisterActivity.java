/*
 * Checks the typed user name and password locally, sends a register request through ApiClient, and
 * on success hands both values back to the calling screen as the activity result before closing.
 * Checks stop at the first rule that fails, with one toast, so a tap shows at most one message.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalredex.wang.ApiResponse;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityRegisterBinding;
import com.dalredex.xzwxdt.util.ToastUtil;
import com.dalredex.xzwxdt.util.net.ApiClient;
import com.dalredex.xzwxdt.util.net.ResultCallback;

/**
 * Registers a user with the same field rules as LoginActivity, then returns the user name and
 * password to it through setResult so its form is filled in.
 */
public class RegisterActivity extends BaseActivity<ActivityRegisterBinding> {
    @Override
    protected void initView() {
        setTitle("注册");
        viewBinding.btnRegister.setOnClickListener(v -> onRegister());
    }

    /**
     * Both fields are trimmed first, so spaces at either end count toward neither length nor reach
     * the server; for example " ab " becomes "ab", two characters, and fails the 3-11 rule.
     */
    private void onRegister() {
        String username = viewBinding.etUsername.getText().toString().trim();
        String password = viewBinding.etPassword.getText().toString().trim();
        if (username.length() < 3 || username.length() > 11) {
            ToastUtil.show("请输入3-11位的用户名");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show("请输入6-16位的密码");
            return;
        }
        // Only the password gets the character check; the user name may hold any characters within
        // its length range.
        if (LoginActivity.hasSpecialCharacter(password)) {
            ToastUtil.show("密码只能输入字母和数字");
            return;
        }
        // Only onSuccess is overridden here, so a result is set and the screen closed only after
        // the request succeeds.
        ApiClient.requestApi(context, true, ApiClient.getApiService().register(new RegisterUserDto(username, password)), new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastUtil.show("注册成功");
                // The extras carry the trimmed values, the same ones the server received.
                setResult(RESULT_OK, new Intent().putExtra("username", username).putExtra("password", password));
                finish();
            }
        });
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }
}
