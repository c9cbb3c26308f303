/*
 * Robolectric tests that call MainActivity's JavaScript bridge methods by name through WebPage.js,
 * as the loaded page does, and read what the activity sends back to the page with
 * WebPage.evaluated. They cover switching project and going offline, logout notices, phone calls,
 * QR scans checked against type and device, NFC tag reads, and the Back key. State crosses calls
 * through SharedPreferences via DyUtility, the shadow queue of started intents (each
 * getNextStartedActivity takes one), and the granted permissions on the shadow application. SERVER
 * wraps the whole class, and Online.login seeds a session before the project switch test.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.garsavan.spc_project.App.UI.Controller.Login.LoginActivity;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;


import static com.garsavan.spc_project.App.UI.Controller.WebPage.evaluated;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.js;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.tag;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's JavaScript bridge, called as the main page calls it, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {

    /**
     * The application whose preferences and permissions the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One SERVER for the whole class; the project switch test waits on data loaded from it.
     */
    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Test
    public void pageSwitchesTheProjectAndGoesOffline() throws Exception {
        Online.login();
        // Saved before the activity is built, so getPictureLocation returns it unchanged, trailing
        // semicolon included.
        DyUtility.saveSharedPreferencesString("picture_location", "滨江路1号;", app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        assertEquals("1.0", js(first, "getNativeVersionName"));
        assertEquals("滨江路1号;", js(first, "getPictureLocation"));
        assertEquals(Build.MODEL, js(first, "getNfcSupport"));

        // Arguments go in as prj_name, prj_id, admin_post, identity_id, as the asserts below show;
        // the save is posted to the main looper, hence idle, and the controller then holds a new
        // activity.
        js(first, "savePrjInfo", "滨江大厦", "12", "保洁主管", "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("滨江大厦", pref("prj_name"));
        assertEquals("12", pref("prj_id"));
        assertEquals("保洁主管", pref("admin_post"));
        assertEquals("2", pref("identity_id"));
        assertNotSame(first, controller.get());

        MainActivity main = controller.get();
        // setNet 2 stores no_net true and scan_setting 2, finishes, and starts MainActivity again;
        // built from that intent it shows the native grid and hides the web view.
        js(main, "setNet", 2);
        assertTrue(DyUtility.loadSharedPreferencesBoolean("no_net", false, app));
        assertEquals(2, DyUtility.loadSharedPreferencesInt("scan_setting", app));
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        MainActivity grid = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rl_main_nav).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.mwebView).getVisibility());
        GridView modules = grid.findViewById(R.id.gv_mytask);
        // The grid's adapter fills later, so the test waits for at least one module.
        Online.await(() -> modules.getAdapter().getCount() > 0);
        // setNet 1 only updates scan_setting here; the test does not check for a restart.
        js(grid, "setNet", 1);
        assertEquals(1, DyUtility.loadSharedPreferencesInt("scan_setting", app));
    }

    /** logOut("1"), logOut of anything else and exitAccount; call with and without the permission. */
    @Test
    public void logOutNoticesAndCallPermission() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // One activity serves all three calls; each call takes the next started intent: logOut "1"
        // gives reLogin false and prjStop "1", logOut "0" gives reLogin true, exitAccount gives
        // false and "0".
        assertLogin(main, false, "1", "logOut", "1");
        assertLogin(main, true, "0", "logOut", "0");
        assertLogin(main, false, "0", "exitAccount");

        // Without CALL_PHONE the call is refused with a toast and no intent is started.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        js(main, "call", "13800000009");
        assertEquals("请在设置中打开APP的电话权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once granted the same call starts ACTION_CALL with a tel: URI of the number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        js(main, "call", "13800000009");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000009", dial.getDataString());
    }

    @Test
    public void qrFromThePageReachesItWhenItMatches() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Without CAMERA, jumpActivity asks for the permission with request code 1 instead of
        // opening the scanner.
        js(main, "jumpActivity", 1, "15", "1");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Only the permission dialog opened, not the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Only the permission request was queued; nothing else was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant the scan succeeds; the page gets storageData with the URL JSON-escaped,
        // each slash written as backslash slash.
        assertEquals("javascript:storageData({\"url\":\"..\\/qrcodeDevPage.html?devId=15\"})",
                scan(main, "15", "1", "../qrcodeDevPage.html?devId=15"));
    }

    /** The page's scanType names the pages a code may lead to; devId "-1" takes any device. */
    @Test
    public void scanIsCheckedAgainstTypeAndDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // scanType 3 does not allow a reportCleanArea code: wrong-code toast, nothing sent.
        assertNull(scan(main, "15", "3", "../reportCleanArea.html?devId=15"));
        assertEquals("二维码不正确", ShadowToast.getTextOfLatestToast());
        // Type 1 matches, but devId 16 in the code differs from the chosen 15.
        assertNull(scan(main, "15", "1", "../qrcodeDevPage.html?devId=16"));
        assertEquals("扫描设备与所选不匹配", ShadowToast.getTextOfLatestToast());
        // With scanType 2 a reportRoomDevs code for device 7 is sent on as
        // qrcodeDevPage.html?id=7, so the URL is rewritten, not passed through.
        assertEquals("javascript:storageData({\"url\":\"..\\/qrcodeDevPage.html?id=7\"})",
                scan(main, "7", "2", "../reportRoomDevs.html?devId=7"));
        // devId "-1" accepts the devCode URL whatever device it names.
        assertEquals("javascript:storageData({\"url\":\"..\\/devCode.html?joint_point_id=3\"})",
                scan(main, "-1", "4", "../devCode.html?joint_point_id=3"));
    }

    @Test
    public void nfcFromThePageSendsTheUrlOfItsType() throws Exception {
        ActivityController<MainActivity> controller = nfcDevice();
        MainActivity main = controller.get();
        String[] pages = {"qrcodeDevPage", "reportCleanPoint", "reportCleanArea", "reportSecurityPoint", "reportSecurityArea"};
        // Types 1 to 5 map in order onto the five pages in pages; each read sends the devId from
        // nfcDetect.
        for (int type = 1; type <= 5; type++) {
            js(main, "nfcDetect", "04A21F", "9", type);
            // The tag id bytes 04 A2 1F match the nfcId string "04A21F" given to nfcDetect.
            controller.newIntent(tag(0x04, 0xA2, 0x1F));
            assertEquals("javascript:storageData({\"url\":\"..\\/" + pages[type - 1] + ".html?devId=9\"})", evaluated(main));
        }
    }

    /** Another tag, a read of any tag with nfcId "-1", a tag once detection is closed. */
    @Test
    public void nfcOfAnotherTagOrAfterCloseIsNotSent() throws Exception {
        ActivityController<MainActivity> controller = nfcDevice();
        MainActivity main = controller.get();
        js(main, "nfcDetect", "04A21F", "9", 1);
        // Tag 0B0C differs from 04A21F: a mismatch toast and nothing evaluated.
        controller.newIntent(tag(0x0B, 0x0C));
        assertEquals("扫描项与所选项不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(evaluated(main));

        // nfcId "-1" takes any tag and sends NFC_code.html with the tag id in hex.
        js(main, "nfcDetect", "-1", "9", 1);
        controller.newIntent(tag(0x0B, 0x0C));
        assertEquals("javascript:storageData({\"url\":\"..\\/NFC_code.html?nfcId=0B0C\"})", evaluated(main));

        js(main, "closeNfcDetect");
        // After closeNfcDetect the new tag sends nothing, so the last evaluated URL is still the
        // 0B0C one.
        controller.newIntent(tag(0x0D));
        assertEquals("javascript:storageData({\"url\":\"..\\/NFC_code.html?nfcId=0B0C\"})", evaluated(main));
    }

    @Test
    public void nfcDetectOnADeviceWithoutNfcIsIgnored() throws Exception {
        // No NFC feature is set here, so nfcDetect leaves nothing to evaluate even after the
        // looper idles.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        js(main, "nfcDetect", "04A21F", "9", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(evaluated(main));
    }

    @Test
    public void backStepsBackInTheHistoryElseAsksForASecondPress() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView web = web(main);
        // With history the press only calls goBack once and shows no exit toast.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Two seconds later the first press is forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press within two seconds closes the screen and ends the process: the test
        // traps the exit (JDK 17 still lets a SecurityManager be set).
        SecurityManager exitTrap = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(exitTrap);
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so no later test runs under the trap.
            System.setSecurityManager(null);
        }
        // finish was called before the exit, since the screen is already finishing.
        assertTrue(main.isFinishing());
        // Runs the tasks still pending on the main looper, such as the two-second reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The NFC feature and an enabled adapter are set before the activity is built, so it finds NFC
     * at creation.
     */
    private ActivityController<MainActivity> nfcDevice() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the scanner from the page, returns qr from it, and gives what the page received. */
    private static String scan(MainActivity main, String devId, String scanType, String qr) throws Exception {
        js(main, "jumpActivity", 1, devId, scanType);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        String before = evaluated(main);
        // Delivers RESULT_OK to the activity's result handler with the code text in the
        // ResultQRCode extra, as the scanner would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("ResultQRCode", qr));
        String after = evaluated(main);
        return after == null || after.equals(before) ? null : after;
    }

    /** The bridge call opens the login screen with these extras and closes the main screen. */
    private static void assertLogin(MainActivity main, boolean reLogin, String prjStop, String method, Object... args) throws Exception {
        js(main, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(reLogin, login.getBooleanExtra("reLogin", !reLogin));
        assertEquals(prjStop, login.getStringExtra("prjStop"));
        assertTrue(main.isFinishing());
    }

    /**
     * Reads a saved preference string through DyUtility, where the bridge stores project data.
     */
    private String pref(String key) {
        return DyUtility.loadSharedPreferencesString(key, app);
    }
}
