/*
 * Robolectric tests of MainActivity's screen: with a session it shows the web view on the main
 * page, loads a notificationUrl only from the main page's host, and returns to login when the
 * settings screen reports quit. Settings is started for a result with code 20, and result code 21
 * clears the saved password, starts LoginActivity and finishes the main screen. SERVER is a class
 * rule shared by every test.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garsavan.spc_project.App.UI.Controller.Login.LoginActivity;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The URL the web view must load when no other page is requested.
     */
    private static final String MAIN_PAGE = "http://spm.example/jd_zb/spm2_client/user/app_m/html/mainPage.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Test
    public void opensTheMainPageAndItsSettings() throws Exception {
        // A session is stored before the activity is built, and the web view and main page are
        // checked after that.
        Online.login();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView web = activity.findViewById(R.id.mwebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_main_nav).getVisibility());
        // getLastLoadedUrl gives the last URL passed to loadUrl.
        assertEquals(MAIN_PAGE, shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.iv_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Request code 20 is what the activity's result handler later receives with the settings
        // result.
        assertEquals(20, settings.requestCode);
    }

    /** A notificationUrl extra is loaded only when it is on the main page's host. */
    @Test
    public void loadsOnlyASameSiteNotificationUrl() {
        String order = "http://spm.example/jd_zb/spm2_client/user/app_m/html/workOrder.html?id=3";
        // A URL on the main page's host is loaded as given, query included.
        assertEquals(order, loaded(order));
        // A URL on another host is not loaded; the main page loads instead.
        assertEquals(MAIN_PAGE, loaded("http://elsewhere.example/app_m/html/workOrder.html?id=3"));
    }

    /** 退出登录 in the settings: the password is forgotten and the login screen opens. */
    @Test
    public void quitFromSettingsGoesBackToLogin() {
        // A password is stored so the test can see the quit result clear it to empty.
        DyUtility.saveSharedPreferencesString("password", "insp2024", app);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Result code 21 with no data is what makes the activity log out.
        shadowOf(activity).receiveResult(settings, 21, null);

        assertEquals("", DyUtility.loadSharedPreferencesString("password", app));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a fresh activity for each URL, so each result is the last URL that activity loaded.
     */
    private String loaded(String notificationUrl) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("notificationUrl", notificationUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.mwebView)).getLastLoadedUrl();
    }
}
