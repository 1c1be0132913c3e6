/*
 * Takes a username and password, checks them on the device, and sends them to the login API. On
 * success it caches the credentials and the returned login data, posts a LoginSucceedEvent on the
 * default EventBus and closes. initView wires the login button and both register entries.
 * Registration is started for a result, so onActivityResult can fill in the fields from the
 * returned extras. initProtocol builds the agreement checkbox label with two clickable, coloured
 * ranges that open XyActivity, and login is refused until that box is checked.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.databinding.ActivityLoginBinding;
import com.dalredex.xzwxdt.event.LoginSucceedEvent;
import com.dalredex.xzwxdt.util.ToastUtil;
import com.dalredex.xzwxdt.util.net.ApiClient;
import com.dalredex.xzwxdt.util.net.ResultCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity<ActivityLoginBinding> {
    /**
     * onActivityResult matches this code, so only results from RegisterActivity fill in the form.
     */
    private final int REGISTER_REQUEST_CODE=1001;
    @Override
    protected void initView() {
        setTitle("立即登录");
        setTitleRight("注册");
        initProtocol();
        viewBinding.btnLogin.setOnClickListener(v->onLoginClick(v));
        viewBinding.tvRegister.setOnClickListener(v->onRegisterClick(v));
        // tvTitleRight is looked up by id instead of through the binding, and it opens the same
        // registration screen as tvRegister.
        findViewById(R.id.tvTitleRight).setOnClickListener(v->onRegisterClick(v));
    }
    private void onLoginClick(View view) {
        onLogin();
    }

    private void onRegisterClick(View view) {
        startActivityForResult(new Intent(context,RegisterActivity.class),REGISTER_REQUEST_CODE);
    }

    /**
     * Returns true as soon as any character other than a Latin letter or a digit appears.
     */
    static Boolean hasSpecialCharacter(String str){ //判断特殊字符
        // The negated class matches any character outside A-Z, a-z and 0-9, so find() is true at
        // the first such character: "abc_12" gives true and "abc12" gives false.
        String limitEx = "[^A-Za-z0-9]";
        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);
        return m.find();
    }
    private void initProtocol() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("同意《用户协议》和《隐私政策》");

       ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                XyActivity.startIntent(context,1); ///用户协议
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                XyActivity.startIntent(context,2);///隐私政策
            }
        };
        // The offsets index the 15-character text: 2 up to 8 covers 《用户协议》 and 9 up to the end
        // covers 《隐私政策》, so changing the text means moving these offsets too.
        style.setSpan(userAgreementSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacyPolicySpan, 9, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewBinding.cbProtocol.setText(style);

        // The colour spans are added after the first setText, and the second setText below applies
        // the text with both the clickable and the colour spans.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#3D5AFE")), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#3D5AFE")), 9, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置超链接可用
        viewBinding.cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        viewBinding.cbProtocol.setText(style);
    }

    private void onLogin() {
        // Both values are trimmed, so leading and trailing spaces neither count toward the length
        // limits nor get sent or cached.
        String username=viewBinding.etUsername.getText().toString().trim();
        String userpassword=viewBinding.etPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast: username 3-11
        // characters, password 6-16, password letters and digits only, agreement checked; "ab"
        // fails here.
        if(username.length()<3 || username.length()>11){
            ToastUtil.show("请输入3-11位的用户名");
            return;
        }
        if(userpassword.length()<6 || userpassword.length()>16){
            ToastUtil.show("请输入6-16位的密码");
            return;
        }

        if(hasSpecialCharacter(userpassword)){
            ToastUtil.show("密码只能输入字母和数字");
            return;
        }

        if(!viewBinding.cbProtocol.isChecked()){
            ToastUtil.show("请先勾选同意用户协议和隐私政策");
            return;
        }

        // Only onSuccess is written here; this callback adds no handling for a failed request.
        ApiClient.requestData(context, true, ApiClient.getApiService().login(new RegisterUserDto(username, userpassword)), new ResultCallback<DataResponse<LoginVO>>() {
            @Override
            public void onSuccess(DataResponse<LoginVO> result) {
                // The trimmed values captured from onLogin are what get cached.
                CacheUtils.setUserNamePassword(username,userpassword);
                CacheUtils.setLoginData(result.getData());
                // The event is posted before finish(), so subscribers react while this screen
                // closes.
                EventBus.getDefault().post(new LoginSucceedEvent());//被绑定的类 接受到事件之后 做一些操作
                finish();
            }
        });
    }

    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each extra is null-checked separately, so a missing one leaves that field as it was.
        if(requestCode==this.REGISTER_REQUEST_CODE && resultCode==RESULT_OK && data!=null){
            String userName=data.getStringExtra("username");
            String password=data.getStringExtra("password");
            if(userName!=null){
                viewBinding.etUsername.setText(userName);
            }
            if(password!=null){
                viewBinding.etPassword.setText(password);
            }
        }
    }
}
