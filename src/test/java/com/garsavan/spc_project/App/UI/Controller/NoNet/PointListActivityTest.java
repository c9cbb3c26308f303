/*
 * Runs PointListActivity under Robolectric against the app's DaoSession. setUp stores one task i1
 * with two points, a point of another task and a record for pt1. Each test then starts the screen
 * with the extras that SchListActivity or RoomListActivity would pass. A tap on a row goes through
 * answer, which checks the scanner screen requested, feeds back a QR or NFC value and returns the
 * screen that answer opened, or null if it opened none. RoomListActivityTest reuses the static
 * helpers answer and row.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A task's points: their done state, the scan that must match before a check list opens, and 完成.
 */
@RunWith(RobolectricTestRunner.class)
public class PointListActivityTest {

    /**
     * Toast texts for a QR code, or an NFC tag, that does not match the tapped point. They are
     * compared with the latest toast by exact equality, so the escaped text must match the
     * screen's string character for character.
     */
    private static final String MISMATCH_QR = "\u626b\u63cf\u8bbe\u5907\u4e0e\u6240\u9009\u8bbe\u5907\u4e0d\u5339\u914d";
    private static final String MISMATCH_NFC = "\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d";

    /**
     * Both are set in setUp. session is the DaoSession the activity reads, so rows inserted here,
     * and later by record, are what the screen lists.
     */
    private MyApp app;
    private DaoSession session;

