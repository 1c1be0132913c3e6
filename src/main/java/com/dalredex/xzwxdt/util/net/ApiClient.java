/*
 * Holds one shared OkHttp client and Retrofit instance, built once when the class loads, and turns
 * each Observable request into calls on a ResultCallback. requestApi and requestData differ only
 * in response type: both subscribe on the io scheduler, deliver on the main thread through a
 * BaseApiObserver, send successes to onSuccess, send server errors and transport failures to
 * onError, and call onFinish last. A server code of 900 instead opens the login screen and stops
 * before onError and onFinish.
 */
package com.dalredex.xzwxdt.util.net;

import android.content.Context;
import android.content.Intent;

import com.dalredex.wang.ApiResponse;
import com.dalredex.wang.CommonInterceptor;
import com.dalredex.wang.DataResponse;
import com.dalredex.xzwxdt.activity.LoginActivity;
import com.dalredex.xzwxdt.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    static Retrofit retrofit;
    static OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read each time out after 10 seconds, which BaseApiObserver reports with its
        // timeout message.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        // Clearing first leaves CommonInterceptor as the only application interceptor on this
        // client.
        builder.interceptors().clear();
        builder.addInterceptor(new CommonInterceptor());
        httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(httpClient);
        // The system property points the app at another server (tests, the start command).
        retrofitBuilder.baseUrl(System.getProperty("api.base.url", "https://api.service.example"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit = retrofitBuilder.build();

    }


    public static ApiService getApiService() {
        return createService(ApiService.class);
    }

    public static <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * The raw Observable must emit ApiResponse items, since the observer treats each item as one.
     */
    public static void requestApi(Context context, boolean showLoading, Observable api, ResultCallback<ApiResponse> callback) {
        api.compose(applySchedulers()).subscribe(new BaseApiObserver<ApiResponse>(context, showLoading) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Every transport failure is reported with code 404 whatever its cause;
                // getErrorMessage has already toasted the user-facing text.
                callback.onError(new ApiException(e, 404, errorMsg));
                callback.onFinish();
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.success()) {
                    callback.onSuccess(apiResponse);
                } else {
                    // Returning here skips both onError and onFinish, so a caller that clears
                    // state in onFinish does not get that call for an expired login.
                    if (handleLoginExpired(context, apiResponse.getCode())) {
                        return;
                    }

                    // The server message is toasted unless the callback overrides shouldShowError
                    // to return false; onError follows either way.
                    if (callback.shouldShowError()) {
                        ToastUtil.show(apiResponse.getMessage());
                    }
                    callback.onError(new ApiException(null, apiResponse.getCode(), apiResponse.getMessage()));
                }
                callback.onFinish();

            }
        });
    }

    /**
     * T appears only in the callback type; the raw Observable must emit DataResponse<T> for the
     * observer's typing to hold.
     */
    public static <T> void requestData(Context context, boolean showLoading, Observable api, ResultCallback<DataResponse<T>> callback) {
        api.compose(applySchedulers()).subscribe(new BaseApiObserver<DataResponse<T>>(context, showLoading) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                callback.onError(new ApiException(e, 404, errorMsg));
                callback.onFinish();
            }

            @Override
            public void onSuccess(DataResponse<T> apiResponse) {
                if (apiResponse.success()) {
                    callback.onSuccess(apiResponse);
                } else {
                    if (handleLoginExpired(context, apiResponse.getCode())) {
                        return;
                    }
                    if (callback.shouldShowError()) {
                        ToastUtil.show(apiResponse.getMessage());
                    }
                    callback.onError(new ApiException(null, apiResponse.getCode(), apiResponse.getMessage()));
                }
                callback.onFinish();
            }
        });
    }


    public static ObservableTransformer applySchedulers() {
        // Subscribing and disposing on io keeps network work off the main thread, and observing on
        // the main thread lets callbacks touch views directly.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private static boolean handleLoginExpired(Context context, int code) {
        // 900 is the only code treated as an expired login; the login screen is started from the
        // context that made the request.
        if (code == 900) {
            ToastUtil.show("登录信息过期，请重新登录！");
            context.startActivity(new Intent(context, LoginActivity.class));
            return true;
        }

        return false;
    }
}
