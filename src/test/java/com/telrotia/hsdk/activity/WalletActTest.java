/*
 * Tests WalletAct and its two MyListFragment lists (wallet details with CDK cards, and withdrawal
 * records) against the mock server. Instead of a queue, serve() maps path endings to answer lists
 * in the shared answers map, so requests sent in any order or repeated still get the right body.
 * wallet() registers the start-up answers and builds the activity. Tests then click, read the
 * confirm dialog through preview() or confirm(), check the sent form, and settle before reading
 * results. row() binds a fresh view holder for a list position, so rows are checked and clicked
 * directly.
 */
package com.telrotia.hsdk.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.view.CDKListDialog;
import com.telrotia.hsdk.view.MyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletActTest extends AppTestBase {
    /**
     * CDK0 is unclaimed (status 0, empty remark) and shows the claim label; CDK1 is claimed, with
     * CODE1 in its remark shown as its code.
     */
    private static final String CDK0 = "{\"id\":5,\"status\":0,\"type_name\":\"R\",\"prize_type\":\"4\",\"money\":\"5\",\"remark\":\"\",\"create_time\":\"t\"}";
    private static final String CDK1 = "{\"id\":6,\"status\":1,\"type_name\":\"R\",\"prize_type\":\"4\",\"money\":\"5\",\"remark\":\"CODE1\",\"create_time\":\"t\"}";
    /**
     * Shared by every serve() call and read on the server's thread, hence a concurrent map; an
     * answer list stays for the whole test unless served again.
     */
    private final Map<String, Deque<String>> answers = new ConcurrentHashMap<>();

    /** Job 17: balances, title, coins and rebate from the backend; exchange to coins; withdraw without Alipay -> bind screen. */
    @Test
    public void walletShowsBalancesExchangesAndWithdraws() throws Exception {
        // The rebate 4 comes from getRechargeCash and the coin count 100 from getMemberInfo.
        WalletAct act = wallet("10", "", "");
        assertEquals("10", text(act.money));
        assertEquals("VIP3", text(act.titleText));
        assertEquals("100", text(act.pt_coin));
        assertEquals("4", text(act.cz_money));

        // getMemberInfo now answers 115 coins while getMoney still answers 10, so the 0 balance
        // checked below comes from handling the exchange reply, not from a reload.
        serve("ac=exchange", data("{}"));
        serve("ac=getMemberInfo", data("{\"coin\":\"115\"}"));
        act.findViewById(R.id.dhptb).performClick();
        confirm();
        sent("ac=exchange");
        settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(act.money));
        assertEquals("115", text(act.pt_coin));

        serve("RechargeCashBack/withdraw", "{\"status\":\"400\",\"msg\":\"请先绑定支付宝\",\"data\":null}");
        act.cz_tx.performClick();
        // The confirm text joins the rebate 4 with the info text (3 days) answered by
        // getWalletList.
        assertTrue(confirm().contains("4 元吗?(3 days)"));
        sent("RechargeCashBack/withdraw");
        settle();
        assertEquals(BindAliPayAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 18: income/expense records: copy a claimed CDK, claim one, and a 403 lets the user pick from CDKListDialog. */
    @Test
    public void cdkRecordsCopyClaimAndPick() throws Exception {
        WalletAct act = wallet("10", CDK0 + "," + CDK1, "");
        // Row 1 is CDK1, already claimed, so its copy button copies CODE1.
        View claimed = row(WalletAct.detailListFragment, 1);
        assertEquals("CODE1", text(claimed.findViewById(R.id.code)));
        claimed.findViewById(R.id.copy).performClick();
        settle();
        assertEquals("CODE1", clip());

        // Claims are answered in turn: the first gets code A1, the next a 403 listing two cards,
        // and every later one code B2.
        serve("ac=receiveCDKCards", data("{\"cdkCode\":\"A1\"}"),
                "{\"status\":\"403\",\"msg\":\"pick\",\"data\":[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"}]}",
                data("{\"cdkCode\":\"B2\"}"));
        View claim = row(WalletAct.detailListFragment, 0);
        assertEquals("领取", text(claim.findViewById(R.id.copy)));
        claim.findViewById(R.id.copy).performClick();
        // The claim posts the card's id 5, then reloads the detail list, whose answer still lists
        // CDK0 unclaimed, so row 0 can be claimed again.
        assertEquals("5", sent("ac=receiveCDKCards").get("id"));
        sent("ac=getWalletDetailList");
        settle();
        assertEquals("A1", clip());

        row(WalletAct.detailListFragment, 0).findViewById(R.id.copy).performClick();
        sent("ac=receiveCDKCards");
        settle();
        // The 403 opens CDKListDialog under tag cdk, with the reply's msg as its title.
        CDKListDialog dialog = (CDKListDialog) act.getSupportFragmentManager().findFragmentByTag("cdk");
        assertEquals("pick", text(dialog.getView().findViewById(R.id.cdk_title)));
        ListView list = dialog.getView().findViewById(R.id.cdk_list_view);
        View item = list.getAdapter().getView(1, null, list);
        assertEquals("B", text(item.findViewById(R.id.tv_cdk_name)));
        // Position 1 is card B with id 2, which the retried claim sends as cdk together with the
        // record id 5.
        list.performItemClick(item, 1, 1);
        dialog.getView().findViewById(R.id.choose_cdk).performClick();
        Map<String, String> form = sent("ac=receiveCDKCards");
        assertEquals("2", form.get("cdk"));
        assertEquals("5", form.get("id"));
        settle();
        assertEquals("B2", clip());
        // The dialog is removed once the picked claim succeeds.
        assertFalse(dialog.isAdded());
    }

    /** Job 18: a claim picked in CDKListDialog still copies its code when the dialog is cancelled before the reply. */
    @Test
    public void pickedClaimCopiesAfterCancel() throws Exception {
        WalletAct act = wallet("10", CDK0, "");
        // A 403 offering only card A, then code A1 for the picked claim.
        serve("ac=receiveCDKCards", "{\"status\":\"403\",\"msg\":\"pick\",\"data\":[{\"id\":1,\"name\":\"A\"}]}",
                data("{\"cdkCode\":\"A1\"}"));
        row(WalletAct.detailListFragment, 0).findViewById(R.id.copy).performClick();
        settle();
        View dialog = act.getSupportFragmentManager().findFragmentByTag("cdk").getView();
        ListView list = dialog.findViewById(R.id.cdk_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialog.findViewById(R.id.choose_cdk).performClick();
        // Cancel comes before settle(), so the claim reply arrives after the dialog is gone and
        // must still be copied.
        dialog.findViewById(R.id.choose_cancel).performClick();
        settle();
        assertEquals("A1", clip());
    }

    /** Job 18: a wallet-detail list opened after a wallet is left shows the CDK picker on its own screen. */
    @Test
    public void laterDetailListPicksOnItsOwnScreen() throws Exception {
        // The wallet is finished first; answers still serves CDK0 for the detail list, so the
        // frame's list shows it at row 0.
        wallet("10", CDK0, "").finish();
        serve("ac=receiveCDKCards", "{\"status\":\"403\",\"msg\":\"pick\",\"data\":[]}");
        // FrameActivity with TYPE_SZMX hosts the same detail list without a wallet.
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, new Intent(app, FrameActivity.class)
                .putExtra("type", MyListFragment.TYPE_SZMX)).setup().get();
        settle();
        row(shown(frame, MyListFragment.class), 0).findViewById(R.id.copy).performClick();
        settle();
        // The picker must land in the frame's fragment manager, not the finished wallet's; an
        // empty card list still opens it.
        assertTrue(frame.getSupportFragmentManager().findFragmentByTag("cdk").isAdded());
    }

    /** Job 18: withdrawal records: cancel and convert post the record id and reload the wallet; edit opens the Alipay screen. */
    @Test
    public void withdrawalsCancelConvertAndEdit() throws Exception {
        WalletAct act = wallet("10", "", record(3, 0) + "," + record(4, 5));
        serve("ac=withdrawToCancel", data("{}"));
        serve("ac=withdrawToCoin", data("{}"));
        // Row 0 is record 3 (status 0), whose dhptb button cancels the withdrawal.
        row(act.withdrawListFragment, 0).findViewById(R.id.dhptb).performClick();
        confirm();
        assertEquals("3", sent("ac=withdrawToCancel").get("wallet_to_cash_record_id"));
        // A cancel reloads the withdrawal list, then reports success.
        sent("ac=getWalletList");
        settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        serve("ac=getMemberInfo", data("{\"coin\":\"108\"}"));
        // Row 1 is record 4 (status 5), whose same button converts it to coins; the member info
        // reload then gives 108.
        row(act.withdrawListFragment, 1).findViewById(R.id.dhptb).performClick();
        confirm();
        assertEquals("4", sent("ac=withdrawToCoin").get("wallet_to_cash_record_id"));
        settle();
        assertEquals("108", text(act.pt_coin));

        // xgxx on the status-5 row starts BindAliPayAct for result with request code 11, passing
        // the record id as a string extra.
        row(act.withdrawListFragment, 1).findViewById(R.id.xgxx).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(11, edit.requestCode);
        assertEquals(BindAliPayAct.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("4", edit.intent.getStringExtra("wallet_to_cash_record_id"));
    }

    /** Rule: every exchange preview converts at 1.5 coins per yuan (balance, rebate, cancelled and refused withdrawals). */
    @Test
    public void exchangePreviewAtOneAndAHalfCoins() throws Exception {
        // At 1.5 coins per yuan: balance 10 gives 15, rebate 4 gives 6, record 3's 10 gives 15,
        // and record 4's money, changed from 10 to 2 by replace (money is the only quoted "10" in
        // a record), gives 3.
        WalletAct act = wallet("10", "", record(3, 0) + "," + record(4, 6).replace("\"10\"", "\"2\""));
        act.findViewById(R.id.dhptb).performClick();
        assertTrue(preview().contains("10 余额兑换为 15 平台币"));
        // cz_dhptb exchanges the rebate, hence the 4 to 6 preview.
        act.cz_dhptb.performClick();
        assertTrue(preview().contains("4 余额兑换为 6 平台币"));
        row(act.withdrawListFragment, 0).findViewById(R.id.dhptb).performClick();
        assertTrue(preview().contains("兑换为 15 平台币"));
        row(act.withdrawListFragment, 1).findViewById(R.id.dhptb).performClick();
        assertTrue(preview().contains("兑换为 3 平台币"));
    }

    /** Rule: a withdrawal's status sets its badge colour, buttons and remark. */
    @Test
    public void withdrawalStatusSetsBadgeAndButtons() throws Exception {
        // Statuses 0, 3 and 5 give a pending, a done and a refused row.
        WalletAct act = wallet("10", "", record(1, 0) + "," + record(2, 3) + "," + record(3, 5));
        View pending = row(act.withdrawListFragment, 0), done = row(act.withdrawListFragment, 1), refused = row(act.withdrawListFragment, 2);
        assertEquals(Color.parseColor("#FFAC37"), ((TextView) pending.findViewById(R.id.status)).getCurrentTextColor());
        // Pending rows show the button bar without xgxx; refused rows show the bar, xgxx and the
        // remark in error; done rows hide the bar.
        assertTrue(shown(pending, R.id.ll_btns) && !shown(pending, R.id.xgxx));
        assertEquals("取消", text(pending.findViewById(R.id.dhptb)));
        assertEquals(Color.parseColor("#88BD5D"), ((TextView) done.findViewById(R.id.status)).getCurrentTextColor());
        assertFalse(shown(done, R.id.ll_btns));
        assertEquals(Color.parseColor("#ED1C24"), ((TextView) refused.findViewById(R.id.status)).getCurrentTextColor());
        assertTrue(shown(refused, R.id.ll_btns) && shown(refused, R.id.xgxx) && shown(refused, R.id.error));
        assertEquals("兑换平台币", text(refused.findViewById(R.id.dhptb)));
        assertEquals("why", text(refused.findViewById(R.id.error)));
    }

    /** Rule: an empty balance stops exchange and withdrawal with a toast, before any request. */
    @Test
    public void emptyBalanceStopsExchangeAndWithdraw() {
        WalletAct act = wallet("0", "", "");
        // The count taken before the clicks must be unchanged after them, so a request from either
        // button fails the test.
        int requests = server.getRequestCount();
        act.findViewById(R.id.dhptb).performClick();
        settle();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        // Cleared so the second toast check cannot pass on the first toast.
        ShadowToast.reset();
        act.findViewById(R.id.tx).performClick();
        settle();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.getRequestCount());
    }

    /**
     * Registers every start-up answer before building the activity, which asks for them on start;
     * money is sent as a JSON string, and settle() lets all replies bind before the activity is
     * returned.
     */
    private WalletAct wallet(String money, String records, String withdrawals) {
        login("10001", "tok");
        serve("ac=getMoney", data("\"" + money + "\""));
        serve("ac=getTitle", data("{\"title\":\"VIP3\"}"));
        serve("ac=getMemberInfo", data("{\"coin\":\"100\",\"fcm\":1,\"bindPhone\":1,\"mobile\":\"1\"}"));
        serve("getRechargeCash", data("{\"number\":\"4\"}"));
        serve("ac=getWalletDetailList", data("{\"list\":[" + records + "]}"));
        serve("ac=getWalletList", data("{\"info\":\"(3 days)\",\"list\":[" + withdrawals + "]}"));
        WalletAct act = Robolectric.buildActivity(WalletAct.class).setup().get();
        settle();
        return act;
    }

    /**
     * A withdrawal record with money 10 and remark why; opera_name is s followed by the status.
     */
    private static String record(int id, int status) {
        return "{\"id\":" + id + ",\"status\":" + status + ",\"opera_name\":\"s" + status + "\",\"real_name\":\"N\","
                + "\"account\":\"a@b\",\"money\":\"10\",\"remark\":\"why\",\"create_time\":\"t\"}";
    }

    /** Answers requests whose path ends with pathEnd with the bodies in turn, the last one from then on. */
    private void serve(String pathEnd, String... bodies) {
        // Serving the same ending again replaces its answers; the dispatcher is rebuilt on each
        // call but only reads the shared map.
        answers.put(pathEnd, new ArrayDeque<>(Arrays.asList(bodies)));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first key that ends the path wins; map order is not fixed, so keys must not
                // be endings of one another.
                for (Map.Entry<String, Deque<String>> e : answers.entrySet()) {
                    if (request.getPath().endsWith(e.getKey())) {
                        Deque<String> q = e.getValue();
                        // With more than one body left the head is removed; the last stays and
                        // answers every later request, so bodies A1, 403, B2 give A1, 403, B2, B2
                        // and so on.
                        return new MockResponse().setBody(q.size() > 1 ? q.poll() : q.peek());
                    }
                }
                // Paths with no registered ending get a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private String preview() {
        // Settles first so the dialog opened by the click exists, then reads its message text.
        settle();
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.message));
    }

    private String confirm() {
        // Reads the message first, then presses the conform button of the same dialog.
        String message = preview();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.conform).performClick();
        return message;
    }

    /**
     * Creates and binds a fresh holder of view type 0 at the position, so rows are read without
     * layout or scrolling; clicks still go through the listeners the adapter binds.
     */
    private View row(MyListFragment list, int position) {
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String clip() {
        // Reads the first clip item's text; getPrimaryClip() gives null, and this throws, if
        // nothing has been copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
