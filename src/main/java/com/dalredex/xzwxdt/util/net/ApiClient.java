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

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.v.a.a_2;

/**
 * One Retrofit instance and one OkHttpClient are built in the static initializer and shared by all
 * services.
 */
public class ApiClient {
    static Retrofit retrofit;
    static OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.d(10, TimeUnit.SECONDS);
        builder.k(10, TimeUnit.SECONDS);
        builder.h().clear();
        builder.a(new CommonInterceptor());
        httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(httpClient);
        retrofitBuilder.baseUrl("https://api.service.example");
        retrofitBuilder.b(a_2.f());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.a());
        retrofit = retrofitBuilder.build();

    }


    public static ApiService getApiService() {
        return createService(ApiService.class);
    }

    public static <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * For each request the callback gets either onSuccess or onError, then onFinish. The exception
     * is server code 900: the login screen opens and neither onError nor onFinish is called.
     */
    public static void requestApi(Context context, boolean showLoading, Observable api, ResultCallback<ApiResponse> callback) {
        api.compose(applySchedulers()).a(new BaseApiObserver<ApiResponse>(context, showLoading) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Transport and parse failures always carry code 404, whatever the actual cause.
                callback.onError(new ApiException(e, 404, errorMsg));
                callback.onFinish();
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.success()) {
                    callback.onSuccess(apiResponse);
                } else {
                    // The early return skips the toast, onError and onFinish.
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

    /**
     * Same flow as requestApi, for responses that carry a typed data payload.
     */
    public static <T> void requestData(Context context, boolean showLoading, Observable api, ResultCallback<DataResponse<T>> callback) {
        api.compose(applySchedulers()).a(new BaseApiObserver<DataResponse<T>>(context, showLoading) {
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
        return observable -> observable
                .E(io.reactivex.s.a_2.b())
                .G(io.reactivex.s.a_2.b())
                .x(io.reactivex.n.b.a_2.a());
    }


    private static boolean handleLoginExpired(Context context, int code) {
        if (code == 900) {
            ToastUtil.show("登录信息过期，请重新登录！");
            context.startActivity(new Intent(context, LoginActivity.class));
            return true;
        }

        return false;
    }
}
