/*
 * Binds one row per Server: Glide loads the head picture into the image view and the name goes
 * into the text view. No click handling is set here.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.model.Server;

import java.util.List;

public class KefuAdapter extends BaseRecyclerAdapter<Server> {

    public KefuAdapter(Context context, List<Server> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_kefu;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, Server item) {
        Glide.with(mContext).load(item.getHeadPic())
                .into(holder.getImageView(R.id.image));
        holder.setText(R.id.name, item.getName());
    }


}
