/*
 * Runs the inspection check-list screen (work type 1) under Robolectric against rows seeded by
 * ChecklistFixtures. The tests cover: rows built while scrolling, the radio or text input shown
 * for each item type, refusing to submit without a photo when the device needs one, camera and
 * gallery photos, one stored row per item, and a reopen over a screen that is not yet destroyed.
 * The screen's static lists inspRecDetails and insPicData are read directly to check what it
 * holds. Photo requests are answered through ChecklistFixtures.takePhoto or answer, which stand in
 * for the camera, gallery and crop.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InspCheckListActivityTest {

    /** More items than the screen shows: each row built while scrolling shows and keeps its own. */
    @Test
    public void scrolledRowsShowAndKeepTheirOwnItems() {
        // One device, dev11, with two seeded items and six more added below, eight in all.
        DaoSession session = ChecklistFixtures.seed(1, "ins1", "det1", "0", "dev11");
        for (int i = 0; i < 6; i++) {
            CheckPointList field = new CheckPointList();
            field.setCheckId("x" + i);
            field.setName("项目" + i);
            field.setPointId("pdev11");
            field.setType("0");
            session.getCheckPointListDao().insert(field);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspCheckListActivity.class)
                .putExtra("devId", "dev11").putExtra("insId", "ins1");
        InspCheckListActivity activity = Robolectric.buildActivity(InspCheckListActivity.class, intent).setup().get();
        ChecklistFixtures.idle();
        ListView list = (ListView) activity.findViewById(R.id.check_list);
        // Scrolls with a layout pass after each step until the last item is on screen.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(100);
            ChecklistFixtures.idle();
        }
        View lastRow = list.getChildAt(list.getChildCount() - 1);
        assertEquals("项目5", ((TextView) lastRow.findViewById(R.id.tv_title)).getText().toString());
        // Rebuilding rows while scrolling must neither drop nor repeat entries: the static list
        // holds one entry per item, 2 seeded plus 6 added.
        assertEquals(8, InspCheckListActivity.inspRecDetails.size());
    }

    @Test
    public void showsItemsNeedsAPhotoTakesThreeAndStoresOneDetailPerItem() throws Exception {
        // upload_pic "1" marks the device as needing at least one photo before submitting.
        DaoSession session = ChecklistFixtures.seed(1, "ins1", "det1", "1", "dev11");
        // The extras PointListActivity passes for a point inside a room.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspCheckListActivity.class)
                .putExtra("devId", "dev11").putExtra("devName", "设备dev11").putExtra("insId", "ins1")
                .putExtra("detailId", "det1").putExtra("schId", "sch1").putExtra("workType", 1);
        InspCheckListActivity activity = Robolectric.buildActivity(InspCheckListActivity.class, intent).setup().get();
        ChecklistFixtures.idle();

        ListView list = (ListView) activity.findViewById(R.id.check_list);
        View radioRow = list.getChildAt(0);
        View textRow = list.getChildAt(1);
        // A type "1" item shows only the radio group, and a type "0" item shows only the text
        // field.
        assertEquals(View.VISIBLE, radioRow.findViewById(R.id.rg_radio).getVisibility());
        assertEquals(View.GONE, radioRow.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, textRow.findViewById(R.id.rg_radio).getVisibility());

        // upload_pic "1": no photo, no submit.
        activity.findViewById(R.id.bt_submit).performClick();
        // The submit is refused before anything is written and the screen stays open.
        assertEquals("请上传至少一张照片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session.getRecordDetailDao().count());
        assertFalse(activity.isFinishing());

        GridView grid = (GridView) activity.findViewById(R.id.gv_inspect);
        // Slot 0 by camera, slot 1 from the gallery, slot 2 by camera.
        ChecklistFixtures.takePhoto(activity, grid, 0, 0);
        ChecklistFixtures.takePhoto(activity, grid, 1, 1);
        ChecklistFixtures.takePhoto(activity, grid, 2, 0);
        List<String> pics = InspCheckListActivity.insPicData;
        assertEquals(3, pics.size());
        // The list starts as the single entry "/", as the no-crop test shows. After three photos
        // that entry is gone and the grid shows exactly three cells.
        assertFalse(pics.contains("/"));
        assertEquals(3, grid.getChildCount());
        assertTrue(pics.get(0).startsWith(MyApp.PATH));
        // The gallery photo is the crop compressed to a fifth of each side.
        assertTrue(pics.get(1).endsWith("_c.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pics.get(1), bounds);
        assertEquals(20, bounds.outWidth);
        assertEquals(10, bounds.outHeight);

        ((RadioButton) radioRow.findViewById(R.id.rb_notcom)).performClick();
        ((EditText) textRow.findViewById(R.id.tv_content)).setText("42");
        ((EditText) activity.findViewById(R.id.et_remarks)).setText("有异响");
        // The "not completed" radio button and the text value 42 are entered before submitting.
        activity.findViewById(R.id.bt_submit).performClick();

        List<RecordDetail> rows = session.getRecordDetailDao().queryBuilder()
                .orderAsc(RecordDetailDao.Properties.FieldId).list();
        // Sorted by field id, cdev11_0 (the text item) comes before cdev11_1 (the radio item), so
        // the results read 42 and then 2.
        assertEquals(Arrays.asList("42", "2"), Arrays.asList(rows.get(0).getResult(), rows.get(1).getResult()));
        for (RecordDetail row : rows) {
            assertEquals("有异响", row.getRemarks());
            // Every row carries all three photo paths in slot order, joined by ";".
            assertEquals(pics.get(0) + ";" + pics.get(1) + ";" + pics.get(2), row.getPicUrl());
            assertTrue(row.getSubmitDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // With work type 1 the record id is stored as "0" rather than the insId.
            assertEquals("0", row.getRecordId());
            assertEquals("pdev11", row.getPointId());
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Same reopen order as on the maintenance check-list screen: the old screen is paused, the new
     * one is set up, and only then is the old one stopped and destroyed.
     */
    @Test
    public void reopenedBeforeTheOldScreenIsDestroyedStillStoresItsRows() {
        DaoSession session = ChecklistFixtures.seed(1, "ins1", "det1", "0", "dev11");
        ActivityController<InspCheckListActivity> old = open();
        ChecklistFixtures.idle();
        old.pause();
        InspCheckListActivity activity = open().get();
        ChecklistFixtures.idle();
        old.stop().destroy();
        activity.findViewById(R.id.bt_submit).performClick();
        // Both seeded items must still be stored, so the old screen's destroy must not take away
        // the new screen's items.
        assertEquals(2, session.getRecordDetailDao().count());
    }

    /**
     * With no crop app, the gallery result comes back but the crop that should follow cannot be
     * started.
     */
    @Test
    public void aGalleryPickWithNoCropAppTellsTheUser() throws Exception {
        ChecklistFixtures.seed(1, "ins1", "det1", "0", "dev11");
        InspCheckListActivity activity = open().get();
        ChecklistFixtures.idle();
        GridView grid = (GridView) activity.findViewById(R.id.gv_inspect);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ChecklistFixtures.answer(activity, 1, false);
        assertEquals(MaintDetaiActivityTest.NO_CROP, ShadowToast.getTextOfLatestToast());
        // The failed pick adds no photo, so only the starting "/" entry remains.
        assertEquals(Arrays.asList("/"), InspCheckListActivity.insPicData);
    }

    /**
     * Opens the screen with the minimum extras (device, task and detail ids) and runs it through
     * create, start and resume.
     */
    private static ActivityController<InspCheckListActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspCheckListActivity.class)
                .putExtra("devId", "dev11").putExtra("insId", "ins1").putExtra("detailId", "det1");
        return Robolectric.buildActivity(InspCheckListActivity.class, intent).setup();
    }
}
