package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test data as MainActivity's sync stores it, and the camera / gallery / crop round trips.
 */
final class ChecklistFixtures {

    static final String PRJ = "prj1";
    static final String STAFF = "staff9";

    private ChecklistFixtures() {
    }

    /**
     * A task with one device per entry of devIds; each device has a radio item (type "1") and a
     * text item (type "0").
     */
    static DaoSession seed(int inspType, String insId, String detailId, String uploadPic, String... devIds) {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        DyUtility.saveSharedPreferencesString("prj_id", PRJ, app);
        DyUtility.saveSharedPreferencesString("admin_id", STAFF, app);
        DaoSession session = app.getDaoSession();

        MyTask task = new MyTask();
        task.setInspId(insId);
        task.setPrjId(PRJ);
        task.setInspType(inspType);
        task.setSchId("sch1");
        task.setDetailId(detailId);
        task.setTitle("空调维保");
        task.setStartTime("2021-03-01 08:00:00");
        task.setEnTime("2021-03-31 18:00:00");
        task.setContent("清洗滤网");
        task.setTaskType("0");
        task.setTaskDate("2021-03-01");
        session.getMyTaskDao().insert(task);

        for (String devId : devIds) {
            PointList point = new PointList();
            point.setInspId(insId);
            point.setName("设备" + devId);
            point.setPointId("p" + devId);
            point.setPointOriId(devId);
            point.setNfc_id("nfc" + devId);
            point.setRoomId("");
            point.setPrjId(PRJ);
            point.setUpload_pic(uploadPic);
            point.setFinished("0");
            session.getPointListDao().insert(point);
            for (String type : new String[]{"1", "0"}) {
                CheckPointList field = new CheckPointList();
                field.setPrjId(PRJ);
                field.setCheckId("c" + devId + "_" + type);
                field.setName("1".equals(type) ? "运行状态" : "温度");
                field.setPointId("p" + devId);
                field.setRequired("1");
                field.setType(type);
                field.setLowerLimit("0");
                field.setUpLimit("100");
                field.setStandardType("1");
                session.getCheckPointListDao().insert(field);
            }
        }
        return session;
    }

    /** Runs the main looper long enough for a layout pass and a new time stamp. */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Taps a photo slot, picks "拍照" (0) or "图库" (1) and answers every started activity as the
     * camera, gallery and crop would: the camera, or a crop into an empty file, writes a 100x50
     * JPEG to EXTRA_OUTPUT; a crop in place keeps the shot.
     */
    static void takePhoto(Activity activity, AdapterView<?> grid, int position, int choice) throws Exception {
        idle();
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, position);
        answer(activity, choice, true);
    }

    /** Answers the open photo dialog as takePhoto does; without a crop app no crop can start. */
    static void answer(Activity activity, int choice, boolean cropApp) throws Exception {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(activity.getApplication()).checkActivities(!cropApp);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        while (request != null) {
            Intent result = null;
            if (Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
                result = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
            } else {
                Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (new File(out.getPath()).length() == 0) {
                    writeJpeg(new File(out.getPath()));
                }
            }
            shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
            request = shadow.getNextStartedActivityForResult();
        }
        shadowOf(activity.getApplication()).checkActivities(false);
        idle();
    }

    private static void writeJpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /**
     * Stands in for the platform's media provider, which Robolectric lacks. For a targetSdk below
     * 30, starting ACTION_IMAGE_CAPTURE with a file:// EXTRA_OUTPUT asks it to scan the file and
     * puts the uri it returns (on a device, the file's media entry) into the intent; here it is the
     * file's own uri, so the stand-in camera writes to the file.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
