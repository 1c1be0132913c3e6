/*
 * Tests XlActivity's route measuring with the helpers from MjActivityTest. Taps build a route
 * whose total distance appears both in a label on the screen and in an info window (llRootLayout).
 * Clicking the window drops the last point. Clear, after confirmation, removes the window and
 * every overlay. After a new fix, the location button updates the centre and location labels. A
 * second test creates the screen without privacy consent and expects only a toast from the
 * location button.
 */
package com.dalredex.xzwxdt.activity;

import static com.dalredex.xzwxdt.activity.MjActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.dalredex.xzgqdt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XlActivityTest {
    /**
     * Finds the tvDistance that sits two parents above tvCenter, meaning the screen's own label
     * and not the copy inside the info window.
     */
    private static String distance(XlActivity a) {
        return text(((View) a.findViewById(R.id.tvCenter).getParent().getParent()).findViewById(R.id.tvDistance));
    }

    /**
     * Both labels must show the same text. The value is in km above 1000 m and in metres
     * otherwise, within 10 m. For example, 1400 m shows as 1.4 and parses back to 1400.
     */
    private static void assertRoute(XlActivity a, double metres) {
        String s = distance(a);
        assertEquals(s, text(a.findViewById(R.id.llRootLayout).findViewById(R.id.tvDistance)));
        assertEquals(metres, Double.parseDouble(s) * (metres > 1000 ? 1000 : 1), 10);
    }

    @Test
    public void tapsSumTheRouteInfoWindowUndoesClearEmptiesAndLocateFollowsTheFix() throws Exception {
        fix(C);
        XlActivity a = start(XlActivity.class);
        confirm("点击地图上任意多点进行测距");
        // Both labels show longitude first, then latitude.
        assertEquals("121.49,31.24", text(a.findViewById(R.id.tvCenter)));
        assertEquals("121.49,31.24", text(a.findViewById(R.id.tvLocation)));

        LatLng p2 = off(C, -600, 0);
        tap(a, C);
        tap(a, p2);
        assertRoute(a, 600);
        // 600 m south, then 800 m east, gives a route of 1400 m.
        tap(a, off(p2, 0, 800));
        assertRoute(a, 1400);
        // Three points give five overlays. After the undo, two points give three.
        assertEquals(5, overlays(a).size());
        // Clicking the info window removes the last point, which leaves the 600 m leg.
        a.findViewById(R.id.llRootLayout).performClick();
        assertRoute(a, 600);
        assertEquals(3, overlays(a).size());

        click(a, R.id.btnClear, 1);
        confirm("是否清空当前线路测量数据？");
        assertEquals("", distance(a));
        assertNull(a.findViewById(R.id.llRootLayout));
        assertEquals(0, overlays(a).size());

        fix(new LatLng(31.25, 121.5));
        click(a, R.id.btnLocation, 1);
        // Idling lets the location request that the button started deliver the new fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("121.5,31.25", text(a.findViewById(R.id.tvCenter)));
        assertEquals("121.5,31.25", text(a.findViewById(R.id.tvLocation)));
    }

    @Test
    public void aLocationClientThatCannotBeCreatedLeavesTheScreenWithoutLocation() {
        LocationClient.setAgreePrivacy(false); // the SDK refuses a client before privacy consent
        XlActivity a = Robolectric.buildActivity(XlActivity.class).setup().get();
        click(a, R.id.btnLocation, 1);
        // Without consent no fix ever arrives, so the button only shows this toast.
        assertEquals("还未获取到定位", ShadowToast.getTextOfLatestToast());
    }
}
