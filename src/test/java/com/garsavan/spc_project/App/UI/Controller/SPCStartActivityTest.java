/*
 * Drives SPCStartActivity under Robolectric as a module page opened with an m_url extra, calling
 * its "js" bridge through WebPage.js as page script would. After each call it checks what the
 * activity did: the activity it started for a result, what it passed back to the page through
 * evaluateJavascript, which toast it showed and which login intent it launched. answerScan plays
 * the QR scanner's answer, and NFC tags arrive through controller.newIntent, as foreground
 * dispatch would deliver them. Each test sets camera, storage and NFC state on the shadows before
 * start(), so that state is in place when the activity is set up.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.garsavan.spc_project.App.UI.Controller.Login.LoginActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.garsavan.spc_project.App.UI.Controller.WebPage.evaluated;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.answerPermission;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.js;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.tag;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A module page opened from the main screen, and its bridge: scan, NFC and log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SPCStartActivityTest {

    /**
     * The Robolectric application behind the shadows below; permissions and system features set on
     * it apply to the activity that start() builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheModulePageAndServesItsBridge() throws Exception {
        // Both permissions are granted up front, so no permission dialog is pending and answerScan
        // finds the scanner as the next activity started for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // NFC has to exist and be enabled on the default adapter for nfcDetect to wait for a tag;
        // the third test leaves NFC off and expects nfcDetect to be ignored.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<SPCStartActivity> controller = start();
        SPCStartActivity page = controller.get();
        // The relative m_url app_m/inspectionTask.html from start() is expected to load appended
        // to the server's user/ path.
        assertEquals("http://www.spm-server.example/jd_zb/spm2_client/user/app_m/inspectionTask.html",
                shadowOf(web(page)).getLastLoadedUrl());

        // jumpActivity(1, "15") asks for a scan of device 15; the scan below carries devId=15, so
        // the activity is expected to pass the scanned url on to the page.
        js(page, "jumpActivity", 1, "15");
        answerScan(page, "../qrcodeDevPage.html?devId=15");
        // The url is JSON-escaped inside the storageData call, so each slash reaches the page as
        // \/.
        assertEquals("javascript:storageData({\"url\":\"..\\/qrcodeDevPage.html?devId=15\"})", evaluated(page));

        // nfcDetect gets the expected tag id 04A21F, device 9 and a third argument of 3; the tag
        // below has the id bytes 0x04 0xA2 0x1F, which are that id in hex, so the page is expected
        // to receive the reportCleanArea url for device 9.
        js(page, "nfcDetect", "04A21F", "9", 3);
        controller.newIntent(tag(0x04, 0xA2, 0x1F));
        assertEquals("javascript:storageData({\"url\":\"..\\/reportCleanArea.html?devId=9\"})", evaluated(page));

        js(page, "logOut", "1");
        // Idling runs whatever the bridge posted to the main thread before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "1" given to logOut is expected back as the prjStop extra; exitAccount in the next
        // test gives "0".
        assertEquals("1", login.getStringExtra("prjStop"));
        assertTrue(page.isFinishing());
    }

    /** The camera permission asked for and then granted or refused; scans and tags of other devices. */
    @Test
    public void scannerWaitsForTheCameraAndOtherDevicesAreRefused() throws Exception {
        // Camera and storage are left ungranted here, so each request goes through a permission
        // dialog that answerPermission answers.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<SPCStartActivity> controller = start();
        SPCStartActivity page = controller.get();
        ShadowActivity shadow = shadowOf(page);
        // The page asks for storage as it opens.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        answerPermission(page, PackageManager.PERMISSION_DENIED);
        assertEquals("您拒绝了写入sd卡权限，无法更新app", ShadowToast.getTextOfLatestToast());

        js(page, "jumpActivity", 1, "15");
        // Request code 1 is the camera request from jumpActivity; 100 above was the storage
        // request made on opening.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        answerPermission(page, PackageManager.PERMISSION_DENIED);
        assertEquals("请在应用管理中打开“相机”访问权限！", ShadowToast.getTextOfLatestToast());
        // After a refusal, a second jumpActivity asks again, and granting opens the scanner.
        js(page, "jumpActivity", 1, "15");
        answerPermission(page, PackageManager.PERMISSION_GRANTED);
        // The scan carries id=16 instead of devId=15, so it does not match device 15: a toast is
        // expected and nothing reaches the page.
        answerScan(page, "../qrcodeDevPage.html?id=16");
        assertEquals("扫描结果与所选设备不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(evaluated(page));

        js(page, "nfcDetect", "04A21F", "9", 3);
        // A one-byte tag 0x0B does not match the expected 04A21F, so again only a toast and
        // nothing evaluated.
        controller.newIntent(tag(0x0B));
        assertEquals("扫描项与所选项不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(evaluated(page));

        js(page, "exitAccount");
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("reLogin", true));
        assertEquals("0", login.getStringExtra("prjStop"));
    }

    /** A device without NFC, scans by QR code: a notification opens its page, nfcDetect does nothing. */
    @Test
    public void withoutNfcANotificationOpensAndNfcDetectIsIgnored() throws Exception {
        // No NFC feature or adapter is set here, unlike the other two tests.
        ActivityController<SPCStartActivity> controller = start();
        String order = "http://www.spm-server.example/jd_zb/spm2_client/user/app_m/html/workOrder.html?id=3";
        // A new intent carrying notificationUrl is expected to replace the loaded module page with
        // that address.
        controller.newIntent(new Intent().putExtra("notificationUrl", order));
        assertEquals(order, shadowOf(web(controller.get())).getLastLoadedUrl());
        // The test passes as long as nfcDetect and the work it posts to the main looper run
        // without throwing.
        js(controller.get(), "nfcDetect", "04A21F", "9", 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as MainActivity opens a module of its grid. */
    private ActivityController<SPCStartActivity> start() {
        Intent intent = new Intent(app, SPCStartActivity.class).putExtra("m_url", "app_m/inspectionTask.html");
        // setup() runs the visible lifecycle, so the page is loaded and any request made on
        // opening is pending before the test continues.
        return Robolectric.buildActivity(SPCStartActivity.class, intent).setup();
    }

    /** Answers the scanner the page opened with the text qr. */
    private static void answerScan(Activity page, String qr) {
        ShadowActivity shadow = shadowOf(page);
        // The scanner must be the next activity started for a result, with request code 1; its
        // answer goes back as RESULT_OK with the text under the ResultQRCode extra.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("ResultQRCode", qr));
    }
}
