/*
 * Tests MjActivity's area measurement on a Baidu map and holds static helpers that XlActivityTest
 * and MapDtFragmentTest import. A tap goes from a LatLng through the map's private projection to a
 * screen point, then down and up touch events on the MapView. The activity answers with markers
 * and, from the third point, a polygon, and updates the perimeter and area labels. fix and gps
 * feed a simulated GPS location through Robolectric's LocationManager shadow. field and overlays
 * use reflection on BaiduMap to count what is drawn. start agrees to the location SDK's privacy
 * terms before building, and that has to happen first.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.dialog.VipDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MjActivityTest {
    /**
     * The fixed centre: tests simulate it as the GPS fix and build tap points around it.
     */
    public static final LatLng C = new LatLng(31.24, 121.49);
    static final String HINT = "点击地图上至少三个点形成面积，可连接多点";

    public static ShadowLocationManager gps() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Pushes a GPS-provider fix into the shadow LocationManager, so later location requests in the
     * app see this position.
     */
    public static void fix(LatLng ll) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(ll.latitude);
        l.setLongitude(ll.longitude);
        gps().simulateLocation(l);
    }

    /**
     * Uses a flat-earth offset. m is the length in metres of one degree of latitude on a sphere of
     * radius 6378137, about 111319.5. Longitude is widened by 1/cos(latitude). At 31.24°, 600 m
     * north adds about 0.00539° and 600 m east adds about 0.00630°.
     */
    static LatLng off(LatLng c, double north, double east) {
        double m = Math.PI / 180 * 6378137;
        return new LatLng(c.latitude + north / m, c.longitude + east / m / Math.cos(Math.toRadians(c.latitude)));
    }

    public static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Converts the LatLng with the map's own private projection. It then sends ACTION_DOWN and
     * ACTION_UP at the same pixel with zero times, so the MapView receives a plain tap.
     */
    static void tap(Activity a, LatLng ll) throws Exception {
        Point p = ((Projection) field(a, "projection")).toScreenLocation(ll);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
        }
    }

    /**
     * Reads a private field declared on BaiduMap through reflection. It throws if the field name
     * is not found.
     */
    private static Object field(Activity a, String name) throws Exception {
        Field f = BaiduMap.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(map(a));
    }

    /**
     * The map's overlay list. Its size counts markers and polygons together.
     */
    static List<?> overlays(Activity a) throws Exception {
        return (List<?>) field(a, "overlays");
    }

    public static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    public static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
    }

    public static void assertVipDialog() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the latest dialog's message before pressing its confirm button, so a wrong dialog
     * fails the test instead of being dismissed.
     */
    static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.findViewById(R.id.tvDialogMessage)));
        d.findViewById(R.id.btnDialogConfirm).performClick();
    }

    /**
     * Privacy consent is set before the activity is created. Idling afterwards runs the work the
     * activity posted at startup, such as its first dialog.
     */
    static <T extends Activity> T start(Class<T> type) {
        LocationClient.setAgreePrivacy(true);
        T a = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Parses both labels. The perimeter must match within 0.5%, and its km figure must be the
     * metres rounded to one decimal: 4800 gives round(48)/10 = 4.8. The area is shown in m², or in
     * km² with a "k" above 1e6. The mu figure is m² / 666.67 within 1%. A 1200 m square is
     * 1,440,000 m², so it shows as "1.44km²" and about 2160 mu.
     */
    private static void assertTexts(Activity a, double perimeter, double area) {
        Matcher m = Pattern.compile("周长：([\\d.]+)m    ([\\d.]+)km").matcher(text(a.findViewById(R.id.tvPerimeter)));
        assertTrue(m.matches());
        assertEquals(perimeter, Double.parseDouble(m.group(1)), perimeter * 0.005);
        assertEquals(String.valueOf(Math.round(perimeter / 100) / 10.0), m.group(2));
        m = Pattern.compile("面积：([\\d.]+)(k?)m²  ([\\d.]+)亩").matcher(text(a.findViewById(R.id.tvArea)));
        assertTrue(m.matches());
        assertEquals(area > 1e6 ? "k" : "", m.group(2));
        assertEquals(area, Double.parseDouble(m.group(1)) * (area > 1e6 ? 1e6 : 1), area * 0.01);
        assertEquals(area / 666.67, Double.parseDouble(m.group(3)), area / 666.67 * 0.01);
    }

    @Test
    public void tapsMakeOnePolygonWithPerimeterAndAreaAndClearEmptiesIt() throws Exception {
        fix(C);
        MjActivity a = start(MjActivity.class);
        confirm(HINT);
        a.locationListener.onReceiveLocation(null); // a null fix is ignored
        click(a, R.id.btnZoomIn, 1);
        // The four taps are the corners of a 1200 m square centred on C.
        tap(a, off(C, -600, -600));
        tap(a, off(C, -600, 600));
        // Two points give two markers and no polygon yet.
        assertEquals(2, overlays(a).size());
        tap(a, off(C, 600, 600));
        // The triangle has legs of 1200 m and a hypotenuse of 1200√2 ≈ 1697 m, so the perimeter is
        // about 4097 m and the area 720,000 m².
        assertTexts(a, 1200 * (2 + Math.sqrt(2)), 1200 * 1200 / 2.0);
        tap(a, off(C, 600, -600));
        assertTexts(a, 4800, 1200 * 1200);
        // The fourth corner closes the square: 4 × 1200 = 4800 m and 1,440,000 m².
        assertEquals(5, overlays(a).size()); // four markers, one polygon

        click(a, R.id.btnClear, 1);
        confirm("是否清空当前面积测量数据？");
        // After the confirmed clear, both labels go back to their zero text and nothing is left on
        // the map.
        assertEquals("周长：0.0m      0.0km", text(a.findViewById(R.id.tvPerimeter)));
        assertEquals("面积：0.00m²  0.00亩", text(a.findViewById(R.id.tvArea)));
        assertEquals(0, overlays(a).size());
    }

    @Test
    public void hintShowsUntilConfirmedAndZoomPast17SendsUnpaidUserBack() {
        fix(C);
        // The first launch shows the hint but is destroyed without confirming it.
        Robolectric.buildActivity(MjActivity.class).setup().destroy();
        start(MjActivity.class);
        // One hint from each launch: an unconfirmed hint is shown again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        confirm(HINT);
        MjActivity a = start(MjActivity.class);
        // Once confirmed, the hint does not come back, so the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // From the starting zoom of 14, three presses reach 17. The fourth press moves the map
        // back to C at zoom 14 and opens the VIP dialog instead.
        click(a, R.id.btnZoomIn, 3);
        assertEquals(17f, map(a).getMapStatus().zoom, 0);
        click(a, R.id.btnZoomIn, 1);
        MapStatus s = map(a).getMapStatus();
        assertEquals("31.24,121.49,14.0", s.target.latitude + "," + s.target.longitude + "," + s.zoom);
        assertVipDialog();
    }
}
