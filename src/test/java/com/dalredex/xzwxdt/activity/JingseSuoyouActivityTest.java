/*
 * Tests the tabbed spot list through a failed first load, refreshes, paging and tab switches. It
 * also supplies static helpers that other tests reuse. until idles the main looper for 200 ms of
 * virtual time on every poll, so delayed UI work runs inside the wait too.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.adapter.AdapterJingSe;
import com.dalredex.xzwxdt.util.net.ApiClientTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JingseSuoyouActivityTest {
    public static List<ScenicSpot> spots(View root) {
        // Throws ClassCastException if the list's adapter is not an AdapterJingSe.
        return ((AdapterJingSe) ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter()).getData();
    }

    public static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only a
        // row on screen can be fetched here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String title(View v) {
        return ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
    }

    public static void until(BooleanSupplier c) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return c.getAsBoolean();
        });
    }

    public static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void pull(SmartRefreshLayout rl, boolean more) {
        // Waits until the layout reports the None state before starting a refresh or load-more, so
        // pulls don't overlap.
        until(() -> rl.getState() == RefreshState.None);
        if (more) {
            rl.autoLoadMore();
        } else {
            rl.autoRefresh();
        }
    }

    @Test
    public void tabsRecoverFromAFailedRequestPageAndKeepTheirState() throws Exception {
        TestSupport.startServer();
        // Every request fails at first, so the first tab's initial load must end in the
        // network-error toast.
        ApiClientTest.failRequests(true);
        JingseSuoyouActivity a = Robolectric.buildActivity(JingseSuoyouActivity.class).setup().get();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("VistaFragment1");
        View root = f.requireView();
        toast("网络出错，请重试");
        ApiClientTest.failRequests(false);
        SmartRefreshLayout rl = root.findViewById(R.id.refresh_layout);
        pull(rl, false);
        // After recovery, a refresh yields ten spots and one load-more adds three, for 13 in all.
        // The titles at positions 8 and 9 pin the stub's ordering.
        until(() -> spots(root).size() == 10);
        pull(rl, true);
        until(() -> spots(root).size() == 13);
        assertEquals("西安钟楼", spots(root).get(8).getTitle());
        assertEquals("颐和园", spots(root).get(9).getTitle());

        a.findViewById(R.id.tab2).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("VistaFragment2") != null);
        View global = a.getSupportFragmentManager().findFragmentByTag("VistaFragment2").requireView();
        until(() -> spots(global).size() == 10);
        assertEquals("东京塔", spots(global).get(0).getTitle());
        a.findViewById(R.id.search).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("type", -1));
        a.findViewById(R.id.tab1).performClick();
        until(() -> root.getVisibility() == View.VISIBLE);
        // assertSame shows that switching back reuses the same fragment instance, and the size
        // check shows its loaded pages survived the switch.
        assertSame(f, a.getSupportFragmentManager().findFragmentByTag("VistaFragment1"));
        assertEquals(13, spots(root).size());

        pull(rl, true);
        // A further page request finds nothing: the toast appears and the count stays 13. A
        // refresh then resets the list to the first ten.
        toast("没有更多街景数据");
        assertEquals(13, spots(root).size());
        pull(rl, false);
        until(() -> spots(root).size() == 10);
    }
}
