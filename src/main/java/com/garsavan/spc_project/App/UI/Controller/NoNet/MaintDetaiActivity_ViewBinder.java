/*
 * Binds MaintDetaiActivity's views by creating a MaintDetaiActivity_ViewBinding from the finder,
 * activity and view source, and returns it as the Unbinder.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MaintDetaiActivity_ViewBinder implements ViewBinder<MaintDetaiActivity> {
  @Override
  public Unbinder bind(Finder finder, MaintDetaiActivity target, Object source) {
    return new MaintDetaiActivity_ViewBinding<>(target, finder, source);
  }
}
