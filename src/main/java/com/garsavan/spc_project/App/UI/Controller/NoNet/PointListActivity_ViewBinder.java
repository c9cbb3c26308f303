/*
 * Binds PointListActivity's views by creating a PointListActivity_ViewBinding from the finder,
 * activity and source, and returns it as the Unbinder.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PointListActivity_ViewBinder implements ViewBinder<PointListActivity> {
  @Override
  public Unbinder bind(Finder finder, PointListActivity target, Object source) {
    return new PointListActivity_ViewBinding<>(target, finder, source);
  }
}
