/*
 * Robolectric tests that drive LoginActivity through its own views: login() fills txtUserName and
 * txtPwd, clicks the login button and idles the main looper. Each test then checks the dialog,
 * toast or started intent, and the SharedPreferences read back through DyUtility. Network replies
 * arrive later, so Online.await polls until the expected state appears. forgetLastClick runs
 * before every test, and again between clicks inside one test, because commonUtils keeps its last
 * click time in a static field that outlives each click.
 */
package com.garsavan.spc_project.App.UI.Controller.Login;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.garsavan.spc_project.App.UI.Controller.MainActivity;
import com.garsavan.spc_project.App.UI.Controller.Online;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.commonUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application: preferences saved through it are the ones the activity reads at
     * creation and the ones pref() reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * As a class rule its before and after steps wrap the whole class once, so every test shares
     * one SERVER; the logins with the right and the wrong password reach it.
     */
    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    /** The 3-second click guard is static and the test clock restarts in every test. */
    @Before
    public void forgetLastClick() throws Exception {
        // getDeclaredField plus setAccessible lets the field be written whatever its access, and
        // setLong on a null target works only because the field is static; zero makes the next
        // click count as the first.
        Field last = commonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void opensWithPrivacyNoticeAndLastUserName() {
        // Saved before setupActivity, so the activity finds it while being created and prefills
        // the user name field.
        DyUtility.saveSharedPreferencesString("userName", "13800000001", app);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        // Right after setup the latest dialog is the privacy notice; its text is matched by a
        // fragment, not in full.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("智慧物业系统尊重并保护所有使用服务用户的个人隐私权"));
        assertEquals("13800000001", activity.txtUserName.getText());
        // Only the user name is prefilled; the password field starts empty.
        assertEquals("", activity.txtPwd.getText());
    }

    @Test
    public void rightPasswordKeepsTheSessionAndOpensMainActivity() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The click only sends the request; isFinishing turns true once the success reply has been
        // handled.
        login(activity, "13800000001", "insp2024");
        Online.await(() -> activity.isFinishing());

        // getNextStartedActivity returns the first intent not yet taken, here the one opening
        // MainActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Each session field from the reply is stored under its own key, so each key is checked on
        // its own.
        assertEquals("13800000001", pref("userName"));
        assertEquals("insp2024", pref("password"));
        assertEquals("101", pref("admin_id"));
        // The token varies from login to login, so only its length of 32 is fixed.
        assertEquals(32, pref("access_token").length());
        assertEquals("1", pref("cor_id"));
        assertEquals("示例物业服务有限公司", pref("cor_name"));
        assertEquals("张巡检", pref("admin_name"));
        assertEquals("巡检维保员", pref("admin_post"));
        assertEquals("3", pref("dept_id"));
        assertEquals("11", pref("prj_id"));
        assertEquals("阳光花园", pref("prj_name"));
        assertEquals("1", pref("identity_id"));
        assertEquals("1.0", pref("app_verion"));
    }

    /** Input rules, no network and a wrong password: a toast, and the screen stays. */
    @Test
    public void refusedLoginsShowWhyAndStay() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        // The refusals run in order: empty password, empty user name, bad format, no network, then
        // a wrong password.
        login(activity, "13800000001", "");
        assertEquals(app.getString(R.string.plz_input_all), ShadowToast.getTextOfLatestToast());
        forgetLastClick();
        login(activity, "", "insp2024");
        assertEquals(app.getString(R.string.plz_input_all), ShadowToast.getTextOfLatestToast());
        forgetLastClick();
        // 12345678 is refused before any request with the format message, while insp2024 and
        // wrong2024 both pass the format check.
        login(activity, "13800000001", "12345678");
        assertEquals(app.getString(R.string.pwd_format_err), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the activity refuses locally; the saved NetworkInfo is put back
        // afterwards so the wrong-password try goes online.
        shadowOf(cm).setActiveNetworkInfo(null);
        forgetLastClick();
        login(activity, "13800000001", "insp2024");
        assertEquals("没有网络连接！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        forgetLastClick();
        login(activity, "13800000001", "wrong2024");
        // The refusal comes from the server reply, so the test waits for its toast instead of
        // asserting at once.
        Online.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No session was stored: access_token still reads as empty.
        assertEquals("", pref("access_token"));
    }

    @Test
    public void forgotPasswordShowsItsDialog() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // btn_forget only opens a dialog; no activity is started.
        activity.findViewById(R.id.btn_forget).performClick();
        assertEquals("请联系管理员修改密码", message(ShadowDialog.getLatestDialog()));
    }

    /** prjStop "1" and reLogin, as LoginUtils.logOut passes them, each add their notice. */
    @Test
    public void logOutExtrasShowTheirNotices() {
        // Each buildActivity setup makes a new activity, so the latest dialog belongs to that
        // intent: prjStop "1" gives the project-stopped notice, reLogin true the
        // signed-in-elsewhere notice, and neither the privacy notice.
        Intent stopped = new Intent(app, LoginActivity.class).putExtra("reLogin", false).putExtra("prjStop", "1");
        Robolectric.buildActivity(LoginActivity.class, stopped).setup();
        assertEquals("该项目已停用", message(ShadowDialog.getLatestDialog()));

        Intent elsewhere = new Intent(app, LoginActivity.class).putExtra("reLogin", true).putExtra("prjStop", "0");
        Robolectric.buildActivity(LoginActivity.class, elsewhere).setup();
        assertEquals("该账号已在其他设备登录，请重新登录", message(ShadowDialog.getLatestDialog()));

        Intent plain = new Intent(app, LoginActivity.class).putExtra("reLogin", false).putExtra("prjStop", "0");
        Robolectric.buildActivity(LoginActivity.class, plain).setup();
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("隐私权政策"));
    }

    /**
     * Clicks are ignored within the static guard's window, so callers reset it between calls.
     */
    private static void login(LoginActivity activity, String userName, String pwd) {
        activity.txtUserName.setText(userName);
        activity.txtPwd.setText(pwd);
        activity.findViewById(R.id.button).performClick();
        // Butter Knife's click debounce re-enables clicks from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the android.R.id.message text of a dialog such as an AlertDialog; a null dialog, or
     * one without that view, throws a NullPointerException.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads a saved preference string through DyUtility, the store the activity writes the session
     * to.
     */
    private String pref(String key) {
        return DyUtility.loadSharedPreferencesString(key, app);
    }
}
