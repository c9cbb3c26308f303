/*
 * Drives MainActivity with the no_net preference on. Online.server provides SpmStandInServer for
 * the whole class, and the server keeps a list of what it receives. Each test logs in through
 * Online.login, seeds tasks and records in the DaoSession, starts the screen and waits for the
 * module grid. The sync tile at position 0 uploads the maintenance records, their photos, the
 * inspection records and their photos in that order, then swaps the stored tasks for the server's
 * and clears the records. A failure keeps what is stored, and without a network the screen only
 * shows toasts.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MaintRecordDetail;
import com.garsavan.spc_project.App.Model.Bean.ModuleListBean.ModuleBean.LevelBean.NodeBean;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.UI.Controller.NoNet.SchListActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.Ctlib.Utils.NetDate;
import com.garsavan.spc_project.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;

import standin.SpmStandInServer;
import standin.SpmStandInServer.Upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity with no_net on: the module grid and the 数据同步 tile, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    /**
     * db is the same DaoSession MainActivity reads and writes, so counts taken here show the
     * sync's effect.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final DaoSession db = app.getDaoSession();

    /**
     * One server runs for all tests in the class, so its upload list also holds earlier tests'
     * uploads.
     */
    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Before
    public void offline() throws Exception {
        // Sync sets this flag to false, as the sync test asserts, so it is set back to true before
        // every test.
        SpmContents.isFirstInit = true;
        Online.login();
        // Turned on after login, so the screen started next runs in offline mode.
        DyUtility.saveSharedPreferencesBoolean("no_net", true, app);
    }

    @Test
    public void gridShowsTheHeaderModulesAndLocalTaskCounts() throws Exception {
        // task takes an id, a type and a finished flag. Two unfinished type-1 tasks and one type-2
        // task give the counts 2 and 1; the finished task c is not counted.
        task("a", 1, 0);
        task("b", 1, 0);
        task("c", 1, 1);
        task("d", 2, 0);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_nav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mwebView).getVisibility());
        assertEquals("项目管理_阳光花园", text(activity, R.id.tv_title));
        assertEquals("张巡检", text(activity, R.id.tv_name));
        assertEquals("巡检维保员", text(activity, R.id.tv_myposition));
        assertEquals(NetDate.StringData(), text(activity, R.id.tv_date));

        GridView grid = activity.findViewById(R.id.gv_mytask);
        // 报修工单 shows no count because its back_log is "0".
        assertEquals("数据同步 巡检任务:2 维保任务:1 报修工单", modules(grid));
        assertEquals("通讯录 我的消息 个人信息", modules(activity.findViewById(R.id.gv_personal)));

        // Position 2 is 维保任务, which opens the offline task list for workType 2.
        grid.performItemClick(null, 2, 2);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("workType", 0));
        // Position 3, 报修工单, is refused offline with a toast.
        grid.performItemClick(null, 3, 3);
        assertEquals("无网环境不能使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncUploadsTheRecordsThenReplacesTheTasks() throws Exception {
        // Real files are needed because uploads carry them. Their names become the file keys that
        // describe lists.
        String b1 = photo("b1.jpg"), a1 = photo("a1.jpg"), b2 = photo("b2.jpg");
        String p1 = photo("p1.jpg"), p2 = photo("p2.jpg");
        // The second record has only "before" photos.
        db.getMaintRecordDetailDao().insert(maint("2003", "润滑正常", "同意验收", b1, a1));
        db.getMaintRecordDetailDao().insert(maint("2103", "", "复查", b2, ""));
        // A RecordDetail with record id 2003 goes up on its own, with type 6 and taskId 2003. The
        // two with record id "0" go up together with type 1.
        db.getRecordDetailDao().insert(record("2003", "7009", null));
        db.getRecordDetailDao().insert(record("0", "7001", p1 + ";" + p2));
        db.getRecordDetailDao().insert(record("0", "7002", p1 + ";" + p2));
        // One unfinished type-1 task, so the grid shows 巡检任务:1 before syncing.
        task("stale", 1, 0);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gv_mytask);
        assertEquals("数据同步 巡检任务:1 维保任务 报修工单", modules(grid));
        // Counting first lets later checks look only at what this sync uploaded.
        int before = SpmStandInServer.start().uploads().size();

        grid.performItemClick(null, 0, 0);
        Online.await(() -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));

        List<Upload> uploads = SpmStandInServer.start().uploads();
        // Two maintenance records, then their three photos, which include b2 from the record
        // without after photos. Then the record with id 2003, the two with id "0", and their
        // shared photos.
        assertEquals("uploadRec 5:2 uploadRecPh:a1.jpg,b1.jpg,b2.jpg uploadRec 6:1 uploadRec 1:2 uploadInspRecPh:p1.jpg,p2.jpg",
                describe(uploads.subList(before, uploads.size())));
        // The first upload's first record is the 2003 maintenance record, with remarks and review
        // sent as remarks and reviewRemarks.
        JsonObject maint = uploads.get(before).records.get(0).getAsJsonObject();
        assertEquals("润滑正常", maint.get("remarks").getAsString());
        assertEquals("同意验收", maint.get("reviewRemarks").getAsString());
        assertEquals("2003", uploads.get(before + 2).records.get(0).getAsJsonObject().get("taskId").getAsString());

        assertEquals(3, db.getMyTaskDao().count());
        assertEquals(6, db.getPointListDao().count());
        assertEquals(9, db.getCheckPointListDao().count());
        assertEquals(4, db.getRoomListDao().count());
        // Every uploaded record is deleted locally.
        assertEquals(0, db.getRecordDetailDao().count() + db.getMaintRecordDetailDao().count());
        // The counts come from the downloaded tasks, which replace the stale one.
        assertEquals("数据同步 巡检任务:2 维保任务:1 报修工单", modules(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(false, SpmContents.isFirstInit);
    }

    /** A server with no task for the user: the local tasks are gone all the same. */
    @Test
    public void syncWithoutServerTasks() throws Exception {
        // Identity 9 is a user the server has no task for.
        DyUtility.saveSharedPreferencesString("identity_id", "9", app);
        task("stale", 1, 0);
        MainActivity activity = start();
        ((GridView) activity.findViewById(R.id.gv_mytask)).performItemClick(null, 0, 0);
        Online.await(() -> "同步完成，没有新任务".equals(ShadowToast.getTextOfLatestToast()));
        // The stale task is deleted even though nothing new arrived.
        assertEquals(0, db.getMyTaskDao().count());
    }

    /** The server gone at the task download, the inspection upload and the maintenance upload. */
    @Test
    public void failedSyncHidesTheProgressAndKeepsWhatIsStored() throws Exception {
        task("kept", 1, 0);
        MainActivity activity = start();
        // Stopped only after the screen has loaded, so the failure hits the sync and not the
        // start-up. The finally block restarts it for the other tests in the class.
        SpmStandInServer.stop();
        try {
            // Step 0 has no records, step 1 adds an inspection record and step 2 also adds a
            // maintenance record, so each round fails at a later request.
            for (int step = 0; step < 3; step++) {
                if (step == 1) {
                    db.getRecordDetailDao().insert(record("0", "7001", null));
                } else if (step == 2) {
                    db.getMaintRecordDetailDao().insert(maint("2003", "", "", "", ""));
                }
                // Clearing the toast makes the wait see this round's failure, not the one from the
                // previous round.
                ShadowToast.reset();
                ((GridView) activity.findViewById(R.id.gv_mytask)).performItemClick(null, 0, 0);
                Online.await(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, activity.findViewById(R.id.iv_bg).getVisibility());
            }
            // The kept task plus one record of each kind: three rows, so no failed round deleted
            // anything.
            assertEquals(3, db.getMyTaskDao().count() + db.getRecordDetailDao().count() + db.getMaintRecordDetailDao().count());
        } finally {
            SpmStandInServer.start();
        }
    }

    @Test
    public void withoutNetworkNeitherLoadsNorSyncs() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen behaves as if there were no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Started without start(), because without a network no module grid is awaited.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("没有网络连接！", ShadowToast.getTextOfLatestToast());
        ((GridView) activity.findViewById(R.id.gv_mytask)).performItemClick(null, 0, 0);
        // Tapping the sync tile offline only shows this toast.
        assertEquals("请连接网络再同步数据", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the screen and waits for the module grid. */
    private static MainActivity start() throws Exception {
        // The grid is filled after setup returns, so the helper waits until it holds at least one
        // module.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.gv_mytask);
        Online.await(() -> grid.getAdapter().getCount() > 0);
        return activity;
    }

    /** Module names, each task count above 0 after a colon. */
    private static String modules(GridView grid) {
        // For example, 巡检任务 with back_log "2" gives "巡检任务:2", and back_log "0" gives the name
        // alone.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            NodeBean node = (NodeBean) grid.getAdapter().getItem(i);
            out.append(i == 0 ? "" : " ").append(node.getModule_name());
            out.append("0".equals(node.getBack_log()) ? "" : ":" + node.getBack_log());
        }
        return out.toString();
    }

    /**
     * The first seven characters of each route are dropped. A photo upload has no type and lists
     * its file keys sorted, as in "uploadRecPh:a1.jpg,b1.jpg,b2.jpg". A record upload gives its
     * type and record count, as in "uploadRec 5:2".
     */
    private static String describe(List<Upload> uploads) {
        StringBuilder out = new StringBuilder();
        for (Upload upload : uploads) {
            out.append(out.length() == 0 ? "" : " ").append(upload.route.substring(7));
            out.append(upload.type == null ? ":" + String.join(",", new TreeSet<>(upload.files.keySet()))
                    : " " + upload.type + ":" + upload.records.size());
        }
        return out.toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only type and finished vary; the id string makes each row distinct.
     */
    private void task(String id, int type, int finished) {
        db.getMyTaskDao().insert(new MyTask(null, id, "11", type, "s" + id, "d" + id, id, "", "", "", "0", "2025-06-02", finished));
    }

    /**
     * Each file holds its own name as content. The full path returned is what records store.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    /**
     * before and after are photo paths, and an empty string means no photo.
     */
    private static MaintRecordDetail maint(String taskId, String remarks, String review, String before, String after) {
        return new MaintRecordDetail(null, taskId, "40003", "303", "11", "101", remarks, "2025-06-03 09:00",
                "2025-06-03 11:00", "迅达电梯", "赵工", review, before, after, "润滑油", "1", "2025-06-03 11:05:00");
    }

    /**
     * pics is a semicolon-separated list of photo paths, or null for none.
     */
    private static RecordDetail record(String recordId, String fieldId, String pics) {
        return new RecordDetail(null, "1", "0", "", recordId, "2025-06-02 09:00:00", "11", fieldId, "5001",
                "301", "40001", "1", "101", "801", "", "", pics);
    }
}
