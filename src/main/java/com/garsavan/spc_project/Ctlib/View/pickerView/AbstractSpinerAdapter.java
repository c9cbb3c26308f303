/*
 * A BaseAdapter over a list that the caller swaps in with refreshData. getView builds a plain
 * TextView per row, or reuses one, and sets its height and text from the current list and height.
 * The text is String.valueOf of the item, so its toString.
 */
package com.garsavan.spc_project.Ctlib.View.pickerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: each item's text in a row of the given height.
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context mContext;
    /**
     * Starts empty, so the list shows no rows before the first refreshData.
     */
    private List<T> mObjects = new ArrayList<>();
    private int mItemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows list, each row itemHeight pixels high.
     */
    public void refreshData(List<T> list, int itemHeight) {
        // Keeps the caller's list itself, not a copy; the list must not be null, since getCount
        // calls size on it.
        mObjects = list;
        mItemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            row.setPadding(24, 0, 24, 0);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        }
        // Set on every call, not only for new rows, because a reused row may carry an older
        // height.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
        row.setText(String.valueOf(mObjects.get(position)));
        return row;
    }
}
