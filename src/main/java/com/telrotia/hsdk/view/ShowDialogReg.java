/*
 * Presents a dialog that the user cannot dismiss by touching outside it, with two tabs for binding
 * an account: real-name verification (name and ID number) and a phone number confirmed by an SMS
 * code. tempType records the visible tab (1 for real name, 2 for phone). The action button's text
 * records whether that tab is already bound: a click on a bound tab only shows a toast, otherwise
 * it validates the input and posts it to the server. Member and real-name records are read as JSON
 * from SPUtils caches, and getMemberInfo fills those caches from the server when they are empty.
 * The code button starts a 60-second TimeCount once the server accepts a request, and its label
 * blocks further sends until the countdown ends.
 */
package com.telrotia.hsdk.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.activity.MainActivity;
import com.telrotia.hsdk.model.UserData;
import com.telrotia.hsdk.model.UserNameData;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowDialogReg extends DialogFragment {


    private FreeText showCancel;
    private FreeText showButton;
    /**
     * Drives the resend countdown; null until the first code request succeeds, and cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;
    private TextView getCode;
    private EditText code;
    private EditText phone;
    private LinearLayout phoneLinear;
    private LinearLayout smLinear;
    private EditText name;
    private EditText cardNum;
    private TextView bind_smrz;
    private TextView bind_phone;
    /**
     * Selected tab, read by the action button to choose between bindSMRZ and bindPhone.
     */
    private int tempType;
    private LinearLayout phone_ll_code;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to getCode after the dialog is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);//设置触摸dialog以外的地方，dialog不会消失
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_reg_new, container, false);

        showButton = view.findViewById(R.id.show_update);
        showCancel = view.findViewById(R.id.show_cancel);

        phone_ll_code = view.findViewById(R.id.ll_code);
        name = view.findViewById(R.id.name);
        cardNum = view.findViewById(R.id.cardnum);

        phone = view.findViewById(R.id.phone);
        code = view.findViewById(R.id.code);
        getCode = view.findViewById(R.id.getCode);

        smLinear = view.findViewById(R.id.sm_linear);
        phoneLinear = view.findViewById(R.id.phone_linear);

        bind_smrz = view.findViewById(R.id.bind_smrz);
        bind_phone = view.findViewById(R.id.bind_phone);


        // The real-name tab is shown first, so tempType starts at 1 to match it.
        smLinear.setVisibility(View.VISIBLE);
        phoneLinear.setVisibility(View.GONE);
        tempType = 1;

        // Phone tab: swaps the tab colours, then fills the tab from the cached member JSON, or
        // from getMemberInfo(2) when that cache is empty.
        bind_phone.setOnClickListener(v -> {
            bind_smrz.setTextColor(getResources().getColor(R.color.colorAccent));
            bind_smrz.setBackgroundColor(getResources().getColor(R.color.white));

            bind_phone.setTextColor(getResources().getColor(R.color.white));
            bind_phone.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            smLinear.setVisibility(View.GONE);
            phoneLinear.setVisibility(View.VISIBLE);
            tempType = 2;

            String isphone = SPUtils.getInstance().getString(Constants.USER_INFO_MEMEBER, "");
            if (!isphone.equals("")) {
                UserData data = new Gson().fromJson(isphone, UserData.class);
                // A bound phone is shown read-only and the code row is hidden, so a click on the
                // action button only shows the already-bound toast.
                if (data.getBindPhone() == 1) {
                    phone.setText(data.getMobile());
                    phone.setEnabled(false);
                    showButton.setText("已绑定");
                    phone_ll_code.setVisibility(View.GONE);
                } else {
                    showButton.setText("绑定");
                    phone_ll_code.setVisibility(View.VISIBLE);
                }
            } else getMemberInfo(2);

        });

        // Real-name tab: swaps the colours back and prefills from the cache; unlike the phone tab,
        // it sends no request when the cache is empty.
        bind_smrz.setOnClickListener(v -> {
            bind_smrz.setTextColor(getResources().getColor(R.color.white));
            bind_smrz.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            bind_phone.setTextColor(getResources().getColor(R.color.colorAccent));
            bind_phone.setBackgroundColor(getResources().getColor(R.color.white));

            smLinear.setVisibility(View.VISIBLE);
            phoneLinear.setVisibility(View.GONE);
            tempType = 1;

            String isphone = SPUtils.getInstance().getString(Constants.USER_INFO_MEMEBER, "");
            String issmrz = SPUtils.getInstance().getString(Constants.USER_INFO_SM, "");
            // Gson returns null for empty input, so an empty member cache reaches the null check
            // below instead of throwing.
            UserData data = new Gson().fromJson(isphone, UserData.class);
            LogUtils.e(data);
            // cached info may not be loaded yet
            if (data != null && data.getFcm() == 1 && !issmrz.isEmpty()) {
                UserNameData userNameData = new Gson().fromJson(issmrz, UserNameData.class);
                cardNum.setText(userNameData.getIdcard());
                name.setText(userNameData.getReal_name());
                cardNum.setEnabled(false);
                name.setEnabled(false);
                showButton.setText("已绑定");
            } else {
                showButton.setText("绑定");
            }
        });

        getCode.setOnClickListener(v -> sendCode());

        // On creation a cached real-name record prefills and locks the real-name fields; otherwise
        // getMemberInfo(1) loads it from the server.
        String issmrz = SPUtils.getInstance().getString(Constants.USER_INFO_SM, "");

        if (!issmrz.equals("")) {
            UserNameData userNameData = new Gson().fromJson(issmrz, UserNameData.class);
            cardNum.setText(userNameData.getIdcard());
            name.setText(userNameData.getReal_name());
            cardNum.setEnabled(false);
            name.setEnabled(false);
            showButton.setText("已绑定");
        } else getMemberInfo(1);

        // tempType picks which bind call runs, and the already-bound label turns the click into a
        // toast instead of a second request.
        showButton.setOnClickListener(v -> {
            if (tempType == 1) {
                if (showButton.getText().equals("已绑定")) {
                    ToastUtils.showShort("已成功绑定");
                } else bindSMRZ();
            } else if (tempType == 2) {
                if (showButton.getText().equals("已绑定")) {
                    ToastUtils.showShort("已成功绑定");
                } else bindPhone();
            }
        });

        showCancel.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    /**
     * Fetches the member record, caches its raw JSON under USER_INFO_MEMEBER and updates the tab
     * named by type: 1 chains a second request for the real-name record when fcm is 1, and any
     * other value fills the phone tab. The views change only inside the callbacks, after the
     * response arrives.
     */
    private void getMemberInfo(int type) {
        PostUtil.Builder(MyApplication.getInstance()).url("/?ct=azmember&ac=getMemberInfo").setShowLoading(false).post(data -> {
            SPUtils.getInstance().put(Constants.USER_INFO_MEMEBER, data);
            UserData userData = new Gson().fromJson(data, UserData.class);
            LogUtils.e(userData);
            if (type == 1) {
                // With fcm other than 1 nothing is changed, so the real-name fields stay editable.
                if (userData.getFcm() == 1) {

                    PostUtil.Builder(MyApplication.getInstance()).url("/?ct=azmember&ac=getUserRealNameAndIdcard")
                            .setShowLoading(false).post(s -> {

                        // Caching this response lets later openings and the real-name tab prefill
                        // without another request.
                        SPUtils.getInstance().put(Constants.USER_INFO_SM, s);

                        UserNameData userNameData = new Gson().fromJson(s, UserNameData.class);
                        cardNum.setText(userNameData.getIdcard());
                        name.setText(userNameData.getReal_name());

                        cardNum.setEnabled(false);
                        name.setEnabled(false);
                        showButton.setText("已绑定");
                    });
                }
            } else {
                // Follows the same rule as the phone tab listener's cached branch: bound means
                // read-only with the code row hidden.
                if (userData.getBindPhone() == 1) {
                    phone.setText(userData.getMobile());
                    phone.setEnabled(false);
                    showButton.setText("已绑定");
                    phone_ll_code.setVisibility(View.GONE);
                } else {
                    showButton.setText("绑定");
                    phone_ll_code.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Validates the phone number and the code before posting; each failed check shows a centred
     * toast and returns without sending a request.
     */
    private void bindPhone() {
        String phon = phone.getText().toString();
        if (phon.isEmpty()) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        // The number must be exactly 11 characters long.
        if (phon.length() != 11) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        if (code.getText().toString().isEmpty()) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入验证码");
            return;
        }
        PostUtil.Builder(MyApplication.getInstance()).url("/?ct=azmember&ac=bindPhone")
                .add("phone", phon)
                .add("code", code.getText().toString())
                .setShowLoading(false).post(new PostUtil.PostCallBack() {

            @Override
            public void onSuccess(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("绑定成功");
                // Drops the cached member record so the next phone tab loads the bound phone.
                SPUtils.getInstance().put(Constants.USER_INFO_MEMEBER, "");
                dismiss();
            }
        });
    }

    /**
     * Requires a name and an ID number of exactly 18 characters, then posts both; on success it
     * calls MainActivity.getSMCallBack before dismissing.
     */
    private void bindSMRZ() {
        if (name.getText().toString().isEmpty()) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入真实姓名");
            return;
        }
        if (cardNum.getText().toString().isEmpty()) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入身份证号");
            return;
        }
        if (cardNum.getText().toString().length() != 18) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入正确的身份证号");
            return;
        }
        PostUtil.Builder(MyApplication.getInstance()).url("/?ct=azmember&ac=bindId")
                .add("realname", name.getText().toString())
                .add("idNumber", cardNum.getText().toString())
                .setShowLoading(false).post(new PostUtil.PostCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("绑定成功");

                        MainActivity.getSMCallBack();

                        dismiss();
                    }
                });

    }

    /**
     * commitAllowingStateLoss lets the dialog be added after the activity has saved its state
     * without throwing, at the cost that it may be missing when that state is restored.
     */
    public void shows(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void sendCode() {
        // The label reads 获取验证码 only while no countdown runs, since onTick replaces it and
        // onFinish restores it, which blocks repeat sends for the 60 seconds.
        if (getCode.getText().toString().equals("获取验证码")) {
            if (getCode.getText().toString().equals("获取验证码")) {
                if (phone.getText().toString().isEmpty()) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }
                if (phone.getText().toString().length() != 11) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                PostUtil.Builder(MyApplication.getInstance()).url("/?ct=azmember&ac=bindPhoneSendCode")
                        .add("phone", phone.getText().toString()).setShowLoading(false).post(new PostUtil.PostCallBack() {

                            @Override
                            public void onSuccess(String data) {
                                // The countdown starts only in the success callback, so until the
                                // server accepts the request the label stays unchanged and the
                                // button can be pressed again.
                                timeCount = new TimeCount(60000, 1000);
                                timeCount.start();
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            }
                        });
            }
        }
    }

    /**
     * Writes the remaining seconds onto the code button on each tick and restores its original
     * label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//60秒，每1秒得到一个通知
        }

        @Override
        public void onFinish() {//重写这个方法，完成倒计时的逻辑
            getCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setText(transferLongToDate(millisUntilFinished) + "秒后重发");
        }

        private String transferLongToDate(Long millisUntilFinished) {
            // Formats the remaining time as the seconds field of a Date, e.g. 45,300 ms gives 45;
            // values from 1,000 to 59,999 ms map to 01 through 59.
            return new SimpleDateFormat("ss").format(new Date(millisUntilFinished));
        }

    }

}
