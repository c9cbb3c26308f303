/*
 * Binds RoomListActivity's views by creating a RoomListActivity_ViewBinding from the finder,
 * activity and source, and returns it as the Unbinder.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoomListActivity_ViewBinder implements ViewBinder<RoomListActivity> {
  @Override
  public Unbinder bind(Finder finder, RoomListActivity target, Object source) {
    return new RoomListActivity_ViewBinding<>(target, finder, source);
  }
}
