/*
 * Checks JingseActivity in its four tab modes and in its per-country variant, against the stub API
 * server. For each index it waits for spots, taps the first one and inspects the WebBaiActivity
 * intent. It then checks that the search button passes the same index as type. The view helpers
 * come from JingseSuoyouActivityTest.
 */
package com.dalredex.xzwxdt.activity;

import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.item;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.spots;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.title;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.toast;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JingseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    static JingseActivity open(Intent intent) {
        return Robolectric.buildActivity(JingseActivity.class, intent).setup().get();
    }

    @Test
    public void eachTabOpensItsSpotsAndItsSearch() {
        String[] titles = {"国内街景", "全球景点", "VR全景", "家乡街景"};
        // Tabs 0 and 3 are expected to pass coordinates, so their entries are latitude prefixes.
        // Tab 1 expects the local world page URL with an encoded title, and tab 2 expects the
        // spot's own URL.
        String[] pages = {"39.9055", "http://127.0.0.1:30000/world?lat=35.6586&lng=139.7454&title=%E4%B8%9C",
                "https://vr.example/t/potala", "39.939"};
        for (int i = 0; i < 4; i++) {
            JingseActivity a = open(new Intent().putExtra("index", i));
            assertEquals(titles[i], title(a.getWindow().getDecorView()));
            View root = a.findViewById(R.id.frameContent);
            until(() -> !spots(root).isEmpty());
            item(root.findViewById(R.id.recyclerview), 0).performClick();
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(WebBaiActivity.class.getName(), page.getComponent().getClassName());
            // i % 3 == 0 holds only for 0 and 3, the coordinate tabs. Their double latitude is
            // turned into text so that it can be prefix-matched.
            String got = i % 3 == 0 ? String.valueOf(page.getDoubleExtra("lat", 0)) : page.getStringExtra("url");
            // got also serves as the failure message, so a mismatch shows the actual value.
            assertTrue(got, got.startsWith(pages[i]));
            a.findViewById(R.id.search).performClick();
            assertEquals(i, shadowOf(a).getNextStartedActivity().getIntExtra("type", -1));
        }
    }

    @Test
    public void countryVariantFiltersByCountry() {
        // A bare activity with a null intent serves only as the context for startExploreWorld.
        JingseActivity a = open(null);
        JingseActivity.startExploreWorld(a, 2, "日本");
        JingseActivity c = open(shadowOf(a).getNextStartedActivity());
        assertEquals("探索日本", title(c.getWindow().getDecorView()));
        View root = c.findViewById(R.id.frameContent);
        // The stub is expected to return five spots for country id 2, each carrying that id.
        until(() -> spots(root).size() == 5);
        for (ScenicSpot s : spots(root)) {
            assertEquals(2, s.countryId);
        }
        c.findViewById(R.id.search).performClick();
        Intent search = shadowOf(c).getNextStartedActivity();
        assertEquals(1, search.getIntExtra("type", -1));
        assertEquals(2, search.getLongExtra("countryId", 0));

        // An unknown country id must end in the empty-data toast instead of a list.
        JingseActivity.startExploreWorld(c, 99, "火星");
        open(shadowOf(c).getNextStartedActivity());
        toast("没有相关街景数据");
    }
}
