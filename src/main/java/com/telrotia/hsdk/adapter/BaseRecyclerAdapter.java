/*
 * Generic RecyclerView adapter that holds the rows in mData and leaves the layout id and binding
 * to subclasses through getItemLayoutId and bindData. Click and long-click listeners are attached
 * when each holder is created. Every mutator changes mData and then sends the matching notify
 * call, so the view stays in step with the list.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Never null after construction or setData. The caller's list is held by reference, so changes
     * the caller makes to it show up here too.
     */
    protected List<T> mData;
    protected final Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;


    public BaseRecyclerAdapter(Context context, List<T> list) {
        mData = list == null ? new ArrayList<>() : list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<T> list){
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    protected boolean isLoadMore(){
        return false;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext, mInflater.inflate(getItemLayoutId(viewType), parent, false));
        // Listeners are attached only when a holder is created, so a listener set after holders
        // already exist does not reach those rows.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects the current
                    // layout rather than the position at bind time.
                    mClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When isLoadMore() is true, a long press on the last row is not passed on.
                    // The event is always consumed either way.
                    if (!(isLoadMore() && holder.getLayoutPosition() == mData.size()-1)) // 是最后一项切是加载更多时
                        mLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    public abstract int getItemLayoutId(int viewType);

    public T getItem(int position) { return mData.get(position); }

    @Override
    public int getItemCount() { return mData.size(); }

    /**
     * position must lie between 0 and the list size, or the List call throws before any notify is
     * sent.
     */
    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends to mData and redraws the whole list instead of notifying only the inserted range.
     */
    public void addAll(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mClickListener = listener; }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) { mLongClickListener = listener;}

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
