/*
 * Checks that the real-name activity, the RealNameAuthDF dialog fragment and the
 * RealNameDialogView overlay submit through the same bindId request. `submit` fills name and id
 * card, queues an empty success reply, clicks the given button and compares the realname and
 * idNumber fields sent. The dialog's isForce argument controls whether its next button shows.
 * Failed validation must stop before any request is sent.
 */
package com.telrotia.hsdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.view.RealNameAuthDF;
import com.telrotia.hsdk.view.RealNameDialogView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BindRealNameActTest extends AppTestBase {
    private static final String ID = "110101199001011234";

    /** Job 20: the real-name screen, dialog fragment and game overlay each submit name and id card to bindId. */
    @Test
    public void realNameFormsSubmitToBindId() throws Exception {
        login("10001", "tok");
        BindRealNameAct act = Robolectric.buildActivity(BindRealNameAct.class).setup().get();
        // The activity's content root is passed so `submit` can find fields by id exactly as it
        // does in the dialog and overlay views.
        submit(act.findViewById(android.R.id.content), R.id.confirm, "张三");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        RealNameAuthDF dialog = showDialog(true);
        // With isForce true the next button is hidden, so the form cannot be skipped.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.next).getVisibility());
        submit(dialog.getView(), R.id.ljrz, "李四");
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        // A successful dialog submission removes the fragment and stores fcm=1.
        assertEquals(1, SPUtils.getInstance().getInt("fcm"));

        RealNameDialogView overlay = new RealNameDialogView(Robolectric.setupActivity(FragmentActivity.class));
        overlay.setVisible(true);
        submit(overlay, R.id.ljrz, "王五");
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Rule: an empty or short field stops the real-name forms with a toast. */
    @Test
    public void emptyFieldStopsRealNameForms() {
        // There is no login and no queued reply here: every rejection must happen before a request
        // goes out.
        BindRealNameAct act = Robolectric.buildActivity(BindRealNameAct.class).setup().get();
        act.cardnum.setText(ID);
        act.findViewById(R.id.confirm).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        act.name.setText("张三");
        // Dropping the first character leaves 17 characters, which the form rejects as a malformed
        // id card.
        act.cardnum.setText(ID.substring(1));
        act.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        View form = showDialog(false).getView();
        ((TextView) form.findViewById(R.id.name)).setText("张三");
        form.findViewById(R.id.ljrz).performClick();
        settle();
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
        // Zero requests confirms that all three rejections were handled locally.
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Hosts the fragment in a bare FragmentActivity. `settle` lets the show transaction commit so
     * getView is non-null when returned.
     */
    private RealNameAuthDF showDialog(boolean force) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RealNameAuthDF dialog = new RealNameAuthDF();
        Bundle args = new Bundle();
        args.putBoolean("isForce", force);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "real");
        settle();
        return dialog;
    }

    /** Types a name and the id card into the form, submits it and checks what bindId got. */
    private void submit(View form, int button, String name) throws Exception {
        ((TextView) form.findViewById(R.id.name)).setText(name);
        // The forms do not share one view id for the id-card field. When cardnum is missing the
        // lookup falls back to num.
        TextView id = form.findViewById(R.id.cardnum);
        (id != null ? id : (TextView) form.findViewById(R.id.num)).setText(ID);
        ok("{}");
        form.findViewById(button).performClick();
        Map<String, String> sent = next("/?ct=azmember&ac=bindId");
        assertEquals(name, sent.get("realname"));
        assertEquals(ID, sent.get("idNumber"));
        settle();
    }
}
