/*
 * Binds ActivityAdapter rows built from Gson-parsed JSON and checks the status badge's text and
 * background colour for each status value. It also checks that removeById on ActivityAdapter and
 * on NoticeAdapter removes the entry whose id it is given, leaving no items.
 */
package com.telrotia.hsdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.activity.FrameActivity;
import com.telrotia.hsdk.model.ActivityEntry;
import com.telrotia.hsdk.model.NoticeEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ActivityAdapterTest extends AppTestBase {

    /** activity_status "0" shows a red 进行中 badge, "-1" a grey 未开始, anything else a grey 已结束. */
    @Test
    public void badgeFollowsStatus() {
        // A live host activity supplies the context the adapters inflate their rows with.
        Activity host = Robolectric.buildActivity(FrameActivity.class).setup().get();
        ActivityEntry entry = new Gson().fromJson("{\"list\":[" + item("0") + "," + item("-1") + "," + item("1") + "]}",
                ActivityEntry.class);
        ActivityAdapter adapter = new ActivityAdapter(host, entry.getList());
        // Row i pairs a label with a hex colour, in the same order as the items: status "0", "-1",
        // "1".
        String[][] expected = {{"进行中", "#FF4A3C"}, {"未开始", "#C1C1C1"}, {"已结束", "#C1C1C1"}};
        for (int i = 0; i < 3; i++) {
            // Each row gets a fresh holder, so nothing left over from an earlier bind can pass the
            // check.
            RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, i);
            TextView status = holder.getTextView(R.id.status);
            assertEquals(expected[i][0], status.getText().toString());
            // The badge background is a GradientDrawable, so its default colour is compared with
            // the parsed hex value.
            assertEquals(Color.parseColor(expected[i][1]),
                    ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());
        }
    }

    /** removeById drops the activity with that id from the list. */
    @Test
    public void removeByIdDropsActivity() {
        ActivityAdapter adapter = new ActivityAdapter(Robolectric.setupActivity(FrameActivity.class),
                new Gson().fromJson("{\"list\":[" + item("0") + "]}", ActivityEntry.class).getList());
        // item() always sets id 1, so this removes the only entry.
        adapter.removeById(1);
        assertEquals(0, adapter.getItemCount());
    }

    /** removeById drops the notice with that id from the list. */
    @Test
    public void removeByIdDropsNotice() {
        NoticeAdapter adapter = new NoticeAdapter(Robolectric.setupActivity(FrameActivity.class),
                new Gson().fromJson("{\"list\":[{\"id\":3,\"title\":\"t\"}]}", NoticeEntry.class).getList());
        adapter.removeById(3);
        assertEquals(0, adapter.getItemCount());
    }

    /**
     * Builds one activity JSON object; only activity_status varies, and every other field is
     * fixed.
     */
    private static String item(String status) {
        return "{\"id\":1,\"title\":\"t\",\"game_name\":\"g\",\"image\":\"\",\"url\":\"u\",\"start_time\":\"s\","
                + "\"end_time\":\"e\",\"activity_status\":\"" + status + "\"}";
    }
}
