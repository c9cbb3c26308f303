/*
 * Reads the id of a scanned NFC tag and returns it to the activity that started this screen. Each
 * onResume checks that NFC is present and switched on, then enables foreground dispatch, so tag
 * intents arrive in onNewIntent while this screen is in front. onPause turns dispatch off again. A
 * tag intent puts the id under "ResultNFC" with RESULT_OK and finishes; any other intent finishes
 * with no result set.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;

import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.Ctlib.Utils.DyToastUtils;
import com.garsavan.spc_project.R;
import com.garsavan.spc_project.utils.DyLogUtils;
import com.garsavan.spc_project.utils.NfcUtils;

import java.io.UnsupportedEncodingException;

public class nfcActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_nfc_scan);
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so dispatch is enabled again after each pause, and NFC being
        // switched off in the meantime is caught.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch must end before the activity leaves the front; onResume enables it.
        if (NfcUtils.mNfcAdapter!=null)
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
    }


    @Override
    protected void initView() {

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All three tag-discovery actions are handled the same way.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            DyLogUtils.d("chi","nfc onNewIntent\n");


            try {
                String mNtag=NfcUtils.readNFCId(intent);
                // getIntent() is the intent that launched this screen, not the tag intent; the id
                // is added to it and returned as the result. If reading throws
                // UnsupportedEncodingException, no result is set and the screen stays open.
                Intent resultIntent =getIntent();
                resultIntent.putExtra("ResultNFC",mNtag);
                setResult(RESULT_OK ,resultIntent);
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    }

    public void init(){
        NfcManager mNfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfca =  mNfcManager.getDefaultAdapter();
        //nfc关闭，开启错误提示
        if (nfca == null || !nfca.isEnabled()) {
            DyToastUtils.showLong(this," 请在设置中打开NFC开关！ ");
            // A device without NFC, or with NFC switched off, gets a toast and the screen closes
            // before dispatch is enabled.
            finish();
        }else {
            // The NfcUtils instance is not kept; the static adapter, pending intent, filters and
            // tech list read on the next lines are what is used.
            new NfcUtils(this);
            if (NfcUtils.mNfcAdapter!=null)
                NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
        }
    }

}
