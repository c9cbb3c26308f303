/*
 * Checks nfcActivity with Robolectric's NFC shadows. With the NFC feature declared and the adapter
 * on, the screen registers itself for foreground dispatch. A tag intent delivered as a new intent
 * then makes it finish with RESULT_OK and the tag id in ResultNFC. With the adapter off, it shows
 * a toast and finishes during setup.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NFC screen hands a tag's id back, and closes at once when NFC is off.
 */
@RunWith(RobolectricTestRunner.class)
public class nfcActivityTest {

    @Test
    public void returnsTheTagIdAndClosesWhenNfcIsOff() {
        // NfcAdapter.getDefaultAdapter gives null on a device without the NFC feature, so the
        // feature must be declared first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        ActivityController<nfcActivity> controller = Robolectric.buildActivity(nfcActivity.class).setup();
        nfcActivity activity = controller.get();
        // getEnabledActivity returns the activity that enabled foreground dispatch, which must be
        // this screen.
        assertEquals(activity, shadowOf(adapter).getEnabledActivity());
        assertFalse(activity.isFinishing());

        // As foreground dispatch delivers a tag.
        byte[] id = {0x04, (byte) 0xA2, 0x1F};
        // The tag id is sent both inside the mock Tag and as EXTRA_ID.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L))
                .putExtra(NfcAdapter.EXTRA_ID, id));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The bytes 0x04, 0xA2 and 0x1F come back as "04A21F": two uppercase hex digits per byte,
        // leading zero kept.
        assertEquals("04A21F", shadow.getResultIntent().getStringExtra("ResultNFC"));

        // Turning the adapter off before a fresh start tests the branch where NFC is disabled.
        shadowOf(adapter).setEnabled(false);
        activity = Robolectric.buildActivity(nfcActivity.class).setup().get();
        // The comparison is exact, so the spaces around the text are part of the expected string.
        assertEquals(" 请在设置中打开NFC开关！ ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
