/*
 * Robolectric test of the compass screen in MainActivity. It feeds fake accelerometer and magnetic
 * readings through the shadow SensorManager, then checks the heading text, the lock that freezes
 * it, and the timed refresh of address and coordinates from Application.myLocation. Both sensors
 * and myLocation are set up before the activity is built. myLocation is a static, so the finally
 * block resets it for later tests.
 */
package com.dalredex.xzwxdt.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.hardware.*;
import android.os.Looper;
import android.widget.TextView;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.activity.MainActivity;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.bean.PoiBean;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZnzFragmentTest {
    private final Sensor[] sensors = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
            ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
    private MainActivity a;

    private static ShadowSensorManager sm() {
        return shadowOf((SensorManager) Application.getContext().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Gravity points straight along z (device lying flat), while the horizontal magnetic part is
     * rotated by deg. For example, 90 gives (-10, 0, -40), which the screen shows as 东90°. Idling
     * the main looper lets the posted text update run before it is read.
     */
    private String heading(double deg) {
        double r = Math.toRadians(deg);
        float[][] v = {{0, 0, 10}, {(float) (-10 * StrictMath.sin(r)), (float) (10 * StrictMath.cos(r)), -40}};
        for (int i = 0; i < 2; i++) sm().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors[i], v[i]).build());
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.tvDirection);
    }

    /**
     * Joins the texts of the given views, each followed by "|", so one assert covers several
     * views.
     */
    private String text(int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) a.findViewById(id)).getText() + "|";
        return s;
    }

    /**
     * Writes a new PoiBean into the static Application.myLocation, which the screen reads on its
     * next refresh.
     */
    private static void place(String ad, double lat, double lng) {
        PoiBean p = Application.myLocation = new PoiBean();
        p.setAddress(ad);
        p.setLatitude(lat);
        p.setLongitude(lng);
    }

    @Test
    public void sensorsTurnCompassLockFreezesTextPlaceRefreshes() throws Exception {
        TestSupport.startServer();
        for (Sensor s : sensors) sm().addSensor(s);
        place("Beijing", 39.5, 116.25);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        int[] loc = {R.id.tvAddress, R.id.tvLatitude, R.id.tvLongitude};
        try {
            a.findViewById(R.id.menu3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Decimal degrees are shown as degrees, minutes and seconds with a hemisphere word:
            // 39.5 gives 39°30'0" and 116.25 gives 116°15'0".
            assertEquals("Beijing|北纬 39°30'0\"|东经 116°15'0\"|", text(loc));
            assertEquals("东90°|", heading(90));
            assertEquals("西北330°|", heading(330));
            // 337.5 is shown rounded to 338 and falls in the 北 sector, whereas 330 is still 西北.
            assertEquals("北338°|", heading(337.5));
            // Once locked, a new reading of 180 leaves the old text in place, and the lock label
            // turns to 0xFFFED023.
            a.findViewById(R.id.llLock).performClick();
            assertEquals("北338°|", heading(180));
            assertEquals(0xFFFED023, ((TextView) a.findViewById(R.id.tvLock)).getCurrentTextColor());
            // Advancing the main looper by 2000 ms runs the periodic refresh. The new place shows
            // even while the heading is locked, with south and west hemisphere words for negative
            // values.
            place("Lima", -12.25, -77.5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals("Lima|南纬 12°15'0\"|西经 77°30'0\"|", text(loc));
        } finally {
            c.destroy();
            Application.myLocation = new PoiBean();
        }
    }
}
