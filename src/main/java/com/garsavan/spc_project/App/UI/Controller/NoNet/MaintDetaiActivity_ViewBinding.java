/*
 * Looks up each view of MaintDetaiActivity by resource id and assigns it to the matching activity
 * field, then clears those fields again on unbind. The constructor does every lookup at once, so
 * the activity's view fields can be used only after binding succeeds. Unbind may run only once: it
 * nulls the stored target, and a second call throws.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class MaintDetaiActivity_ViewBinding<T extends MaintDetaiActivity> implements Unbinder {
  /**
   * Activity whose fields were filled; unbind sets it to null, and that is how a repeat call is
   * detected.
   */
  protected T target;

  public MaintDetaiActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // from source or the view has another class, so each id here must exist in the layout with the
    // listed widget type. Field names and ids differ in places (lv_point_consum comes from
    // mv_maint_consum, etUnit from et_maint_comp, etSupervisor from et_maint_per), so renaming
    // either side needs care.
    target.lv_point_consum = finder.findRequiredViewAsType(source, R.id.mv_maint_consum, "field 'lv_point_consum'", ListView.class);
    target.bt_sub_maint = finder.findRequiredViewAsType(source, R.id.bt_submit, "field 'bt_sub_maint'", Button.class);
    target.mTvSelectedDate = finder.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'mTvSelectedDate'", TextView.class);
    target.mTvSelectedDateEnd = finder.findRequiredViewAsType(source, R.id.tv_selected_date_end, "field 'mTvSelectedDateEnd'", TextView.class);
    target.mLlDate = finder.findRequiredViewAsType(source, R.id.ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mLlDateEnd = finder.findRequiredViewAsType(source, R.id.ll_date_end, "field 'mLlDateEnd'", LinearLayout.class);
    target.mIvMaint1 = finder.findRequiredViewAsType(source, R.id.iv_maint1, "field 'mIvMaint1'", ImageView.class);
    target.mIvMaint2 = finder.findRequiredViewAsType(source, R.id.iv_maint2, "field 'mIvMaint2'", ImageView.class);
    target.mIvMaint3 = finder.findRequiredViewAsType(source, R.id.iv_maint3, "field 'mIvMaint3'", ImageView.class);
    target.mIvMaint1Done = finder.findRequiredViewAsType(source, R.id.iv_maint1_done, "field 'mIvMaint1Done'", ImageView.class);
    target.mIvMaint2Done = finder.findRequiredViewAsType(source, R.id.iv_maint2_done, "field 'mIvMaint2Done'", ImageView.class);
    target.mIvMaint3Done = finder.findRequiredViewAsType(source, R.id.iv_maint3_done, "field 'mIvMaint3Done'", ImageView.class);
    target.tvMaintName = finder.findRequiredViewAsType(source, R.id.tv_maint_name, "field 'tvMaintName'", TextView.class);
    // Although it is named like a layout, llMaintDevList is bound as a ListView, so its id must
    // point to a ListView.
    target.llMaintDevList = finder.findRequiredViewAsType(source, R.id.ll_maint_dev_list, "field 'llMaintDevList'", ListView.class);
    target.gdMaint = finder.findRequiredViewAsType(source, R.id.gd_maint, "field 'gdMaint'", GridView.class);
    target.gdMaintDone = finder.findRequiredViewAsType(source, R.id.gd_maint_done, "field 'gdMaintDone'", GridView.class);
    target.tvNewConsume = finder.findRequiredViewAsType(source, R.id.tv_new_consume, "field 'tvNewConsume'", TextView.class);
    target.etRemarks = finder.findRequiredViewAsType(source, R.id.et_remarks, "field 'etRemarks'", EditText.class);
    target.etUnit = finder.findRequiredViewAsType(source, R.id.et_maint_comp, "field 'etUnit'", EditText.class);
    target.etSupervisor = finder.findRequiredViewAsType(source, R.id.et_maint_per, "field 'etSupervisor'", EditText.class);
    target.etComment = finder.findRequiredViewAsType(source, R.id.et_maint_comment, "field 'etComment'", EditText.class);
    target.tvMaintContent = finder.findRequiredViewAsType(source, R.id.tv_maint_content, "field 'tvMaintContent'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to its views, so they are not kept alive
    // after unbinding.
    target.lv_point_consum = null;
    target.bt_sub_maint = null;
    target.mTvSelectedDate = null;
    target.mTvSelectedDateEnd = null;
    target.mLlDate = null;
    target.mLlDateEnd = null;
    target.mIvMaint1 = null;
    target.mIvMaint2 = null;
    target.mIvMaint3 = null;
    target.mIvMaint1Done = null;
    target.mIvMaint2Done = null;
    target.mIvMaint3Done = null;
    target.tvMaintName = null;
    target.llMaintDevList = null;
    target.gdMaint = null;
    target.gdMaintDone = null;
    target.tvNewConsume = null;
    target.etRemarks = null;
    target.etUnit = null;
    target.etSupervisor = null;
    target.etComment = null;
    target.tvMaintContent = null;

    // Cleared last so that the check above catches any later call.
    this.target = null;
  }
}
