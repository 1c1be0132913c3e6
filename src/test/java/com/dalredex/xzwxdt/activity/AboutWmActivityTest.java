/*
 * Checks that the about screen shows its five texts and the launcher icon, and that tapping the
 * record-number text fires a VIEW intent for the registration site.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.*;
import com.dalredex.xzgqdt.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AboutWmActivityTest {
    @Test
    public void showsAppInfoAndOpensRecordSite() {
        AboutWmActivity a = Robolectric.buildActivity(AboutWmActivity.class).setup().get();
        // The five texts are joined with '|', so a single assertEquals compares them all and shows
        // every mismatch at once.
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tvTitle, R.id.tvAppName, R.id.tvVersion, R.id.tvEmail, R.id.tvBeian}) {
            s.append(((TextView) a.findViewById(id)).getText()).append('|');
        }
        assertEquals("关于我们|卫星地图|V3.5.9.7|客服邮箱：10001@qq.com|APP备案号：京ICP备00000000号-1A|", s.toString());
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) a.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.tvBeian).performClick();
        // Reads the intent Robolectric recorded; no activity actually starts.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://beian.miit.gov.cn/", open.getDataString());
    }
}
