/*
 * Exercises SearchJingSeActivity, opened with type 2, against the local test server, using the
 * list and toast helpers from JingseSuoyouActivityTest. One flow covers these cases in order: an
 * empty keyword is refused; a forced network failure shows an error toast; a real search fills a
 * first page of 10; a load-more adds one item and a further load-more reports there is nothing
 * more; a refresh goes back to 10; a new keyword replaces the list; and a keyword with no hits
 * empties it and shows the empty view.
 */
package com.dalredex.xzwxdt.activity;

import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.item;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.pull;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.spots;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.title;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.toast;
import static com.dalredex.xzwxdt.activity.JingseSuoyouActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;
import com.dalredex.xzwxdt.util.net.ApiClientTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJingSeActivityTest {
    @Test
    public void keywordSearchPagesForTheScreensType() throws Exception {
        TestSupport.startServer();
        SearchJingSeActivity a = Robolectric.buildActivity(SearchJingSeActivity.class, new Intent().putExtra("type", 2)).setup().get();
        View root = a.getWindow().getDecorView();
        EditText et = a.findViewById(R.id.et_search);
        View search = a.findViewById(R.id.btn_search);
        search.performClick();
        toast("请输入关键字");
        assertEquals(0, spots(root).size());

        et.setText("VR");
        // Failing requests must be switched back off before the next search, or every later step
        // would get the error toast too.
        ApiClientTest.failRequests(true);
        search.performClick();
        toast("网络出错，请重试");
        ApiClientTest.failRequests(false);
        search.performClick();
        until(() -> spots(root).size() == 10);
        View first = item(a.findViewById(R.id.recyclerview), 0);
        assertEquals("布达拉宫VR", title(first));
        assertNotNull(((ImageView) first.findViewById(R.id.ivPicture)).getDrawable());
        SmartRefreshLayout rl = a.findViewById(R.id.refresh_layout);
        // The load-more pull (true) grows the list from 10 to 11, so the next page holds a single
        // item.
        pull(rl, true);
        until(() -> spots(root).size() == 11);
        assertEquals("张家界VR", spots(root).get(6).getTitle());
        assertEquals("九寨沟VR", spots(root).get(7).getTitle());
        // With no further page, another load-more only shows a toast and keeps all 11 items.
        pull(rl, true);
        toast("没有更多街景数据");
        assertEquals(11, spots(root).size());
        // A refresh pull (false) reloads the first page, which brings the count back to 10.
        pull(rl, false);
        until(() -> spots(root).size() == 10);

        et.setText("黄山");
        search.performClick();
        until(() -> spots(root).size() == 1);
        assertEquals("黄山VR", spots(root).get(0).getTitle());
        et.setText("火星");
        search.performClick();
        toast("没有搜索到街景");
        assertEquals(0, spots(root).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
    }
}
