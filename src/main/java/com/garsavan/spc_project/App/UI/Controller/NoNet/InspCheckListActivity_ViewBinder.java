/*
 * Hands InspCheckListActivity, the finder and the source view to a new
 * InspCheckListActivity_ViewBinding and returns that object as the Unbinder for those bindings.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 这是自动生成的。
 */

// Generated code from Butter Knife. Do not modify!
public final class InspCheckListActivity_ViewBinder implements ViewBinder<InspCheckListActivity> {
  @Override public Unbinder bind(Finder finder, InspCheckListActivity target, Object source) {
    return new InspCheckListActivity_ViewBinding<>(target, finder, source);
  }
}
