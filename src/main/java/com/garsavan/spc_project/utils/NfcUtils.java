package com.garsavan.spc_project.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * Holds what an activity passes to NfcAdapter.enableForegroundDispatch to receive NFC tags in
 * onNewIntent, and reads a tag's id. Creating an instance (re)sets the static fields for the given
 * activity.
 */
public class NfcUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The device's NFC adapter, or null when it has none. */
    public static NfcAdapter mNfcAdapter;
    /** Brings the activity back on top, so that its onNewIntent receives the tag. */
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    public NfcUtils(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The NFC system fills in the tag extras, so the intent must stay mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mIntentFilter = new IntentFilter[]{ndef,
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        // One technology per entry: a tag matches when it has any of them.
        mTechList = new String[][]{
                {NfcA.class.getName()}, {NfcB.class.getName()}, {NfcF.class.getName()},
                {NfcV.class.getName()}, {IsoDep.class.getName()}, {MifareClassic.class.getName()},
                {MifareUltralight.class.getName()}, {Ndef.class.getName()}};
    }

    /**
     * The id of the tag in an NFC intent (its EXTRA_TAG, or else its EXTRA_ID bytes) as upper-case
     * hex text, two digits per byte, e.g. "04A21F".
     */
    public static String readNFCId(Intent intent) throws UnsupportedEncodingException {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        byte[] id = tag != null ? tag.getId() : intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        StringBuilder text = new StringBuilder();
        for (byte b : id) {
            text.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return text.toString();
    }
}
