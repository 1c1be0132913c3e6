/*
 * Runs the splash screen: on first launch it shows a privacy dialog, and once consent is stored it
 * loads remote configs, initialises analytics, crash reporting and app services, then shows a
 * splash ad or logs in directly. SDK setup for the ad runs on a background thread and the ad
 * itself is started on the UI thread. Four things can end the ad phase: the ad is dismissed, it
 * fails more than three times, a 10-second timer expires, or the user returns after clicking it.
 * Each of these funnels into login(), and its isToMain flag lets only the first call proceed.
 * Login replays saved credentials and then opens MainActivity whatever the outcome.
 */
package com.dalredex.xzwxdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalredex.gu.util.ConfigUtil;
import com.dalredex.gu.interfaces.AdListener;
import com.dalredex.wang.BaseDto;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.wang.util.SharePreferenceUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.base.BaseActivity;
import com.dalredex.xzwxdt.dialog.PrivacyDialog;
import com.dalredex.xzwxdt.databinding.ActivityWelcomeBinding;
import com.dalredex.xzwxdt.util.net.ResultCallback;
import com.dalredex.xzwxdt.util.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WelcomeActivity extends BaseActivity<ActivityWelcomeBinding> implements View.OnClickListener {
    /**
     * Set by the first login() call, so later triggers (timer, dismissal, failures, resume) return
     * at once.
     */
    private boolean isToMain;
    /**
     * Set when the user taps the ad; it stops onAdDismissed from logging in, and onResume logs in
     * instead when the user comes back.
     */
    private boolean isClickAd = false;
    /**
     * Counts ad load failures across retries; it is never reset.
     */
    private int failCount;
    /**
     * Handle of the pending 10-second fallback timer, or null when none is pending.
     */
    private Disposable disposable;

    /**
     * With ads disabled this goes straight to login; otherwise the fallback timer starts alongside
     * the ad request.
     */
    private void startAdOrLogin() {
        if (ConfigUtil.isAdEnabled()) {
            adControl.showSplashAd(this, viewBinding.adContainer, null, listener);
            countDownInMain();
        } else {
            login();
        }
    }

    /**
     * Safe to call repeatedly: the handle is nulled after disposing, so a second call does
     * nothing.
     */
    private void cancelCountDown() {
        if (null != disposable) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Splash ad callbacks that decide when the ad phase ends.
     */
    AdListener listener = new AdListener() {

        @Override
        public void onAdTick(long millisUntilFinished) {

        }

        @Override
        public void onAdClicked() {
            Log.i("RSplashActivity", "");
            isClickAd = true;
        }

        @Override
        public void onAdShown() {
            // Once an ad is visible the timer is cancelled, so dismissal or a click now decides
            // when to proceed.
            cancelCountDown();
        }

        @Override
        public void onAdDismissed() {
            if (!isClickAd) {
                login();
            }
        }

        @Override
        public void onAdFailed(String errorMsg) {
            // The first three failures retry the ad; the fourth makes failCount 4 > 3 and logs in.
            // The 10-second timer keeps running across retries unless an ad is shown.
            failCount += 1;
            if (failCount > 3)
                login();
            else
                adControl.showSplashAd(WelcomeActivity.this, viewBinding.adContainer, null, listener);
        }
    };

    private void countDownInMain() {
        // The timer emits once after 10 seconds; observeOn moves the callback to the main thread
        // so login() and its activity start run on the UI thread.
        disposable = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        login();
                    }
                });
    }

    /**
     * Runs on the thread started by showAd, so SDK initialisation stays off the main thread;
     * showing the ad touches views and is posted back to the UI thread.
     */
    private void prepareAd() {
        ConfigUtil.initSdk(this);
        runOnUiThread(() -> {
            startAdOrLogin();
        });
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline to get the process name; it returns null on any
     * read error.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends in NUL bytes, and String.trim strips them because they are below
                // the space character.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Umeng is initialised first because the channel it returns is passed on to Bugly.
     */
    private void initAll() {
        //初始化友盟统计服务
        String channelName = initUmeng();
        //初始化bugly
        initBugly(getApplicationContext(), channelName);
        Application.getContext().initServices();
        showAd();
    }

    private void initBugly(Context context, String channelName) {
        String packageName = context.getPackageName();
        // Crash reports are uploaded only from the main process, where the process name equals the
        // package name, or when the name could not be read.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // 设置bugly渠道
        strategy.setAppChannel(channelName);
        strategy.setAppPackageName(context.getPackageName());
        // 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化bugly
        CrashReport.initCrashReport(context, "", false, strategy);

    }

    /**
     * Startup continues from onFinish, not onSuccess, so initAll runs after the request completes;
     * configs are cached only in onSuccess.
     */
    private void initConfigs() {
        ApiClient.requestData(context, false,
                ApiClient.getApiService().configs(new BaseDto()),
                new ResultCallback<DataResponse<Map<String, String>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        initAll();
                    }

                    @Override
                    public void onSuccess(DataResponse<Map<String, String>> body) {
                        CacheUtils.setConfigs(body.getData());
                    }
                }
        );
    }


    private String initUmeng() {
        //友盟统计
        String channel = PublicUtil.metadata(this, "UMENG_CHANNEL");
        // A "360" channel is replaced with an empty string; the returned channel, used for Bugly
        // too, is the replaced value.
        if ("360".equals(channel))
            channel = "";
        UMConfigure.init(this, PublicUtil.metadata(this, "UMENG_APPKEY"), channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        return channel;
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void jump() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Without both a stored user name and password it skips the request and opens MainActivity at
     * once.
     */
    private void login() {
        if (isToMain)
            return;
        isToMain = true;
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            jump();
            return;
        }
        // jump() runs in onFinish, so MainActivity opens after the request completes; the login
        // data is stored only in onSuccess.
        ApiClient.requestData(context, false,
                ApiClient.getApiService().login(new RegisterUserDto(userName, password)),
                new ResultCallback<DataResponse<LoginVO>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        jump();//返回首页
                    }

                    @Override
                    public void onSuccess(DataResponse<LoginVO> body) {
                        CacheUtils.setLoginData(body.getData());
                        // The credentials are saved again only after the server accepts them.
                        CacheUtils.setUserNamePassword(userName, password);
                    }
                }
        );
    }

    private void showAd() {
        new Thread(() -> prepareAd()).start();
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.setOnPrivacyListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                // Consent is stored before loading configs, so the next launch skips the dialog;
                // disagreeing closes the splash without initialising anything.
                SharePreferenceUtils.put("IS_READ_PRIVACY", true);
                initConfigs();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
        dialog.show();
    }


    @Override
    protected int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvAppName)).setText(PublicUtil.getAppName(context));
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo(context).applicationInfo.icon);
        // The stored value is compared with Boolean false; a missing key yields the default false
        // and shows the dialog.
        if (SharePreferenceUtils.get("IS_READ_PRIVACY", false).equals(false))
            showPrivacyDialog();
        else
            initConfigs();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the timer here stops a pending fallback from calling login() on a destroyed
        // activity.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a clicked ad logs in here, since onAdDismissed skips login in that case.
        if (isClickAd)
            login();
    }
}
