/*
 * Runs MainActivity under Robolectric and checks three things in one pass. Clicking each tab must
 * move the ViewPager2 to that page and give only that tab's label the highlight colour. Back
 * presses are spaced on the main looper's clock, which the @Config below lets the activity read,
 * so a press either shows the press-again toast or finishes the activity. A page is fetched from
 * the HTTP server that TestSupport starts on port 30000. After the activity is destroyed, the same
 * endpoint is expected to fail with an IOException.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import java.io.*;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// so MainActivity's System.currentTimeMillis follows the looper's clock
@Config(instrumentedPackages = "com.dalredex.xzwxdt.activity.MainActivity")
public class MainActivityTest {
    /**
     * The two arrays are parallel: index i clicks TABS[i] and reads the colour of its label
     * TEXTS[i].
     */
    private static final int[] TABS = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4},
            TEXTS = {R.id.tvMenu1, R.id.tvMenu2, R.id.tvMenu3, R.id.tvMenu4};

    /**
     * Passes only if the pager shows page `selected` and every one of the four labels has the
     * right colour: blue for the selected tab and grey for the other three.
     */
    private static void assertTab(MainActivity a, int selected) {
        assertEquals(selected, ((ViewPager2) a.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            assertEquals(Color.parseColor(i == selected ? "#2D78FF" : "#5D5D5D"),
                    ((TextView) a.findViewById(TEXTS[i])).getCurrentTextColor());
        }
    }

    /**
     * Reads the whole response body as UTF-8. A refused connection or an HTTP error status makes
     * openStream throw IOException, and the last assertion of the test relies on that.
     */
    private static String get(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:30000" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void tabsBackAndWorldServer() throws IOException {
        TestSupport.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        try {
            assertTab(a, 0);
            // Visits every tab. The final repeated 0 checks that clicking the tab already selected
            // keeps it selected.
            for (int i : new int[]{2, 1, 3, 0, 0}) {
                a.findViewById(TABS[i]).performClick();
                assertTab(a, i);
            }
            // The 2000 ms waits count as first presses: each shows the toast and keeps the
            // activity open. The 1000 ms wait that follows is a second press within the window, so
            // it finishes the activity. The threshold of 1500 only splits these two cases for the
            // assertions.
            for (int ms : new int[]{2000, 2000, 1000}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                // Clears earlier toasts so that a press which shows none really reads null.
                ShadowToast.reset();
                a.onBackPressed();
                assertEquals(ms > 1500 ? "再按一次退出应用" : null, ShadowToast.getTextOfLatestToast());
                assertEquals(ms < 1500, a.isFinishing());
            }
            String page = get("/world?lat=39.9&lng=116.4&title=T");
            // The page must echo the title inside an h3 and pass the coordinates as "lat,lng" in
            // its cbll parameter.
            assertTrue(page, page.contains("<h3>T</h3>") && page.contains("cbll=39.9,116.4"));
        } finally {
            controller.destroy();
        }
        // This runs after destroy, with no title parameter, and must now fail.
        assertThrows(IOException.class, () -> get("/world?lat=1&lng=2"));
    }
}
