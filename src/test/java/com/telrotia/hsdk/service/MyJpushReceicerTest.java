/*
 * Sends push message broadcasts to a running MainActivity and checks which ones reach the screen.
 * Empty, malformed or untyped payloads show nothing, while a type "3" payload shows the blocking
 * dialog with its message. The dialog's logout button clears the stored session, opens
 * SplashActivity, finishes the game screen and shows a toast.
 */
package com.telrotia.hsdk.service;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.activity.MainActivity;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.view.GameDialogFragment;
import com.telrotia.hsdk.view.ShowDialogDia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyJpushReceicerTest extends AppTestBase {

    /**
     * Starts the game screen logged in, with an install time of now and an empty static server
     * list, and answers the activation request it sends at startup.
     */
    private MainActivity game() throws Exception {
        login("10001", "tok-abc");
        SPUtils.getInstance().put("install_time", System.currentTimeMillis());
        // This static list outlives a single test, so it is reset before each game screen starts.
        GameDialogFragment.servers = new ArrayList<>();
        ok(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        next("/mobile/?ct=Activation&ac=cron");
        settle();
        return a;
    }

    /**
     * settle lets the receiver's work, and any dialog it adds, finish before the caller inspects
     * fragments.
     */
    private void push(String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        settle();
    }

    /**
     * Finds ban dialogs by type among the activity's current fragments; an empty list means none
     * were shown.
     */
    private static List<ShowDialogDia> bans(MainActivity a) {
        List<ShowDialogDia> list = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShowDialogDia) list.add((ShowDialogDia) f);
        }
        return list;
    }

    /** Job 15: a ban push shows the blocking dialog, whose button logs the user out to the start screen; a push without a type is ignored. */
    @Test
    public void banPushForcesLogout() throws Exception {
        MainActivity a = game();
        // An empty payload, broken JSON and JSON without a type must all be dropped without a
        // dialog.
        push("");
        push("{");
        push("{\"msg\":\"no type\"}");
        assertTrue(bans(a).isEmpty());
        push("{\"type\":\"3\",\"msg\":\"banned for cheating\"}");
        ShowDialogDia ban = bans(a).get(0);
        assertEquals("banned for cheating", ((TextView) ban.getView().findViewById(R.id.show_message)).getText().toString());

        // The logout click and the settle after it must come before the session and navigation
        // checks.
        ban.getView().findViewById(R.id.show_logout).performClick();
        settle();
        assertFalse(APPUtils.isLogin());
        assertFalse(SPUtils.getInstance().contains("uid"));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("您已被强制退出", ShadowToast.getTextOfLatestToast());
    }
}
