/*
 * Runs MainActivity under Robolectric and plays the page's side by hand. chooseFile calls the
 * WebChromeClient's onShowFileChooser with a callback that records each answer in received. The
 * tests then click the chooser dialog, answer permission requests and feed activity results back.
 * The error-page tests call the WebViewClient's callbacks directly and check the error view, the
 * first child of the WebView's parent. JUnit makes a new instance per test, so received starts
 * empty in each test, and its indexes follow the order of answers within that test.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static com.garsavan.spc_project.App.UI.Controller.WebPage.answerPermission;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.evaluated;
import static com.garsavan.spc_project.App.UI.Controller.WebPage.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every web screen does for its page: file inputs, and the error page when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /**
     * The one application whose content resolver, permissions, connectivity and preferences the
     * tests stub and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the page's file input received, one entry per answer. */
    private final List<String> received = new ArrayList<>();

    /**
     * As a class rule it is set up before the first test and torn down after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Test
    public void fileInputTakesPicturesOrAPhoto() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);

        // Row 0 of the chooser opens the gallery picker as an activity for result.
        chooseFile(main).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Intent picked = new Intent();
        // The first item is a file Uri, which the page should receive unchanged.
        picked.setClipData(new ClipData("", new String[]{"image/jpeg"}, new ClipData.Item(Uri.parse("file:///sdcard/DCIM/a.jpg"))));
        // The system picker answers with content Uris: the picture is copied into a file.
        Uri content = Uri.parse("content://media/external/images/media/7");
        // Three known bytes give the copied file a length the test can check.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        picked.getClipData().addItem(new ClipData.Item(content));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        // An answer reads like "[x, y]"; dropping brackets and spaces and splitting on commas
        // gives x and y.
        String[] files = received.get(0).replaceAll("[\\[\\] ]", "").split(",");
        assertEquals("file:///sdcard/DCIM/a.jpg", files[0]);
        assertEquals(3, new File(Uri.parse(files[1]).getPath()).length());

        // With storage denied, row 1, the camera, first requests the permission instead of
        // starting the camera.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseFile(main).getListView().performItemClick(null, 1, 0);
        assertEquals(500, shadow.getLastRequestedPermission().requestCode);
        // Granting it lets the camera activity start, with request code 100.
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(CustomerCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(100, camera.requestCode);
        // As CustomerCameraActivity answers: the photo's path and the location it was given.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent()
                .putExtra("data", "/sdcard/garsavan/1.jpg")
                .putExtra("location", camera.intent.getStringExtra("location")));
        // The returned path comes back to the page as a file Uri.
        assertEquals("[file:///sdcard/garsavan/1.jpg]", received.get(1));
        // The location extra makes the round trip and is saved under picture_location.
        assertEquals("--", DyUtility.loadSharedPreferencesString("picture_location", app));
    }

    /** 取消 in the dialog, and a picker or camera left without a result: the page gets null. */
    @Test
    public void cancellingAnswersThePageWithNull() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        chooseFile(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog hands the click on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf(null) gives "null", so the page was answered with null uris.
        assertEquals("null", received.get(0));

        chooseFile(main).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // A canceled result carries no data, and the page still gets an answer: null.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals("null", received.get(1));
    }

    /** Storage refused for the camera: the page gets null. */
    @Test
    public void refusedStorageAnswersThePageWithNull() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseFile(main).getListView().performItemClick(null, 1, 0);
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        // There is one answer, null, and no second one.
        assertEquals("[null]", received.toString());
    }

    /** A page that fails to load while online shows the error page until a retry loads it. */
    @Test
    public void failedLoadShowsTheErrorPageUntilARetry() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView web = web(main);
        // The URL MainActivity loaded first; the error is reported for that same page.
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A proxy request whose getUrl returns that page and whose other methods return true, so a
        // check such as isForMainFrame passes.
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(page) : true),
                new WebResourceError() {
                    public int getErrorCode() {
                        return WebViewClient.ERROR_HOST_LOOKUP;
                    }

                    public CharSequence getDescription() {
                        return "net::ERR_NAME_NOT_RESOLVED";
                    }
                });
        // The error view is shown once the failed page finishes.
        client.onPageFinished(web, page);
        ViewGroup parent = (ViewGroup) web.getParent();
        // The WebView's parent holds the error view at index 0 and the WebView beside it.
        assertEquals(2, parent.getChildCount());
        View error = parent.getChildAt(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The retry reloads, and a finish with no new error hides the error view.
        error.findViewById(R.id.img_err).performClick();
        client.onPageFinished(web, page);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void offlinePageShowsTheErrorPageUntilTheNetworkIsBack() throws Exception {
        Online.login();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView web = web(main);
        ViewGroup parent = (ViewGroup) web.getParent();
        View error = parent.getChildAt(0);
        assertEquals(2, parent.getChildCount());
        View retry = error.findViewById(R.id.img_err);
        retry.performClick();
        // While offline, neither the start nor the retry loaded any URL.
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, the retry loads the main page.
        retry.performClick();
        String mainPage = "http://spm.example/jd_zb/spm2_client/user/app_m/html/mainPage.html";
        assertEquals(mainPage, shadowOf(web).getLastLoadedUrl());
        // The page redirects to another site first: it gets no session.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://elsewhere.example/login.html");
        // evaluated stays null because no script was run for the foreign URL.
        assertNull(evaluated(main));
        shadowOf(web).getWebViewClient().onPageFinished(web, mainPage);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        String sent = evaluated(main);
        // The session goes out as javascript:transferData(<json>); the substring drops that prefix
        // and the closing parenthesis to leave the JSON.
        assertTrue(sent, sent.startsWith("javascript:transferData("));
        JSONObject session = new JSONObject(sent.substring("javascript:transferData(".length(), sent.length() - 1));
        assertEquals("101", session.getString("admin_id"));
        // Only the token's length, 32, is checked, not its value.
        assertEquals(32, session.getString("access_token").length());
        assertEquals("11", session.getString("prj_id"));
        assertEquals(1, session.getInt("scan_setting"));
    }

    /** Opens the chooser as a page's file input does, the answers going to received. */
    private AlertDialog chooseFile(MainActivity main) {
        WebView web = web(main);
        ValueCallback<Uri[]> page = uris -> received.add(String.valueOf(uris == null ? null : Arrays.asList(uris)));
        // onShowFileChooser must return true, claiming the request, before there is a dialog to
        // return.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null));
        // The chooser is the most recent dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
