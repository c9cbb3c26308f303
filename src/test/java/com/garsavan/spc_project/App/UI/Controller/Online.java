package com.garsavan.spc_project.App.UI.Controller;

import android.app.Activity;
import android.os.Looper;

import com.garsavan.spc_project.App.Model.Bean.Login.LoginBean;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.LoginUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.SpmStandInServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the online screens: a logged-in session on the stand-in server, and waiting
 * for answers that RxJava hands to the main looper.
 */
public class Online {

    /** Runs the stand-in server around a test class (as a @ClassRule). */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                SpmStandInServer.start();
            }

            @Override
            protected void after() {
                SpmStandInServer.stop();
            }
        };
    }

    /** Logs the inspector in on the stand-in server through LoginUtils, which keeps the session. */
    public static void login() throws Exception {
        final boolean[] done = {false};
        Activity host = Robolectric.buildActivity(Activity.class).get();
        new LoginUtils(host).login("13800000001", "insp2024", "", new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(LoginBean bean) {
                done[0] = true;
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        });
        await(() -> done[0]);
    }

    /** Runs the main looper until done holds, for at most ten seconds of real time. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.call());
    }
}
