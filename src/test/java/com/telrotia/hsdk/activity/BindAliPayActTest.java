/*
 * Drives the Alipay binding screen under Robolectric against the base class's mock server. Each
 * test queues a reply before the launch or click whose request it answers, then reads that
 * request's form fields with `next`. It then runs pending work with `settle` before asserting on
 * views, toasts and stored preferences. Whether a binding already exists, and whether a withdrawal
 * record id is passed, decide between the editable bind form, the read-only view and the edit
 * endpoint.
 */
package com.telrotia.hsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindAliPayActTest extends AppTestBase {
    /**
     * A stored binding as the info endpoint returns it. Feeding it back shows the read-only view,
     * or the prefilled edit form when a record id is given.
     */
    private static final String BINDING = "{\"real_name\":\"张三\",\"idcard\":\"110101199001011234\",\"account\":\"z@a.com\"}";

    /** Job 19: without a binding the user fills the form, gets an SMS code (countdown starts) and binds. */
    @Test
    public void bindWithSmsCode() throws Exception {
        reply("400", "none", "null");
        BindAliPayAct act = open(null);
        // Without a record id the info lookup sends look=0. The edit case below shows it becomes 1
        // when an id is passed.
        assertEquals("0", next("/?ct=azmember&ac=getUserBindAlipayInfo").get("look"));
        settle();
        assertEquals("绑定支付宝", act.title.getText().toString());
        fill(act, "z@a.com", "张三", "110101199001011234", "");

        ok("{}");
        act.getCode.performClick();
        Map<String, String> send = next("/?ct=azmember&ac=bindAlipaySendCode");
        assertEquals("z@a.com", send.get("account"));
        assertEquals("0", send.get("type"));
        // Advancing the clock two seconds after the code request lets the countdown tick, so the
        // button text has switched to its seconds-left form.
        idle(2000);
        assertTrue(act.getCode.getText().toString().endsWith("秒后重发"));

        act.code.setText("1234");
        ok("{}");
        act.bind.performClick();
        Map<String, String> bind = next("/?ct=azmember&ac=bindAlipay");
        assertEquals("张三", bind.get("name"));
        assertEquals("110101199001011234", bind.get("idcard"));
        assertEquals("1234", bind.get("code"));
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind stores isbindalipay=1, sets RESULT_OK for the caller and finishes the
        // screen.
        assertEquals(1, SPUtils.getInstance().getInt("isbindalipay"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    /** Job 19: a binding is shown read-only, but opened for a withdrawal record it stays editable and goes to the edit endpoint. */
    @Test
    public void bindingIsViewOnlyUnlessEditingARecord() throws Exception {
        ok(BINDING);
        BindAliPayAct view = open(null);
        next();
        settle();
        assertEquals("我的支付宝", view.title.getText().toString());
        assertEquals("z@a.com", view.payname.getText().toString());
        assertFalse(view.name.isEnabled());
        assertEquals(View.GONE, view.bind.getVisibility());

        ok(BINDING);
        // Record id "4" goes into the intent extra. That flips look to 1, keeps the fields enabled
        // despite the binding and routes the bind to editBindAlipay with that id.
        BindAliPayAct edit = open("4");
        assertEquals("1", next("/?ct=azmember&ac=getUserBindAlipayInfo").get("look"));
        settle();
        assertTrue(edit.name.isEnabled());
        edit.code.setText("1234");
        ok("{}");
        edit.bind.performClick();
        assertEquals("4", next("/?ct=azmember&ac=editBindAlipay").get("wallet_to_cash_record_id"));
    }

    /** Rule: an empty field stops the SMS code and the binding with a toast. */
    @Test
    public void emptyFieldStopsCodeAndBind() throws Exception {
        reply("400", "none", "null");
        BindAliPayAct act = open(null);
        // Consumes the info lookup so it is the single request counted at the end.
        next();
        settle();
        fill(act, "", "张三", "110101199001011234", "1234");
        act.getCode.performClick();
        settle();
        assertEquals("请输入您的支付宝号", ShadowToast.getTextOfLatestToast());
        fill(act, "z@a.com", "张三", "110101199001011234", "");
        act.bind.performClick();
        settle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Only the info lookup reached the server; both rejected actions were stopped locally.
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Signs in a test user, then builds and fully starts the activity. The extra is added only for
     * a non-null id, which is what separates view mode from edit mode.
     */
    private BindAliPayAct open(String recordId) {
        login("10001", "tok");
        Intent intent = new Intent(app, BindAliPayAct.class);
        if (recordId != null) {
            intent.putExtra("wallet_to_cash_record_id", recordId);
        }
        return Robolectric.buildActivity(BindAliPayAct.class, intent).setup().get();
    }

    /**
     * Writes all four fields directly. An empty string here is how the tests trigger the
     * empty-field toasts.
     */
    private static void fill(BindAliPayAct act, String account, String name, String idCard, String code) {
        act.payname.setText(account);
        act.name.setText(name);
        act.cardnum.setText(idCard);
        act.code.setText(code);
    }
}
