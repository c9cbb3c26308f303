/*
 * Connects SettingActivity's annotated view fields to the views in its layout and releases them
 * again. The constructor finds each view by id, checks its type and stores it in the matching
 * field. unbind sets all those fields and the held target to null so the views can be released,
 * and a second unbind call throws.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails when a view id is absent from the source or has another type. The
   * quoted field name is used in that error message.
   */
  public SettingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_mine = finder.findRequiredViewAsType(source, R.id.rl_mine, "field 'rl_mine'", RelativeLayout.class);
    target.tbNoNet = finder.findRequiredViewAsType(source, R.id.no_net, "field 'tbNoNet'", ToggleButton.class);
    target.rg_radio = finder.findRequiredViewAsType(source, R.id.rg_radio, "field 'rg_radio'", RadioGroup.class);
    target.rb_qr = finder.findRequiredViewAsType(source, R.id.rb_qr, "field 'rb_qr'", RadioButton.class);
    target.rb_nfc = finder.findRequiredViewAsType(source, R.id.rb_nfc, "field 'rb_nfc'", RadioButton.class);
    target.tv_exit = finder.findRequiredViewAsType(source, R.id.tv_exit, "field 'tv_exit'", TextView.class);
    target.lv_prj = finder.findRequiredViewAsType(source, R.id.lv_prj, "field 'lv_prj'", ListView.class);
    target.rl_prj = finder.findRequiredViewAsType(source, R.id.rl_prj, "field 'rl_prj'", RelativeLayout.class);
    target.iv_setting_bg = finder.findRequiredViewAsType(source, R.id.iv_setting_bg, "field 'iv_setting_bg'", ImageView.class);
    target.tv_prj = finder.findRequiredViewAsType(source, R.id.tv_prj, "field 'tv_prj'", TextView.class);
    target.rl_about_app = finder.findRequiredViewAsType(source, R.id.rl_about_app, "field 'rl_about_app'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_mine = null;
    target.tbNoNet = null;
    target.rg_radio = null;
    target.rb_qr = null;
    target.rb_nfc = null;
    target.tv_exit = null;
    target.lv_prj = null;
    target.rl_prj = null;
    target.iv_setting_bg = null;
    target.tv_prj = null;
    target.rl_about_app = null;

    this.target = null;
  }
}
