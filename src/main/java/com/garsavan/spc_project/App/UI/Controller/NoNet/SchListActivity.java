/*
 * Shows the current project's unfinished tasks of one work type and opens a detail screen for the
 * task that is tapped. initView reads the work type and attaches an adapter to the shared myTasks
 * list. Each onResume then re-queries the local task DAO into that same list and refreshes the
 * adapter. A tap copies the task's ids and content into a Bundle and picks the next activity from
 * the work type and task type. loadData dereferences adapter and work_type, so initView must have
 * run before the first onResume.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.ListviewAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SchListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    ListView lv_sch;

    TextView tv_no_sch;

    /**
     * The adapter holds this same list instance, so loadData refills it in place rather than
     * replacing it; a new list would leave the adapter showing the old one.
     */
    List<MyTask> myTasks = new ArrayList<>();

    private ListviewAdapter adapter;

    private int work_type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_nonet);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected void initView() {

        // A missing "workType" extra gives 0, and that value is then used both for the adapter and
        // as the query filter.
        work_type = getIntent().getIntExtra("workType", 0);
        adapter = new ListviewAdapter(this, myTasks, work_type);
        lv_sch.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The list is cleared first, so repeated onResume calls do not append the same tasks
        // twice.
        myTasks.clear();
        MyTaskDao taskDao = ((MyApp) getApplication()).getDaoSession().getMyTaskDao();
        String prjID = DyUtility.loadSharedPreferencesString("prj_id", this);
        // All three conditions must hold: InspType equals work_type, PrjId equals the "prj_id"
        // stored in shared preferences, and IsFinished is 0.
        List<MyTask> tasks = taskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(work_type), MyTaskDao.Properties.PrjId.eq(prjID),
                MyTaskDao.Properties.IsFinished.eq(0)).list();
        // An empty result shows the "no schedule" text view; any result hides it.
        if (tasks.size() == 0) {
            tv_no_sch.setVisibility(View.VISIBLE);
        } else {
            tv_no_sch.setVisibility(View.GONE);
        }
        myTasks.addAll(tasks);
        adapter.notifyDataSetChanged();
        // The listener is set after the data has loaded, so a tap always indexes the refreshed
        // list.
        setListener();
    }


    private void setListener() {
        lv_sch.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes myTasks, which is the list the adapter displays, so the row and the
        // task match.
        bundle.putString("detailId", myTasks.get(position).getDetailId());
        bundle.putString("insId", myTasks.get(position).getInspId());
        bundle.putString("schId", myTasks.get(position).getSchId());
        bundle.putInt("workType", work_type);
        bundle.putString("content", myTasks.get(position).getContent());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Date startTime = new Date();
        Date endTime = new Date();
        String str;
        try {
            // Formatting to "yyyy-MM-dd" and parsing back drops the time of day: a current time of
            // 15:30 in GMT+8 becomes 00:00 of the same day in that zone.
            str = sdf.format(curDate);
            curDate = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Inspection and maintenance tasks take their date from the first 10 characters of the
        // start time, for example "2020-05-01" from "2020-05-01 08:00"; all other types use the
        // task date. A start time shorter than 10 characters throws from substring, and that
        // exception is not caught.
        if (work_type == SpmContents.INSPECTION || work_type == SpmContents.MAINTAIN) {
            try {
                str = myTasks.get(position).getStartTime().substring(0, 10);
                startTime = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            try {
                str = myTasks.get(position).getTaskDate();
                startTime = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Intent intent;
        // Maintenance tasks always open MaintDetaiActivity. Other types open PointListActivity
        // when the task type is the string "0", and RoomListActivity for any other value.
        if (work_type == SpmContents.MAINTAIN) {
            intent = new Intent(this, MaintDetaiActivity.class);
        } else {
            if (myTasks.get(position).getTaskType().equals("0"))
                intent = new Intent(this, PointListActivity.class);
            else
                intent = new Intent(this, RoomListActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);

    }

}
