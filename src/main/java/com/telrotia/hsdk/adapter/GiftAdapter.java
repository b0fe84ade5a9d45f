/*
 * Binds gift-pack rows: each row shows the pack icon, name, content, a claim button styled by the
 * pack's claim state, and a progress bar sized from the ratio of two numeric string fields. A tap
 * checks login, then either posts a claim or shows a toast that the pack has expired. A successful
 * claim opens a CopyDialog, marks the bean claimed and rebinds its row, so the bean list is the
 * state shared by the click path and the next bind.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.activity.BaseActivity;
import com.telrotia.hsdk.model.GitfData;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.util.VersionControl;
import com.telrotia.hsdk.view.FreeText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAdapter extends BaseRecyclerAdapter<GitfData.ListBean> {

    private Context context;
    private String img_Icon;

    public GiftAdapter(Context context, List<GitfData.ListBean> data, String img_Icon) {
        super(context, data);
        this.context = context;
        this.img_Icon = img_Icon;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_gift;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, final GitfData.ListBean bean) {
        final FreeText claimButton = (FreeText) holder.getView(R.id.get);
        String content = "";
        // Every case sets both colours because row views are recycled. An is_get outside 0
        // (claim), 1 (claimed) and 2 (expired) leaves the label empty and keeps the colours of the
        // row that last used this view.
        switch (bean.getIs_get()) {
            case 0:
                claimButton.setTextColor(Color.parseColor("#FFAC37"));
                claimButton.setStrokeColor(Color.parseColor("#FFAC37"));
                content = "领取";
                break;
            case 1:
                claimButton.setTextColor(Color.parseColor("#999999"));
                claimButton.setStrokeColor(Color.parseColor("#999999"));
                content = "已领取";
                break;
            case 2:
                claimButton.setTextColor(Color.parseColor("#999999"));
                claimButton.setStrokeColor(Color.parseColor("#999999"));
                content = "已过期";
                break;
        }
        APPUtils.loadCornerImage(context, img_Icon, 8, holder.getImageView(R.id.image));
        holder.setText(R.id.name, bean.getCardname())
                .setText(R.id.content, bean.getContent().trim())
                .setText(R.id.get, content)
                .setClickListener(R.id.get, v -> {
                    if (APPUtils.isLogin()) {
                        // The label text as last bound, not bean.getIs_get(), picks the action.
                        // Both the claim and claimed labels post a claim; only the expired label
                        // shows a toast.
                        switch (holder.getTextView(R.id.get).getText().toString()) {
                            case "领取":
                            case "已领取":
                                claim(bean);
                                break;
                            case "已过期":
                                ToastUtils.showShort("该礼包已经过期了");
                                break;
                        }
                    } else {
                        ToastUtils.showShort("请先登录");
                        APPUtils.logoutClearSp();
                    }
                });

        View bar = holder.getView(R.id.view);
        TextView percentText = (TextView) holder.getView(R.id.percent);
        // Both strings are parsed as floats, so a non-numeric value throws NumberFormatException
        // during bind. Example: actual_amount "30" and cate "100" give 0.3, which falls in the
        // orange band, with a bar of 0.3 × 240 dp in pixels and the text "30%".
        float percent = Float.parseFloat(bean.getActual_amount()) / Float.parseFloat(bean.getCate());
        // Above 0.1 and below 0.6 is orange, 0.6 to 1 inclusive is green, and anything else,
        // including 0.1 or less, above 1 or NaN, is red.
        if (percent > 0.1 && percent < 0.6) {
            bar.setBackgroundColor(Color.parseColor("#FFAC37"));
            percentText.setTextColor(Color.parseColor("#FFAC37"));
        } else if (percent >= 0.6 && percent <= 1) {
            bar.setBackgroundColor(Color.parseColor("#2DDD50"));
            percentText.setTextColor(Color.parseColor("#2DDD50"));
        } else {
            bar.setBackgroundColor(Color.RED);
            percentText.setTextColor(Color.RED);
        }
        // The cast truncates, and so does the percentage below: 0.999 shows "99%". A ratio above 1
        // makes the bar wider than 240 dp.
        bar.getLayoutParams().width = (int) (ConvertUtils.dp2px(240) * percent);
        holder.setText(R.id.percent, (int) (percent * 100) + "%");

        // Only the exact string "0" takes this path; "0.0" still goes through the ratio above.
        if (bean.getActual_amount().equals("0")) {
            bar.setBackgroundColor(Color.RED);
            percentText.setTextColor(Color.RED);
            bar.getLayoutParams().width = 0;
            percentText.setText("0%");
        }
    }

    /**
     * Posts the claim for one gift pack; on success opens the card dialog and marks the bean
     * claimed, so whichever row shows it now is rebound greyed out.
     */
    private void claim(GitfData.ListBean bean) {
        // Sends gid from MyApplication.GID, lbId from the bean, a fixed appType of "1" and the
        // local version. Only a success callback is passed here.
        PostUtil.Builder(context)
                .url("/?ct=azlb&ac=receiveLb")
                .add("gid", MyApplication.GID + "")
                .add("lbId", bean.getId() + "")
                .add("appType", "1")
                .add("appVersion", VersionControl.getLocalVersion() + "")
                .post(data -> {
                    showDialog(data, MyApplication.GID + "");
                    bean.setIs_get(1);
                    // With a payload the row is rebound in its own view, without a change animation.
                    notifyItemChanged(mData.indexOf(bean), bean);
                });
    }

    /**
     * A missing or null "card" leaves text null, and a missing "remark" becomes an empty string
     * with each <br> turned into a newline. The dialog appears only when the context is a
     * BaseActivity. Malformed JSON ends in a toast carrying the parser message.
     */
    private void showDialog(String data, String id) {
        try {
            JSONObject object = new JSONObject(data);
            String text = null;
            if (!object.isNull("card")) {
                text = object.getString("card");
            }
            String remark = "";
            if (!object.isNull("remark")) {
                remark = object.getString("remark");
            }
            CopyDialog dialog = new CopyDialog();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            bundle.putString("id", id);
            bundle.putString("remark", remark.replaceAll("<br>", "\n"));
            dialog.setArguments(bundle);
            if (context instanceof BaseActivity) {
                dialog.show(((BaseActivity) context).getSupportFragmentManager(), "");
            }
        } catch (JSONException e) {
            ToastUtils.showShort("Json解析错误:" + e.getMessage());
        }
    }
}
