/*
 * Binds score records. Rows whose prize_type is "4" show a copy button and, once the status is 1,
 * the CDK code held in the remark. Status 0 makes that button a "领取" claim that posts
 * receiveCDKCards; any other status copies the remark to the clipboard. A successful claim copies
 * the returned CDK code and calls MyListFragment.initData, while a 403 failure opens a
 * non-cancelable CDKListDialog built from the failure data.
 */
package com.telrotia.hsdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hsdk.model.CDK;
import com.telrotia.hsdk.model.CDKEntry;
import com.telrotia.hsdk.model.SZMX;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.view.CDKListDialog;
import com.telrotia.hsdk.view.MyListFragment;

import java.util.List;

public class SZMXAdapter extends BaseQuickAdapter<SZMX.ListBean, BaseViewHolder> {
    private MyListFragment myListFragment;
    /**
     * Created on the first 403 and reused for later ones.
     */
    private CDKListDialog cdkListDialog;
    FragmentActivity walletAct;

    public SZMXAdapter(@Nullable List<SZMX.ListBean> data, MyListFragment myListFragment, FragmentActivity walletAct) {
        super(R.layout.list_item_score_record, data);
        this.myListFragment = myListFragment;
        this.walletAct = walletAct;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SZMX.ListBean item) {
        // Every visibility and text is set on each bind because rows are recycled; the code text
        // is blanked rather than left over from a previous row.
        helper.setText(R.id.name, item.getType_name())
                .setVisible(R.id.copy, "4".equals(item.getPrize_type()))
                .setVisible(R.id.code, "4".equals(item.getPrize_type()) && item.getStatus() == 1)
                .setText(com.bumptech.glide.R.id.time, item.getCreate_time())
                .setText(R.id.code, "4".equals(item.getPrize_type()) && item.getStatus() == 1 ? item.getRemark() : "")
                .setText(R.id.copy, item.getStatus() == 0 ? "领取" : "复制")
                .setText(R.id.score, item.getMoney() + "元");
        helper.getView(R.id.copy).setOnClickListener(v -> {
            if (item.getStatus() == 0) {
                claim(item.getId() + "");
            } else {
                ToastUtils.showShort("CDK码复制成功");
                copy(item.getRemark());
            }
        });
    }

    private void copy(String remark) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with a plain-text clip labelled "Label".
        cmb.setPrimaryClip(ClipData.newPlainText("Label", remark));
    }

    private void claim(String id) {
        PostUtil.Builder(mContext).url("/?ct=azmember&ac=receiveCDKCards").add("id", id)
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // On a 403, data is parsed with Gson as a JSON array of CDKEntry, and the
                        // list, message and record id go to the dialog. Any other code only shows
                        // the message.
                        if (code.equals("403")) {
                            if (cdkListDialog == null) {
                                cdkListDialog = new CDKListDialog();
                            }
                            List<CDKEntry> cdkEntries = new Gson().fromJson(data, new TypeToken<List<CDKEntry>>() {
                            }.getType());
                            cdkListDialog.setCancelable(false);
                            LogUtils.e("11111");
                            cdkListDialog.showDia(walletAct.getSupportFragmentManager(), "cdk", cdkEntries, msg, id);
                        } else {
                            ToastUtils.showShort(msg);
                        }
                    }
                })
                .post(data -> {
                    ToastUtils.showShort("CDK码已复制，领取成功");
                    // The success payload is parsed as a CDK object, and its code is what gets
                    // copied. The toast shown just before already reports the copy.
                    CDK cdk = new Gson().fromJson(data, CDK.class);
                    copy(cdk.getCdkCode());
                    myListFragment.initData();
                });

    }
}
