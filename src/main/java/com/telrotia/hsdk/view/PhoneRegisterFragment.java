/*
 * Phone sign-in and sign-up dialog that switches between two modes in one layout, checks the form,
 * and posts the credentials to the server. The text of toLogin holds the current mode, because it
 * names the mode a tap switches to; both the mode toggle and the submit button read it back to
 * decide what to do. Registration needs an image captcha first: getCode shows ImgCodeDiaFra, keeps
 * the returned Captcha in captchas, and then requests the SMS code, whose success starts the
 * 60-second resend countdown. After a successful login or registration, control goes back to the
 * hosting SplashActivity.
 */
package com.telrotia.hsdk.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.activity.WebViewActivity;
import com.telrotia.hsdk.model.Captcha;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.CommonUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

public class PhoneRegisterFragment extends DialogFragment {
    private View view;
    EditText password;
    EditText username;
    Button senYanzhen;
    EditText yanzhengma;
    TextView browserProtocol;
    CheckBox check_box;
    TextView toLogin;
    LinearLayout ll_code;
    LinearLayout ll_check;
    Button register;
    TextView tv_name;
    /**
     * Counts down 60000 ms in 1000 ms steps. clearTimer sets it to null, so every use must
     * null-check it.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    /**
     * Captcha from the most recent image-captcha callback. register() refuses to submit while it
     * is null, and sends its key and code along with the SMS code.
     */
    Captcha captchas;
    TextView oneLogin;


