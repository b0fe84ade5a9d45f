/*
 * A dialog that cannot be cancelled, for binding a phone number and password through the server.
 * The user fills in phone and password, then asks for a verification code. That request first
 * opens an image-captcha dialog, and only its success callback posts the code request; a 60-second
 * countdown then locks the get-code button. The bind button applies the same phone and password
 * rules, plus a non-empty code, and posts all three. On success it records the binding in shared
 * preferences and closes. The next button closes the dialog without binding.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.model.Captcha;
import com.telrotia.hsdk.util.CommonUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindPhoneDia extends DialogFragment {

    private EditText et_phone, et_code, et_password;
    private Button bt_getCode;
    private TextView bt_next;
    private BindPhoneTimeCount bindPhoneTimeCount;
    /**
     * The get-code button's countdown: 60 seconds, ticking once per second. It is created with the
     * dialog and started only after a code request succeeds.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog. It closes only through dismiss(),
        // from the next button or after a successful bind.
        setCancelable(false);

    }

    /**
     * Holds the captcha from the most recent sendSuccess callback of the image-code dialog.
     */
    Captcha captchas;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This runs after onCreateView has returned, so et_password is already assigned when the
        // input filters are attached.
        super.onViewCreated(view, savedInstanceState);
        //只禁止空格
        CommonUtils.setEditTextInhibitInputSpace(et_password);
        //禁止特殊字符
        CommonUtils.setEditTextInhibitInputSpeChat(et_password);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every widget field is assigned here, and all the click handlers and timers below read
        // them, so none of them may run before this view exists.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_bind_phone, container, false);
        et_phone = view.findViewById(R.id.phone);
        et_password = view.findViewById(R.id.password);
        et_code = view.findViewById(R.id.code);
        bt_getCode = view.findViewById(R.id.getCode);
        bt_next = view.findViewById(R.id.next);

        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without binding, so IS_ANOYMITY_BIND is not written.
                dismiss();
            }
        });

        bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the phone text as it is at tap time. The captcha callback later posts
                // this captured value, even if the field has been edited in the meantime.
                showImgDia(et_phone.getText().toString());
            }
        });

        view.findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        return view;
    }

    /**
     * Checks run in order: phone not empty, phone exactly 11 characters, password not empty,
     * password length 6 to 20. The first failure shows a toast and returns before any dialog
     * opens. For example, a 10-character phone stops at the second check even when the password is
     * empty.
     */
    private void showImgDia(String phone) {
        if (et_phone.getText().toString().isEmpty()) {

            ToastUtils.showShort("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!(et_phone.getText().toString().length() == 11)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (et_password.getText().toString().isEmpty()) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }
        if (!(et_password.getText().toString().length() >= 6 && et_password.getText().toString().length() <= 20)) {

            ToastUtils.showShort("\u5bc6\u7801\u4f4d\u6570\u4e0d\u5f97\u5c0f\u4e8e6\u4f4d\u6216\u5927\u4e8e20\u4f4d");
            return;
        }
        // The captcha dialog cannot be cancelled either. The code request is sent only from its
        // sendSuccess callback, carrying the captcha key and the code the user typed.
        ImgCodeDiaFra imgCodeDiaFra = new ImgCodeDiaFra();
        imgCodeDiaFra.setCancelable(false);
        imgCodeDiaFra.setImgCodeCallBack(new ImgCodeDiaFra.ImgCodeCallBack() {
            @Override
            public void sendSuccess(Captcha captcha) {
                captchas = captcha;
                // The request sends the captcha key, the captcha code, a fixed captcha type, the
                // phone and a fixed request type. The countdown is started only in onSuccess, so
                // the button stays enabled until the server replies successfully.
                PostUtil.Builder(getContext()).url("/mobile/?ct=sendCode&ac=bindPhoneSendCode")
                        .add("img_code_key", captcha.getImgkey())
                        .add("img_code", captcha.getCode())
                        .add("img_code_type", "androidMini")
                        .add("mobile", phone)
                        .add("type", "bindPhoneAccount")
                        .add("format", "0")
                        .post(new PostUtil.PostCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                                myCountDownTimer.start();
                            }
                        });
            }
        });
        // Shown through the same FragmentManager that holds this dialog, so the captcha dialog
        // opens on top of it.
        imgCodeDiaFra.show(getFragmentManager(), "codeImg");
    }

    private void closeKeyboard() {
        //控制软键盘隐藏
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
    }

    private void getCode() {
        if (bt_getCode.getText().toString().equals("\u83b7\u53d6\u9a8c\u8bc1\u7801")) {
            PostUtil.Builder(getContext()).url("/mobile/?ct=sendCode&ac=bindPhoneSendCode")
                    .add("phone", et_phone.getText().toString())
                    .post(new PostUtil.PostCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            bindPhoneTimeCount = new BindPhoneTimeCount(60000, 1000);
                            bindPhoneTimeCount.start();
                            ToastUtils.showShort(data);
                        }
                    });
        }
    }


    class BindPhoneTimeCount extends CountDownTimer {
        public BindPhoneTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt_getCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_getCode.setText(transferLongToDate(millisUntilFinished) + "\u79d2\u540e\u91cd\u53d1");
        }

        private String transferLongToDate(Long ms) {
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(ms);
            return sdf.format(date);
        }
    }


    /**
     * Applies the same rules as showImgDia and adds a non-empty code check between the phone and
     * password checks. For example, phone 11 digits, code empty and password 8 characters stops at
     * the code check.
     */
    private void bindPhone() {

        if (et_phone.getText().toString().isEmpty()) {

            ToastUtils.showShort("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!(et_phone.getText().toString().length() == 11)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (et_code.getText().toString().isEmpty()) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        if (et_password.getText().toString().isEmpty()) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }
        if (!(et_password.getText().toString().length() >= 6 && et_password.getText().toString().length() <= 20)) {

            ToastUtils.showShort("\u5bc6\u7801\u4f4d\u6570\u4e0d\u5f97\u5c0f\u4e8e6\u4f4d\u6216\u5927\u4e8e20\u4f4d");
            return;
        }

        // Posts phone, password and code together. Only a successful reply marks the account as
        // bound and closes the dialog.
        PostUtil.Builder(getContext()).url("/mobile/any/bindPhoneAccount")
                .add("mobile", et_phone.getText().toString())
                .add("pwd", et_password.getText().toString())
                .add("vcode", et_code.getText().toString())
                .post(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showShort("\u7ed1\u5b9a\u6210\u529f");
                        // The flag is written before dismiss(), so anything that reads
                        // IS_ANOYMITY_BIND after the dialog closes sees true.
                        SPUtils.getInstance().put(Constants.IS_ANOYMITY_BIND, true);
                        dismiss();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindPhoneTimeCount != null) {
            bindPhoneTimeCount.cancel();
        }
    }

    /**
     * Adds the dialog with commitAllowingStateLoss. It can therefore be shown after the host has
     * saved its state, where a normal commit would throw; the add may then be lost if the host is
     * restored.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 启动倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 每隔1秒 修改TextView显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is shown in whole seconds through integer division. For example,
            // 42300 ms left gives 42 followed by the suffix. Each tick also keeps the button
            // disabled.
            bt_getCode.setText(millisUntilFinished / 1000 + "\u79d2");
            bt_getCode.setEnabled(false);
        }

        /**
         * 计时结束
         */
        @Override
        public void onFinish() {
            // The timer can finish after the dialog has been removed. In that case the button is
            // left untouched.
            if (isAdded()) {
                bt_getCode.setText("\u91cd\u65b0\u83b7\u53d6");
                bt_getCode.setEnabled(true);
            }
        }


    }
}
