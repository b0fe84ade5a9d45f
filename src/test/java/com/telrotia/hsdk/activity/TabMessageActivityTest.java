/*
 * Opens TabMessageActivity and checks that the notices tab and the activities tab each load from
 * the backend, list an item and open it in WebViewActivity. Each load is a getNewsPageList request
 * whose type field picks the kind: 5 for the first list, 3 for the tab at index 2. Both tabs fill
 * the same RecyclerView, and allowClick() clears the app's fast-click guard before each tap.
 */
package com.telrotia.hsdk.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.util.APPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TabMessageActivityTest extends AppTestBase {

    /** Job 23: the notices tab and the activities tab list their items; a tap opens the item's page. */
    @Test
    public void tabsListItemsThatOpenTheirPages() throws Exception {
        ok("{\"list\":[{\"id\":1,\"title\":\"公告一\",\"url\":\"http://n.example/1.html\",\"releaseTime\":\"2026-01-01\"}]}");
        TabMessageActivity activity = Robolectric.buildActivity(TabMessageActivity.class).setup().get();
        // The list loads on start; settle() lets the reply bind before the rows are read.
        assertEquals("5", next("/?ct=aznews&ac=getNewsPageList").get("type"));
        settle();
        RecyclerView list = activity.findViewById(R.id.tab_recyclerview);
        assertEquals("公告一", ((TextView) list.getChildAt(0).findViewById(R.id.ti_name)).getText().toString());
        // Without the reset the guard may swallow the tap as coming too soon after an earlier one.
        allowClick();
        list.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://n.example/1.html", page.getStringExtra("url"));
        assertEquals("公告", page.getStringExtra("title"));

        ok("{\"list\":[{\"id\":2,\"title\":\"活动一\",\"game_name\":\"游戏\",\"image\":\"\",\"url\":\"http://a.example/2.html\","
                + "\"start_time\":\"2026-01-01\",\"end_time\":\"2026-02-01\",\"activity_status\":\"0\"}]}");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertEquals("3", next("/?ct=aznews&ac=getNewsPageList").get("type"));
        settle();
        assertEquals("活动", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        allowClick();
        list.getChildAt(0).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://a.example/2.html", page.getStringExtra("url"));
        assertEquals("活动", page.getStringExtra("title"));
    }

    /** APPUtils.isFastClick keeps the last click time of earlier tests (real clock): clear it. */
    private static void allowClick() throws Exception {
        // Setting the static field to 0 makes the next click look far apart from the last one.
        Field last = APPUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }
}
