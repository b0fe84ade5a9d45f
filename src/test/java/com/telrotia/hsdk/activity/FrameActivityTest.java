/*
 * Starts FrameActivity with the news-list type and a title, as the floating menu does. It checks
 * the page-list request and the first bound row, then checks that tapping the row starts a page
 * carrying the news URL and the screen title.
 */
package com.telrotia.hsdk.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.view.MyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FrameActivityTest extends AppTestBase {

    /** Job 23: the news screen (as the floating menu opens it) lists news whose tap opens the page. */
    @Test
    public void newsListOpensPage() throws Exception {
        ok("{\"list\":[{\"id\":1,\"title\":\"资讯一\",\"url\":\"http://n.example/3.html\",\"releaseTime\":\"2026-01-01\"}]}");
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, new Intent(app, FrameActivity.class)
                .putExtra("type", MyListFragment.TYPE_NEW_LIST).putExtra("title", "资讯")).setup().get();
        Map<String, String> form = next("/?ct=aznews&ac=getNewsPageList");
        // The list request asks for type 1 with is_all=1.
        assertEquals("1", form.get("type"));
        assertEquals("1", form.get("is_all"));
        settle();

        View row = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals("资讯一", ((TextView) row.findViewById(R.id.ti_name)).getText().toString());
        // The row's label repeats the title passed in the intent rather than a field of the news
        // item.
        assertEquals("资讯", ((TextView) row.findViewById(R.id.tv_notice)).getText().toString());
        // APPUtils holds lastClickTime in a static field, which keeps its value between clicks and
        // tests. Setting it to 0 through reflection before the click makes the row tap act on a
        // known starting value.
        Field last = APPUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://n.example/3.html", page.getStringExtra("url"));
        assertEquals("资讯", page.getStringExtra("title"));
    }
}
