/*
 * Butter Knife binder that, given a finder and a source, creates a SettingSubActivity_ViewBinding,
 * which fills the target activity's view fields.
 */
package com.garsavan.spc_project.App.UI.Controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingSubActivity_ViewBinder implements ViewBinder<SettingSubActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingSubActivity target, Object source) {
    return new SettingSubActivity_ViewBinding<>(target, finder, source);
  }
}
