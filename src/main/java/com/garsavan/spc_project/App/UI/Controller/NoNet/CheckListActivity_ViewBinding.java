/*
 * Fills CheckListActivity's four view fields by id. Each lookup is required, so a missing or
 * wrongly typed view fails at bind time instead of leaving a null field. unbind nulls the four
 * fields and the target, and a second call throws IllegalStateException.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

/**
 * 这是自动生成的。
 */

// Generated code from Butter Knife. Do not modify!
public class CheckListActivity_ViewBinding<T extends CheckListActivity> implements Unbinder {
  protected T target;

  public CheckListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_check_title, "field 'tv_title'", TextView.class);
    target.lv_point = finder.findRequiredViewAsType(source, R.id.check_list, "field 'lv_point'", ListView.class);
    // R.id.bt_submit is also the id that CheckListActivity.onClick switches on, so this button is
    // the one that saves the records.
    target.bt_sub = finder.findRequiredViewAsType(source, R.id.bt_submit, "field 'bt_sub'", Button.class);
    target.et_remarks = finder.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.lv_point = null;
    target.bt_sub = null;
    target.et_remarks = null;

    this.target = null;
  }
}
