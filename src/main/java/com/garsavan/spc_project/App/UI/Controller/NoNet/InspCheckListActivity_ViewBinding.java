/*
 * Connects five view fields of an InspCheckListActivity to views found by layout id when the
 * binding is built, and sets them back to null in unbind. The constructor has to run before the
 * activity uses those fields, and unbind works only once for each binding.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class InspCheckListActivity_ViewBinding<T extends InspCheckListActivity> implements Unbinder {
    protected T target;

    public InspCheckListActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup finds the id under source and casts the view to the given class, so a
        // missing or wrongly typed view fails here rather than at first use.
        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_check_title, "field 'tv_title'", TextView.class);
        target.lv_point = finder.findRequiredViewAsType(source, R.id.check_list, "field 'lv_point'", ListView.class);
        target.gv_insp = finder.findRequiredViewAsType(source, R.id.gv_inspect, "field 'gv_insp'", GridView.class);
        target.bt_sub = finder.findRequiredViewAsType(source, R.id.bt_submit, "field 'bt_sub'", Button.class);
        target.et_remarks = finder.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'", EditText.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.lv_point = null;
        target.gv_insp = null;
        target.bt_sub = null;
        target.et_remarks = null;

        this.target = null;
    }
}
