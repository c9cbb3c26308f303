/*
 * Fills a RoomListActivity's three view fields from the layout source by resource id and type, and
 * clears them again on unbind. Butter Knife's findRequiredViewAsType throws when a view is missing
 * or has another type, so the layout must hold all three views. The list field is looked up by
 * R.id.sch_list, the same id the schedule list binding uses.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class RoomListActivity_ViewBinding<T extends RoomListActivity>
        implements Unbinder {
    protected T target;

    public RoomListActivity_ViewBinding(T target, Finder finder,
                                        Object source) {
        this.target = target;


        target.lv_point = finder.findRequiredViewAsType(source,
                R.id.sch_list, "field 'lv_point'", ListView.class);
        target.bt_done = finder.findRequiredViewAsType(source,
                R.id.bt_done, "field 'bt_done'", Button.class);
        target.room_task_content = finder.findRequiredViewAsType(source,
                R.id.tv_task_content, "field 'room_task_content'", TextView.class);

    }


    @Override
    public void unbind() {
        T target = this.target;
        // unbind works only once: it sets target to null at the end, so a second call reaches this
        // check and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.lv_point = null;
        target.bt_done = null;
        target.room_task_content = null;

        this.target = null;
    }
}
