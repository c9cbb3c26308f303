package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.R;

import java.util.List;

/**
 * Lists a task's points or devices: each one's name and whether it is done ("1").
 */
public class PointListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<PointList> data;

    public PointListAdapter(Context context, List<PointList> data) {
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.point_list_item, parent, false);
        }
        PointList point = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(point.getName());
        StatusText.show((TextView) convertView.findViewById(R.id.tv_status), "1".equals(point.getFinished()));
        return convertView;
    }
}
