/*
 * Robolectric tests of the settings fragment's logout and delete-account rows. loggedInSettings()
 * caches a token and stored credentials and then attaches the fragment to a bare FragmentActivity.
 * It checks that the delete row is visible, which shows the fragment started in its logged-in
 * state. click() taps a row and then one button of the confirmation dialog it opens.
 * assertLoggedOut() checks both the cached login and the UI that follows from it.
 */
package com.dalredex.xzwxdt.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.xzgqdt.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeFragmentTest {
    /**
     * The login data must be cached before commitNow, because the fragment builds its view
     * synchronously there and reads the login state then.
     */
    private static View loggedInSettings() {
        LoginVO login = new LoginVO();
        login.token = "t";
        CacheUtils.setLoginData(login);
        CacheUtils.setUserNamePassword("seuser", "abc123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeFragment settings = new SeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        View root = settings.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llDeleteAccount).getVisibility());
        return root;
    }

    private static void click(View root, int row, int button) {
        root.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * When logged out, the delete row is INVISIBLE (it still takes its space), while the exit row
     * is GONE.
     */
    private static void assertLoggedOut(View root) {
        assertFalse(CacheUtils.isLogin());
        assertEquals("点击登录", ((TextView) root.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.llExit).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.llDeleteAccount).getVisibility());
    }

    @Test
    public void logoutAsksAndOnlyTheConfirmButtonLogsOut() {
        View root = loggedInSettings();
        // Cancelling the dialog must leave both the login and the displayed user name untouched.
        click(root, R.id.llExit, R.id.btnDialogCancel);
        assertTrue(CacheUtils.isLogin());
        assertEquals("seuser", ((TextView) root.findViewById(R.id.tvUserName)).getText().toString());
        click(root, R.id.llExit, R.id.btnDialogConfirm);
        assertLoggedOut(root);
    }

    @Test
    public void deleteAccountAsksAndClearsTheLogin() {
        View root = loggedInSettings();
        click(root, R.id.llDeleteAccount, R.id.btnDialogConfirm);
        assertLoggedOut(root);
        // Deleting the account also empties the stored user name; the logout test doesn't check
        // this.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
    }
}
