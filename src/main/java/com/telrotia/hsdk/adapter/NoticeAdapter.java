/*
 * Lists notice entries with a title, a release time and a label that reads "资讯" or "公告", depending
 * on a flag set through setNews. A tap opens the entry's URL in WebViewActivity with that same
 * label, but only when APPUtils.isFastClick() returns true. The first row shows view a and hides
 * the divider line; every other row does the reverse.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.view.View;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.activity.WebViewActivity;
import com.telrotia.hsdk.model.NoticeEntry;
import com.telrotia.hsdk.util.APPUtils;

import java.util.List;

public class NoticeAdapter extends BaseRecyclerAdapter<NoticeEntry.ListBean> {

    private boolean isNews = false;

    public NoticeAdapter(Context context, List<NoticeEntry.ListBean> data) {
        super(context, data);
        // Indexes the list passed to the constructor and reads isNews at click time, so a later
        // setNews also changes the title passed.
        setOnItemClickListener((view, position) -> {
            if (APPUtils.isFastClick()) {
                NoticeEntry.ListBean item = data.get(position);
                WebViewActivity.load(context, item.getUrl(), true, isNews ? "资讯" : "公告");
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_notice;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, NoticeEntry.ListBean item) {
        holder.getView(R.id.a).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.ti_name, item.getTitle());
        holder.setText(R.id.tv_notice, isNews ? "资讯" : "公告");
        holder.setText(R.id.tv_time, item.getReleaseTime());
    }


    /**
     * Only stores the flag; rows that are already bound keep their label until they are bound
     * again.
     */
    public void setNews(boolean news) {
        isNews = news;
    }

    /**
     * Updates every bean with a matching id, not just the first. Nothing is notified, so visible
     * rows change only on their next bind.
     */
    public void setStatus(int id, int status) {
        for (NoticeEntry.ListBean bean : mData) {
            if (bean.getId() == id) {
                bean.setStatus(status);
            }
        }
    }

    /**
     * Keeps the index of the last match and removes it from mData, notifying the removal.
     */
    public void removeById(int id) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            NoticeEntry.ListBean bean = mData.get(i);
            if (bean.getId() == id) {
                index = i;
            }
        }
        if (index != -1) {
            delete(index);
        }
    }
}
