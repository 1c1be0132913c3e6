/*
 * Tests WelcomeActivity's launch paths against the local server, which is started before each
 * test. Agreeing in the privacy dialog leads to MainActivity and fetches configs, and a second
 * launch does not ask again. Disagreeing finishes without starting anything. With a stored
 * username and password and a stale token, launching logs in again and replaces the token before
 * MainActivity starts.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.common.dto.RegisterUserDto;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.wang.util.SharePreferenceUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.util.net.ApiClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * The start happens only after asynchronous startup work, so this waits until an intent is
     * queued. It then takes that intent and requires it to target MainActivity.
     */
    private static Intent next(WelcomeActivity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void agreeingToPrivacyReachesMainActivityAndIsAskedOnce() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrivacyAgree).performClick();

        Intent next = next(activity);
        assertTrue(activity.isFinishing());
        // A download URL is cached after startup, which shows the configs were loaded.
        assertNotNull(CacheUtils.getConfig("app_download_url", null));
        Robolectric.buildActivity(MainActivity.class, next).setup().destroy();
        shadowOf(activity).clearNextStartedActivities(); // the map tab's first-entry permission request

        // The dialog count taken before the second launch. An equal count afterwards means no
        // privacy dialog was shown again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeingClosesTheApp() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrivacyDisagree).performClick();
        assertTrue(activity.isFinishing());
        // Disagreeing starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cachedCredentialsLogInAgainBeforeMainActivity() {
        // Gives each run a fresh name of at most nine digits after "w", so registering does not
        // collide with a user the server already has.
        String name = "w" + System.nanoTime() % 1_000_000_000L;
        ApiClient.getApiService().register(new RegisterUserDto(name, "abc123")).blockingFirst();
        // Marks privacy as read so the relaunch goes straight to the login path.
        SharePreferenceUtils.put("IS_READ_PRIVACY", true);
        CacheUtils.setUserNamePassword(name, "abc123");
        // The token "expired" must be replaced by the one the re-login returns.
        LoginVO expired = new LoginVO();
        expired.token = "expired";
        CacheUtils.setLoginData(expired);

        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertNotEquals("expired", CacheUtils.getLoginData().getToken());
    }
}
