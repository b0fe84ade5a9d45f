/*
 * Binds Bag list items to li_bag rows through BaseQuickAdapter, which inflates the layout and
 * calls convert for each item. Each row shows the title, the acquired and expiry times with
 * labels, the status text, and an icon loaded with Glide.
 */
package com.telrotia.hsdk.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.model.Bag;

import java.util.List;

public class BagAdpter extends BaseQuickAdapter<Bag.ListBean, BaseViewHolder> {
    public BagAdpter(@Nullable List<Bag.ListBean> data) {
        super(R.layout.li_bag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bag.ListBean item) {
        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.de,"获得时间:"+item.getAdd_time())
                .setText(R.id.play_num,"有效时间:"+item.getEnd_time())
                .setText(R.id.status,item.getStatus());
        // The icon is loaded again on every convert, so a recycled row's image is replaced by this
        // item's icon.
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.image));
    }
}
