package com.garsavan.spc_project.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcUtilsTest {

    /** The id is compared with the server's nfc_id: upper-case hex, two digits for every byte. */
    @Test
    public void readNFCIdGivesTheTagIdAsUpperCaseHex() throws Exception {
        byte[] id = {0x04, (byte) 0xA2, 0x1F, 0x00, (byte) 0xFF};
        // As an NFC dispatch delivers it: the Tag and its id bytes.
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L))
                .putExtra(NfcAdapter.EXTRA_ID, id);

        assertEquals("04A21F00FF", NfcUtils.readNFCId(intent));
    }
}
