/*
 * Drives the feedback form. Three invalid inputs must each be refused with a toast and no dialog.
 * A valid submit must then show a progress dialog that closes after about two seconds of
 * main-looper time, clears the fields and thanks the user.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.os.Looper;
import android.widget.*;
import com.dalredex.xzgqdt.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FankuiActivityTest {
    @Test
    public void rulesThenSubmitClearsAndThanks() {
        FankuiActivity a = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.etPhone), content = a.findViewById(R.id.etContent);
        TextView count = a.findViewById(R.id.tvCount);
        // Each case is phone, content and expected toast: a blank phone, a ten-digit phone, then a
        // valid phone with blank content.
        String[][] cases = {{" ", "反馈", "请输入手机号码"}, {"1380013800", "反馈", "请输入正确的手机号码"},
                {"13800138000", "  ", "请输入反馈内容"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            content.setText(c[1]);
            a.findViewById(R.id.btCommit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        content.setText("地图很好用");
        // The counter tracks characters typed out of 200, so the five-character text gives 5/200.
        assertEquals("5/200", count.getText().toString());
        a.findViewById(R.id.btCommit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advances the paused main looper by 2.1 s of virtual time, so the delayed completion
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(progress.isShowing());
        assertEquals("||0/200", phone.getText() + "|" + content.getText() + "|" + count.getText());
        assertEquals("提交成功，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }
}
