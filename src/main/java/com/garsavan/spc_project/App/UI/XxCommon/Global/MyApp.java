package com.garsavan.spc_project.App.UI.XxCommon.Global;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.garsavan.spc_project.App.Model.Bean.DaoMaster;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * The application: creates the photo folder, opens the offline database once, and leaves each
 * crash's stack trace in a *.trace file that the main screen uploads on its next start.
 */
public class MyApp extends Application {
    /** Folder the check and maintenance screens save their photos in. */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/garsavan/";
    private static final String DB_NAME = "spc.db";
    /** Folder the crash traces are written to, one file per crash. */
    public static final String CRASH_PATH = Environment.getExternalStorageDirectory() + "/Download/wuguan/";

    private static MyApp instance;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new File(PATH).mkdirs();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                writeTrace(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static void writeTrace(Throwable e) {
        File dir = new File(CRASH_PATH);
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new File(dir, System.currentTimeMillis() + ".trace"))) {
            e.printStackTrace(writer);
        } catch (FileNotFoundException ignored) {
            // No trace can be left; the crash still goes on to the previous handler.
        }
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
