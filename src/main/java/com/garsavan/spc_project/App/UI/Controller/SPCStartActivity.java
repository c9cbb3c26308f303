/*
 * Hosts the main web page in a WebView and links it to native QR scanning and NFC tag reading.
 * Page scripts call the inner interface, exposed as js, to start a scan or to arm NFC with an
 * expected tag id, device id and page type. A scan result arrives in onChildActivityResult and a
 * tag intent arrives in onNewIntent, and both hand a JSON object to the page's storageData
 * function. The scan mode is reloaded from the scan_setting preference on each resume. Foreground
 * NFC dispatch is enabled in onResume and disabled in onPause, so tags reach onNewIntent only
 * while this activity is in front.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.BaseWebActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.LoginUtils;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.commonUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyToastUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.utils.DyLogUtils;
import com.garsavan.spc_project.utils.NfcUtils;
import com.google.zxing.client.android.CaptureActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SPCStartActivity extends BaseWebActivity {

    /**
     * Page path taken from the m_url extra and appended to the fixed client base path in initView.
     */
    private String url;
    /**
     * Device id that a QR scan must match, stored by jumpActivity; the value "-1" turns the match
     * check off in onChildActivityResult.
     */
    private String devId;
    /**
     * Current scan mode. It is reloaded from the scan_setting preference in each onResume and
     * forced to NFC_MODE by nfcDetect, and onNewIntent reads tags only while it is NFC_MODE.
     */
    private int mNfcStartFlag = SpmContents.QR_MODE;
    /**
     * Tag id the page expects, set by nfcDetect; until then a scanned tag matches only if its id
     * reads "0".
     */
    private String mNfcId = "0";
    /**
     * Device id from nfcDetect, appended as the devId query parameter of the page url built in
     * onNewIntent.
     */
    private String mDevId = "0";
    /**
     * Page type from nfcDetect; values 1 to 5 each pick a report page in onNewIntent, and any
     * other value leaves the url out.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DyLogUtils.d("chi", "onresume\n");
        // Reading the preference on every resume makes a mode change from the settings screen take
        // effect on return. It also replaces an NFC_MODE set earlier by nfcDetect.
        mNfcStartFlag = DyUtility.loadSharedPreferencesInt("scan_setting", this);
        NfcUtils mNfcUtils = new NfcUtils(this);


        // The adapter is null when the device has no NFC. Otherwise foreground dispatch routes tag
        // intents to this activity's onNewIntent while it is resumed.
        if (mNfcUtils.mNfcAdapter != null) {
            DyLogUtils.d("chi", "onresume2\n");
            mNfcUtils.mNfcAdapter.enableForegroundDispatch(this, mNfcUtils.mPendingIntent, mNfcUtils.mIntentFilter, mNfcUtils.mTechList);//注册；
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DyLogUtils.d("chi", "onpause\n");
        // Foreground dispatch has to be turned off before the activity leaves the foreground. The
        // adapter is read here through the NfcUtils class-level field.
        if (NfcUtils.mNfcAdapter != null) {//关闭前台发布系统
            DyLogUtils.d("chi", "onpause2\n");
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void initView() {

        // The m_url extra is appended to the client base path; a non-empty notificationUrl extra
        // then replaces that address.
        url = getIntent().getStringExtra("m_url");
        setWebUrl("http://www.spm-server.example/jd_zb/spm2_client/user/" + url);

        String notificationUrl = getIntent().getStringExtra("notificationUrl");
        if (!TextUtils.isEmpty(notificationUrl)) {
            setWebUrl(notificationUrl);
        }
        // Page scripts reach PayJavaScriptInterface through the global name js.
        mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "js");


        // Storage permission is requested with code 100; onChildRequestPermissionsResult only
        // reports a refusal of it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 处理NFC读卡
        JSONObject jsonObject = new JSONObject();
        // Intents are ignored unless NFC mode is on or they carry a notificationUrl. In NFC mode,
        // a non-tag intent falls through to the notificationUrl branch, which loads that address
        // only when it is non-empty.
        if (mNfcStartFlag == SpmContents.NFC_MODE || intent.hasExtra("notificationUrl")) {
            if (mNfcStartFlag == SpmContents.NFC_MODE && (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))) {//每次扫NFC都会执行这；
                DyLogUtils.d("chi", "nfc onNewIntent\n");

                try {
                    // The tag is accepted only if its id equals the one armed by nfcDetect.
                    // Otherwise a mismatch toast is shown and the page is not called.
                    String nfcId = NfcUtils.readNFCId(intent);//读取NFC标签ID；
                    DyLogUtils.d("chi", "nfcId:" + nfcId + "\n");
                    DyLogUtils.d("chi", "nfcId2:" + mNfcId + "\n");
                    if (nfcId.equals(mNfcId)) {
                        try {
                            // mType picks the report page. For example, mType 3 with mDevId 42
                            // sends the url ../reportCleanArea.html?devId=42, while a type outside
                            // 1 to 5 sends an empty object.
                            if (mType == 1) {
                                jsonObject.put("url", "../qrcodeDevPage.html?devId=" + mDevId);
                            } else if (mType == 2) {
                                jsonObject.put("url", "../reportCleanPoint.html?devId=" + mDevId);
                            } else if (mType == 3) {
                                jsonObject.put("url", "../reportCleanArea.html?devId=" + mDevId);
                            } else if (mType == 4) {
                                jsonObject.put("url", "../reportSecurityPoint.html?devId=" + mDevId);
                            } else if (mType == 5) {
                                jsonObject.put("url", "../reportSecurityArea.html?devId=" + mDevId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON object is inlined as the argument of the page's storageData
                        // function.
                        String params = "javascript:storageData(" + jsonObject.toString() + ")";

                        DyLogUtils.d(params);
                        // evaluateJavascript exists from KitKat on. Older versions run the same
                        // javascript: string through loadUrl, which returns no value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // 调用js中的函数：storageData(json)
                            mWebView.evaluateJavascript(params, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // 接收js中返回的数据call value
                                }
                            });
                        } else {
                            mWebView.loadUrl(params);
                        }
                    } else {
                        showToast("扫描项与所选项不匹配");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                // 处理正常页面跳转传过来的notificationUrl 推送URL;
                String notificationUrl = intent.getStringExtra("notificationUrl");
                if (!TextUtils.isEmpty(notificationUrl)) {
                    setWebUrl(notificationUrl);
                }
            }
        } else {
            DyLogUtils.d("chi", "nfc not start\n");
        }

    }

    @Override
    protected void onChildActivityResult(int requestCode, int resultCode, Intent data) {
        super.onChildActivityResult(requestCode, resultCode, data);
        JSONObject jsonObject = new JSONObject();


        // Request code 1 is the CaptureActivity scan, started from jumpActivity or after the
        // camera permission is granted.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                System.out.println("WebActivity   onActivityResult begin");

                Bundle bundle = data.getExtras();
                /**
                 *显示扫描到的内容
                 */
                String result = bundle.getString("ResultQRCode");
                // The device id is read from the devId query parameter of the scanned text,
                // falling back to the id parameter.
                String devId = commonUtils.getUrlParams(result, "devId");
                if (devId == null) {
                    devId = commonUtils.getUrlParams(result, "id");
                }

                // Unless the page passed -1, the scanned id must equal the one given to
                // jumpActivity. TextUtils.equals treats two nulls as equal, and a mismatch returns
                // here without calling the page.
                if (!"-1".equals(this.devId)) {
                    if (!TextUtils.equals(this.devId, devId)) {
                        showToast("扫描结果与所选设备不匹配");
                        return;
                    }
                }

                System.out.println("WebActivity   onActivityResult end" + result);
                // A null result still reaches the page, as an empty JSON object.
                if (result == null) {
                    System.out.println("result == null ");
                } else {
                    System.out.println("result !== null ");
                    try {
                        jsonObject.put("url", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String params = "javascript:storageData(" + jsonObject.toString() + ")";
                DyLogUtils.d(params);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 调用js中的函数：storageData(json)
                    mWebView.evaluateJavascript(params, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 接收js中返回的数据call value
                        }
                    });
                } else {
                    mWebView.loadUrl(params);
                }
            }
        }
    }

    @Override
    protected void onChildRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onChildRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the camera request from jumpActivity, and the scanner is launched once it is
        // granted; code 100 is the storage request from initView.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Granted
                    Intent intent = new Intent();
                    intent.setClass(SPCStartActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(SPCStartActivity.this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                }
                break;
            case 100:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DyToastUtils.showShort(SPCStartActivity.this, "您拒绝了写入sd卡权限，无法更新app");
                }
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The page is blanked and its history cleared, then the WebView is detached from its
            // parent before destroy, which is meant to run only after removal from the view
            // hierarchy. The field is nulled so later code sees no WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Page scripts call methods marked JavascriptInterface on a WebView background thread, not the
     * UI thread, which is why the logout and NFC methods post their UI work to the WebView.
     */
    private class PayJavaScriptInterface {

        @JavascriptInterface
        public void jumpActivity(final int type, String devId) {
            SPCStartActivity.this.devId = devId;
            if (type == 1) {
                if (ContextCompat.checkSelfPermission(SPCStartActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SPCStartActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SPCStartActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }

            } else {
                Toast.makeText(SPCStartActivity.this, "时间：" + System.currentTimeMillis(), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void logOut(final String prjStop) {
            SpmContents.isFirstInit = true;
            mWebView.post(new Runnable() {

                @Override
                public void run() {

                    if ("1".equals(prjStop)) {//项目停止
                        LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size() - 1), false, prjStop);
                    } else {//否则退出帐号
                        LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size() - 1), true, "0");
                    }
                }
            });
        }

        @JavascriptInterface
        public void exitAccount() {
            SpmContents.isFirstInit = true;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size() - 1), false, "0");
                }
            });
        }

        @JavascriptInterface
        public void nfcDetect(String nfcId, String devId, int type) {
            DyLogUtils.d("chi", "1\n");
            DyLogUtils.d("chi", nfcId + "-" + devId + "\n");

            final NfcUtils mNfcUtils = new NfcUtils(SPCStartActivity.this);
            DyLogUtils.d("chi", "nfc 2\n");
            if (mNfcUtils.mNfcAdapter != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNfcUtils.mNfcAdapter.enableForegroundDispatch(SPCStartActivity.this, mNfcUtils.mPendingIntent, mNfcUtils.mIntentFilter, mNfcUtils.mTechList);//注册；
                    }
                });
            }
            mNfcId = nfcId;
            mNfcStartFlag = SpmContents.NFC_MODE;
            mDevId = devId;
            mType = type;
        }

    }

}
