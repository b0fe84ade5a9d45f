/*
 * Drives the in-game menu of MainActivity. openMenu signs in, stores a display name and an install
 * time, starts the activity, awaits its Activation cron request and taps the float button. Each
 * test then clicks menu entries and checks the started intents, the requests sent or the dialogs
 * shown. GameDialogFragment.servers is a static shared across tests and is reset inside openMenu,
 * so each test here starts with openMenu.
 */
package com.telrotia.hsdk.view;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.activity.FrameActivity;
import com.telrotia.hsdk.activity.GiftBagActivity;
import com.telrotia.hsdk.activity.MainActivity;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.activity.TabMessageActivity;
import com.telrotia.hsdk.activity.WalletAct;
import com.telrotia.hsdk.activity.WebViewActivity;
import com.telrotia.hsdk.util.APPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameDialogFragmentTest extends AppTestBase {
    private MainActivity a;
    /**
     * Root view of the open menu, set by tapFloatButton; after an entry closes the menu, tap the
     * button again before clicking in it.
     */
    private View menu;

    /** Starts the game for a signed-in user and opens the menu by tapping the float button. */
    private void openMenu(String services) throws Exception {
        login("10001", "tok-abc");
        SPUtils.getInstance().put("show_name", "Hero");
        SPUtils.getInstance().put("install_time", System.currentTimeMillis());
        // A non-null list makes the tap skip the customer-service request; the getCustomerService
        // request is only awaited when services is given, after servers is set back to null.
        GameDialogFragment.servers = new ArrayList<>();
        // This answer is queued before the activity is built, ahead of the cron request awaited
        // below.
        ok(null);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        next("/mobile/?ct=Activation&ac=cron");
        settle();
        if (services != null) {
            GameDialogFragment.servers = null;
            ok(services);
        }
        tapFloatButton();
        if (services != null) next("/?ct=azgame&ac=getCustomerService");
        settle();
    }

    private void tapFloatButton() {
        View button = a.findViewById(R.id.float_button);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and point, so the float button sees a tap with no drag.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        // The dialog is found by its fragment tag after settle, so it must already be showing by
        // then.
        menu = a.getSupportFragmentManager().findFragmentByTag("GameDialogFragment").getView();
    }

    /** Clicks a menu entry as a fresh tap (the menu drops taps within 600 ms of the last). */
    private void click(int id) throws Exception {
        // Setting the private static lastClickTime to 0 by reflection puts every click far outside
        // the guard window, so back-to-back clicks in one test all count.
        Field last = APPUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        menu.findViewById(id).performClick();
        settle();
    }

    private String started() {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Explicit intents come back as class name plus the url extra, implicit ones as action
        // plus data, e.g. "android.intent.action.DIAL tel:4000000000".
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
                : intent.getComponent().getClassName() + " " + intent.getStringExtra("url");
    }

    /** Job 16: the menu shows the profile and the customer service entries: page, dial, VIP page. */
    @Test
    public void menuShowsProfileAndServices() throws Exception {
        // Three entries of types 1, 2 and 3. The asserts below expect them to open a web page at
        // url, to dial the number in text, and to open a VIP page whose url comes from a further
        // request.
        openMenu("[{\"type\":1,\"name\":\"online\",\"headPic\":\"\",\"text\":\"\",\"url\":\"http://kefu.example/\"},"
                + "{\"type\":2,\"name\":\"phone\",\"headPic\":\"\",\"text\":\"4000000000\",\"url\":\"\"},"
                + "{\"type\":3,\"name\":\"vip\",\"headPic\":\"\",\"text\":\"\",\"url\":\"\"}]");
        assertEquals("UID: 10001", ((TextView) menu.findViewById(R.id.uid)).getText().toString());
        assertEquals("昵称: Hero", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        String page = WebViewActivity.class.getName();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(page + " http://kefu.example/", started());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", started());
        // The VIP url answer is queued before the third entry is clicked, because that click sends
        // getGoSVipUrl and opens the page it returns.
        ok("\"http://vip.example/\"");
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        next("/?ct=azgame&ac=getGoSVipUrl");
        settle();
        assertEquals(page + " http://vip.example/", started());
    }

    /** Job 16: gifts, notices, news and wallet open their screens; refresh reloads the game; exit leaves it. */
    @Test
    public void menuShortcutsOpenScreens() throws Exception {
        // With null the menu opens without fetching customer-service entries.
        openMenu(null);
        click(R.id.ll_activity);
        assertEquals(GiftBagActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_notice);
        assertEquals(TabMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_news);
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(MyListFragment.TYPE_NEW_LIST, news.getIntExtra("type", -1));
        click(R.id.wallet);
        assertEquals(WalletAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Refresh reloads the game's WebView exactly once and closes the menu, so the float button
        // is tapped again before exit is clicked.
        click(R.id.refresh);
        assertEquals(1, shadowOf((android.webkit.WebView) a.getWebView().getView()).getReloadInvocations());
        assertNull(shown(a, GameDialogFragment.class));

        tapFloatButton();
        click(R.id.exist);
        // Exit also resets the shared static servers to null, besides finishing the activity.
        assertNull(GameDialogFragment.servers);
        assertTrue(a.isFinishing());
    }

    /** Job 16: logout asks first, then clears the login and goes back to the start screen. */
    @Test
    public void logoutConfirmClearsLogin() throws Exception {
        openMenu(null);
        click(R.id.logout);
        // The first click only opens a confirm dialog, so the user stays signed in until its
        // conform button is pressed.
        assertTrue(APPUtils.isLogin());
        shown(a, MessageDialogFragment.class).getView().findViewById(R.id.conform).performClick();
        settle();
        assertFalse(APPUtils.isLogin());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Job 16: the avatar opens the account dialog: real name filled from the server, then a phone bind. */
    @Test
    public void avatarOpensRealNameAndPhoneBind() throws Exception {
        openMenu(null);
        // Both answers are queued before the avatar tap, in the order the two requests are
        // awaited: member info with the phone unbound, then the real name and ID card.
        ok("{\"bindPhone\":0,\"mobile\":\"\",\"fcm\":1,\"coin\":\"0\"}");
        ok("{\"real_name\":\"Zhang San\",\"idcard\":\"110101199001011234\"}");
        click(R.id.iv_avatar);
        next("/?ct=azmember&ac=getMemberInfo");
        next("/?ct=azmember&ac=getUserRealNameAndIdcard");
        settle();
        View reg = shown(a, ShowDialogReg.class).getView();
        TextView name = reg.findViewById(R.id.name);
        assertEquals("Zhang San", name.getText().toString());
        // A name filled in from the server is shown but cannot be edited.
        assertFalse(name.isEnabled());
        assertEquals("已绑定", ((TextView) reg.findViewById(R.id.show_update)).getText().toString());

        // Switching to the phone tab shows both the phone row and the code row.
        reg.findViewById(R.id.bind_phone).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.phone_linear).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_code).getVisibility());
        ((TextView) reg.findViewById(R.id.phone)).setText("13800000000");
        ok(null);
        reg.findViewById(R.id.getCode).performClick();
        // The typed number travels as the phone field of bindPhoneSendCode.
        assertEquals("13800000000", next("/?ct=azmember&ac=bindPhoneSendCode").get("phone"));
        settle();
        ((TextView) reg.findViewById(R.id.code)).setText("2468");
        ok(null);
        // On the phone tab, the same show_update button submits the bind with the phone and the
        // code.
        reg.findViewById(R.id.show_update).performClick();
        Map<String, String> bind = next("/?ct=azmember&ac=bindPhone");
        assertEquals("13800000000", bind.get("phone"));
        assertEquals("2468", bind.get("code"));
        settle();
        // The success toast 绑定成功 ("bind succeeded") appears and the account dialog closes.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNull(shown(a, ShowDialogReg.class));

        // Second round: member info now reports the phone as bound, so after it arrives the phone
        // tab's button reads 已绑定 ("bound").
        ok("{\"bindPhone\":1,\"mobile\":\"13800000000\",\"fcm\":1,\"coin\":\"0\"}");
        click(R.id.iv_avatar);
        reg = shown(a, ShowDialogReg.class).getView();
        reg.findViewById(R.id.bind_phone).performClick();
        next("/?ct=azmember&ac=getMemberInfo");
        settle();
        assertEquals("已绑定", text(reg, R.id.show_update));
    }

    /** Job 16: with the phone bound and no real name, the real-name tab's button submits again after the phone tab. */
    @Test
    public void realNameTabSubmitsAfterPhoneTab() throws Exception {
        openMenu(null);
        ok("{\"bindPhone\":1,\"mobile\":\"13800000000\",\"fcm\":0,\"coin\":\"0\"}");
        click(R.id.iv_avatar);
        next("/?ct=azmember&ac=getMemberInfo");
        View reg = shown(a, ShowDialogReg.class).getView();
        reg.findViewById(R.id.bind_phone).performClick();
        assertEquals("已绑定", text(reg, R.id.show_update));
        // On the phone tab show_update read 已绑定, yet after switching back the click below must
        // still send bindId, with the typed name as realname.
        reg.findViewById(R.id.bind_smrz).performClick();
        ((TextView) reg.findViewById(R.id.name)).setText("张三");
        ((TextView) reg.findViewById(R.id.cardnum)).setText("110101199001011234");
        reg.findViewById(R.id.show_update).performClick();
        assertEquals("张三", next("/?ct=azmember&ac=bindId").get("realname"));
    }
}
