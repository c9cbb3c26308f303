/*
 * Stores two tasks with isFinished left unset through the app's greenDAO session. It checks that
 * queries on InspType, PrjId and IsFinished find both as unfinished. It then puts one row into
 * several other tables and checks that MyApp.delAllData leaves every table of the session empty.
 */
package com.garsavan.spc_project.App.Model.Bean;

import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Synced tasks count as unfinished for both kinds of query, and delAllData empties every table.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskDaoTest {

    @Test
    public void syncedTasksAreUnfinishedAndDelAllDataEmptiesAllTables() {
        // The cast needs Robolectric to run the app as MyApp, whose session the test shares.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        DaoSession session = app.getDaoSession();

        // Filled as MainActivity's sync does: isFinished is never set.
        List<MyTask> tasks = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MyTask task = new MyTask();
            task.setInspId("i" + i);
            task.setPrjId("p1");
            task.setInspType(1);
            task.setDetailId("d" + i);
            task.setStartTime("2020-01-01 08:00");
            task.setEnTime("2020-01-01 09:00");
            task.setTaskType("0");
            task.setTaskDate("2020-01-01");
            tasks.add(task);
        }
        MyTaskDao taskDao = session.getMyTaskDao();
        taskDao.insertInTx(tasks);

        // IsFinished is matched once as the number 0 and once as the text "0"; both must find the
        // two rows.
        assertEquals(2, taskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(1),
                MyTaskDao.Properties.PrjId.eq("p1"), MyTaskDao.Properties.IsFinished.eq(0)).list().size());
        assertEquals(2, taskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(1),
                MyTaskDao.Properties.PrjId.eq("p1"), MyTaskDao.Properties.IsFinished.eq("0")).list().size());

        // One row per table makes a table that delAllData misses fail the count check below.
        session.getPointListDao().insert(new PointList());
        session.getCheckPointListDao().insert(new CheckPointList());
        session.getRoomListDao().insert(new RoomList());
        session.getRecordDetailDao().insert(new RecordDetail());
        session.getMaintRecordDetailDao().insert(new MaintRecordDetail());

        app.delAllData();

        // getAllDaos covers every table, including ones the test left empty; the table name labels
        // a failing count.
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertEquals(dao.getTablename(), 0, dao.count());
        }
    }
}
