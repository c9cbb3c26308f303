/*
 * Looks up MainActivity's ten navigation views in the source and stores them in the activity's
 * fields, after the base binding has handled its web views; unbind nulls the same fields and then
 * hands over to the base. findRequiredViewAsType throws when an id is missing or the view has
 * another class, so each id here must exist in MainActivity's layout with the stated type.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.garsavan.spc_project.App.UI.XxCommon.BaseWebActivity_ViewBinding;
import com.garsavan.spc_project.Ctlib.View.MyGridView;
import com.garsavan.spc_project.R;

/**
 * Binds MainActivity's offline navigation views on top of BaseWebActivity's mWebView and
 * processBar.
 */
public class MainActivity_ViewBinding<T extends MainActivity> extends BaseWebActivity_ViewBinding<T> {

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    // The base binding runs first, so its views are bound before the ones below; the quoted field
    // names are only used in the error message.
    super(target, finder, source);

    target.iv_setting = finder.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.gv_mytask = finder.findRequiredViewAsType(source, R.id.gv_mytask, "field 'gv_mytask'", MyGridView.class);
    target.gv_personal = finder.findRequiredViewAsType(source, R.id.gv_personal, "field 'gv_personal'", MyGridView.class);
    target.rl_main_web = finder.findRequiredViewAsType(source, R.id.rl_main_web, "field 'rl_main_web'", RelativeLayout.class);
    target.rl_main_nav = finder.findRequiredViewAsType(source, R.id.rl_main_nav, "field 'rl_main_nav'", RelativeLayout.class);
    // The layout id tv_title feeds the field tvTitle; id and field name differ, so a rename must
    // change both.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMyposition = finder.findRequiredViewAsType(source, R.id.tv_myposition, "field 'tvMyposition'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.iv_bg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Refuses to unbind when there is no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_setting = null;
    target.gv_mytask = null;
    target.gv_personal = null;
    target.rl_main_web = null;
    target.rl_main_nav = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvMyposition = null;
    target.tvDate = null;
    target.iv_bg = null;

    // After this class's own fields are cleared, the base releases the views it bound.
    super.unbind();
  }
}
