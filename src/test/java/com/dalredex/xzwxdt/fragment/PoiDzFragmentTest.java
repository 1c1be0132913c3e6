/*
 * Robolectric tests of the POI detail fragment that SearchDzActivity shows after a search, run
 * against the server that TestSupport.startServer() starts. The test subscribes itself to the
 * default EventBus, so setUp must register it before any search, or the PanoramaEvent it waits for
 * could be missed. open() types a keyword, presses a search button, waits for results and taps the
 * first row, then waits for a new PanoramaEvent before it caches the fragment's root view and its
 * BaiduMap. click() and dialogText() then drive controls and read dialogs for the assertions.
 */
package com.dalredex.xzwxdt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.activity.SearchDzActivity;
import com.dalredex.xzwxdt.activity.WebBaiActivity;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.event.PanoramaEvent;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoiDzFragmentTest {
    /**
     * Last PanoramaEvent received; open() sets it to null before tapping a row, so the wait that
     * follows can only end on the event for that POI.
     */
    private volatile PanoramaEvent pano;
    private SearchDzActivity a;
    private View v;
    private BaiduMap map;

    /**
     * Priority -1 places this after default-priority main-thread subscribers, so by the time it
     * records the event the app has had its turn to handle it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void on(PanoramaEvent e) {
        pano = e;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs the search to return at least one row, since the wait on list.getCount() never ends on
     * an empty result.
     */
    private void open(String keyword, int button) {
        a = Robolectric.buildActivity(SearchDzActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etKeyword)).setText(keyword);
        a.findViewById(button).performClick();
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getCount() > 0);
        pano = null;
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> pano != null);
        // The tapped row loads the detail fragment into fragmentContainer; its view and map are
        // re-read on each call because a new search gives a new fragment.
        v = a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        map = ((MapView) v.findViewById(R.id.mapView)).getMap();
    }

    private float click(int id, int times) {
        for (int i = 0; i < times; i++) {
            v.findViewById(id).performClick();
        }
        // Returns the zoom only after every click, so a cap shows up as an unchanged level (for
        // example three zoom-ins at the cap return the same value).
        return map.getMapStatus().zoom;
    }

    /**
     * Asserts the latest dialog is still showing, then dismisses it so it can't be mistaken for
     * the next one. Its views can still be read after the dismiss.
     */
    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePoiWithStreetViewNavigationAndZoomCap() throws Exception {
        // World results have no panorama and start at zoom 3. Five zoom-ins leave the level at 3
        // and open the member-only dialog.
        open("埃菲尔", R.id.btnWorld);
        assertFalse(pano.success);
        assertEquals(View.GONE, v.findViewById(R.id.panoramaInclude).getVisibility());
        assertEquals(3f, map.getMapStatus().zoom, 0);
        assertEquals(3f, click(R.id.ivZoomIn, 5), 0);
        assertEquals("当前缩放级别为会员专享，开通会员后可查看更高清的卫星图", dialogText(R.id.tvVipMessage));

        // A domestic result starts at zoom 12 in satellite mode, with exactly one overlay for the
        // POI.
        open("天安门", R.id.btnSearch);
        assertEquals("天安门", ((TextView) v.findViewById(R.id.tvPoiName)).getText().toString());
        assertEquals("北京市东城区东长安街", ((TextView) v.findViewById(R.id.tvPoiAddress)).getText().toString());
        // The map keeps overlays in a package-private list with no getter, so reflection is the
        // only way to count them.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        assertEquals(1, ((List<?>) overlays.get(map)).size());
        assertEquals(12f, map.getMapStatus().zoom, 0);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        v.findViewById(R.id.ivMapType).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(13f, click(R.id.ivZoomIn, 1), 0);
        // Moves the map away, to (30, 120), so that the location button's return to the POI at
        // latitude 39.9087 can be seen.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(30, 120)).build()));
        assertEquals(13f, click(R.id.btn_location, 1), 0);
        assertEquals(39.9087, map.getMapStatus().target.latitude, 1e-9);
        // After a zoom-out to 12, six more zoom-ins report 12 and raise the member dialog, which
        // the next line checks and closes.
        assertEquals(12f, click(R.id.ivZoomOut, 1), 0);
        assertEquals(12f, click(R.id.ivZoomIn, 6), 0);
        dialogText(R.id.tvVipMessage);

        assertTrue(pano.success);
        assertEquals(View.VISIBLE, v.findViewById(R.id.panoramaInclude).getVisibility());
        assertEquals("天安门", ((TextView) v.findViewById(R.id.title)).getText().toString());
        v.findViewById(R.id.panoramaInclude).performClick();
        assertEquals("该内容为会员专享，开通会员后即可查看", dialogText(R.id.tvVipMessage));
        // Grants the MAP_VR feature with an expiry one hour ahead (3,600,000 ms), so the panorama
        // tap after it opens WebBaiActivity instead of the dialog.
        LoginVO vo = new LoginVO();
        vo.setFeatures(Collections.singletonList(new LoginVO.Feature("MAP_VR", System.currentTimeMillis() + 3_600_000)));
        CacheUtils.setLoginData(vo);
        v.findViewById(R.id.panoramaInclude1).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebBaiActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(116.3975, web.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(39.9087, web.getDoubleExtra("lat", 0), 1e-9);
        // With the login data set, six zoom-ins go from 12 to 18, one level per click.
        assertEquals(18f, click(R.id.ivZoomIn, 6), 0);

        // Registers a fake activity that handles VIEW intents with the baidumap scheme, so the
        // navigation menu treats Baidu Maps as installed.
        ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Route");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(baidu);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        pm.addIntentFilterForActivity(baidu, filter);
        v.findViewById(R.id.ivNavi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNaviBaidu).performClick();
        // The route intent carries the POI's latitude and longitude in that order and a
        // percent-encoded name. Only its prefix is compared.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
                .startsWith("baidumap://map/direction?destination=latlng:39.9087,116.3975|name:%E5%A4%A9"));
        // No Gaode package is registered, so choosing it only shows a toast.
        v.findViewById(R.id.ivNavi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNaviGaode).performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * A PoiBean with no coordinates still yields a PanoramaEvent. Waiting for that event ensures
     * the fragment has finished its lookup before the dialog is read. pano starts null because
     * JUnit creates a new instance for each test.
     */
    @Test
    public void aPoiWithoutCoordinatesShowsTheNoLocationDialog() {
        a = Robolectric.buildActivity(SearchDzActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, PoiDzFragment.newInstance(new PoiBean(), false)).commitNow();
        TestSupport.waitFor(() -> pano != null);
        assertEquals("您抱歉，没有查到该位置的地理信息", dialogText(R.id.tvDialogMessage));
    }
}
