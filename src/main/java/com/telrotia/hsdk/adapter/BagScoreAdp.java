/*
 * Binds exchange-order rows for the bag screen through BaseQuickAdapter. Items with goods type 1
 * are physical goods: their order-status label chooses the badge colour and which actions appear
 * (viewing the address, filling in an address, or converting to platform coins). Any other type
 * shows a gift code with a copy button. Both server actions post through PostUtil and then reload
 * the list by calling myListFragment.initData().
 */
package com.telrotia.hsdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.activity.MyBagAct;
import com.telrotia.hsdk.model.BagScore;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.view.FreeText;
import com.telrotia.hsdk.view.MessageDialogFragment;
import com.telrotia.hsdk.view.MyListFragment;

import java.util.List;

public class BagScoreAdp extends BaseQuickAdapter<BagScore.ListBean, BaseViewHolder> {

    /**
     * Fragment that owns the list; it is refreshed after a successful address submission or coin
     * exchange.
     */
    private MyListFragment myListFragment;

    public BagScoreAdp(@Nullable List<BagScore.ListBean> data, MyListFragment myListFragment) {
        super(R.layout.li_bag_score, data);
        this.myListFragment = myListFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, BagScore.ListBean item) {
        helper.setVisible(R.id.de, item.getGoods_type() == 2)
        .setVisible(R.id.status, item.getGoods_type() == 1)
        .setVisible(R.id.start_game_2, true)
        .setVisible(R.id.addrInfo, false)
        .setVisible(R.id.modify, false)
        .setText(R.id.status, item.getOrder_type_name())
        .setText(R.id.time, item.getAdd_time())
        .setText(R.id.name, item.getGoods_name())
        .setText(R.id.type_name, item.getGoods_type_name());
        EditText addrName = helper.getView(R.id.addr_name);
        EditText addrPhone = helper.getView(R.id.addr_phone);
        EditText addrAddr = helper.getView(R.id.addr_addr);
        FreeText toptb = helper.getView(R.id.toptb);
        // Rows are recycled, so every state a branch below may change is reset first: the exchange
        // button, the form texts, their enabled flags, and the action button's listener and
        // visibility. Without this, a row would inherit the address or actions of the item it last
        // showed.
        toptb.setVisibility(View.GONE);
        addrName.setText("");
        addrPhone.setText("");
        addrAddr.setText("");
        addrName.setEnabled(true);
        addrPhone.setEnabled(true);
        addrAddr.setEnabled(true);
        FreeText startGame2 = helper.getView(R.id.start_game_2);
        startGame2.setOnClickListener(null);
        startGame2.setVisibility(View.GONE);
        APPUtils.loadCornerImage(mContext, item.getGoods_icon(), 6, helper.getView(R.id.image));

        // Goods type 1 is handled as a physical item; a missing or blank mark is shown as "无".
        if (item.getGoods_type() == 1) {
            helper.setText(R.id.play_num,"备注: " + (item.getMark() == null || item.getMark().trim().isEmpty() ? "无":item.getMark()));
            FreeText status = helper.getView(R.id.status);
            // Any label not listed here gets no extra setup, so its action button stays hidden.
            switch (item.getOrder_type_name()) {
                case "已发货":
                    status.setStrokeColor(Color.parseColor("#2DDD50"));
                    status.setTextColor(Color.parseColor("#2DDD50"));
                    lookAddr(helper, item, startGame2);
                    break;
                case "审核失败":
                    status.setStrokeColor(Color.parseColor("#FF3737"));
                    status.setTextColor(Color.parseColor("#FF3737"));
                    // Actions appear only when is_exchange_coin is 0. The exchange button is then
                    // hidden again unless is_exchange_goods is 1, so its listener stays set but
                    // cannot be reached.
                    if (item.getIs_exchange_coin() == 0) {
                        显示操作按钮(helper, item, addrName, addrPhone, addrAddr, startGame2);
                        显示兑换平台币按钮(item, toptb);
                        if (item.getIs_exchange_goods() != 1) {
                            toptb.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "审核中":
                    status.setStrokeColor(Color.parseColor("#FF3737"));
                    status.setTextColor(Color.parseColor("#FF3737"));
                    if (item.getIs_exchange_coin() == 0) {
                        显示操作按钮(helper, item, addrName, addrPhone, addrAddr, startGame2);
                        显示兑换平台币按钮(item, toptb);
                        if (item.getIs_exchange_goods() != 1) {
                            toptb.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "已完成":
                    status.setStrokeColor(Color.parseColor("#2DDD50"));
                    status.setTextColor(Color.parseColor("#2DDD50"));
                    helper.setVisible(R.id.start_game_2, false);
                    break;
                case "待发货":
                    status.setStrokeColor(Color.parseColor("#FFAC37"));
                    status.setTextColor(Color.parseColor("#FFAC37"));
                    lookAddr(helper, item, startGame2);
                    break;
                case "已取消":
                    status.setStrokeColor(Color.parseColor("#666666"));
                    status.setTextColor(Color.parseColor("#666666"));
                    helper.setVisible(R.id.start_game_2, false);
                    break;
            }
        } else {
            // Every non-1 goods type is treated as a gift code: mark is shown as the code and the
            // button copies it to the clipboard.
            startGame2.setVisibility(View.VISIBLE);
            helper.setText(R.id.play_num, "礼包码:" + item.getMark())
                    .setText(R.id.start_game_2, "点击复制");
            helper.getView(R.id.start_game_2).setOnClickListener(v -> {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", item.getMark()));
                ToastUtils.showShort("复制成功");
            });
        }
    }

    /**
     * Shows the convert-to-coins button; tapping it opens a confirmation dialog and, on confirm,
     * posts the order id to the exchange endpoint.
     */
    private void 显示兑换平台币按钮(BagScore.ListBean item, FreeText toptb) {
        toptb.setVisibility(View.VISIBLE);
        toptb.setOnClickListener(v -> {
            // The message embeds the coin amount inside an HTML font tag.
            String msg = "您确定要兑换成 <font color='#FFAC37'>" + item.getGoods_coin() + "</font> 平台币吗?";
            // mContext is cast to MyBagAct, so this adapter must be built with that activity as
            // context, or the tap throws ClassCastException.
            MessageDialogFragment.show(((MyBagAct) mContext).getSupportFragmentManager(),
                    () -> PostUtil.Builder(mContext)
                            .url("/?ct=shop&ac=exchangeGoods")
                            .add("order_id", String.valueOf(item.getId()))
                            .post(result -> {
                                ToastUtils.showShort("申请兑换平台币成功");
                                myListFragment.initData();
                            }),
                    msg);
        });
    }

    /**
     * Sets up the physical-goods claim: a toggle that shows or hides the address form, pre-filled
     * from the item, and a confirm button that submits it.
     */
    private void 显示操作按钮(BaseViewHolder helper, BagScore.ListBean item, EditText addrName, EditText addrPhone, EditText addrAddr, FreeText startGame2) {
        helper.setVisible(R.id.modify, true).setText(R.id.modify, "确定");
        startGame2.setVisibility(View.VISIBLE);
        startGame2.setText("领实物");
        startGame2.setOnClickListener(v -> {
            // The button's own text is the toggle state: "领实物" means closed and "关闭" means open.
            if (startGame2.getText().toString().equals("领实物")) {
                helper.setVisible(R.id.addrInfo, true);
                startGame2.setText("关闭");
            } else {
                helper.setVisible(R.id.addrInfo, false);
                startGame2.setText("领实物");
            }
        });
        addrName.setText(item.getConsignee());
        addrPhone.setText(item.getContact());
        addrAddr.setText(item.getAddress());
        // The name, phone and address are checked in that order, and the first empty one shows a
        // toast and stops. Only when all three are filled is the order id posted with the
        // address_id and the typed fields.
        helper.getView(R.id.modify).setOnClickListener(v  -> {
            if (addrName.getText().toString().isEmpty()) {
                ToastUtils.showShort("请填写收货人姓名");
                return;
            }
            if (addrPhone.getText().toString().isEmpty()) {
                ToastUtils.showShort("请填写联系方式");
                return;
            }
            if (addrAddr.getText().toString().isEmpty()) {
                ToastUtils.showShort("请填写详细地址");
                return;
            }
            PostUtil.Builder(mContext)
                    .url("/?ct=azmember&ac=operaOrder")
                    .add("address_id", item.getAddress_id() + "")
                    .add("consignee", addrName.getText().toString())
                    .add("address", addrAddr.getText().toString())
                    .add("contact", addrPhone.getText().toString())
                    .add("id", item.getId() + "")
                    .post(result -> {
                        ToastUtils.showShort("申请实物成功");
                        myListFragment.initData();
                    });
        });
    }

    /**
     * For shipped or pending orders the stored address is shown read-only: the fields are filled
     * and disabled, and the button only toggles visibility.
     */
    private void lookAddr(BaseViewHolder helper, BagScore.ListBean item, FreeText startGame2) {
        startGame2.setText("查看");
        startGame2.setVisibility(View.VISIBLE);
        EditText addrName = helper.getView(R.id.addr_name);
        EditText addrPhone = helper.getView(R.id.addr_phone);
        EditText addrAddr = helper.getView(R.id.addr_addr);
        addrName.setText(item.getConsignee());
        addrName.setEnabled(false);
        addrPhone.setText(item.getContact());
        addrPhone.setEnabled(false);
        addrAddr.setText(item.getAddress());
        addrAddr.setEnabled(false);
        // As in the claim toggle, the button text "查看" or "关闭" records whether the address block
        // is open.
        startGame2.setOnClickListener(v -> {
            if (startGame2.getText().toString().equals("查看")) {
                helper.setVisible(R.id.addrInfo, true);
                startGame2.setText("关闭");
            } else {
                helper.setVisible(R.id.addrInfo, false);
                startGame2.setText("查看");
            }
        });
    }
}
