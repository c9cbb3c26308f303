/*
 * Shows the check items of one device point and saves inspection records offline. init reads the
 * device, inspection, detail and schedule ids from the launching Intent and attaches the adapter.
 * loadData then fills the adapter from the greenDAO session: the first PointList row for the
 * device and inspection gives a point id, and that point's CheckPointList rows are listed. The
 * submit button stamps every RecordDetail in the static recMaintDetails list with the remarks and
 * the current time, inserts them in one transaction and closes the screen. Each instance creates
 * that static list in onCreate and clears it in onDestroy only while it still owns it.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.CheckPointListDao;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.CheckPointListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CheckListActivity extends BaseActivity implements View.OnClickListener{

    TextView tv_title;
    EditText et_remarks;
    ListView lv_point;
    Button bt_sub;
    private CheckPointListAdapter adapter;
    private String devId;
    private String insId;
    private String detailId;
    private String schId;
    private int workType;
    private String devName;
    private List<CheckPointList> checkPointList = new ArrayList<CheckPointList>();
    /**
     * Reachable from other classes without a reference to this activity; here it is only read on
     * submit. It is null after the owning instance's onDestroy until the next onCreate.
     */
    public static List<RecordDetail> recMaintDetails;
    // This instance's list; a newer instance's onCreate may already have replaced the static one.
    private List<RecordDetail> ownDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any code that runs during the base class's creation
        // already sees the new list. ownDetails keeps this instance's reference for the identity
        // check in onDestroy.
        recMaintDetails = ownDetails = new ArrayList<RecordDetail>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_nonet_checklist);
    }

    @Override
    protected void initData() {
        init();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void init() {
        devId = getIntent().getStringExtra("devId");
        devName = getIntent().getStringExtra("devName");
        insId = getIntent().getStringExtra("insId");
        detailId = getIntent().getStringExtra("detailId");
        schId = getIntent().getStringExtra("schId");
        // Defaults to 1 when the Intent carries no workType.
        workType = getIntent().getIntExtra("workType",1);
        // The adapter must exist before loadData runs, because loadData ends by calling
        // notifyDataSetChanged on it.
        adapter = new CheckPointListAdapter(this,checkPointList,insId,schId,detailId,workType);
        lv_point.setAdapter(adapter);

        tv_title.setText(devName);
        loadData();
        setListener();
    }

    @Override
    protected void initView() {

    }

    public void setListener() {
        bt_sub.setOnClickListener(this);
    }

    private void loadData(){
        // Cleared first, so a repeated load replaces the rows instead of appending duplicates.
        checkPointList.clear();

        MyApp app=(MyApp)getApplication();
        DaoSession session = app.getDaoSession();
        List<PointList> result = session.queryBuilder(PointList.class)
                .where(PointListDao.Properties.PointOriId.eq(devId),
                        PointListDao.Properties.InspId.eq(insId))
                .list();
        // Needs at least one matching PointList row, because with none get(0) throws
        // IndexOutOfBoundsException. With several rows, only the first one's point id is used.
        String point_id=result.get(0).getPointId();

        QueryBuilder<CheckPointList> db_record =
                session.queryBuilder(CheckPointList.class);
        List<CheckPointList> data =
                db_record.where(CheckPointListDao.Properties.PointId.eq(point_id))
                        .list();

        // Stamps each loaded item with the device id. Only the in-memory objects change, since no
        // update call follows.
        for(int i=0;i<data.size();i++){
            data.get(i).setPointOriId(devId);
        }
        checkPointList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clears and nulls the shared static list while it is still this instance's. The next
        // onCreate creates a new one.
        if (recMaintDetails == ownDetails) {
            recMaintDetails.clear();
            recMaintDetails = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_submit:
                MyApp app=(MyApp)getApplication();
                RecordDetailDao myRecDao = app.getDaoSession().getRecordDetailDao();
                String remarks = et_remarks.getText().toString();
                // All records of one submit share this single timestamp, formatted in the default
                // time zone.
                String submit_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for(int i=0;i<recMaintDetails.size();i++){
                    recMaintDetails.get(i).setSubmitDate(submit_date);
                    recMaintDetails.get(i).setRemarks(remarks);
                }
                // Writes the whole list in one transaction. An empty list inserts nothing, and the
                // screen still closes.
                myRecDao.insertInTx(recMaintDetails);
                Log.i("CheckListActivity","myRecDao insert OK");

                finish();
                break;
        }
    }
}
