/*
 * Adapts an RxJava Observer to two abstract hooks, onSuccess for each item and onFailure with a
 * user-facing message, and manages an optional loading dialog around the request. The dialog opens
 * in onSubscribe when showLoading is set and closes in onError and onComplete, which also dispose
 * the stored subscription.
 */
package com.dalredex.xzwxdt.util.net;

import android.content.Context;

import com.dalredex.xzwxdt.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseApiObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorMsg);

    private Disposable disposable;
    private boolean showLoading;

    private LoadingDialog loadingDialog;
    private Context context;

    public BaseApiObserver(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onError(Throwable e) {
        //处理错误信息
        String errorMsg = getErrorMessage(e);
        // onFailure runs before the dialog closes, so the caller's error handling runs while it is
        // still shown.
        onFailure(e, errorMsg);
        dismissLoading();
        disposeSubscription();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        if (showLoading) {
            // A new LoadingDialog for each subscription, shown as cancelable; cancelling it does
            // not dispose the request.
            loadingDialog = new LoadingDialog();
            loadingDialog.show(context, true);
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
        disposeSubscription();
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 根据异常返回对应的提示语
     *
     * @param throwable 异常
     */
    public String getErrorMessage(Throwable throwable) {
        String msg;
        // Connectivity is checked first, so any failure while offline is reported as not connected
        // and also raises the network dialog, whatever the exception type.
        if (!NetworkUtil.isNetworkConnected(context)) {
            NetworkTipHelper.getInstance().showNetworkErrorDialog(context);
            msg = "网络未连接";
        } else if (throwable instanceof SocketTimeoutException) {
            msg = "连接超时，请重试";
        } else if (throwable instanceof HttpException) {
            msg = "网络请求出错，请重试";
        } else if (throwable instanceof IOException) {
            msg = "网络出错，请重试";
        } else if (throwable instanceof ParseException || throwable instanceof JSONException) {
            msg = "数据解析错误";
        } else {
            msg = "连接失败，请重试,";
        }
        // Every path toasts here, so callers get the text only for their own use.
        ToastUtil.show(msg);
        return msg;
    }
}
