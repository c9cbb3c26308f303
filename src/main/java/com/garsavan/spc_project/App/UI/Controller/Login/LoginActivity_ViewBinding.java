/*
 * Finds LoginActivity's four views by id in the given source and stores them in its fields,
 * failing if one is missing or of the wrong type. It routes button clicks to onViewClicked through
 * a debouncing listener. unbind clears those fields and the listener and may run only once.
 */
package com.garsavan.spc_project.App.UI.Controller.Login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.garsavan.spc_project.Ctlib.View.EditTextWithLeftLabel;
import com.garsavan.spc_project.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View buttonView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.txtUserName = finder.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", EditTextWithLeftLabel.class);
    target.txtProjectId = finder.findRequiredViewAsType(source, R.id.txt_project_id, "field 'txtProjectId'", EditTextWithLeftLabel.class);
    // The button is fetched as a plain View and cast in a separate step, because the same view is
    // kept in buttonView for its click listener.
    View view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = finder.castView(view, R.id.button, "field 'button'", Button.class);
    // Kept here so unbind can still detach the listener after the target's button field has been
    // nulled.
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.txtPwd = finder.findRequiredViewAsType(source, R.id.txt_pwd, "field 'txtPwd'", EditTextWithLeftLabel.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txtUserName = null;
    target.txtProjectId = null;
    target.button = null;
    target.txtPwd = null;

    buttonView.setOnClickListener(null);
    buttonView = null;

    this.target = null;
  }
}
