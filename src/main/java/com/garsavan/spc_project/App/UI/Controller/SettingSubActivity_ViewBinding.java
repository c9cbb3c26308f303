/*
 * Fills the activity's WebView and ProgressBar fields from the layout IDs web_view and pb_loading
 * when constructed, and sets both back to null on unbind.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class SettingSubActivity_ViewBinding<T extends SettingSubActivity> implements Unbinder {
  protected T target;

  public SettingSubActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws with the quoted field name in its message when the view is missing or has the wrong
    // type.
    target.mWebView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mprocessBar = finder.findRequiredViewAsType(source, R.id.pb_loading, "field 'mprocessBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mprocessBar = null;

    this.target = null;
  }
}
