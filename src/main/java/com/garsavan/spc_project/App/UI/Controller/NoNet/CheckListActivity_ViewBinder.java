package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 这是自动生成的。
 */

// Generated code from Butter Knife. Do not modify!
public final class CheckListActivity_ViewBinder implements ViewBinder<CheckListActivity> {
  /**
   * Builds the binding that sets target's four view fields. The returned Unbinder clears them.
   */
  @Override public Unbinder bind(Finder finder, CheckListActivity target, Object source) {
    return new CheckListActivity_ViewBinding<>(target, finder, source);
  }
}
