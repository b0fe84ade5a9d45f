/*
 * Adapts a list of CDK entries for a list widget, one row per entry showing its name; setData
 * swaps the backing list and tells the widget to redraw.
 */
package com.telrotia.hsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.model.CDKEntry;

import java.util.List;

/**
 * Rows of CDKListDialog's list, each showing a CDK entry's name.
 */
public class CDKAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by setData; the adapter reads it on every count and row request.
     */
    private List<CDKEntry> list;
    private final Context context;

    public CDKAdapter(List<CDKEntry> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<CDKEntry> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id points at a different entry once setData
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in and inflates the layout only for new rows;
        // false keeps the new row from being attached to parent here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cdk, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_cdk_name)).setText(list.get(position).getName());
        return convertView;
    }
}
