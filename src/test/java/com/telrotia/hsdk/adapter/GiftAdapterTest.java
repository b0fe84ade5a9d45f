/*
 * Binds GiftAdapter rows from Gson-parsed gift beans and checks the claim button and progress bar
 * for each is_get value. It also checks which taps stay local: a tap on an expired pack, and a tap
 * while logged out, each show a toast and send no request. The second test claims a pack against a
 * queued reply and rebinds the same holder, which shows the claim is kept in the bean the adapter
 * binds from.
 */
package com.telrotia.hsdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.activity.FrameActivity;
import com.telrotia.hsdk.model.GitfData;
import com.telrotia.hsdk.util.APPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class GiftAdapterTest extends AppTestBase {

    /** The button follows is_get, the bar's colour and width actual_amount / cate; dead taps send nothing. */
    @Test
    public void buttonAndBarFollowStatus() throws Exception {
        Activity host = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // cate is 100 in every bean, so each percentage equals its actual_amount: 30%, 80% and 0%.
        List<GitfData.ListBean> beans = new Gson().fromJson("[" + bean(0, "30") + "," + bean(1, "80") + ","
                + bean(2, "0") + "]", new TypeToken<List<GitfData.ListBean>>() { }.getType());
        GiftAdapter adapter = new GiftAdapter(host, beans, "");
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        // is_get 0 is claimable, with an orange label and an orange bar; 1 is claimed, with a grey
        // label and a green bar; 2 is expired, with a grey label and a red bar.
        check(rows[0], "领取", "#FFAC37", "30%", "#FFAC37");
        check(rows[1], "已领取", "#999999", "80%", "#2DDD50");
        check(rows[2], "已过期", "#999999", "0%", "#FF0000");
        // Zero percent gives the bar a width of zero.
        assertEquals(0, rows[2].findViewById(R.id.view).getLayoutParams().width);

        // Logged in, the expired row still refuses with its own toast; after logout the claimable
        // row asks for login instead.
        login("10001", "tok");
        rows[2].findViewById(R.id.get).performClick();
        assertEquals("该礼包已经过期了", ShadowToast.getTextOfLatestToast());
        APPUtils.logoutClearSp();
        rows[0].findViewById(R.id.get).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // After a 100 ms wait the server has received nothing, so neither refused tap sent a
        // request.
        idle(100);
        assertEquals(0, server.getRequestCount());
    }

    /** A successful claim marks the pack claimed, so its row shows 已领取 when bound again. */
    @Test
    public void claimedRowStaysClaimedOnRebind() throws Exception {
        Activity host = Robolectric.buildActivity(FrameActivity.class).setup().get();
        List<GitfData.ListBean> beans = new Gson().fromJson("[" + bean(0, "30") + "]",
                new TypeToken<List<GitfData.ListBean>>() { }.getType());
        GiftAdapter adapter = new GiftAdapter(host, beans, "");
        RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        login("10001", "tok");
        // The reply is queued before the tap so the claim request gets a card back.
        ok("{\"card\":\"C1\",\"remark\":\"\"}");
        holder.itemView.findViewById(R.id.get).performClick();
        next("/?ct=azlb&ac=receiveLb");
        settle();
        // Rebinding after the response has run reads the updated bean, not a label changed only on
        // the view.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("已领取", text(holder.itemView, R.id.get));
    }

    /**
     * Builds one gift JSON object with a fixed cate of "100"; only is_get and actual_amount vary.
     */
    private static String bean(int isGet, String amount) {
        return "{\"id\":1,\"cardname\":\"礼包\",\"content\":\"x\",\"is_get\":" + isGet + ",\"actual_amount\":\""
                + amount + "\",\"cate\":\"100\"}";
    }

    /**
     * Asserts the button text and colour, the percentage text, and the bar's solid colour for one
     * bound row.
     */
    private static void check(View row, String label, String labelColor, String percent, String barColor) {
        TextView get = row.findViewById(R.id.get);
        assertEquals(label, get.getText().toString());
        assertEquals(Color.parseColor(labelColor), get.getCurrentTextColor());
        assertEquals(percent, ((TextView) row.findViewById(R.id.percent)).getText().toString());
        assertEquals(Color.parseColor(barColor), ((ColorDrawable) row.findViewById(R.id.view).getBackground()).getColor());
    }
}
