/*
 * Checks that the registration form's SMS step survives being cancelled. A phone number is
 * entered, the image-captcha request is answered and a typed code is confirmed, so the check and
 * send-code requests go out. The form is then cancelled before the send-code answer arrives, and
 * the test expects the answer's text to be shown as a toast.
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

public class PhoneRegisterFragmentTest extends AppTestBase {

    /** Job 5: the SMS code's answer, arriving after the phone form was cancelled, is only shown. */
    @Test
    public void codeAnswerAfterCancel() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PhoneRegisterFragment form = new PhoneRegisterFragment();
        form.show(host.getSupportFragmentManager(), "reg");
        settle();
        ((TextView) form.getView().findViewById(R.id.username)).setText("13800000000");
        // The captcha answer is queued before the click that requests it; an empty base64img is
        // enough to open the captcha dialog.
        ok("{\"imgkey\":\"k1\",\"base64img\":\"\"}");
        form.getView().findViewById(R.id.sen_yanzhen).performClick();
        next("/mobile/?ct=captcha");
        settle();
        View captcha = shown(host, ImgCodeDiaFra.class).getView();
        ((TextView) captcha.findViewById(R.id.et_code)).setText("ab12");
        ok(null);
        captcha.findViewById(R.id.confirm).performClick();
        next("/mobile/?ct=captcha&ac=checkCode");
        next("/mobile/?ct=sendCode&ac=sendMobileCode");
        // Cancel is clicked and settled before the send-code request is answered, so its answer
        // arrives only after the form is gone.
        form.getView().findViewById(R.id.cancle).performClick();
        settle();
        ok("\"sent\"");
        settle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }
}
