/*
 * A ViewHolder that caches child lookups by id in a SparseArray, so each found id is searched in
 * the item view only once and later calls reuse the stored view. The typed getters cast the cached
 * view, and the setters return the holder so that calls can be chained, as the adapters' bindData
 * methods do.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * 存放控件的 SparseArray
     */
    private SparseArray<View> mViews;
    private Context context;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        this.context = context;
    }

    private <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is stored as null, so the search runs again on later calls, and the
            // setters then throw NullPointerException.
            mViews.put(id, view);
        }
        // The cast is unchecked, so a wrong view type shows up as ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) getView(id);
    }

    public EditText getEditText(int id) {
        return (EditText) getView(id);
    }

    public RecyclerViewHolder setText(int id, String value) {
        TextView textView = findViewById(id);
        textView.setText(value);
        return this;
    }

    public RecyclerViewHolder loadImage(int id, String url) {
        ImageView iv = findViewById(id);
        // Glide is given the context passed to the constructor, not the item view.
        Glide.with(context).load(url).into(iv);
        return this;
    }

    public RecyclerViewHolder setBackground(int viewId, int resId) {
        View view = findViewById(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return this;
    }

}
