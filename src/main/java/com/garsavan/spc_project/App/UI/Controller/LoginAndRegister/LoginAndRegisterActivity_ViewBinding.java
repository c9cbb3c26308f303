/*
 * Binds the activity's tabVpLogin field to the view with id tab_vp_login, failing at bind time if
 * that view is missing or is not a TabViewPager, and releases the field again in unbind.
 */
package com.garsavan.spc_project.App.UI.Controller.LoginAndRegister;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.Ctlib.View.TabViewPager;
import com.garsavan.spc_project.R;

/**
 * 这是自动生成的。
 */

// Generated code from Butter Knife. Do not modify!
public class LoginAndRegisterActivity_ViewBinding<T extends LoginAndRegisterActivity> implements Unbinder {
  protected T target;

  public LoginAndRegisterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tabVpLogin = finder.findRequiredViewAsType(source, R.id.tab_vp_login, "field 'tabVpLogin'", TabViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabVpLogin = null;

    this.target = null;
  }
}
