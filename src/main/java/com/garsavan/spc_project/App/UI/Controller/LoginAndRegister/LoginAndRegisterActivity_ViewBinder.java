/*
 * Creates a LoginAndRegisterActivity_ViewBinding for the target and source, which does the view
 * lookup at once, and returns it as the Unbinder that later clears that binding.
 */
package com.garsavan.spc_project.App.UI.Controller.LoginAndRegister;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 这是自动生成的。
 */

// Generated code from Butter Knife. Do not modify!
public final class LoginAndRegisterActivity_ViewBinder implements ViewBinder<LoginAndRegisterActivity> {
  @Override public Unbinder bind(Finder finder, LoginAndRegisterActivity target, Object source) {
    return new LoginAndRegisterActivity_ViewBinding<>(target, finder, source);
  }
}
