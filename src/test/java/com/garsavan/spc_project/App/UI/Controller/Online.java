package com.garsavan.spc_project.App.UI.Controller;

import android.content.Context;
import android.os.Looper;

import com.garsavan.spc_project.App.Model.Bean.Login.LoginBean;
import com.garsavan.spc_project.App.UI.XxCommon.Net.HttpService;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;

import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the online screens: a logged-in session on the stand-in server, and waiting
 * for answers that RxJava hands to the main looper.
 */
public class Online {

    /** Logs the inspector in on the stand-in server and keeps the session as the login does. */
    public static void login(Context ctx) {
        LoginBean.DataBean s = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build().create(HttpService.class)
                .login("13800000001", "insp2024", "").toBlocking().single().getData();
        DyUtility.saveSharedPreferencesString("userName", "13800000001", ctx);
        DyUtility.saveSharedPreferencesString("admin_id", s.getAdmin_id(), ctx);
        DyUtility.saveSharedPreferencesString("access_token", s.getAccess_token(), ctx);
        DyUtility.saveSharedPreferencesString("cor_id", s.getCor_id(), ctx);
        DyUtility.saveSharedPreferencesString("prj_id", s.getPrj_id(), ctx);
        DyUtility.saveSharedPreferencesString("prj_name", s.getPrj_name(), ctx);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.call());
    }
}
