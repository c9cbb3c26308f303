package com.garsavan.spc_project.App.UI.XxCommon.Global;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.garsavan.spc_project.App.Model.Bean.DaoMaster;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;

import java.io.File;

/**
 * The application: creates the photo folder and opens the offline database once.
 */
public class MyApp extends Application {
    /** Folder the check and maintenance screens save their photos in. */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/garsavan/";
    private static final String DB_NAME = "spc.db";

    private static MyApp instance;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new File(PATH).mkdirs();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static Context getContext() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Empties all offline tables; a sync calls it before it stores the fresh data.
     */
    public void delAllData() {
        daoSession.getMyTaskDao().deleteAll();
        daoSession.getPointListDao().deleteAll();
        daoSession.getCheckPointListDao().deleteAll();
        daoSession.getRoomListDao().deleteAll();
        daoSession.getRecordDetailDao().deleteAll();
        daoSession.getMaintRecordDetailDao().deleteAll();
    }
}
