/*
 * Backs a list view with the caller's list, drawing each item in point_list_item. Subclasses only
 * say how to read an item's name and done state, and getView fills tv_title and tv_status from
 * them. The list is held, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsavan.spc_project.R;

import java.util.List;

/**
 * Rows of a name and its done state: 已完成 in green, 未完成 in red.
 */
abstract class DoneListAdapter<T> extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<T> data;

    DoneListAdapter(Context context, List<T> data) {
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    abstract String getName(T item);

    /**
     * True when the item's state is "1".
     */
    abstract boolean isDone(T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given, so every row must have its text and colour set
        // below, or it keeps the old row's values.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.point_list_item, parent, false);
        }
        T item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(getName(item));
        TextView status = (TextView) convertView.findViewById(R.id.tv_status);
        boolean done = isDone(item);
        status.setText(done ? "已完成" : "未完成");
        status.setTextColor(done ? 0xFF2E7D32 : 0xFFC62828);
        return convertView;
    }
}
