/*
 * Tests the bag screen with a path-suffix dispatcher instead of a reply queue, so requests may
 * come in any order and repeat. `bag` fills `answers` for the goods list, the ticket list and the
 * two order actions, installs the dispatcher and starts the activity. The activity's fragments
 * carry list type 8 (goods orders) or 9 (prizes) in their arguments. `goods` builds one order's
 * JSON from id, goods type, status name and the two exchange flags. `row` binds a fresh row at a
 * position so each assertion sees that row as newly bound.
 */
package com.telrotia.hsdk.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyBagActTest extends AppTestBase {
    /**
     * Reply bodies keyed by path suffix. The map is concurrent because the mock server reads it on
     * its own dispatch thread.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /** Job 21: prizes are listed; a goods order takes an address or exchanges to coins; a gift code is copied. */
    @Test
    public void bagListsPrizesAndHandlesOrders() throws Exception {
        // Positions in the goods list: 0 is order 7 (type 1, goods exchange allowed), 1 is order 8
        // (type 2) and 2 is order 9 (type 1 with a different status).
        MyBagAct act = bag(goods(7, 1, "审核中", 0, 1) + "," + goods(8, 2, "", 0, 0) + "," + goods(9, 1, "待发货", 0, 0));
        View prize = row(act, 9, 0);
        assertEquals("券", text(prize, R.id.name));
        assertEquals("未使用", text(prize, R.id.status));

        View order = row(act, 8, 0);
        order.findViewById(R.id.start_game_2).performClick();
        assertTrue(shown(order, R.id.addrInfo));
        address(order, "张三", "138", "北京");
        order.findViewById(R.id.modify).performClick();
        // The claim posts id 7 with the typed contact and address, after which the list is
        // requested again.
        Map<String, String> sent = sent("ac=operaOrder");
        assertEquals("7", sent.get("id"));
        assertEquals("138", sent.get("contact"));
        assertEquals("北京", sent.get("address"));
        sent("ac=myIntegralGoodsList");
        settle();
        assertEquals("申请实物成功", ShadowToast.getTextOfLatestToast());

        // A fresh bind is taken because the reload may have rebound the earlier row view.
        row(act, 8, 0).findViewById(R.id.toptb).performClick();
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation message quotes goods_coin, which `goods` always sets to 50.
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("50 平台币"));
        confirm.findViewById(R.id.conform).performClick();
        assertEquals("7", sent("ac=exchangeGoods").get("order_id"));
        settle();
        assertEquals("申请兑换平台币成功", ShadowToast.getTextOfLatestToast());

        View gift = row(act, 8, 1);
        // A type-2 order shows its mark, "CODE" plus the id, as a gift code, and its button copies
        // the code.
        assertEquals("礼包码:CODE8", text(gift, R.id.play_num));
        gift.findViewById(R.id.start_game_2).performClick();
        settle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Order 9's button toggles the address form, which is prefilled from the order's
        // consignee, contact and address.
        View pending = row(act, 8, 2);
        assertTrue(shown(pending, R.id.start_game_2));
        pending.findViewById(R.id.start_game_2).performClick();
        assertTrue(shown(pending, R.id.addrInfo));
        assertEquals("张三", text(pending, R.id.addr_name));
        assertEquals("138", text(pending, R.id.addr_phone));
        assertEquals("北京", text(pending, R.id.addr_addr));
    }

    /** Rule: an order's status sets its badge colour and which of look / claim / exchange shows. */
    @Test
    public void orderStatusSetsBadgeAndButtons() {
        // Five orders, one per status case; order 3 has both exchange flags set to 1.
        MyBagAct act = bag(goods(1, 1, "已发货", 0, 0) + "," + goods(2, 1, "审核失败", 0, 0) + ","
                + goods(3, 1, "审核中", 1, 1) + "," + goods(4, 1, "已取消", 0, 0) + "," + goods(5, 2, "", 0, 0));
        View shipped = row(act, 8, 0), failed = row(act, 8, 1), exchanged = row(act, 8, 2), cancelled = row(act, 8, 3);
        // The status name sets the badge colour: #2DDD50 for the first, #FF3737 for the second and
        // #666666 for the fourth.
        assertEquals(Color.parseColor("#2DDD50"), color(shipped));
        assertEquals("查看", text(shipped, R.id.start_game_2));
        assertEquals("张三", text(shipped, R.id.addr_name));
        // The first status shows the button as its look label and the address as read-only.
        assertFalse(shipped.findViewById(R.id.addr_name).isEnabled());
        assertEquals(Color.parseColor("#FF3737"), color(failed));
        assertEquals("领实物", text(failed, R.id.start_game_2));
        // The second status offers the claim label and the modify button, but not the exchange
        // button.
        assertTrue(shown(failed, R.id.modify) && !shown(failed, R.id.toptb));
        // With both exchange flags at 1, neither the claim nor the exchange button is shown.
        assertFalse(shown(exchanged, R.id.start_game_2) || shown(exchanged, R.id.toptb));
        assertEquals(Color.parseColor("#666666"), color(cancelled));
        assertFalse(shown(cancelled, R.id.start_game_2));
        View gift = row(act, 8, 4);
        // A type-2 row shows the de view in place of the status badge.
        assertTrue(shown(gift, R.id.de) && !shown(gift, R.id.status));
    }

    /** Rule: the address form stops with a toast when a field is empty. */
    @Test
    public void emptyAddressFieldStopsClaim() {
        MyBagAct act = bag(goods(7, 1, "审核中", 0, 1));
        View order = row(act, 8, 0);
        address(order, "张三", "", "北京");
        // Counting before the click shows the rejected claim sent nothing.
        int requests = server.getRequestCount();
        order.findViewById(R.id.modify).performClick();
        settle();
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.getRequestCount());
    }

    private MyBagAct bag(String goods) {
        login("10001", "tok");
        // Each body is wrapped by the base class's `data`, so every reply shares its format.
        answers.put("ac=myIntegralGoodsList", data("{\"list\":[" + goods + "]}"));
        answers.put("ac=myActivityTicketList", data("{\"list\":[{\"title\":\"券\",\"icon\":\"\",\"add_time\":\"a\","
                + "\"end_time\":\"e\",\"status\":\"未使用\"}]}"));
        answers.put("ac=operaOrder", data("{}"));
        answers.put("ac=exchangeGoods", data("{}"));
        // A request gets the first entry whose key ends its path. The map's iteration order is
        // unspecified, so no key may be a suffix of another.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (request.getPath().endsWith(e.getKey())) {
                        return new MockResponse().setBody(e.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MyBagAct act = Robolectric.buildActivity(MyBagAct.class).setup().get();
        settle();
        assertEquals("我的背包", act.title.getText().toString());
        return act;
    }

    /**
     * Every order has goods_coin 50, mark "CODE"+id and the same consignee, contact and address,
     * so tests can expect these fixed values.
     */
    private static String goods(int id, int type, String status, int coin, int goods) {
        return "{\"id\":" + id + ",\"goods_type\":" + type + ",\"goods_type_name\":\"t\",\"goods_name\":\"g\","
                + "\"goods_icon\":\"\",\"goods_coin\":\"50\",\"order_type_name\":\"" + status + "\",\"add_time\":\"a\","
                + "\"mark\":\"CODE" + id + "\",\"is_exchange_coin\":" + coin + ",\"is_exchange_goods\":" + goods + ","
                + "\"address_id\":0,\"consignee\":\"张三\",\"contact\":\"138\",\"address\":\"北京\"}";
    }

    /** A freshly bound row of the list fragment of the given type (8 goods orders, 9 prizes). */
    private static View row(MyBagAct act, int type, int position) {
        // Fragments are matched on their "type" argument; a fragment without arguments would throw
        // here.
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) {
                RecyclerView recycler = fragment.getView().findViewById(R.id.recyclerview);
                RecyclerView.Adapter adapter = recycler.getAdapter();
                // Creating and binding a holder directly works regardless of which rows the
                // RecyclerView has laid out.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
                adapter.bindViewHolder(holder, position);
                return holder.itemView;
            }
        }
        // Fails the test when no fragment has the requested list type.
        throw new AssertionError("no list " + type);
    }

    private static void address(View order, String name, String phone, String address) {
        ((TextView) order.findViewById(R.id.addr_name)).setText(name);
        ((TextView) order.findViewById(R.id.addr_phone)).setText(phone);
        ((TextView) order.findViewById(R.id.addr_addr)).setText(address);
    }

    /**
     * Reads the status badge's current text colour for comparison with parsed hex colours.
     */
    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.status)).getCurrentTextColor();
    }
}
