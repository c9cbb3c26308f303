/*
 * Runs the maintenance record screen under Robolectric for a type 2 task with two devices, seeded
 * by ChecklistFixtures. The main test checks each device through CheckListActivity, edits
 * consumables, picks start and end dates, adds before and after photos, and fills the text fields.
 * It then checks the stored MaintRecordDetail and that the task is marked finished. Other tests
 * check the refusal messages, the consumable rows and fixed image views, and photo handling with
 * no crop app. The screen keeps picData, picDataDone and consumList in static lists, which each
 * setup empties and the tests read directly.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MaintRecordDetail;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaintDetaiActivityTest {

    /**
     * Toast shown when a picked photo cannot be cropped; the inspection test checks against the
     * same text.
     */
    static final String NO_CROP = "没有可用的裁剪程序";

    private DaoSession session;
    private ActivityController<MaintDetaiActivity> controller;
    /**
     * Recreated for each test by openTask, over a freshly seeded database.
     */
    private MaintDetaiActivity activity;

    /** A maintenance task (type 2) with two devices, opened with SchListActivity's extras. */
    @Before
    public void openTask() {
        // The screen's lists are static; a screen left open by another test must not leak in.
        MaintDetaiActivity.picData.clear();
        MaintDetaiActivity.picDataDone.clear();
        MaintDetaiActivity.consumList.clear();
        // Two devices, dev21 and dev22, with point ids pdev21 and pdev22.
        session = ChecklistFixtures.seed(2, "ins2", "det2", "0", "dev21", "dev22");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintDetaiActivity.class)
                .putExtra("detailId", "det2").putExtra("insId", "ins2").putExtra("schId", "sch1")
                .putExtra("workType", 2).putExtra("content", "清洗滤网");
        controller = Robolectric.buildActivity(MaintDetaiActivity.class, intent).setup();
        activity = controller.get();
        ChecklistFixtures.idle();
    }

    @Test
    public void checksDevicesPicksDatesConsumablesAndPhotosThenStoresTheRecord() throws Exception {
        // The title comes from the seeded task, and the content matches both the extra and the
        // task.
        assertEquals("空调维保", text(R.id.tv_maint_name));
        assertEquals("清洗滤网", text(R.id.tv_maint_content));
        ListView devices = (ListView) activity.findViewById(R.id.ll_maint_dev_list);
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals("未完成", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        // Consumables: add two, fill them, delete the second.
        activity.findViewById(R.id.tv_new_consume).performClick();
        // Two taps add two empty consumable rows; idle lays them out before their fields are read.
        activity.findViewById(R.id.tv_new_consume).performClick();
        ChecklistFixtures.idle();
        ListView consumables = (ListView) activity.findViewById(R.id.mv_maint_consum);
        ((EditText) consumables.getChildAt(0).findViewById(R.id.tv_cons_name)).setText("滤芯");
        ((EditText) consumables.getChildAt(0).findViewById(R.id.tv_cons_num)).setText("2");
        ((EditText) consumables.getChildAt(1).findViewById(R.id.tv_cons_name)).setText("皮带");
        // Deleting the second row leaves only the first one, 滤芯 with count 2.
        consumables.getChildAt(1).findViewById(R.id.tv_cons_del).performClick();
        ChecklistFixtures.idle();
        assertEquals(1, consumables.getChildCount());

        // Each device's check list, opened from its row, marks it done once submitted.
        for (int i = 0; i < 2; i++) {
            // Tapping a device row starts CheckListActivity for a result, passing on the detail id
            // and work type.
            devices.performItemClick(devices.getChildAt(i), i, i);
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(CheckListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("det2", started.getStringExtra("detailId"));
            assertEquals(2, started.getIntExtra("workType", 0));
            // The maintenance screen is paused while the check list runs and resumed after its
            // submit, as on a device. Resuming re-reads the stored details, so the tapped device's
            // status turns done.
            controller.pause();
            CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class, started).setup().get();
            ChecklistFixtures.idle();
            check.findViewById(R.id.bt_submit).performClick();
            controller.resume();
            ChecklistFixtures.idle();
        }
        assertEquals("已完成", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("已完成", ((TextView) devices.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        // The consumable survives the trips to the check lists; its count is edited.
        ((EditText) consumables.getChildAt(0).findViewById(R.id.tv_cons_num)).setText("3");

        // Each date row opens a wheel dialog; month 3 and day 5 show as 2021-03-05.
        activity.findViewById(R.id.ll_date).performClick();
        pickDate(2021, 3, 5);
        activity.findViewById(R.id.ll_date_end).performClick();
        pickDate(2021, 3, 9);
        assertEquals("2021-03-05", text(R.id.tv_selected_date));
        assertEquals("2021-03-09", text(R.id.tv_selected_date_end));

        // Nine photos before (camera), after which no add slot is left; one after (gallery).
        GridView before = (GridView) activity.findViewById(R.id.gd_maint);
        // Nine camera shots fill the before grid; afterwards the list holds no "/" entry.
        for (int i = 0; i < 9; i++) {
            ChecklistFixtures.takePhoto(activity, before, i, 0);
        }
        assertEquals(9, MaintDetaiActivity.picData.size());
        assertFalse(MaintDetaiActivity.picData.contains("/"));
        // A single gallery photo goes into the after grid. The list then has two entries with the
        // photo first, but only the photo reaches the record.
        ChecklistFixtures.takePhoto(activity, (GridView) activity.findViewById(R.id.gd_maint_done), 0, 1);
        assertEquals(2, MaintDetaiActivity.picDataDone.size());
        String after = MaintDetaiActivity.picDataDone.get(0);
        assertTrue(after.endsWith("_c.jpg"));
        // Copied before submitting, so the later comparison does not depend on what the screen
        // does to its static list afterwards.
        List<String> beforePaths = new ArrayList<>(MaintDetaiActivity.picData);

        fill(R.id.et_maint_comp, "某某机电");
        fill(R.id.et_maint_per, "李四");
        fill(R.id.et_maint_comment, "合格");
        fill(R.id.et_remarks, "无");
        activity.findViewById(R.id.bt_submit).performClick();

        // Exactly one record is stored for the task.
        List<MaintRecordDetail> records = session.getMaintRecordDetailDao().loadAll();
        assertEquals(1, records.size());
        MaintRecordDetail record = records.get(0);
        assertEquals("ins2", record.getTaskId());
        assertEquals("det2", record.getDetailId());
        assertEquals("sch1", record.getSchedId());
        // The project and staff ids come from the shared preferences that seed writes.
        assertEquals(ChecklistFixtures.PRJ, record.getPrjId());
        assertEquals(ChecklistFixtures.STAFF, record.getStaffId());
        assertEquals("2021-03-05", record.getStartTime());
        assertEquals("2021-03-09", record.getEndTime());
        assertEquals("某某机电", record.getUnit());
        assertEquals("李四", record.getSupervisor());
        assertEquals("合格", record.getReviewRemarks());
        assertEquals("无", record.getRemarks());
        // Before photos are joined by ";" in the order they were taken.
        assertEquals(String.join(";", beforePaths), record.getBeforeImgUrl());
        assertEquals(after, record.getAfterImgUrl());
        assertEquals("滤芯", record.getConsumeName());
        assertEquals("3", record.getConsumeNum());
        assertTrue(record.getSubmitTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The task row found by its detail id is marked finished with 1.
        assertEquals(1, session.getMyTaskDao().queryBuilder()
                .where(MyTaskDao.Properties.DetailId.eq("det2")).unique().getIsFinished());
        assertTrue(activity.isFinishing());
    }

    /**
     * Submitting is refused first because the devices are not done and then once for each empty
     * field; nothing is stored and the screen stays open.
     */
    @Test
    public void refusesSubmitWhileADeviceIsUnfinishedOrAFieldIsEmpty() {
        fill(R.id.et_maint_comp, "某某机电");
        fill(R.id.et_maint_per, "李四");
        fill(R.id.et_maint_comment, "合格");
        activity.findViewById(R.id.bt_submit).performClick();
        // The text includes its leading and trailing spaces.
        assertEquals(" 请完成所有任务! ", ShadowToast.getTextOfLatestToast());

        // Both devices checked, as CheckListActivity stores them.
        for (String devId : new String[]{"dev21", "dev22"}) {
            // Rows matched by detail id det2 and point id pdev21 or pdev22 count those devices as
            // checked.
            RecordDetail detail = new RecordDetail();
            detail.setDetailId("det2");
            detail.setPointId("p" + devId);
            session.getRecordDetailDao().insert(detail);
        }
        // Pausing and resuming makes the screen re-read the stored details.
        controller.pause().resume();

        // Each case leaves one field empty and gives the toast expected for that field: unit,
        // staff, then review comment.
        String[][] cases = {
                {"", "李四", "合格", "请填写维保单位"},
                {"某某机电", "", "合格", "请填写维保人员"},
                {"某某机电", "李四", "", "请填写审核意见"},
        };
        for (String[] c : cases) {
            fill(R.id.et_maint_comp, c[0]);
            fill(R.id.et_maint_per, c[1]);
            fill(R.id.et_maint_comment, c[2]);
            activity.findViewById(R.id.bt_submit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No refused submit writes a record or finishes the task.
        assertEquals(0, session.getMaintRecordDetailDao().count());
        assertEquals(0, session.getMyTaskDao().queryBuilder()
                .where(MyTaskDao.Properties.DetailId.eq("det2")).unique().getIsFinished());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void consumableRowsAndTheFixedImageViewsLeaveDevicesAndGridsAlone() throws Exception {
        activity.findViewById(R.id.tv_new_consume).performClick();
        ChecklistFixtures.idle();
        ListView consumables = (ListView) activity.findViewById(R.id.mv_maint_consum);
        // Tapping a consumable row must start no screen, unlike a tap on a device row.
        consumables.performItemClick(consumables.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A photo taken through the fixed image view is shown in that view, and the before list
        // keeps only its starting "/" entry.
        ImageView view = (ImageView) activity.findViewById(R.id.iv_maint1);
        view.performClick();
        ChecklistFixtures.answer(activity, 0, true);
        assertEquals(Arrays.asList("/"), MaintDetaiActivity.picData);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void withNoCropAppAShotIsKeptUncroppedAndAPickTellsTheUser() throws Exception {
        // Slot 0 takes a camera shot and slot 1 picks from the gallery, both with the crop
        // unavailable.
        GridView before = (GridView) activity.findViewById(R.id.gd_maint);
        for (int choice = 0; choice < 2; choice++) {
            before.performItemClick(before.getChildAt(choice), choice, choice);
            ChecklistFixtures.answer(activity, choice, false);
        }
        // The list starts with one entry (see the fixed-image test), so two entries mean the picks
        // added one photo between them.
        assertEquals(2, MaintDetaiActivity.picData.size());
        // The latest toast comes from the gallery pick, which is dropped because it cannot be
        // cropped.
        assertEquals(NO_CROP, ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fill(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Sets the open date dialog's year, month and day wheels and presses 确定. */
    private static void pickDate(int year, int month, int day) {
        // The wheels are found in view-tree order, assumed to be year, month and day, and the 确定
        // button is found by its text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        ok.performClick();
    }

    /**
     * Collects views depth first with each parent before its children. It does not descend into a
     * NumberPicker, so a wheel's own inner views are never collected.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
