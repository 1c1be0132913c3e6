/*
 * Robolectric tests of how ApiClient.requestData reports errors: a server error, a token the
 * server rejects, a transport failure and being offline. request() sends a call through
 * requestData with a callback that records each onError as "code message" and each onFinish as
 * "finish", and can wait for the finish. failRequests() switches the static ApiClient.retrofit to
 * a copy aimed at a closed port. It keeps the original in the static live so it can be restored.
 */
package com.dalredex.xzwxdt.util.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.*;
import android.provider.Settings;

import com.dalredex.wang.*;
import com.dalredex.wang.common.dto.*;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.activity.LoginActivity;

import io.reactivex.Observable;

import java.net.ServerSocket;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static Retrofit live;
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Points the app's requests at a closed port (a transport error), or back at the stub server. */
    public static void failRequests(boolean fail) throws Exception {
        // live is captured only on the first call, so later calls restore the original Retrofit
        // rather than a failing copy.
        if (live == null) live = ApiClient.retrofit;
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // connections to that port are then refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiClient.retrofit = fail ? live.newBuilder().baseUrl("http://127.0.0.1:" + closed.getLocalPort()).build() : live;
        }
    }

    /**
     * calls is cleared first, so after each request it holds only that request's callbacks.
     */
    private void request(Observable<?> api, boolean wait) {
        calls.clear();
        ApiClient.requestData(activity, false, api, new ResultCallback<DataResponse<Object>>() {
            public void onSuccess(DataResponse<Object> r) { }
            public void onError(ApiException e) { calls.add(e.getCode() + " " + e.getMessage()); }
            public void onFinish() { calls.add("finish"); }
        });
        if (wait) TestSupport.waitFor(() -> calls.contains("finish"));
    }

    @Test
    public void serverErrorReachesOnErrorAndCode900OpensLogin() {
        // The nanoTime suffix makes the user name unique, so login fails. The server's message
        // reaches onError with code 500 and is also shown as a toast.
        request(ApiClient.getApiService().login(new RegisterUserDto("n" + System.nanoTime(), "abc123")), true);
        assertEquals(Arrays.asList("500 用户名或密码错误", "finish"), calls);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // The server rejects a token it never issued (code 900 per the test name). requestData
        // then opens LoginActivity and calls neither onError nor onFinish, so this request doesn't
        // wait for "finish"; the test waits for the started activity instead.
        LoginVO notIssued = new LoginVO();
        notIssued.token = "not-issued";
        CacheUtils.setLoginData(notIssued);
        request(ApiClient.getApiService().getSearchScenicspots(new SearchScenicSpotDto(0, "", "", 0, 0, false, null, null)), false);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void transportErrorGives404AndOfflineAsksOnceToOpenSettings() throws Exception {
        // A service created while requests fail keeps the closed port even after retrofit is
        // restored, so dead fails every time while other requests work.
        failRequests(true);
        ApiService dead = ApiClient.getApiService();
        failRequests(false);
        request(dead.configs(new BaseDto()), true);
        // A refused connection is reported as 404 with a retry message.
        assertEquals(Arrays.asList("404 网络出错，请重试", "finish"), calls);

        // A disconnected active network makes requestData report 404 "网络未连接" instead of trying the
        // call.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED));
        // Two requests are sent while offline, yet only one dialog is shown. calls holds only the
        // second request's callbacks.
        request(dead.configs(new BaseDto()), true);
        request(dead.configs(new BaseDto()), true);
        assertEquals(Arrays.asList("404 网络未连接", "finish"), calls);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Confirming the dialog opens the wireless settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogConfirm).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
