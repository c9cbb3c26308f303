package com.garsavan.spc_project.App.UI.Controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.WebView;

import com.garsavan.spc_project.R;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the web screens: calling their bridge as a page does, what the page received,
 * NFC tags as foreground dispatch delivers them, and the system's answer to a permission request.
 */
public class WebPage {

    /** Calls the method name of the object the screen registered as "js". */
    public static Object js(Activity activity, String name, Object... args) throws Exception {
        Object js = shadowOf(web(activity)).getJavascriptInterface("js");
        for (Method method : js.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static WebView web(Activity activity) {
        return activity.findViewById(R.id.mwebView);
    }

    /** What the page last received through evaluateJavascript. */
    public static String evaluated(Activity activity) {
        return shadowOf(web(activity)).getLastEvaluatedJavascript();
    }

    /** A tag with the given id bytes. */
    public static Intent tag(int... bytes) {
        byte[] id = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            id[i] = (byte) bytes[i];
        }
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L))
                .putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** Answers the screen's pending permission dialog with result for each permission asked. */
    public static void answerPermission(Activity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
