/*
 * Tests the local checks of the login and register forms and a full round trip against the stub
 * server. The round trip opens login from the settings fragment and registers a fresh name. It
 * then checks that a duplicate is refused, hands the register result back to login and signs in.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.dalredex.wang.CacheUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.fragment.SeFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** LoginActivity and RegisterActivity, which returns its form to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static void submit(Activity a, int button, String name, String password) {
        ((EditText) a.findViewById(R.id.etUsername)).setText(name);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(button).performClick();
    }

    private static void assertRefused(Class<? extends Activity> screen, int button, String... cases) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // cases is read in triples of username, password and expected toast, so its length must be
        // a multiple of three.
        for (int i = 0; i < cases.length; i += 3) {
            submit(a, button, cases[i], cases[i + 1]);
            assertEquals(cases[i + 2], ShadowToast.getTextOfLatestToast());
        }
        // One activity receives every case, so a single null check covers all of them.
        assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing sent
    }

    @Test
    public void fieldRulesAndUntickedAgreementSendNothing() {
        // Login also requires the agreement box. Its last case therefore has valid fields and only
        // an unticked box; register has no such case.
        assertRefused(LoginActivity.class, R.id.btnLogin, "ab", "abc123", "请输入3-11位的用户名",
                "abc", "abc12", "请输入6-16位的密码", "abc", "abc12#", "密码只能输入字母和数字",
                "abc", "abc123", "请先勾选同意用户协议和隐私政策");
        assertRefused(RegisterActivity.class, R.id.btnRegister, "abcdefghijkl", "abc123", "请输入3-11位的用户名",
                "abc", "abc12", "请输入6-16位的密码", "abc", "abc12#", "密码只能输入字母和数字");
    }

    @Test
    public void registerThenLoginFromTheSettingsTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeFragment settings = new SeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        TextView user = settings.requireView().findViewById(R.id.tvUserName);
        user.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // "u" plus at most nine digits is at most 10 characters, within the 11-character limit,
        // and is unlikely to already exist on the shared stub server.
        String name = "u" + System.nanoTime() % 1_000_000_000L;
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        // Both the title-bar button and the register link must start RegisterActivity for a
        // result. The first request is only checked; the second is the one driven.
        login.findViewById(R.id.tvTitleRight).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        login.findViewById(R.id.tvRegister).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        submit(register, R.id.btnRegister, name, "abc123");
        TestSupport.waitFor(register::isFinishing);
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(again, R.id.btnRegister, name, "abc456");
        TestSupport.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // The fields are emptied first, so the later login tap can succeed only if the returned
        // register result fills them in.
        submit(login, R.id.btnLogin, "", "");
        shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor(login::isFinishing);
        // The password cached by login and the name shown on the settings tab confirm the sign-in
        // reached both.
        assertEquals("abc123", CacheUtils.getUserPassword().getPassword());
        assertEquals(name, user.getText().toString());
    }
}
