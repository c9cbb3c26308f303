package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;

import com.garsavan.spc_project.App.Model.Bean.RoomList;

import java.util.List;

/**
 * Lists a task's rooms: each one's name and whether it is done.
 */
public class RoomListAdapter extends DoneListAdapter<RoomList> {

    public RoomListAdapter(Context context, List<RoomList> data) {
        super(context, data);
    }

    @Override
    String getName(RoomList item) {
        return item.getName();
    }

    @Override
    boolean isDone(RoomList item) {
        return "1".equals(item.getIs_finished());
    }
}
