/*
 * Checks that the bind-phone dialog sends nothing while a required field is empty. Each case
 * refills all three fields, blanks one, clicks a button and expects exactly one new toast. At the
 * end it expects that no request reached the server and that no captcha dialog tagged codeImg was
 * opened.
 */
package com.telrotia.hsdk.view;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BindPhoneDiaTest extends AppTestBase {

    /** Each empty field stops the captcha (phone, password) or the bind (phone, code, password) with a toast. */
    @Test
    public void emptyFieldStopsRequestWithToast() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BindPhoneDia dia = new BindPhoneDia();
        dia.show(host.getSupportFragmentManager(), "bind");
        settle();
        View form = dia.getView();
        // Each pair is {field left blank, button clicked}. getCode is checked with a blank phone
        // and a blank password; bind is checked with each of phone, code and password blank.
        int[][] cases = {{R.id.phone, R.id.getCode}, {R.id.password, R.id.getCode},
                {R.id.phone, R.id.bind}, {R.id.code, R.id.bind}, {R.id.password, R.id.bind}};
        // All fields are refilled every round, so only the field named by c[0] is empty and a
        // blank from the previous case cannot carry over.
        for (int[] c : cases) {
            ((TextView) form.findViewById(R.id.phone)).setText("13800000000");
            ((TextView) form.findViewById(R.id.code)).setText("5566");
            ((TextView) form.findViewById(R.id.password)).setText("secret1");
            ((TextView) form.findViewById(c[0])).setText("");
            // The count is taken before the click, so each case must add exactly one toast rather
            // than relying on toasts from earlier rounds.
            int toasts = ShadowToast.shownToastCount();
            form.findViewById(c[1]).performClick();
            settle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        assertEquals(0, server.getRequestCount());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("codeImg"));
    }
}
