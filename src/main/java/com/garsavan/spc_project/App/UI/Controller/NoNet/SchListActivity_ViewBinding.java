/*
 * Looks up the schedule list and the "no schedule" text view by resource id and writes them into
 * SchListActivity's fields; unbind clears them. Both views must be present in the layout, because
 * the required lookup throws otherwise.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class SchListActivity_ViewBinding<T extends SchListActivity>
        implements Unbinder {
    protected T target;

    public SchListActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.lv_sch = finder.findRequiredViewAsType(source,
                R.id.sch_list, "field 'lv_sch'", ListView.class);
        target.tv_no_sch = finder.findRequiredViewAsType(source,
                R.id.tv_no_sch, "field 'tv_no_sch'", TextView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null after the first unbind, so any later call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.lv_sch = null;
        target.tv_no_sch = null;

        this.target = null;
    }
}
