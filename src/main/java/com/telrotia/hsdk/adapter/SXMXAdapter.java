/*
 * Binds withdrawal records and chooses, per status, which controls show, the status colour and
 * what the dhptb button does. Statuses 0 and 2 show the buttons labelled "取消" and hide xgxx; 5 and
 * 6 show the buttons plus the remark as an error; 3 and 4 only change the colour. Both button
 * actions show a MessageDialogFragment with a coin amount, and on confirm they post the record id
 * and then post an Evnet with Constants.EVENT_PTB on EventBus.
 */
package com.telrotia.hsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.activity.BindAliPayAct;
import com.telrotia.hsdk.activity.WalletAct;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.TXJL;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.view.MessageDialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SXMXAdapter extends BaseQuickAdapter<TXJL.ListBean, BaseViewHolder> {
    public SXMXAdapter(@Nullable List<TXJL.ListBean> data) {
        super(R.layout.li_szmx, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TXJL.ListBean item) {
        String status = item.getOpera_name();
        // Stays 0, which is fully transparent, for any status without a case, such as 1.
        int color = 0;
        // Defaults are applied first because views are recycled; each status case then overrides
        // only what differs.
        helper.setVisible(R.id.ll_btns, false)
                .setVisible(R.id.error, false)
                .setVisible(R.id.xgxx, true)
                .setText(R.id.dhptb, "兑换平台币");
        switch (item.getStatus()) {
            case 0:
                color = Color.parseColor("#FFAC37");
                helper.setVisible(R.id.ll_btns, true)
                        .setVisible(R.id.xgxx, false)
                        .setText(R.id.dhptb, "取消");
                break;
            case 2:
                color = Color.parseColor("#FFAC37");
                helper.setVisible(R.id.ll_btns, true)
                        .setVisible(R.id.xgxx, false)
                        .setText(R.id.dhptb, "取消");
                break;
            case 3:
                color = Color.parseColor("#88BD5D");
                break;
            case 5:
            case 6:
                color = Color.parseColor("#ED1C24");
                helper.setVisible(R.id.ll_btns, true)
                        .setText(R.id.error, item.getRemark())
                        .setVisible(R.id.error, true);
                break;
            case 4:
                color = Color.parseColor("#ED1C24");
                break;
        }
        helper.setText(R.id.name, item.getReal_name())
                .setText(R.id.status, status)
                .setText(R.id.money, item.getMoney() + "元")
                .setText(R.id.alinum, "支付宝账号: " + item.getAccount())
                .setText(com.bumptech.glide.R.id.time, item.getCreate_time())
                .setTextColor(R.id.status, color);
        // Starts BindAliPayAct with the record id as a string extra and request code 11, so the
        // result returns to the host activity's onActivityResult. The cast requires mContext to be
        // an Activity.
        helper.getView(R.id.xgxx).setOnClickListener(v -> {
            ((Activity) mContext).startActivityForResult(new Intent(mContext, BindAliPayAct.class)
                    .putExtra("wallet_to_cash_record_id", item.getId() + ""), 11);
        });
        helper.getView(R.id.dhptb).setOnClickListener(v -> {
            // The two checks are independent. Any status other than 0, 2, 5 or 6, such as 3, makes
            // the tap do nothing even though the label reads "兑换平台币".
            if (item.getStatus() == 5 || item.getStatus() == 6) {
                refuseToPTB(item.getId() + "", item.getMoney());
            }
            if (item.getStatus() == 0 || item.getStatus() == 2) {
                cancelToPTB(item.getId() + "", item.getMoney());
            }
        });
    }

    private void cancelToPTB(String id, String money) {
        DecimalFormat df = new DecimalFormat("##0");
        // Coins are money × 1.5, rounded to a whole number by DecimalFormat's default HALF_EVEN:
        // "10" gives 15, "3" gives 4.5 → 4, and "5" gives 7.5 → 8. A non-numeric money string
        // throws NumberFormatException.
        String coins = df.format(new BigDecimal(money).multiply(new BigDecimal(1.5)));
        String mess = "取消提现,将兑换为 <font color='#FFAC37'>" + coins + "</font> 平台币，您确定要取消吗？";
        // The host must be a WalletAct. The request is sent only after the user confirms in the
        // dialog.
        MessageDialogFragment.show(((WalletAct) mContext).getSupportFragmentManager(), () -> {
            PostUtil.Builder(mContext).add("wallet_to_cash_record_id", id)
                    .url("/?ct=azmember&ac=withdrawToCancel").post(s -> {
                ToastUtils.showShort("兑换成功");
                EventBus.getDefault().post(new Evnet(Constants.EVENT_PTB));
            });
        }, mess);
    }

    private void refuseToPTB(String id, String money) {
        DecimalFormat df = new DecimalFormat("##0");
        String coins = df.format(new BigDecimal(money).multiply(new BigDecimal(1.5)));
        // Same coin rule as cancelToPTB; only the message wording and the withdrawToCoin endpoint
        // differ.
        String mess = "将兑换为 <font color='#FFAC37'>" + coins + "</font> 平台币，您确定要继续吗？";
        MessageDialogFragment.show(((WalletAct) mContext).getSupportFragmentManager(), () -> {
            PostUtil.Builder(mContext).add("wallet_to_cash_record_id", id)
                    .url("/?ct=azmember&ac=withdrawToCoin").post(s -> {
                ToastUtils.showShort("兑换成功");
                EventBus.getDefault().post(new Evnet(Constants.EVENT_PTB));
            });
        }, mess);

    }
}
