/*
 * Robolectric test of PoiSearchUtil's web and POI searches against the server that TestSupport
 * starts. The test subscribes to BaseMessageEvent on the default EventBus. Each search is handed
 * an event object that the test creates itself; the test waits until that same instance is posted
 * back, then reads the success, result and response fields filled in on it. The city passed is
 * always 北京市.
 */
package com.dalredex.xzwxdt.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalredex.wang.DataResponse;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.event.BaseMessageEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchUtilTest {
    /**
     * Every event this test has received. The waits look for a specific instance in it rather than
     * counting events.
     */
    private final List<BaseMessageEvent> got = new CopyOnWriteArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void on(BaseMessageEvent e) {
        got.add(e);
    }

    private BaseMessageEvent web(boolean world, String keyword) {
        BaseMessageEvent e = new BaseMessageEvent();
        // The event is passed in and later posted back as the same object, so contains() (which
        // uses equals) finds it.
        PoiSearchUtil.searchWeb(world, keyword, "北京市", e);
        TestSupport.waitFor(() -> got.contains(e));
        return e;
    }

    @SuppressWarnings("unchecked")
    private static List<PoiBean> data(BaseMessageEvent e) {
        // The response holds a DataResponse whose data is a list of PoiBean. This holds only for
        // events that carry a response.
        return ((DataResponse<List<PoiBean>>) e.response).getData();
    }

    @Test
    public void failuresOfTheSearches() throws Exception {
        TestSupport.startServer();
        EventBus.getDefault().register(this);
        try {
            BaseMessageEvent city = web(false, "天安门");
            assertTrue(city.success);
            assertEquals("北京市东城区东长安街", data(city).get(0).getAddress());
            assertFalse(data(city).get(0).isWorld());
            // A world search for either of these keywords, and a city search with an empty
            // keyword, each fail with result "search" and no response at all.
            for (BaseMessageEvent e : new BaseMessageEvent[] {web(true, "靖国"), web(true, "东京的神社"), web(false, "")}) {
                assertFalse(e.success);
                assertEquals("search", e.result);
                assertNull(e.response);
            }
            // A city search with no match is told apart from a failure by its null result and an
            // empty, non-null list.
            BaseMessageEvent empty = web(false, "埃菲尔铁塔");
            assertFalse(empty.success);
            assertNull(empty.result);
            assertTrue(data(empty).isEmpty());
            BaseMessageEvent poi = new BaseMessageEvent();
            PoiSearchUtil.searchPoi("埃菲尔铁塔", "北京市", 0, 20, poi);
            TestSupport.waitFor(() -> got.contains(poi));
            assertFalse(poi.success);
            assertEquals("search", poi.result);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // subscribed for later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
