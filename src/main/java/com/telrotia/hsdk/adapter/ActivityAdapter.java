/*
 * Shows activity entries in a RecyclerView on top of BaseRecyclerAdapter. The constructor fixes
 * one image height from the screen width and registers a row click that opens the entry's URL in
 * WebViewActivity. bindData fills each row and picks a coloured status badge. setStatus and
 * removeById let callers change or drop a row by its id.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.activity.WebViewActivity;
import com.telrotia.hsdk.model.ActivityEntry;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.view.FreeText;

import java.util.List;

public class ActivityAdapter extends BaseRecyclerAdapter<ActivityEntry.ListBean> {

    private double height;

    public ActivityAdapter(Context context,List<ActivityEntry.ListBean> list) {
        super(context, list);
        // Height is the screen width minus 16dp, divided by 2.5; e.g. a 1080px screen at 3x
        // density gives (1080 - 48) / 2.5 = 412.8, which bindData casts to 412.
        height = (ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(16))/2.5;
        setOnItemClickListener((view, position) -> {
            // The page opens only when APPUtils.isFastClick() returns true; position indexes the
            // list passed to this constructor.
            if (APPUtils.isFastClick()){
                WebViewActivity.load(context,list.get(position).getUrl(),true,"活动");
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_activity;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ActivityEntry.ListBean item) {
        // The view R.id.a is visible only on the first row and hidden on all others.
        holder.getView(R.id.a).setVisibility(position==0?View.VISIBLE:View.GONE);
        // The height is set again on every bind, so recycled rows always get the computed height
        // whatever their image size.
        holder.getImageView(R.id.image).getLayoutParams().height = (int) height;
        holder.setText(R.id.name,item.getGame_name())
                .loadImage(R.id.image,item.getImage())
                .setText(R.id.time,"活动时间: "+item.getStart_time()+"-"+item.getEnd_time())
                .setText(R.id.title,item.getTitle());
        FreeText status = (FreeText) holder.getView(R.id.status);
        // Status "0" gets the red running badge and "-1" the grey not-started badge. Any other
        // value falls through to the grey ended badge.
        if (item.getActivity_status().equals("0")){
            status.setSolid(Color.parseColor("#FF4A3C"));
            status.setText("进行中");
            status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.jinxingzhong, 0, 0, 0);
        }else if (item.getActivity_status().equals("-1")){
            status.setSolid(Color.parseColor("#C1C1C1"));
            status.setText("未开始");
            status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.yijieshu, 0, 0, 0);
        }else {
            status.setSolid(Color.parseColor("#C1C1C1"));
            status.setText("已结束");
            status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.yijieshu, 0, 0, 0);
        }
    }

    /**
     * 修改报名状态
     * @param id
     * @param status
     */
    public void setStatus(int id,int status){
        // Changes every matching model in mData but sends no notify call, so the visible row only
        // changes when it is next bound.
        for (ActivityEntry.ListBean listBean : mData) {
            if (listBean.getId()==id){
                listBean.setStatus(status);
            }
        }
    }
    /**
     * Keeps the last index whose id matches and removes that row from mData with its removal
     * notification; when nothing matches, index stays -1 and nothing changes.
     */
    public void removeById(int id){
        int index=-1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId()==id){
                index = i;
            }
        }
        if (index!=-1){
            delete(index);
        }
    }
}
