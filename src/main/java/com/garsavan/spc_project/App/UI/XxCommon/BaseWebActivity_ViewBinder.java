/*
 * Butter Knife entry point that binds a BaseWebActivity by returning a new
 * BaseWebActivity_ViewBinding for the given source.
 */
package com.garsavan.spc_project.App.UI.XxCommon;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseWebActivity_ViewBinder
        implements ViewBinder<BaseWebActivity> {
    @Override
    public Unbinder bind(Finder finder, BaseWebActivity target, Object source) {
        return new BaseWebActivity_ViewBinding<>(target, finder, source);
    }
}
