/*
 * Stores six MyTask rows that differ in project, type, taskType and finished flag. It then starts
 * SchListActivity once per workType and checks which rows are listed, how a row shows its dates
 * and time left, and which screen a tap opens with which extras. For workType 1 only d1 and d2
 * qualify: d3 is in project p2, d4 is finished, and d5 and d6 are other types.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline task list: unfinished tasks of one type in the current project, and the screen each opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SchListActivityTest {

    @Test
    public void listsUnfinishedTasksOfItsTypeAndOpensTheirScreens() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Selects project p1, so d3, stored under p2, must not be listed.
        DyUtility.saveSharedPreferencesString("prj_id", "p1", app);
        // Ends three days and half an hour from now: "3天" (72 hours) left.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + (72 * 60 + 30) * 60 * 1000L));
        // Arguments are detail id, project, type, taskType, finished flag and end time.
        insert(app, "d1", "p1", 1, "0", 0, end);
        insert(app, "d2", "p1", 1, "1", 0, end);
        insert(app, "d3", "p2", 1, "0", 0, end);
        insert(app, "d4", "p1", 1, "0", 1, end);
        insert(app, "d5", "p1", 2, "0", 0, end);
        insert(app, "d6", "p1", 3, "0", 0, end);

        SchListActivity activity = start(1);
        ListView list = (ListView) activity.findViewById(R.id.sch_list);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_sch).getVisibility());
        // d1 and d2 only, the unfinished type-1 tasks of p1.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("title d1", text(row, R.id.tv_title));
        // The date line joins the start date and end date with 至. The time line joins the start
        // time and end time with a dash. end has the form yyyy-MM-dd HH:mm:ss, so its first ten
        // characters are the date and everything from index 11 is the time.
        assertEquals("2020-01-01至" + end.substring(0, 10), text(row, R.id.tv_date));
        assertEquals("08:00:00-" + end.substring(11), text(row, R.id.tv_time));
        // Seventy-two and a half hours are left. The extra half hour keeps the remainder above 72
        // hours however long the test runs, so the shown figure stays 3 days.
        assertEquals("3天", text(row, R.id.tv_t_remain));

        // The first row is d1, which has taskType "0", so it opens the point list.
        Intent point = click(activity, list, 0);
        assertEquals(PointListActivity.class.getName(), point.getComponent().getClassName());
        assertEquals("d1", point.getStringExtra("detailId"));
        // insId, schId and content come from the task row; insert derives each from the detail id.
        assertEquals("ins d1", point.getStringExtra("insId"));
        assertEquals("sch d1", point.getStringExtra("schId"));
        assertEquals(1, point.getIntExtra("workType", 0));
        assertEquals("content d1", point.getStringExtra("content"));
        // d2, with taskType "1", opens the room list instead.
        assertEquals(RoomListActivity.class.getName(), click(activity, list, 1).getComponent().getClassName());

        // workType 2 lists only d5.
        SchListActivity maint = start(2);
        ListView maintList = (ListView) maint.findViewById(R.id.sch_list);
        // Rows for maintenance tasks hide the time line.
        assertEquals(View.GONE, maintList.getAdapter().getView(0, null, maintList).findViewById(R.id.tv_time).getVisibility());
        Intent detail = click(maint, maintList, 0);
        // A maintenance task opens MaintDetaiActivity instead of a point or room list.
        assertEquals(MaintDetaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d5", detail.getStringExtra("detailId"));

        // Security and cleaning tasks count the time left in hours.
        ListView security = (ListView) start(3).findViewById(R.id.sch_list);
        // workType 3 lists d6, and its time left is 72.5 hours, shown as the whole number 72 in
        // hours.
        assertEquals("72小时", text(security.getAdapter().getView(0, null, security), R.id.tv_t_remain));
        // No stored task has type 4, so the empty-list message is shown.
        assertEquals(View.VISIBLE, start(4).findViewById(R.id.tv_no_sch).getVisibility());
    }

    /** A task row as MainActivity's sync stores it. */
    private static void insert(MyApp app, String detailId, String prjId, int type, String taskType,
                               int finished, String end) {
        // Ids, title and content are built from detailId, so every extra can be traced to its row.
        // The start time is fixed, so only the end varies.
        MyTask task = new MyTask();
        task.setInspId("ins " + detailId);
        task.setPrjId(prjId);
        task.setInspType(type);
        task.setSchId("sch " + detailId);
        task.setDetailId(detailId);
        task.setTitle("title " + detailId);
        task.setStartTime("2020-01-01 08:00:00");
        task.setEnTime(end);
        task.setContent("content " + detailId);
        task.setTaskType(taskType);
        task.setTaskDate("2020-01-01");
        task.setIsFinished(finished);
        app.getDaoSession().getMyTaskDao().insert(task);
    }

    /**
     * setup() runs the full start-up, so the adapter is filled on return.
     */
    private static SchListActivity start(int workType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchListActivity.class);
        intent.putExtra("workType", workType);
        return Robolectric.buildActivity(SchListActivity.class, intent).setup().get();
    }

    private static Intent click(SchListActivity activity, ListView list, int position) {
        // The row view is null and the id is 0, so the screen can act only on position.
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
