package com.garsavan.spc_project.App.UI.Controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Button;

import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.DownloadModule.DownloadService;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import standin.SpmStandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check of the main screen's start, of its page and of the settings page, and the
 * crash-log upload of the main screen's start, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndCrashLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Before
    public void setUp() throws Exception {
        // The crash test expects userId 101, the admin_id this login stores.
        Online.login();
        // Binding DownloadService hands over the binder of a running service.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Registering the service's binder makes a bindService for this component hand the update
        // flow that binder, so the download runs in the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        // FileProvider keeps the roots it read first; each test has new storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so without clearing it getUriForFile would resolve against an earlier
        // test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void ignoredVersionIsSkippedOnlyByTheAutomaticCheckAndUpdateInstallsIt() throws Exception {
        // Version 1.1 is above the app's 1.0; with update_type 0 the negative button reads 忽略此版本,
        // while update_type 1 in the next test gives 退出.
        serve("1.1", "0");
        Robolectric.setupActivity(MainActivity.class);
        // null accepts any dialog, as none has been shown yet in this test.
        Dialog offer = awaitDialog(null);
        click(offer, DialogInterface.BUTTON_NEGATIVE, "忽略此版本");
        assertEquals("1.1", DyUtility.loadSharedPreferencesString("ignoreVersionName", app));

        // A second start must not offer the ignored version: settle gives the check time to
        // answer, and the latest dialog must still be the one dismissed above.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        settle();
        assertSame(offer, ShadowDialog.getLatestDialog());

        // The page's check (js.checkUpdate()) offers it all the same.
        call(again, "checkUpdate");
        // Waiting for a dialog other than the ignored one keeps the old dialog from being taken
        // for the new offer.
        click(awaitDialog(offer), DialogInterface.BUTTON_POSITIVE, "更新");
        assertInstallerOpened();
        // Choosing to update clears ignoreVersionName back to empty.
        assertEquals("", DyUtility.loadSharedPreferencesString("ignoreVersionName", app));
    }

    @Test
    public void forcedUpdateOffersOnlyToQuit() throws Exception {
        serve("1.1", "1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A forced update's only other button quits, and the main screen is expected to finish.
        click(awaitDialog(null), DialogInterface.BUTTON_NEGATIVE, "退出");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNothingOnTheMainScreenAndIsLatestOnSettings() throws Exception {
        // 1.0 equals the app's own version, so no offer is expected.
        serve("1.0", "0");
        Robolectric.setupActivity(MainActivity.class);
        // settle idles for about a second, after which no dialog may exist.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // The page address does not matter here; only the bridge's checkUpdate is used.
        Intent intent = new Intent(app, SettingSubActivity.class).putExtra("setting_url", "http://spm.example/about.html");
        SettingSubActivity settings = Robolectric.buildActivity(SettingSubActivity.class, intent).setup().get();
        call(settings, "checkUpdate");
        // From settings, the same version is reported by a toast instead of silence.
        Online.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Raising the served version to 1.1 makes the settings check offer the update, and
        // awaitDialog(null) is enough since no dialog was shown in this test.
        serve("1.1", "0");
        call(settings, "checkUpdate");
        click(awaitDialog(null), DialogInterface.BUTTON_POSITIVE, "更新");
        assertInstallerOpened();
    }

    @Test
    public void crashTraceIsPostedAndDeletedOnTheNextStart() throws Exception {
        // MyApp.CRASH_PATH was fixed when MyApp was loaded; each test has a new external storage
        // folder, so point it back there. Each test's MyApp wraps the previous one's handler, so
        // one crash may leave several traces.
        File crashDir = new File(MyApp.CRASH_PATH);
        // CRASH_PATH lies two folders below the external storage root, so its grandparent is that
        // root.
        ShadowEnvironment.setExternalStorageDirectory(crashDir.getParentFile().getParentFile().toPath());
        // The exception goes uncaught on its own thread and reaches the default handler, which is
        // expected to write a trace into crashDir; join waits until the thread and its handler are
        // done.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertTrue(crashDir.list().length > 0);

        // Counting first lets the test find its own log even if the server holds logs from earlier
        // tests.
        int before = SpmStandInServer.start().crashLogs().size();
        Robolectric.setupActivity(MainActivity.class);
        // Starting MainActivity is expected to post the trace; the first log past the old count is
        // this test's.
        Online.await(() -> SpmStandInServer.start().crashLogs().size() > before);
        JsonObject log = SpmStandInServer.start().crashLogs().get(before);
        assertEquals("101", log.get("userId").getAsString());
        // The stack text begins with the exception's toString and a newline.
        assertTrue(log.get("stack").getAsString().startsWith("java.lang.IllegalStateException: boom\n"));
        // Once posted, the trace files are expected to be deleted.
        assertEquals(0, crashDir.list().length);
    }

    private static void serve(String version, String updateType) throws Exception {
        JsonObject apk = SpmStandInServer.start().apk();
        apk.addProperty("version_name", version);
        apk.addProperty("update_type", updateType);
    }

    /** Waits for a dialog other than the given one. */
    private static Dialog awaitDialog(Dialog old) throws Exception {
        // Comparing by identity lets a test wait for a second dialog while the first is still the
        // latest one.
        Online.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    /** Gives an answer that shows nothing the time to arrive. */
    private static void settle() throws Exception {
        // 50 rounds of 20 ms, about one second, since there is no visible result to wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void click(Dialog dialog, int which, String label) {
        Button button = ((AlertDialog) dialog).getButton(which);
        // The label is checked because the meaning of the negative button depends on the update
        // type.
        assertEquals(label, button.getText().toString());
        button.performClick();
        // Idling runs what the click posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    private static void call(Activity activity, String method) throws Exception {
        // MainActivity's web view has the id mwebView, settings pages use web_view.
        WebView web = activity.findViewById(activity instanceof MainActivity ? R.id.mwebView : R.id.web_view);
        Object js = shadowOf(web).getJavascriptInterface("js");
        Method bridge = js.getClass().getMethod(method);
        bridge.setAccessible(true);
        bridge.invoke(js);
        shadowOf(getMainLooper()).idle();
    }

    /** 更新 downloads the APK and opens the package installer on it. */
    private void assertInstallerOpened() throws Exception {
        // The download runs asynchronously; peek leaves the intent in place so the next line can
        // take it.
        Online.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The APK is shared through the app's FileProvider authority and saved in the external
        // downloads folder as spc_project_ plus the version, here 1.1.
        assertEquals("com.garsavan.spc_project.FileProvider_property", uri.getAuthority());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "spc_project_1.1.apk");
        assertTrue(apk.length() > 0);
    }
}
