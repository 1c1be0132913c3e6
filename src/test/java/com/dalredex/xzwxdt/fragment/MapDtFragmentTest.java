/*
 * Tests MapDtFragment in a bare FragmentActivity with the helpers from MjActivityTest. On first
 * entry with GPS off, a GPS dialog appears, and confirming it opens the location settings. Coming
 * back with GPS on leads to a location permission request. Granting it and idling moves the map to
 * the fix at zoom 14, sets Application.myLocation and caches the city. The map-type and zoom
 * buttons work, and the area, ranging and search controls open their screens. Other tests cover a
 * missing fix, a user with need_pay set to false zooming to 21 with no dialog, and locating again
 * after the view is recreated.
 */
package com.dalredex.xzwxdt.fragment;

import static com.dalredex.xzwxdt.activity.MjActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.blankj.utilcode.util.SPUtils;
import com.dalredex.wang.CacheUtils;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.MjActivity;
import com.dalredex.xzwxdt.activity.SearchDzActivity;
import com.dalredex.xzwxdt.activity.XlActivity;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.bean.CacheConfig;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.util.PermissionHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapDtFragmentTest {
    private static FragmentActivity host() {
        SPUtils.getInstance().clear(); // SPUtils caches the last test's preferences
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment view at once. Idling then runs whatever it posted, such
        // as dialogs or location callbacks, before any assertion.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapDtFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Clicks the view and returns the class name of the activity it started.
     */
    private static String opened(Activity a, int id) {
        click(a, id, 1);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstEntryChecksGpsAndPermissionThenOneFixMovesTheMapAndButtonsWork() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FragmentActivity a = host();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您的GPS未打开，某些功能不能使用，请打开GPS", text(d.findViewById(R.id.tvDialogMessage)));
        BaiduMap map = map(a);
        click(a, R.id.ivZoomIn, 7);
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertVipDialog();
        // d still refers to the GPS dialog, so it can be confirmed even though the VIP dialog is
        // now the latest one.
        d.findViewById(R.id.btnDialogConfirm).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is simulated before the settings result is delivered, so the location request
        // that follows gets this position.
        fix(C);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(PermissionHelper.LOCATION_PERMISSIONS[0], asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
        // reported as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        MapStatus status = map.getMapStatus();
        assertEquals("31.24,121.49,14.0", status.target.latitude + "," + status.target.longitude + "," + status.zoom);
        PoiBean me = Application.myLocation;
        assertEquals("31.24,121.49,上海市", me.getLatitude() + "," + me.getLongitude() + "," + me.getCity());
        assertEquals("上海市", CacheConfig.getCity());

        // The map starts in satellite mode. Each click toggles between satellite and normal, and
        // each check happens before its click.
        for (int type : new int[] {BaiduMap.MAP_TYPE_SATELLITE, BaiduMap.MAP_TYPE_NORMAL, BaiduMap.MAP_TYPE_SATELLITE}) {
            assertEquals(type, map.getMapType());
            click(a, R.id.ivMapType, 1);
        }

        // Eleven zoom-out presses take the map from 14 down to 3.
        click(a, R.id.ivZoomOut, 11);
        assertEquals(3f, map.getMapStatus().zoom, 0);

        assertEquals(MjActivity.class.getName(), opened(a, R.id.ivArea));
        assertEquals(XlActivity.class.getName(), opened(a, R.id.ivRanging));
        assertEquals(SearchDzActivity.class.getName(), opened(a, R.id.searchLayout));
    }

    @Test
    public void fixWithoutPositionToastsAndPaidUserZoomsToTheMaximum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.LOCATION_PERMISSIONS);
        // need_pay is set to false before the fragment is created.
        CacheUtils.setConfigs(Collections.singletonMap("need_pay", "false"));
        FragmentActivity a = host();
        // Permission is granted but no fix was simulated, so locating fails with this toast and no
        // city is cached.
        assertEquals("无法获取到位置信息，请检查网络或定位是否打开", ShadowToast.getTextOfLatestToast());
        assertEquals("", CacheConfig.getCity());

        click(a, R.id.ivZoomIn, 10);
        assertEquals(21f, map(a).getMapStatus().zoom, 0);
        // No dialog appears at all, unlike the capped zoom in the first test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRecreatedViewLocatesAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.LOCATION_PERMISSIONS);
        fix(C);
        FragmentActivity a = host();
        Fragment f = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching destroys the fragment's view and builds a new one. Idling lets
        // the new view locate again, and map(a) finds the new MapView.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MapStatus status = map(a).getMapStatus();
        assertEquals("31.24,121.49,14.0", status.target.latitude + "," + status.target.longitude + "," + status.zoom);
    }
}