    /**
     * Locks the send-code button while counting and unlocks it when the count ends.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms left shows as 59.
            senYanzhen.setText(millisUntilFinished / 1000 + "秒");
            senYanzhen.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // onFinish can fire after the fragment is detached, and the isAdded check stops it
            // from touching the button then.
            if (isAdded()) {
                senYanzhen.setText("重新获取");
                senYanzhen.setEnabled(true);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawing shows
        // around the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = LayoutInflater.from(getActivity()).inflate(R.layout.register_dialog_fragment, container, false);
        findViewById(view);
        // Back presses and outside taps do not close the dialog, so closing goes through the
        // dismiss() calls in the listeners below.
        setCancelable(false);
        return view;
    }

    /**
     * Binds the view fields and wires every listener. It must run right after inflation, because
     * the listeners and the argument-driven mode switch below read these fields.
     */
    private void findViewById(View view) {
        password = view.findViewById(R.id.password);
        username = view.findViewById(R.id.username);
        senYanzhen = view.findViewById(R.id.sen_yanzhen);
        yanzhengma = view.findViewById(R.id.yanzhengma);
        browserProtocol = view.findViewById(R.id.browser_protocol);
        check_box = view.findViewById(R.id.check_box);
        toLogin = view.findViewById(R.id.to_login);
        ll_code = view.findViewById(R.id.ll_code);
        ll_check = view.findViewById(R.id.ll_check);
        register = view.findViewById(R.id.register);
        tv_name = view.findViewById(R.id.tv_name);
        oneLogin = view.findViewById(R.id.oneLogin);
        // Flips the mode. While toLogin reads the login label, a tap enters login mode: the
        // SMS-code row and the agreement checkbox are hidden, and the labels name registration as
        // the way back. Any other text restores registration mode with both rows visible.
        toLogin.setOnClickListener(v -> {
            String loginText = toLogin.getText().toString();
            if ("手机登录".equals(loginText)) {
                ll_code.setVisibility(View.GONE);
                ll_check.setVisibility(View.GONE);
                toLogin.setText("手机注册");
                register.setText("登录");
                tv_name.setText("手机登录");
                oneLogin.setText("一键登录");
            } else {
                ll_code.setVisibility(View.VISIBLE);
                ll_check.setVisibility(View.VISIBLE);
                toLogin.setText("手机登录");
                register.setText("立即注册");
                tv_name.setText("手机注册");
                oneLogin.setText("一键注册");
            }
        });
        // Hands off to the host's one-tap flow, then closes. The cast means the host must be a
        // SplashActivity, or a ClassCastException is thrown.
        oneLogin.setOnClickListener(v -> {
            ((SplashActivity) getActivity()).oneLogin(true);
            dismiss();
        });
        // Any arguments Bundle opens the dialog straight in login mode, in the same state the
        // toggle above produces.
        if (getArguments() != null) {
            String loginText = getArguments().getString("loginText");
            toLogin.setText(loginText);
            ll_code.setVisibility(View.GONE);
            ll_check.setVisibility(View.GONE);
            toLogin.setText("手机注册");
            register.setText("登录");
            tv_name.setText("手机登录");
            oneLogin.setText("一键登录");

        }
        // toLogin names the other mode, so the login label here means the registration form is
        // showing and register() runs. Any other text means login mode.
        register.setOnClickListener(v -> {
            String loginText = toLogin.getText().toString();
            if ("手机登录".equals(loginText)) {
                register();
            } else {
                login();
            }
        });
        browserProtocol.setOnClickListener(v -> {
            WebViewActivity.load(getContext(), Constants.BASE_URL + "/agreement.html", true, "");
        });
        view.findViewById(R.id.cancle).setOnClickListener(v -> {
            dismiss();
        });
        senYanzhen.setOnClickListener(v -> {
            String phone = username.getText().toString();
            // Only emptiness is checked before the captcha step. The 11-character rule is enforced
            // later, in register() and login().
            if (!phone.equals("")) {
                getCode(phone);
            } else {
                ToastUtils.showShort("手机号不能为空");
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the CommonUtils input restrictions to the password field before the user types.
        CommonUtils.setEditTextInhibitInputSpace(password);
        CommonUtils.setEditTextInhibitInputSpeChat(password);
        // Underlines the agreement link so it reads as tappable.
        browserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        browserProtocol.getPaint().setAntiAlias(true);
    }

    /**
     * Checks, in order, that the phone is non-empty, the password is non-empty, and the phone has
     * exactly 11 characters. The first failure shows a toast and returns. For example, a 10-digit
     * number with a password fails only the length check.
     */
    private void login() {
        String phone = username.getText().toString();
        String pass = password.getText().toString();
        if (phone.isEmpty()) {
            ToastUtils.showShort("请填写手机号码");
            return;
        }
        if (pass.isEmpty()) {
            ToastUtils.showShort("请填写密码");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showShort("手机号码格式错误");
            return;
        }
        PostUtil.Builder(getContext())
                .url("/?ct=azlogin&ac=index")
                .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                .add("account", phone)
                .add("password", pass)
                .add("gid", MyApplication.GID)
                .add("member", MyApplication.MID)
                .setShowLoading(false)
                .setFailedCallBack((errorCode, errorMessage, data) -> {
                    // Every failure shows as a warning snackbar on the dialog's view. A message
                    // containing the ban keyword also closes the dialog and passes the message to
                    // APPUtils.userBanned with type 0.
                    SnackbarUtils.with(view).setMessage(errorMessage).setDuration(-1).showWarning();
                    if (errorMessage.contains("封禁")) {
                        dismiss();
                        APPUtils.userBanned(getFragmentManager(), errorMessage, 0);
                    }
                })
                .post(data -> {
                    ToastUtils.showShort("登录成功");
                    // The parsed LoginInfo goes through login() before its uid is used for the
                    // push alias.
                    LoginInfo login = new Gson().fromJson(data, LoginInfo.class);
                    login.login();
                    // Sets the JPush alias to the account's uid, with 0 as the sequence number.
                    JPushInterface.setAlias(getContext(), 0, login.getUid());
                    // The host is held in a local so it can still be used after dismiss(), and
                    // getLoginGameUrl runs last, once the dialog is closed.
                    SplashActivity splashActivity = (SplashActivity) getActivity();
                    splashActivity.cancelDialog();
                    dismiss();
                    splashActivity.getLoginGameUrl();
                });
    }

    /**
     * Rules are checked in this order: phone non-empty, captcha obtained, password non-empty, SMS
     * code non-empty, phone exactly 11 characters, agreement ticked. The first failing rule shows
     * a toast and returns, so a blank form reports only the missing phone.
     */
    private void register() {
        String phone = username.getText().toString();
        String pass = password.getText().toString();
        String code = yanzhengma.getText().toString();
        if (phone.isEmpty()) {
            ToastUtils.showShort("请填写手机号码");
            return;
        }
        if (captchas == null) {
            ToastUtils.showShort("请获取验证码");
            return;
        }
        if (pass.isEmpty()) {
            ToastUtils.showShort("请填写密码");
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.showShort("请填写验证码");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showShort("手机号码格式错误");
            return;
        }
        if (!check_box.isChecked()) {
            ToastUtils.showShort("请勾选\"我已阅读《452wan用户注册协议》\"");
            return;
        }
        // Sends the typed SMS code together with the stored captcha's key and code. Both mid and
        // member carry MyApplication.MID.
        PostUtil.Builder(getContext())
                .url("/mobile/?ct=user&ac=appReg")
                .add("account", phone)
                .add("password", pass)
                .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                .add("gid", MyApplication.GID)
                .add("mid", MyApplication.MID)
                .add("member", MyApplication.MID)
                .add("regType", "2")
                .add("vcode", code)
                .add("img_key", captchas.getImgkey())
                .add("img_code", captchas.getCode())
                .add("img_code_type", "androidMini")
                .add("mobile_type", "androidMini")
                .add("format", "0")
                .post(data -> {
                    // A successful registration also logs the user in from the returned LoginInfo.
                    // It then closes and continues like login(), but sets no push alias.
                    LoginInfo login = new Gson().fromJson(data, LoginInfo.class);
                    login.login();
                    ToastUtils.showShort("注册成功,已自动登录");
                    SplashActivity splashActivity = (SplashActivity) getActivity();
                    splashActivity.cancelDialog();
                    dismiss();
                    splashActivity.getLoginGameUrl();
                });
    }

    /**
     * Shows the image-captcha dialog first, and the SMS request is sent only from its callback.
     */
    private void getCode(String phone) {
        ImgCodeDiaFra imgCodeDiaFra = new ImgCodeDiaFra();
        imgCodeDiaFra.setCancelable(false);
        imgCodeDiaFra.setImgCodeCallBack(captcha -> {
            // Stored as soon as the callback fires, before the SMS response arrives and whatever
            // that response is.
            captchas = captcha;
            PostUtil.Builder(getContext())
                    .url("/mobile/?ct=sendCode&ac=sendMobileCode")
                    .add("img_code_key", captcha.getImgkey())
                    .add("img_code", captcha.getCode())
                    .add("img_code_type", "androidMini")
                    .add("mobile", phone)
                    .add("type", "androidMini")
                    .add("format", "0")
                    .post(data -> {
                        // Shows the server's response text as the toast, then starts the resend
                        // countdown.
                        ToastUtils.showShort(data);
                        // The timer is gone once the dialog is destroyed (see clearTimer).
                        if (myCountDownTimer != null) {
                            myCountDownTimer.start();
                        }
                    });
        });
        // Uses the activity's fragment manager, so the captcha dialog is not a child of this
        // fragment.
        imgCodeDiaFra.show(getActivity().getSupportFragmentManager(), "codeImg");
    }

    /**
     * Cancels pending ticks and drops the timer so nothing can start it again. The null check
     * makes repeated calls harmless.
     */
    private void clearTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks update the button of a destroyed view.
        clearTimer();
    }

}
