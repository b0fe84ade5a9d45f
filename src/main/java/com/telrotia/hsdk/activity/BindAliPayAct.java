/*
 * Screen for viewing, binding or editing the Alipay account used for payouts. On open it asks the
 * server for the current binding; if one is found it fills name, ID card and account. Without the
 * wallet_to_cash_record_id extra it then locks the fields and hides the code and bind controls, so
 * the screen is view-only. Binding needs an SMS code: sendCode checks the fields, requests the
 * code and starts a 60-second countdown on the button, and then bind submits the fields with that
 * code. When the extra is present, both requests carry the record id and bind is sent to the edit
 * endpoint.
 */
package com.telrotia.hsdk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.PayEntry;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.view.FreeText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class BindAliPayAct extends BaseActivity implements View.OnClickListener {
    EditText name,code,payname,cardnum;
    TextView getCode,tip,title;
    LinearLayout llGetcode;
    FreeText bind;
    /**
     * Countdown for the resend button; it is cancelled in onDestroy so it stops updating views
     * after the screen closes.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_bind_alipay);
        findById();
        getAliPayData();
    }

    private void findById() {
        title = findViewById(R.id.title);
        name = findViewById(R.id.name);
        cardnum = findViewById(R.id.cardnum);
        getCode = findViewById(R.id.getCode);
        llGetcode = findViewById(R.id.ll_getcode);
        tip = findViewById(R.id.tip);
        bind = findViewById(R.id.bind);
        code = findViewById(R.id.code);
        payname = findViewById(R.id.payname);
        findViewById(R.id.iv_back).setOnClickListener(this);
        getCode.setOnClickListener(this);
        bind.setOnClickListener(this);
    }

    /**
     * 获取绑定信息
     */

    private void getAliPayData() {
        PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=getUserBindAlipayInfo")
                .add("account",payname.getText().toString())
                .add("look",getIntent().getStringExtra("wallet_to_cash_record_id") == null ? "0" : "1")
                .setFailedCallBack((code, msg, responseString) -> {
                    // A failed lookup is treated as having no binding: the title switches to the
                    // bind wording and every field stays editable.
                    title.setText("绑定支付宝");
                })
                .post(s -> {
                    // Gson fills PayEntry straight from the reply; placing the cursor after the
                    // real name below needs getReal_name to be non-null.
                    PayEntry payEntry = new Gson().fromJson(s,PayEntry.class);
                    cardnum.setText(payEntry.getIdcard());
                    name.setText(payEntry.getReal_name());
                    payname.setText(payEntry.getAccount());
                    title.setText("我的支付宝");
                    name.setSelection(payEntry.getReal_name().length());
                    // Without a record id this is a view of an existing binding, so editing is
                    // turned off and the code and bind controls are removed.
                    if(getIntent().getStringExtra("wallet_to_cash_record_id") == null){
                        cardnum.setEnabled(false);
                        name.setEnabled(false);
                        payname.setEnabled(false);
                        bind.setVisibility(View.GONE);
                        tip.setVisibility(View.GONE);
                        llGetcode.setVisibility(View.GONE);
                    }

                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.getCode:
                sendCode();
                break;
            case R.id.bind:
                bind();
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void sendCode() {
        // The button text doubles as the countdown state: while it shows the remaining seconds,
        // taps do nothing.
        if (getCode.getText().toString().equals("获取验证码")) {
            if(payname.getText().toString().isEmpty()){
                ToastUtils.showShort("请输入您的支付宝号");
                return;
            }
            if(name.getText().toString().isEmpty()){
                ToastUtils.showShort("请输入姓名");
                return;
            }
            if(cardnum.getText().toString().isEmpty()){
                ToastUtils.showShort("请输入身份证号");
                return;
            }
            PostUtil util = PostUtil.Builder(mContext)
                    .url("/?ct=azmember&ac=bindAlipaySendCode")
                    .add("name", name.getText().toString())
                    .add("idcard", cardnum.getText().toString())
                    .add("account", payname.getText().toString());
            // type is "1" when a record id was passed and "0" otherwise.
            if(getIntent().getStringExtra("wallet_to_cash_record_id") != null){
                util.add("wallet_to_cash_record_id",getIntent().getStringExtra("wallet_to_cash_record_id"))
                        .add("type","1");
            }else {
                util.add("type","0");
            }
            util.post(s -> {
                // Runs only after the server accepts the request, so a failed send starts no
                // countdown and leaves the button ready for another tap.
                SPUtils.getInstance().put(Constants.ISBINDPHONE, 1);
                        // 60000 ms with a 1000 ms interval updates the button about once a second
                        // for a minute.
                        timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                    });
        }
    }

    /**
     * 绑定方法
     */

    private void bind() {
        // Same checks as sendCode plus the code field; the first empty field stops the request
        // with a toast.
        if(name.getText().toString().isEmpty()){
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if(code.getText().toString().isEmpty()){
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if(payname.getText().toString().isEmpty()){
            ToastUtils.showShort("请输入支付宝账号");
            return;
        }
        if(cardnum.getText().toString().isEmpty()){
            ToastUtils.showShort("请输入身份证号");
            return;
        }
        PostUtil util = PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=bindAlipay").add("name", name.getText().toString())
                .add("account", payname.getText().toString())
                .add("idcard",cardnum.getText().toString())
                .add("code",code.getText().toString());
        if(getIntent().getStringExtra("wallet_to_cash_record_id") != null){
            // For a record-linked change, url is called again with the editBindAlipay endpoint.
            util.add("wallet_to_cash_record_id",getIntent().getStringExtra("wallet_to_cash_record_id"))
                    .url("/?ct=azmember&ac=editBindAlipay");
        }
        util.post(s -> {
                    // On success, subscribers get an Evnet with value 12, the fcm and isbindalipay
                    // flags are stored as 1, and RESULT_OK goes back to the caller before the
                    // screen closes.
                    EventBus.getDefault().post(new Evnet(Constants.EVENT_PTB));
                    ToastUtils.showShort("绑定成功");
                    SPUtils.getInstance().put(Constants.FCM, 1);
                    SPUtils.getInstance().put(Constants.ISBINDALIPAY, 1);
                    setResult(RESULT_OK);
                    finish();
                });
    }


    /**
     * 验证码倒计时
     */


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restoring this exact text is what lets sendCode accept the next tap.
            getCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setText(transferLongToDate(millisUntilFinished) + "秒后重发");
        }

        /**
         * Keeps only the seconds field of a Date built from the remaining milliseconds, e.g. 59000
         * ms formats as "59"; this works because the countdown stays under one minute.
         */
        private String transferLongToDate(Long millSec) {
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(millSec);
            return sdf.format(date);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

}
