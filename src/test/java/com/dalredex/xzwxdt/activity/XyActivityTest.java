/*
 * Checks that every document page opens with the right content. Each of the four settings rows in
 * SeFragment starts an XyActivity. Fed that intent, the activity shows the matching title, and its
 * content begins with the title on its own line and runs past 40 characters. The two clickable
 * spans in WelcomeActivity's privacy dialog must start XyActivity with type 1 and type 2.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.fragment.SeFragment;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XyActivityTest {
    @Test
    public void settingsRowsOpenEachDocumentPage() {
        // A bare FragmentActivity hosts the fragment alone. commitNow makes its view exist before
        // requireView is called.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeFragment settings = new SeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        int[] rows = {R.id.llUserAgreement, R.id.llPrivacy, R.id.llInfo, R.id.llSdk};
        String[] titles = {"用户协议", "隐私政策", "个人信息收集清单", "第三方SDK清单"};
        for (int i = 0; i < rows.length; i++) {
            settings.requireView().findViewById(rows[i]).performClick();
            // Launches XyActivity with the intent the row started, so that intent's extras choose
            // the page shown.
            XyActivity a = Robolectric.buildActivity(XyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
            String content = ((TextView) a.findViewById(R.id.tvContent)).getText().toString();
            assertTrue(content.startsWith(titles[i] + "\n") && content.length() > 40);
        }
    }

    @Test
    public void privacyDialogLinksOpenAgreementAndPolicy() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvPrivacyMessage);
        Spanned text = (Spanned) message.getText();
        // The spans come back in text order: the first must open type 1, the second type 2.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int type = 1; type <= 2; type++) {
            links[type - 1].onClick(message);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(XyActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("type", 0));
        }
    }
}
