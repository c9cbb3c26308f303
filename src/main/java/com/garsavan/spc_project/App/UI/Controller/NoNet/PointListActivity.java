/*
 * Shows the check points of one offline inspection and marks each one finished when a RecordDetail
 * exists for it under the current detailId. Before InspCheckListActivity opens for a point, the
 * user must confirm that point by a QR scan or by NFC. Each onResume reads the intent extras and
 * rebuilds the list from the greenDAO session, so finished states refresh after the user comes
 * back from a check. When a roomId is passed in, only that room's points are listed, and a click
 * opens the check list directly without a scan. The done button marks the MyTask of detailId
 * finished only when every listed point is finished.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.PointListAdapter;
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

public class PointListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Views are package-private so that PointListActivity_ViewBinding, in the same package, can
     * assign them.
     */
    ListView lv_point;
    Button bt_done;
    LinearLayout ll_task_finish;
    LinearLayout ll_atten;
    TextView tv_task_content;

    private PointListAdapter adapter;
    private String insId = null;
    private String roomId = null;
    private String schId = null;
    private int workType;
    private String detailId = null;
    private String content = null;
    private String identity = "0"; //工作属性
    private String devId = null;
    private String devName = null;
    /**
     * Prefix joined to the point's original id before it is compared with a scanned devId; set in
     * onCreate from the stored identity.
     */
    private String ident_str = "";
    /**
     * Expected NFC value; it is replaced with the clicked point's nfc id before an NFC scan
     * starts.
     */
    private String nfcId = "123";
    private int scan_status = SpmContents.QR_MODE; // 1为扫码 2为nfc
    TextView tv_content_title;


    private List<PointList> pointList = new ArrayList<PointList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Identity "2" gives the prefix "CleanPoint-", "3" gives "SecurityPoint-", and any other
        // value gives no prefix; for example, identity "2" and point id "15" expect a scanned
        // devId of "CleanPoint-15".
        identity = DyUtility.loadSharedPreferencesString("identity_id", this);
        switch (identity) {
            case "2":
                ident_str = "CleanPoint-";
                break;
            case "3":
                ident_str = "SecurityPoint-";
                break;
            default:
                ident_str = "";
        }

    }

    @Override
    protected void initLayout() {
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
        roomId = getIntent().getStringExtra("roomId");
        // Defaults to 1 when the extra is absent; it is forwarded only on the direct, roomId click
        // path.
        workType = getIntent().getIntExtra("workType", 1);
        content = getIntent().getStringExtra("content");
        // init runs on every resume, not just once, so the adapter and list are rebuilt each time
        // the activity comes back to the foreground.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super and does not call setIntent, so onResume keeps reading the extras of
        // the intent that started the activity.
        super.onNewIntent(intent);
    }

    /**
     * 功能初始化
     */
    public void init() {
        // A roomId means the list was opened for one room, so the task completion row, the notice
        // and the task content are hidden.
        if (!TextUtils.isEmpty(roomId)) {
            ll_task_finish.setVisibility(View.GONE);
            ll_atten.setVisibility(View.GONE);
            tv_task_content.setVisibility(View.GONE);
            tv_content_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_task_content.setText(content);
        }
        adapter = new PointListAdapter(this, pointList);
        lv_point.setAdapter(adapter);
        int scan_setting = DyUtility.loadSharedPreferencesInt("scan_setting", this);
        // Any stored value other than NFC_MODE falls back to QR scanning.
        scan_status = scan_setting == SpmContents.NFC_MODE ? SpmContents.NFC_MODE : SpmContents.QR_MODE;
        loadData();
    }

    private void loadData() {
        // The adapter holds this same list object, so it is cleared and refilled in place rather
        // than replaced.
        pointList.clear();
        DaoSession mScanDbHandle = ((MyApp) getApplication()).getDaoSession();

        QueryBuilder<PointList> pointQueryBuild = mScanDbHandle.queryBuilder(PointList.class);
        List<PointList> pList = null;
        // Without a roomId every point of the inspection is listed; with one, only the points
        // whose RoomId also matches.
        if (TextUtils.isEmpty(roomId)) {
            pList = pointQueryBuild.where(PointListDao.Properties.InspId.eq(insId)).list();
        } else {
            pList = pointQueryBuild.where(PointListDao.Properties.InspId.eq(insId)
                    , PointListDao.Properties.RoomId.eq(roomId)).list();
        }


        QueryBuilder<RecordDetail> recordDetailQueryBuild = null;

        List<RecordDetail> reList = null;
        // One RecordDetail query runs per point: any record for this detailId and point id marks
        // it "1", and none marks it "0". onClick relies on these values.
        for (int i = 0; i < pList.size(); i++) {
            recordDetailQueryBuild = mScanDbHandle.queryBuilder(RecordDetail.class);
            reList = recordDetailQueryBuild.where(RecordDetailDao.Properties.DetailId.eq(detailId)
                    , RecordDetailDao.Properties.PointId.eq(pList.get(i).getPointId())).list();
            if (reList.size() > 0) {
                pList.get(i).setFinished("1");
            } else {
                pList.get(i).setFinished("0");
            }
        }
        pointList.addAll(pList);
        adapter.notifyDataSetChanged();
        // Listeners are set after the data is loaded; each reload sets the same listeners again,
        // replacing the earlier ones.
        setListener();
    }

    private void setListener() {
        lv_point.setOnItemClickListener(this);
        bt_done.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        /**
         * 点项目 扫碼
         */
        devId = pointList.get(position).getPointOriId();
        devName = pointList.get(position).getName();

        /*
         * 是否有房间ID
         */
        if (TextUtils.isEmpty(roomId)) {
            if (scan_status == SpmContents.QR_MODE) {
                Intent intent = new Intent(PointListActivity.this, CaptureActivity.class);
                startActivityForResult(intent, SpmContents.RQ_CAMERA);
            } else {
                /*
                 *跳转到这里是nfc扫描
                 */
                nfcId = pointList.get(position).getNfc_id();
                Intent intent = new Intent(PointListActivity.this, nfcActivity.class);
                startActivityForResult(intent, SpmContents.RQ_NFC);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("devId", devId);
            bundle.putString("devName", devName);
            bundle.putString("insId", insId);
            bundle.putString("detailId", detailId);
            bundle.putString("schId", schId);
            bundle.putInt("workType", workType);
            Intent intent = new Intent(this, InspCheckListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultDevId;
        // Only an OK result of one of the two scan requests reaches the navigation below; anything
        // else returns early.
        if (requestCode == SpmContents.RQ_CAMERA && resultCode == RESULT_OK) {
            System.out.println("WebActivity   onActivityResult begin");
            //获取到扫码返回的信息
            Bundle bundle = data.getExtras();
            String newInfo = bundle.getString("ResultQRCode");
            // The scanned code is read as URL-style text, and its devId parameter is the id to
            // check.
            resultDevId = commonUtils.getUrlParams(newInfo, "devId");
            if (resultDevId == null) {
                devId = null;
                showToast("\u626b\u63cf\u8bbe\u5907\u4e0e\u6240\u9009\u8bbe\u5907\u4e0d\u5339\u914d");
                return;
            }

            // After the check above only devId can still be null, for example after an earlier
            // mismatch cleared it and no new item was clicked.
            if (resultDevId == null || devId == null) {
                return;
            }
            // Scanned ids carry the identity prefix, so the expected value is ident_str plus the
            // point's original id.
            String devId_f = ident_str + devId;
            if (!devId_f.equals(resultDevId)) {
                // Clearing devId means the user must pick the item again before a later scan can
                // match.
                devId = null;
                showToast("\u626b\u63cf\u8bbe\u5907\u4e0e\u6240\u9009\u8bbe\u5907\u4e0d\u5339\u914d");
                return;
            }
            System.out.println("WebActivity   onActivityResult end" + newInfo);
        } else if (requestCode == SpmContents.RQ_NFC && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("ResultNFC");
            // NFC results are compared with the clicked point's nfc id as exact strings.
            if (!result.equals(nfcId)) {
                showToast("\u626b\u63cf\u9879\u4e0e\u6240\u9009\u9879\u4e0d\u5339\u914d");
                return;
            }
        } else
            return;

        // Reached only after a matching QR or NFC scan.
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putString("devName", devName);
        bundle.putString("insId", insId);
        bundle.putString("detailId", detailId);
        bundle.putString("schId", schId);
        Intent intent = new Intent(this, InspCheckListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_done) {
            // A single unfinished point blocks completion and leaves the task untouched.
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).getFinished().equals("0")) {
                    DyToastUtils.showLong(PointListActivity.this, " \u8bf7\u5b8c\u6210\u6240\u6709\u4efb\u52a1! ");
                    return;
                }
            }
            DaoSession mScanDbHandle = ((MyApp) getApplication()).getDaoSession();
            MyTaskDao taskDao = mScanDbHandle.getMyTaskDao();
            // unique() expects at most one MyTask per detailId; the matched task is flagged
            // finished, saved, and the screen closes.
            MyTask mTask = taskDao.queryBuilder().where(MyTaskDao.Properties.DetailId.eq(detailId)).unique();
            mTask.setIsFinished(1);
            taskDao.update(mTask);
            finish();
        }
    }


}
