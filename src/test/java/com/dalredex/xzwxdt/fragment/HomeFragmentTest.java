/*
 * Tests HomeFragment in a bare FragmentActivity against the local server, with location permission
 * granted and GPS enabled before the fragment is added. The test waits for both lists to load four
 * items each. It then checks item clicks: the first spot passes its latitude, the first VR item
 * passes its URL, and the third spot starts nothing and shows the VIP dialog instead. Finally it
 * checks that the more, VR and location buttons open their screens.
 */
package com.dalredex.xzwxdt.fragment;

import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.item;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.title;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.activity.JingseActivity;
import com.dalredex.xzwxdt.activity.JingseSuoyouActivity;
import com.dalredex.xzwxdt.activity.SearchDzActivity;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Test
    public void homeShowsFourOfEachAndOpensScreens() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.LOCATION_PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        RecyclerView spots = a.findViewById(R.id.recyclerSpot), vr = a.findViewById(R.id.recyclerVr);
        // Both lists load asynchronously from the server, so this polls until each adapter holds 4
        // items.
        until(() -> spots.getAdapter().getItemCount() == 4 && vr.getAdapter().getItemCount() == 4);
        assertEquals("八达岭长城", title(item(spots, 3)));
        assertEquals("桂林山水VR", title(item(vr, 3)));

        item(spots, 0).performClick();
        // The started intent carries the spot's latitude as a double, compared to within 1e-9.
        assertEquals(39.9055, shadowOf(a).getNextStartedActivity().getDoubleExtra("lat", 0), 1e-9);
        item(vr, 0).performClick();
        assertEquals("https://vr.example/t/potala", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        item(spots, 2).performClick();
        // The third spot starts no activity; the VIP dialog checked below is shown instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog && ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.btnMore).performClick();
        assertEquals(JingseSuoyouActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnVr).performClick();
        Intent vrList = shadowOf(a).getNextStartedActivity();
        assertEquals(JingseActivity.class.getName(), vrList.getComponent().getClassName());
        // The VR button opens the list with index 2.
        assertEquals(2, vrList.getIntExtra("index", -1));
        a.findViewById(R.id.btn_location).performClick();
        assertEquals(SearchDzActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
