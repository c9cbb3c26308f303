/*
 * Runs RoomListActivity for a task of taskType "1" whose rooms hold points. Room 12 holds pt1 and
 * pt2, room 13 holds pt3, and only pt1 and pt3 have records, so room 12 starts not done and room
 * 13 done. Taps reuse PointListActivityTest.answer. A scan must name the tapped room by QR code or
 * by the room's NFC id, and then PointListActivity opens with that roomId. The finish button
 * succeeds only once pt2 also has a record.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.widget.ListView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RoomList;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A task's rooms: a room is done when all its points are, a matching scan opens it, and 完成.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest {

    /**
     * Same escaped text as PointListActivityTest's MISMATCH_NFC. Here it is the toast for rejected
     * QR scans.
     */
    private static final String MISMATCH = "\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d";

    private MyApp app;
    private DaoSession session;

    /** What a sync stores: rooms 12 and 13, three points, records for pt1 and pt3. */
    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        session = app.getDaoSession();
        DyUtility.saveSharedPreferencesString("prj_id", "p1", app);
        MyTask task = new MyTask();
        task.setInspId("i1");
        task.setPrjId("p1");
        task.setInspType(1);
        task.setDetailId("d1");
        // taskType "1" is the kind SchListActivity opens in this screen rather than in
        // PointListActivity.
        task.setTaskType("1");
        session.getMyTaskDao().insert(task);
        // Arguments are room id, display name and NFC tag id.
        room("12", "一楼", "AA12");
        room("13", "二楼", "AA13");
        point("pt1", "12");
        point("pt2", "12");
        point("pt3", "13");
        // pt2 is left without a record, so room 12 is not done until the first test adds it.
        record("pt1");
        record("pt3");
    }

    @Test
    public void groupsPointsIntoRoomsOpensAScannedRoomAndFinishes() {
        ActivityController<RoomListActivity> controller = start();
        RoomListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.sch_list);
        // One row per room, in the order the rooms were stored.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("一楼未完成", PointListActivityTest.row(list, 0));
        // Room 13's only point, pt3, has a record, so it reads as done.
        assertEquals("二楼已完成", PointListActivityTest.row(list, 1));

        // Room-12 on row 0 matches room 12. The point list gets roomId 12 and the three ids the
        // screen was started with.
        Intent points = scan(activity, list, 0, "http://spm.example/dev.html?devId=Room-12");
        assertEquals(PointListActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("12", points.getStringExtra("roomId"));
        assertEquals("i1", points.getStringExtra("insId"));
        assertEquals("d1", points.getStringExtra("detailId"));
        assertEquals("s1", points.getStringExtra("schId"));

        // pt2 is still unrecorded, so finishing is refused.
        activity.findViewById(R.id.bt_done).performClick();
        assertEquals(" \u8bf7\u5b8c\u6210\u6240\u6709\u4efb\u52a1! ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        record("pt2");
        // Resuming reloads the rooms. Room 12 now has records for both its points, so the finish
        // button succeeds.
        controller.pause().resume();
        activity.findViewById(R.id.bt_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, session.getMyTaskDao().queryBuilder().unique().getIsFinished());
    }

    @Test
    public void scanMustNameTheTappedRoom() {
        RoomListActivity activity = start().get();
        ListView list = (ListView) activity.findViewById(R.id.sch_list);
        // A room.html link with id=13 is accepted for row 1, room 13.
        assertEquals("13", scan(activity, list, 1, "http://spm.example/room.html?id=13").getStringExtra("roomId"));
        // Room-12 names the other room, so nothing opens.
        assertNull(scan(activity, list, 1, "http://spm.example/dev.html?devId=Room-12"));
        assertEquals(MISMATCH, ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next assertion proves a new toast was shown, not the one
        // left from the line above.
        ShadowToast.reset();
        // A bare 13 without the Room- prefix is rejected like a wrong room.
        assertNull(scan(activity, list, 1, "http://spm.example/dev.html?devId=13"));
        assertEquals(MISMATCH, ShadowToast.getTextOfLatestToast());

        // With scan setting 2 the rooms are matched by NFC id. AA12 belongs to room 12, so row 1
        // refuses it.
        DyUtility.saveSharedPreferencesInt("scan_setting", 2, app);
        activity = start().get();
        list = (ListView) activity.findViewById(R.id.sch_list);
        assertNull(nfc(activity, list, 1, "AA12"));
        assertEquals("13", nfc(activity, list, 1, "AA13").getStringExtra("roomId"));
    }

    @Test
    public void aPointOfARoomWithNoRowLeavesThePreviousRoomFinished() {
        // pt4 has no record and sits in room 99, which has no RoomList row. Room 13's row must
        // still read as done.
        point("pt4", "99");
        ListView list = (ListView) start().get().findViewById(R.id.sch_list);
        assertEquals("二楼已完成", PointListActivityTest.row(list, 1));
    }

    /** Opened as SchListActivity opens it for a task whose taskType is not "0". */
    private static ActivityController<RoomListActivity> start() {
        // The same extras SchListActivity sends, with no roomId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomListActivity.class);
        intent.putExtra("detailId", "d1");
        intent.putExtra("insId", "i1");
        intent.putExtra("schId", "s1");
        intent.putExtra("workType", 1);
        intent.putExtra("content", "巡查");
        return Robolectric.buildActivity(RoomListActivity.class, intent).setup();
    }

    /**
     * Request code 30 and ResultQRCode, as for points.
     */
    private static Intent scan(RoomListActivity activity, ListView list, int position, String qr) {
        return PointListActivityTest.answer(activity, list, position, CaptureActivity.class, 30, "ResultQRCode", qr);
    }

    private static Intent nfc(RoomListActivity activity, ListView list, int position, String tagId) {
        return PointListActivityTest.answer(activity, list, position, nfcActivity.class, 31, "ResultNFC", tagId);
    }

    /**
     * Both rooms store is_finished "1", yet 一楼 is listed as not done, so the list does not go by
     * this flag.
     */
    private void room(String roomId, String name, String nfcId) {
        RoomList room = new RoomList();
        room.setRoomId(roomId);
        room.setName(name);
        room.setPrjId("p1");
        room.setNfcId(nfcId);
        room.setIs_finished("1");
        session.getRoomListDao().insert(room);
    }

    /**
     * Name and device id both equal the point id. No NFC id is set, since only rooms are matched
     * by tag here.
     */
    private void point(String pointId, String roomId) {
        PointList point = new PointList();
        point.setInspId("i1");
        point.setName(pointId);
        point.setPointId(pointId);
        point.setPointOriId(pointId);
        point.setRoomId(roomId);
        point.setPrjId("p1");
        point.setFinished("0");
        session.getPointListDao().insert(point);
    }

    private void record(String pointId) {
        RecordDetail record = new RecordDetail();
        record.setDetailId("d1");
        record.setPointId(pointId);
        session.getRecordDetailDao().insert(record);
    }
}
