/*
 * Wraps the login call and the log-out steps around the stored session. login builds its own
 * Retrofit client, posts the account, and on a success code copies the answer into the preferences
 * before calling back. logOut clears the stored password, starts the login screen and finishes
 * every screen in BaseActivity.activities. The held activity is the context for the preference
 * writes and the version lookup.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Uitls;

import android.app.Activity;
import android.content.Intent;

import com.garsavan.spc_project.App.Model.Bean.Login.LoginBean;
import com.garsavan.spc_project.App.UI.Controller.Login.LoginActivity;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Net.HttpService;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logs the user in through the server and keeps the session in the preferences; logOut ends the
 * session and goes back to the login screen.
 */
public class LoginUtils {

    /**
     * The context for the preference writes; it is used when the answer arrives, after login has
     * already returned.
     */
    private Activity mActivity;

    public LoginUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Posts the login; the callbacks run on the main thread. An empty projectId lets the server
     * choose the user's first project.
     */
    public void login(final String userName, final String pwd, String projectId, final LoginResult result) {
        // A new client is built on every call: the RxJava adapter makes the service return an
        // Observable, and Gson parses the JSON into a LoginBean.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build();
        HttpService service = retrofit.create(HttpService.class);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks may touch views.
        service.login(userName, pwd, projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures end here; the message passed on is the
                        // throwable's own, which can be null.
                        result.loginFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        // A reply with any other code is a refusal: its msg goes to loginFailed
                        // and nothing is stored.
                        if (bean.getCode() != SpmContents.REQUEST_SUCCESS) {
                            result.loginFailed(bean.getMsg());
                            return;
                        }
                        LoginBean.DataBean data = bean.getData();
                        // The user name and password are stored as the user typed them, not as the
                        // server returned them.
                        DyUtility.saveSharedPreferencesString(SpmContents.USER_NAME, userName, mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.PASSWORD, pwd, mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.ADMIN_ID, data.getAdmin_id(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.ACCESS_TOKEN, data.getAccess_token(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.COR_ID, data.getCor_id(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.COR_NAME, data.getCor_name(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.ADMIN_NAME, data.getAdmin_name(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.ADMIN_POST, data.getAdmin_post(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.DEPT_ID, data.getDept_id(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.PRJ_ID, data.getPrj_id(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.PRJ_NAME, data.getPrj_name(), mActivity);
                        DyUtility.saveSharedPreferencesString(SpmContents.IDENTITY_ID, data.getIdentity_id(), mActivity);
                        // Records the installed version name at login, next to the session.
                        DyUtility.saveSharedPreferencesString(SpmContents.APP_VERSION, DyUtility.getVersionName(mActivity), mActivity);
                        // Runs only after every value is saved, so the callback can read the new
                        // session back from the preferences.
                        result.loginSuccess(bean);
                    }
                });
    }

    /**
     * Forgets the password, closes every open screen and opens the login screen, which shows
     * "project stopped" for prjStop "1" and "logged in elsewhere" for reLogin.
     */
    public static void logOut(Activity top, boolean reLogin, String prjStop) {
        // Only the password is cleared; the user name and the rest of the session stay saved.
        DyUtility.clearSharedPreferencesString(SpmContents.PASSWORD, top);
        Intent intent = new Intent(top, LoginActivity.class);
        intent.putExtra("reLogin", reLogin);
        intent.putExtra("prjStop", prjStop);
        // Started before the finishing loop; the new screen is created later, so it is not yet in
        // activities and survives the loop.
        top.startActivity(intent);
        // Iterates over a copy, because each finished screen's onDestroy removes it from
        // activities.
        List<Activity> live = new ArrayList<Activity>(BaseActivity.activities);
        for (Activity activity : live) {
            activity.finish();
        }
    }

    /** Result of login, delivered on the main thread. */
    public interface LoginResult {
        void loginSuccess(LoginBean bean);

        void loginFailed(String message);
    }
}
