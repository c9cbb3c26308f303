package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.widget.TextView;

/**
 * The done state of a point or room row: 已完成 in green, 未完成 in red.
 */
class StatusText {
    static void show(TextView status, boolean done) {
        status.setText(done ? "已完成" : "未完成");
        status.setTextColor(done ? 0xFF2E7D32 : 0xFFC62828);
    }
}
