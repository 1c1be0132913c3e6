package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.dalredex.xzgqdt.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XyActivityTest {
    @Test
    public void eachTypeShowsItsOwnPage() {
        String[] titles = {null, "用户协议", "隐私政策", null, "个人信息收集清单", "第三方SDK清单"};
        for (int type : new int[]{1, 2, 4, 5}) {
            XyActivity a = Robolectric.buildActivity(XyActivity.class, new Intent().putExtra("type", type)).setup().get();
            assertEquals(titles[type], ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
            String content = ((TextView) a.findViewById(R.id.tvContent)).getText().toString();
            assertTrue(content.startsWith(titles[type] + "\n"));
        }
    }

    @Test
    public void privacyDialogLinksOpenAgreementAndPolicy() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvPrivacyMessage);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int type = 1; type <= 2; type++) {
            links[type - 1].onClick(message);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(XyActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("type", 0));
        }
    }
}