    /** What a sync stores: the task, its points and a record for point pt1 only. */
    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        session = app.getDaoSession();
        // Every stored task and point carries prjId p1, the project chosen by this preference.
        DyUtility.saveSharedPreferencesString("prj_id", "p1", app);
        // Identity 2 is what makes a QR code need the CleanPoint- prefix before the device id, as
        // the second test checks.
        DyUtility.saveSharedPreferencesString("identity_id", "2", app);
        MyTask task = new MyTask();
        task.setInspId("i1");
        task.setPrjId("p1");
        task.setInspType(1);
        task.setDetailId("d1");
        // taskType "0" is the kind of task SchListActivity sends to this screen rather than to
        // RoomListActivity.
        task.setTaskType("0");
        session.getMyTaskDao().insert(task);
        // Arguments are inspection id, point id, device id, NFC id and room. pt9 belongs to task
        // i9, so a list for i1 must leave it out.
        point("i1", "pt1", "15", "04A21F", "r1");
        point("i1", "pt2", "16", "0B0C0D", "r2");
        point("i9", "pt9", "99", "FFFF", "r1");
        // Only pt1 gets a record under detail d1, so pt1 should read as done and pt2 as not done.
        record("pt1");
    }

    @Test
    public void listsPointsScansOneAndFinishesWhenAllAreDone() {
        ActivityController<PointListActivity> controller = start(null);
        PointListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.sch_list);
        // Two rows: pt1 and pt2. pt9 is dropped because its inspection id is i9.
        assertEquals(2, list.getAdapter().getCount());
        // row joins the title and status texts, so "pt1 name" plus "已完成" gives this string.
        assertEquals("pt1 name已完成", row(list, 0));
        assertEquals("pt2 name未完成", row(list, 1));
        assertEquals("巡查一楼", ((TextView) activity.findViewById(R.id.tv_task_content)).getText().toString());

        // Row 1 is pt2, whose device id is 16, so CleanPoint-16 matches. The check list gets that
        // device id as devId, not the point id pt2.
        Intent check = scan(activity, list, 1, "http://spm.example/dev.html?devId=CleanPoint-16");
        assertEquals(InspCheckListActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("16", check.getStringExtra("devId"));
        assertEquals("pt2 name", check.getStringExtra("devName"));
        // insId, detailId and schId are the values start put in the intent, passed on unchanged.
        assertEquals("i1", check.getStringExtra("insId"));
        assertEquals("d1", check.getStringExtra("detailId"));
        assertEquals("s1", check.getStringExtra("schId"));

        // pt2 has no record yet, so the finish button only shows a toast and the screen stays
        // open.
        activity.findViewById(R.id.bt_done).performClick();
        assertEquals(" \u8bf7\u5b8c\u6210\u6240\u6709\u4efb\u52a1! ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The check list saved pt2's record; coming back reloads the points.
        record("pt2");
        // The pause and resume cycle is what makes the screen reload. Without it the list would
        // still hold pt2 as not done and the next click would be refused again.
        controller.pause().resume();
        activity.findViewById(R.id.bt_done).performClick();
        assertTrue(activity.isFinishing());
        // unique() works because setUp stored exactly one MyTask. Finishing writes 1 into that
        // task's isFinished.
        assertEquals(1, session.getMyTaskDao().queryBuilder().unique().getIsFinished());
    }

    @Test
    public void scanMustMatchTheTappedPointUnlessInARoom() {
        PointListActivity activity = start(null).get();
        ListView list = (ListView) activity.findViewById(R.id.sch_list);
        // The device id is read from devId only. With id=16 the scan is rejected, nothing opens
        // and the QR mismatch toast shows.
        assertNull(scan(activity, list, 1, "http://spm.example/dev.html?id=16"));
        assertEquals(MISMATCH_QR, ShadowToast.getTextOfLatestToast());
        // identity 2 needs the CleanPoint- prefix.
        assertNull(scan(activity, list, 1, "http://spm.example/dev.html?devId=16"));
        // Device 15 is pt1, but the tapped row 1 is pt2, so the scan is refused.
        assertNull(scan(activity, list, 1, "http://spm.example/dev.html?devId=CleanPoint-15"));

        // Scan setting 2 makes a tap ask nfcActivity, with request code 31, instead of the QR
        // scanner. The screen is started again after the change.
        DyUtility.saveSharedPreferencesInt("scan_setting", 2, app);
        activity = start(null).get();
        list = (ListView) activity.findViewById(R.id.sch_list);
        // Row 0 is pt1, whose tag is 04A21F. 0B0C0D is pt2's tag, so it is rejected.
        assertNull(nfc(activity, list, 0, "0B0C0D"));
        assertEquals(MISMATCH_NFC, ShadowToast.getTextOfLatestToast());
        // The matching tag opens the check list with pt1's device id, 15.
        assertEquals("15", nfc(activity, list, 0, "04A21F").getStringExtra("devId"));

        // In a room only its points are listed, and a tap opens the check list at once.
        activity = start("r2").get();
        list = (ListView) activity.findViewById(R.id.sch_list);
        // In room mode the bar holding the finish button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_task_finish).getVisibility());
        // Only pt2 is in room r2. pt9 is in r1 and belongs to another task.
        assertEquals(1, list.getAdapter().getCount());
        // No scanner is asked for here, so the check list is the next plainly started activity.
        list.performItemClick(null, 0, 0);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspCheckListActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("16", check.getStringExtra("devId"));
        // start("r2") passes no workType, yet the check list receives 1.
        assertEquals(1, check.getIntExtra("workType", 0));
    }

    /** Opened as SchListActivity opens it, or as RoomListActivity does when roomId is given. */
    private static ActivityController<PointListActivity> start(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointListActivity.class);
        intent.putExtra("detailId", "d1");
        intent.putExtra("insId", "i1");
        intent.putExtra("schId", "s1");
        // A null roomId gives list mode with workType and content. Room mode carries only roomId
        // on top of the three ids.
        if (roomId == null) {
            intent.putExtra("workType", 1);
            intent.putExtra("content", "巡查一楼");
        } else {
            intent.putExtra("roomId", roomId);
        }
        // setup() takes the activity through create, start and resume, so the list is filled
        // before the controller is returned.
        return Robolectric.buildActivity(PointListActivity.class, intent).setup();
    }

    /** Taps a point, returns the QR text from the scanner and gives the screen then started. */
    private static Intent scan(Activity activity, ListView list, int position, String qr) {
        // QR scans use request code 30 and return their text in ResultQRCode.
        return answer(activity, list, position, CaptureActivity.class, 30, "ResultQRCode", qr);
    }

    /**
     * NFC reads use request code 31 and return the tag id in ResultNFC.
     */
    private static Intent nfc(Activity activity, ListView list, int position, String tagId) {
        return answer(activity, list, position, nfcActivity.class, 31, "ResultNFC", tagId);
    }

    /**
     * Shared with RoomListActivityTest. It fails the test if the tap asks for the wrong scanner or
     * request code.
     */
    static Intent answer(Activity activity, ListView list, int position, Class<?> scanner,
                         int requestCode, String extra, String value) {
        // The row view is null and the id is 0, so the screen can act only on position.
        list.performItemClick(null, position, 0);
        ShadowActivity shadow = shadowOf(activity);
        // This pops the pending result request, so the next call to answer sees only its own tap.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(scanner.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        // The scanner is in the plain started list too: take it off, so only a screen opened
        // by the answer is left.
        shadow.getNextStartedActivity();
        // This delivers RESULT_OK with the scanned value to the activity's result handler, as the
        // scanner would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(extra, value));
        // Null here means the answer opened no screen, which is how a rejected scan shows.
        return shadow.getNextStartedActivity();
    }

    /**
     * With a null convertView the adapter builds a fresh row, so the text reflects the data as
     * currently loaded.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString()
                + ((TextView) row.findViewById(R.id.tv_status)).getText();
    }

    /**
     * Each name is the point id plus " name". Finished is "0" for every point, yet pt1 is listed
     * as done, so the done state does not come from this field.
     */
    private void point(String inspId, String pointId, String oriId, String nfcId, String roomId) {
        PointList point = new PointList();
        point.setInspId(inspId);
        point.setName(pointId + " name");
        point.setPointId(pointId);
        point.setPointOriId(oriId);
        point.setNfc_id(nfcId);
        point.setRoomId(roomId);
        point.setPrjId("p1");
        point.setFinished("0");
        session.getPointListDao().insert(point);
    }

    /**
     * A record is tied to a point only through detail d1 and the point id. No other field is set.
     */
    private void record(String pointId) {
        RecordDetail record = new RecordDetail();
        record.setDetailId("d1");
        record.setPointId(pointId);
        session.getRecordDetailDao().insert(record);
    }
}
