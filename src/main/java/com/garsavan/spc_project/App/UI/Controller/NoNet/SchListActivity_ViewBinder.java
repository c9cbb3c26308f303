/*
 * Butter Knife entry point that binds a SchListActivity by returning a new
 * SchListActivity_ViewBinding for the given source.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchListActivity_ViewBinder
        implements ViewBinder<SchListActivity> {
    @Override
    public Unbinder bind(Finder finder, SchListActivity target, Object source) {
        return new SchListActivity_ViewBinding<>(target, finder, source);
    }
}
