/*
 * Runs the device check-list screen under Robolectric for a maintenance task (work type 2). It
 * seeds the task, device and items through ChecklistFixtures and reads back the RecordDetail rows
 * the screen stores. The first test fills one radio row and one text row, scrolls through eight
 * items, adds a remark and submits. It then checks for one row per item carrying the task's ids,
 * the staff id, the remark and a timestamp. The second test opens a second screen before the first
 * is destroyed and checks that the new screen still stores its rows.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Test
    public void submitStoresOneDetailPerItemOfTheDeviceWithTheMaintenanceTaskAsRecordId() {
        // One device, dev21, whose radio item cdev21_1 is inserted before its text item cdev21_0,
        // so the screen lists the radio row first.
        DaoSession session = ChecklistFixtures.seed(2, "ins2", "det2", "0", "dev21");
        // More items than the screen shows, so rows are built while scrolling.
        for (int i = 0; i < 6; i++) {
            CheckPointList field = new CheckPointList();
            field.setCheckId("x" + i);
            field.setName("项目" + i);
            field.setPointId("pdev21");
            field.setType("0");
            session.getCheckPointListDao().insert(field);
        }
        // The extras MaintDetaiActivity passes for a tapped device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class)
                .putExtra("devId", "dev21").putExtra("devName", "设备dev21").putExtra("insId", "ins2")
                .putExtra("detailId", "det2").putExtra("schId", "sch1").putExtra("workType", 2);
        // setup() runs create, start and resume, and idle then lets the list lay out its first
        // rows.
        CheckListActivity activity = Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
        ChecklistFixtures.idle();

        assertEquals("设备dev21", ((TextView) activity.findViewById(R.id.tv_check_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.check_list);
        View radioRow = list.getChildAt(0);
        View textRow = list.getChildAt(1);
        ((RadioButton) radioRow.findViewById(R.id.rb_abnor)).performClick();
        ((EditText) textRow.findViewById(R.id.tv_content)).setText("36.5");
        // Each scroll step is followed by idle so the list builds the rows it has just reached;
        // the loop stops once the eighth and last item is visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(100);
            ChecklistFixtures.idle();
        }
        View lastRow = list.getChildAt(list.getChildCount() - 1);
        assertEquals("项目5", ((TextView) lastRow.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_remarks)).setText("滤网已换");
        activity.findViewById(R.id.bt_submit).performClick();

        // Sorted by field id, the rows are cdev21_0, cdev21_1 and then x0 to x5. So index 0 is the
        // text item, index 1 is the radio item and index 7 is x5, which was never touched.
        List<RecordDetail> rows = session.getRecordDetailDao().queryBuilder()
                .orderAsc(RecordDetailDao.Properties.FieldId).list();
        // Two seeded items plus the six added ones give 8.
        assertEquals(8, rows.size());
        assertEquals("cdev21_0", rows.get(0).getFieldId());
        assertEquals("36.5", rows.get(0).getResult());
        // The abnormal radio button is stored as result "2".
        assertEquals("2", rows.get(1).getResult());
        assertEquals("1", rows.get(7).getResult());
        for (RecordDetail row : rows) {
            // With work type 2 the record id is the task's insId; the inspection screen stores "0"
            // instead.
            assertEquals("ins2", row.getRecordId());
            assertEquals("det2", row.getDetailId());
            assertEquals("pdev21", row.getPointId());
            assertEquals("dev21", row.getDevOriId());
            assertEquals(ChecklistFixtures.STAFF, row.getStaffId());
            assertEquals("滤网已换", row.getRemarks());
            // The submit time has the form yyyy-MM-dd HH:mm:ss.
            assertTrue(row.getSubmitDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedBeforeTheOldScreenIsDestroyedStillStoresItsRows() {
        DaoSession session = ChecklistFixtures.seed(2, "ins2", "det2", "0", "dev21");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class)
                .putExtra("devId", "dev21").putExtra("insId", "ins2").putExtra("detailId", "det2");
        ActivityController<CheckListActivity> old = Robolectric.buildActivity(CheckListActivity.class, intent).setup();
        ChecklistFixtures.idle();
        // The old screen is paused before the new one is set up and destroyed only afterwards,
        // which is the order Android follows when a screen is reopened over an existing one.
        old.pause();
        CheckListActivity activity = Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
        ChecklistFixtures.idle();
        old.stop().destroy();
        activity.findViewById(R.id.bt_submit).performClick();
        // After the old screen's stop and destroy, the new screen must still hold both seeded
        // items, so its submit stores two rows.
        assertEquals(2, session.getRecordDetailDao().count());
    }
}
