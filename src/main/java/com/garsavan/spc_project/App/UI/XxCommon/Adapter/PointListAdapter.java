package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;

import com.garsavan.spc_project.App.Model.Bean.PointList;

import java.util.List;

/**
 * Lists a task's points or devices: each one's name and whether it is done.
 */
public class PointListAdapter extends DoneListAdapter<PointList> {

    public PointListAdapter(Context context, List<PointList> data) {
        super(context, data);
    }

    @Override
    String getName(PointList item) {
        return item.getName();
    }

    @Override
    boolean isDone(PointList item) {
        return "1".equals(item.getFinished());
    }
}
