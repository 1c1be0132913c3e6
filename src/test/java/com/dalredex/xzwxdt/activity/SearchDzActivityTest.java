/*
 * Checks two refusals of SearchDzActivity's search against the local test server: a blank keyword
 * only gets a toast, and a world search with no hits reports that nothing was found. Both leave
 * the result list empty.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchDzActivityTest {
    private SearchDzActivity a;

    /**
     * Types the keyword, clears old toasts and clicks the given button. It then waits until the
     * expected text is either the latest toast or the start of the first list row, and returns the
     * row count. The "  " keyword is expected to count as empty.
     */
    private int search(String keyword, int button, String expected) {
        ((EditText) a.findViewById(R.id.etKeyword)).setText(keyword);
        // Without the reset, a toast left from an earlier search with the same text would end the
        // wait at once.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        ListView list = a.findViewById(R.id.listView);
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())
                || list.getCount() > 0 && ((String) list.getItemAtPosition(0)).startsWith(expected));
        return list.getCount();
    }

    @Test
    public void emptyKeywordIsRefusedAndNoResultIsTold() throws Exception {
        TestSupport.startServer();
        a = Robolectric.buildActivity(SearchDzActivity.class).setup().get();
        assertEquals(0, search("  ", R.id.btnSearch, "请输入关键字"));
        assertEquals(0, search("亚特兰蒂斯", R.id.btnWorld, "没有搜索到相关地点"));
    }
}
