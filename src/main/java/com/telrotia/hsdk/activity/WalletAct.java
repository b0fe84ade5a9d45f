/*
 * Shows two balances, a coin count and two transaction lists, and lets the user convert either
 * balance into platform coins or withdraw it. onCreate binds the views, builds a two-page pager
 * over the list fragments, sends the requests that fill money, titleText, pt_coin and cz_money,
 * and then registers with EventBus. Each action reads its amount back from the on-screen TextView,
 * asks for confirmation through MessageDialogFragment, posts to the server and on success
 * refreshes a list and sets the shown balance to "0". An EVENT_PTB event repeats most of this
 * refresh.
 */
package com.telrotia.hsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.model.UserData;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.view.MessageDialogFragment;
import com.telrotia.hsdk.view.MyListFragment;
import com.telrotia.hsdk.view.StatusView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletAct extends BaseActivity {

    TextView cz_dhptb;
    TextView cz_tx;
    TextView cz_money;
    TextView money;
    TabLayout tab_layout;
    ViewPager viewPager;
    TextView pt_coin;
    TextView titleText;
    /**
     * Static, so it can be reached without an instance; onCreate assigns it and onDestroy sets it
     * back to null.
     */
    public static MyListFragment detailListFragment;
    MyListFragment withdrawListFragment;

    StatusView statusView;
    /**
     * Hidden by any touch that reaches onTouchEvent and by a click on the span built in
     * callService.
     */
    TextView showTextSm;

    /**
     * Runs on the main thread because it touches views. Only EVENT_PTB is handled: it reloads both
     * lists, the money balance, the title and the coin count, but it does not re-fetch cz_money.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Evnet event) {
        if (event.getEvent() == Constants.EVENT_PTB) {
            detailListFragment.initData();
            withdrawListFragment.initData();
            getData();
            getCoin();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet_new);
        ImmersionBar.with(this).init();

        money = findViewById(R.id.money);
        viewPager = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        statusView = findViewById(R.id.status_view);
        titleText = findViewById(R.id.title_text);

        pt_coin = findViewById(R.id.pt_coin);
        cz_money = findViewById(R.id.cz_money);
        cz_dhptb = findViewById(R.id.cz_dhptb);
        cz_tx = findViewById(R.id.cz_tx);
        showTextSm = findViewById(R.id.show_text_sm);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        findViewById(R.id.tx).setOnClickListener(v -> tx());
        findViewById(R.id.dhptb).setOnClickListener(v -> dhptb());
        cz_dhptb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                czPtb();
            }
        });
        cz_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                czTX();
            }
        });


        // Both fragments are created before the adapter, so getItem hands back the same instances
        // that onEvent and the action callbacks refresh later.
        detailListFragment = MyListFragment.newInstance(MyListFragment.TYPE_SZMX);
        withdrawListFragment = MyListFragment.newInstance(MyListFragment.TYPE_TKJL);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Position 0 is the income and expense list. Any other position, including 1,
                // returns the withdrawal list.
                switch (i) {
                    case 0:
                        return detailListFragment;
                    case 1:
                    default:
                        return withdrawListFragment;

                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The titles line up with getItem: index 0 is the income and expense detail and 1
                // is the withdrawal record. getCount keeps positions at 0 and 1, so the array
                // index stays in range.
                String[] arr = new String[]{
                        "收支明细",
                        "提现记录"
                };
                return arr[position];
            }
        });
        // Called after setAdapter, so the tabs take their labels from getPageTitle at once.
        tab_layout.setupWithViewPager(viewPager);
        getData();
        getCoin();
        getRecharge();
        // Registration comes after the first requests are sent; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills cz_money from the JSON field number. If the body is not JSON or lacks that field, the
     * text falls back to "0", which is the same value the action methods treat as an empty
     * balance.
     */
    private void getRecharge() {
        PostUtil.Builder(this)
                .url("/mobile/RechargeCashBack/getRechargeCash")
                .post(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        String rechargeCash = "0";
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            rechargeCash = jsonObject.getString("number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.e("余额："+rechargeCash);
                        cz_money.setText(rechargeCash);
                    }
                });
    }


    /**
     * Gson maps the whole response body onto UserData, and its coin value is shown in pt_coin.
     */
    private void getCoin() {
        PostUtil.Builder(this)
                .url("/?ct=azmember&ac=getMemberInfo")
                .post(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        UserData userData = new Gson().fromJson(json, UserData.class);
                        LogUtils.e("平台币："+json);
                        pt_coin.setText(userData.getCoin());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so that no event reaches a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        detailListFragment = null;
    }

    /**
     * Sends two independent requests that may finish in either order. The raw response of getMoney
     * goes straight into money. getTitle is parsed for its title field, and the title is left
     * unchanged if parsing fails.
     */
    private void getData() {
        PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=getMoney")
                .post(s -> money.setText(s));
        PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=getTitle")
                .post(s -> {
                    try {
                        String title = new JSONObject(s).getString("title");
                        titleText.setText(title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Converts the cz_money balance after confirmation. The guard only matches the exact text "0".
     */
    private void czPtb() {
        if ("0".equals(cz_money.getText().toString())) {
            ToastUtils.showShort("您的余额不足");
            return;
        }
        // The preview is the balance times 1.5, formatted by "##0" with DecimalFormat's default
        // HALF_EVEN rounding. For example, 10 gives 15, and 3 gives 4.5, which is shown as 4. The
        // value only appears in the message; the request sends no amount.
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        BigDecimal multiply = new BigDecimal(cz_money.getText().toString()).multiply(new BigDecimal("1.5"));
        String pzb = decimalFormat.format(multiply);
        String msg = "您确定要将 <font color='#FFAC37'>" + cz_money.getText().toString() + "</font> 余额兑换为 <font color='#FFAC37'>" + pzb + "</font> 平台币吗?";
        // The request is built and sent only when the dialog's confirm callback runs. On success
        // the detail list reloads, the balance text becomes "0" so the guard blocks a repeat, and
        // the coin count is fetched again.
        MessageDialogFragment.show(getSupportFragmentManager(), () -> PostUtil.Builder(mContext)
                .url("/mobile/RechargeCashBack/exchange")
                .post(s -> {
                    ToastUtils.showShort("兑换成功");
                    detailListFragment.initData();
                    cz_money.setText("0");
                    getCoin();
                }), msg);
    }

    /**
     * Same flow as czPtb, but it uses the money balance and its own exchange endpoint.
     */
    private void dhptb() {
        if ("0".equals(money.getText().toString())) {
            ToastUtils.showShort("您的余额不足");
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        BigDecimal multiply = new BigDecimal(money.getText().toString()).multiply(new BigDecimal("1.5"));
        String pzb = decimalFormat.format(multiply);
        String msg = "您确定要将 <font color='#FFAC37'>" + money.getText().toString() + "</font> 余额兑换为 <font color='#FFAC37'>" + pzb + "</font> 平台币吗?";
        MessageDialogFragment.show(getSupportFragmentManager(), () -> PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=exchange")
                .post(s -> {
                    ToastUtils.showShort("兑换成功");
                    detailListFragment.initData();
                    money.setText("0");
                    getCoin();
                }), msg);
    }

    /**
     * Withdraws the cz_money balance after confirmation. The message appends the text stored under
     * Constants.INFO_MONEY, or a default note about a 3-5 working day wait when nothing is stored.
     */
    private void czTX() {
        if ("0".equals(cz_money.getText().toString())) {
            ToastUtils.showShort("您的余额不足");
            return;
        }
        String msg = "您确定要提现 <font color='#FFAC37'>" + cz_money.getText().toString() + "</font> 元吗?";
        msg += SPUtils.getInstance().getString(Constants.INFO_MONEY,
                "(提现日期为3-5个工作日，请耐心等待)");
        MessageDialogFragment.show(getSupportFragmentManager(), () -> PostUtil.Builder(mContext)
                .url("/mobile/RechargeCashBack/withdraw")
                .setFailedCallBack((code, msg1, data) -> {
                    if ("请先绑定支付宝".equals(msg1)) {
                        ToastUtils.showShort(msg1);
                        startActivity(new Intent(mContext, BindAliPayAct.class));
                    } else {
                        ToastUtils.showShort(msg1);
                    }
                })
                .post(s -> {
                    // Only the withdrawal list reloads and the balance text is set to "0"; the
                    // coin count is not fetched again.
                    ToastUtils.showShort("提现发起成功，请等待审核");

                    withdrawListFragment.initData();
                    cz_money.setText("0");
                }), msg);
    }

    /**
     * Same flow as czTX, but it uses the money balance and its own withdraw endpoint.
     */
    private void tx() {
        if ("0".equals(money.getText().toString())) {
            ToastUtils.showShort("您的余额不足");
            return;
        }
        String msg = "您确定要提现 <font color='#FFAC37'>" + money.getText().toString() + "</font> 元吗?";
        msg += SPUtils.getInstance().getString(Constants.INFO_MONEY,
                "(提现日期为3-5个工作日，请耐心等待)");
        MessageDialogFragment.show(getSupportFragmentManager(), () -> PostUtil.Builder(mContext)
                .url("/?ct=azmember&ac=withdraw")
                .setFailedCallBack((code, msg1, data) -> {
                    if ("请先绑定支付宝".equals(msg1)) {
                        ToastUtils.showShort(msg1);
                        startActivity(new Intent(mContext, BindAliPayAct.class));
                    } else {
                        ToastUtils.showShort(msg1);
                    }
                })
                .post(s -> {
                    ToastUtils.showShort("提现发起成功，请等待审核");

                    withdrawListFragment.initData();
                    money.setText("0");
                }), msg);
    }

    /**
     * Returns the cached flag stored under the user's uid plus Constants.IS_USER_REAL, which
     * defaults to 0. When the flag is 0, it starts a member-info request that caches getFcm() for
     * the next call. The current call still returns 0, because the request finishes later.
     */
    private int checkReal() {
        String isRealKey = LoginInfo.getCurrentUser().getUid() + Constants.IS_USER_REAL;
        int isReal = SPUtils.getInstance().getInt(isRealKey,0);
        if (isReal == 0) {
            PostUtil.Builder(this)
                    .url("/?ct=azmember&ac=getMemberInfo")
                    .post(new PostUtil.PostCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            UserData userData = new Gson().fromJson(json, UserData.class);
                            pt_coin.setText(userData.getCoin());
                            SPUtils.getInstance().put(isRealKey, userData.getFcm());
                        }
                    });
        }


        return isReal;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 让字符串中逗号后的部分可点击
     */
    private void callService(String str, TextView textView) {
        // Makes the nine characters after the first full-width comma clickable. For example, with
        // the comma at index 4 the span covers indices 5 to 13, since the end index is exclusive.
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int index = str.indexOf("，");
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至实名认证页面
                startActivityForResult(new Intent(WalletAct.this, BindRealNameAct.class), 0);

                showTextSm.setVisibility(View.GONE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xFF, 0x17, 0x39, 0xC2));
                ds.setUnderlineText(true);
            }
        }, index + 1, index + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // A transparent highlight keeps a colored box from appearing behind the span when it is
        // pressed. LinkMovementMethod is what lets ClickableSpan receive clicks.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
        textView.setText(style);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only touches that no child view consumed arrive here. Each such touch hides showTextSm
     * before the normal handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.e(event.getAction());
        if (showTextSm.getVisibility() == View.VISIBLE){
            showTextSm.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }
}
