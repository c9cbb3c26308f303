/*
 * Fills PointListActivity's six view fields from the layout by id and nulls them again on unbind.
 * Unbind may run only once, because it clears the stored target.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class PointListActivity_ViewBinding<T extends PointListActivity> implements Unbinder {
  protected T target;

  public PointListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The list comes from id sch_list. Each id must exist with the given widget type, or binding
    // fails with an error that names the quoted field.
    target.lv_point = finder.findRequiredViewAsType(source, R.id.sch_list, "field 'lv_point'", ListView.class);
    target.bt_done = finder.findRequiredViewAsType(source, R.id.bt_done, "field 'bt_done'", Button.class);
    target.ll_task_finish = finder.findRequiredViewAsType(source, R.id.ll_task_finish, "field 'll_task_finish'", LinearLayout.class);
    target.ll_atten = finder.findRequiredViewAsType(source, R.id.ll_atten, "field 'll_atten'", LinearLayout.class);
    target.tv_task_content = finder.findRequiredViewAsType(source, R.id.tv_task_content, "field 'tv_task_content'", TextView.class);
    target.tv_content_title = finder.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tv_content_title'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_point = null;
    target.bt_done = null;
    target.ll_task_finish = null;
    target.ll_atten = null;
    target.tv_task_content = null;
    target.tv_content_title = null;

    // Cleared last so that any later call hits the check above.
    this.target = null;
  }
}
