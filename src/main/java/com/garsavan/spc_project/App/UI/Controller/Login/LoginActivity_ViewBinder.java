/*
 * Lets ButterKnife bind LoginActivity: bind creates a LoginActivity_ViewBinding, which does all
 * view lookups and serves as the returned Unbinder.
 */
package com.garsavan.spc_project.App.UI.Controller.Login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
