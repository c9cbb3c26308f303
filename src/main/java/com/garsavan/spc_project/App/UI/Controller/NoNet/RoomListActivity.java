/*
 * Groups an offline inspection's points into rooms and lists those rooms. A room is marked
 * unfinished when any of its points has no RecordDetail for the current detailId. Clicking a room
 * starts a QR or NFC scan, and only a scan that matches the room opens PointListActivity for it,
 * passing roomId, insId, detailId and schId. The list is rebuilt from the greenDAO session on
 * every onResume. The done button marks the MyTask for detailId finished only when no room is
 * unfinished.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.Model.Bean.RoomList;
import com.garsavan.spc_project.App.Model.Bean.RoomListDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.RoomListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.commonUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyToastUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RoomListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    ListView lv_point;
    Button bt_done;
    private RoomListAdapter adapter;
    private String insId = null;
    private String schId = null;
    private String detailId = null;
    private String content = null;
    /**
     * Room id of the last clicked item; it is compared with the scanned id and then forwarded, or
     * cleared on a mismatch.
     */
    private String roomId = null;

    TextView room_task_content;
    List<PointList> pointList = new ArrayList<PointList>();
    List<RoomList> roomList = new ArrayList<RoomList>();

    /**
     * Expected NFC value of the clicked room, set in onItemClick before an NFC scan starts.
     */
    private String nfcId = "123";
    private int scan_status = SpmContents.QR_MODE; // 1为扫码 2为nfc

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initLayout() {
        // Uses the same layout as PointListActivity.
        setContentView(R.layout.nonet_plist);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 获得所有参数
         */
        detailId = getIntent().getStringExtra("detailId");
        insId = getIntent().getStringExtra("insId");
        schId = getIntent().getStringExtra("schId");
        content = getIntent().getStringExtra("content");
        // The room list is rebuilt on each resume, so room states update after points are checked
        // in PointListActivity.
        init();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * 功能初始化
     */
    public void init() {
        if (!TextUtils.isEmpty(content)) {
            room_task_content.setText(content);
        }
        adapter = new RoomListAdapter(this, roomList);
        lv_point.setAdapter(adapter);
        int scan_setting = DyUtility.loadSharedPreferencesInt("scan_setting", this);
        scan_status = scan_setting == SpmContents.NFC_MODE ? SpmContents.NFC_MODE : SpmContents.QR_MODE;
        loadData();
    }

    private void loadData() {
        // The adapter holds this list object, so it is cleared and refilled in place.
        roomList.clear();

        DaoSession mScanDbHandle = ((MyApp) getApplication()).getDaoSession();
        QueryBuilder<PointList> pointQueryBuild = mScanDbHandle.queryBuilder(PointList.class);
        // Rooms are derived from the inspection's points, in the order the query returns them,
        // rather than from a room query.
        List<PointList> pList = pointQueryBuild.where(PointListDao.Properties.InspId.eq(insId)).list();

        // j counts the rooms added so far; consecutive points of the same room share one entry
        for (int i = 0, j = 0; i < pList.size(); i++) {
            RoomList room = new RoomList();
            QueryBuilder<RoomList> roomListQueryBuild = mScanDbHandle.queryBuilder(RoomList.class);

            // A new entry starts only when this point's room differs from the last added room, so
            // grouping depends on the points of one room being adjacent; for example, rooms A, A,
            // B give two entries, but A, B, A give three.
            if (roomList.size() == 0 || !(roomList.get(j - 1).getRoomId().equals(pList.get(i).getRoomId()))) {
                room.setRoomId(pList.get(i).getRoomId());
                // If the room id has no RoomList row, no entry is added and j does not advance, so
                // that point's record state is not counted against any room.
                RoomList mRoomList = roomListQueryBuild.where(RoomListDao.Properties.RoomId.eq(pList.get(i).getRoomId())).unique();
                if (mRoomList != null) {
                    room.setName(mRoomList.getName());
                    room.setNfcId(mRoomList.getNfcId());
                    room.setPrjId(mRoomList.getPrjId());
                    // Each room starts as finished, and any of its points with no record
                    // downgrades it below.
                    room.setIs_finished("1");
                    roomList.add(room);
                    j++;
                }
            }
            QueryBuilder<RecordDetail> recordListQueryBuild = mScanDbHandle.queryBuilder(RecordDetail.class);
            List<RecordDetail> reList = recordListQueryBuild.where(RecordDetailDao.Properties.DetailId.eq(detailId)
                    , RecordDetailDao.Properties.PointId.eq(pList.get(i).getPointId())).list();
            // j - 1 is the most recently added room, marked only when it is this point's room.
            // Nothing is marked while no room has been added yet.
            if (reList.size() == 0 && roomList.size() != 0 && roomList.get(j - 1).getRoomId().equals(pList.get(i).getRoomId())) {
                roomList.get(j - 1).setIs_finished("0");
            }
        }
        // Listeners are set once the list is filled.
        adapter.notifyDataSetChanged();
        setListener();
    }

    private void setListener() {
        lv_point.setOnItemClickListener(this);
        bt_done.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept for the result handler, which checks the scanned id against it.
        roomId = roomList.get(position).getRoomId();


        /***
         * 进行扫码
         */
        if (scan_status == SpmContents.QR_MODE) {
            Intent intent = new Intent(RoomListActivity.this, CaptureActivity.class);
            startActivityForResult(intent, SpmContents.RQ_CAMERA);
        } else {
            /*
             *跳转到这里是nfc扫描
             */
            nfcId = roomList.get(position).getNfcId();
            Intent intent = new Intent(RoomListActivity.this, nfcActivity.class);
            startActivityForResult(intent, SpmContents.RQ_NFC);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String idParam;
        if (requestCode == SpmContents.RQ_CAMERA && resultCode == RESULT_OK) {
            System.out.println("WebActivity   onActivityResult begin");
            //获取到扫码返回的信息
            Bundle bundle = data.getExtras();
            String newInfo = bundle.getString("ResultQRCode");
            // An "id" URL parameter is taken as the room id directly. Without one, the devId
            // parameter is split on "-" and its second part is used: "abc-42" gives "42", while a
            // devId without "-" gives null.
            idParam = commonUtils.getUrlParams(newInfo, "id");
            String scannedRoomId = "";
            if (idParam == null) {
                String devParam = commonUtils.getUrlParams(newInfo, "devId");
                String[] parts = devParam == null ? null : devParam.split("-");
                scannedRoomId = parts != null && parts.length > 1 ? parts[1] : null;
            } else {
                scannedRoomId = idParam;
            }
            System.out.println("chi: resultDevId = " + scannedRoomId);
            System.out.println("chi: roomId = " + roomId);
            // A code holding neither form of id clears the selection and shows the mismatch
            // message.
            if (scannedRoomId == null) {
                roomId = null;
                showToast("\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d");
                return;
            }

            // Only roomId can still be null here, for example after an earlier mismatch cleared
            // it.
            if (scannedRoomId == null || roomId == null)
                return;
            if (!roomId.equals(scannedRoomId)) {
                // Clearing roomId means the room must be clicked again before another scan can
                // match.
                roomId = null;
                showToast("\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d");
                return;
            }
            System.out.println("WebActivity   onActivityResult end" + newInfo);
        } else if (requestCode == SpmContents.RQ_NFC && resultCode == RESULT_OK) {

            String result = data.getExtras().getString("ResultNFC");
            // NFC results must equal the clicked room's nfc id exactly.
            if (!result.equals(nfcId)) {
                showToast("\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d");
                return;
            }

        } else
            return;

        // Only matching scans reach here. The roomId passed on makes PointListActivity show only
        // this room's points and skip point scans.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("insId", insId);
        bundle.putString("detailId", detailId);
        bundle.putString("schId", schId);
        Intent intent = new Intent(this, PointListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_done) {
            // Any room still marked "0" blocks completion.
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).getIs_finished().equals("0")) {
                    DyToastUtils.showLong(RoomListActivity.this, " \u8bf7\u5b8c\u6210\u6240\u6709\u4efb\u52a1! ");
                    return;
                }
            }
            DaoSession mScanDbHandle = ((MyApp) getApplication()).getDaoSession();
            MyTaskDao taskDao = mScanDbHandle.getMyTaskDao();
            // unique() expects at most one MyTask for detailId; the task is flagged finished,
            // saved, and the screen closes.
            MyTask mTask = taskDao.queryBuilder().where(MyTaskDao.Properties.DetailId.eq(detailId)).unique();
            mTask.setIsFinished(1);
            taskDao.update(mTask);
            finish();
        }
    }

}
