/*
 * Base screen for a WebView whose file-upload requests are answered with gallery images or a photo
 * from the custom camera. setWebUrl sets up the WebView and installs a chrome client. When a page
 * asks for a file, that client stores the WebView's callback and offers a choice: the gallery
 * returns under code 188, while the camera first fills mLocation and then opens
 * CustomerCameraActivity under REQUEST_TAKE_PIC, directly or after a storage permission grant.
 * onActivityResult turns each result into file Uris through onActivityResultAboveL, and
 * cancellations or refused permissions answer with null. In every case the callback is cleared
 * once answered. Subclasses hook in through onChildActivityResult and
 * onChildRequestPermissionsResult, and onDestroy clears cookies and detaches the WebView.
 */
package com.garsavan.spc_project.App.UI.XxCommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garsavan.spc_project.App.UI.Controller.CustomerCameraActivity;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.garsavan.spc_project.utils.WebViewUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BaseWebActivity extends BaseActivity {



    /**
     * Request code for CustomerCameraActivity; it also serves as the type that makes
     * onActivityResultAboveL read a single photo path.
     */
    private static final int REQUEST_TAKE_PIC = 100;

    /**
     * Handled in onActivityResult exactly like the gallery code 188.
     */
    private static final int REQUEST_CHOOSE_PIC = 200;
    private static final int TAKE_PICTURE = 1;
    public ProgressBar processBar;
    private static final int CHOOSE_PICTURE = 0;
    /**
     * Requested together under code 500 when write access is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    // 拍照是的照片Uri
    private Uri imageUri;

    // Android 5.0以上选择文件后的回调，用于将文件URI提供给WebVIew
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    // Android 5.0以下选择文件后的回调，用于将文件URI提供给WebVIew
    private ValueCallback<Uri> mUploadMsg;
    public WebView  mWebView;
    /**
     * Sent to the camera as the "location" extra. It starts as "--" and is replaced only when
     * getLocation finds a position.
     */
    private String mLocation="--";
    private  WebChromeClient.FileChooserParams mfileChooserParams;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {

    }


    /**
     * mWebView must already be bound, because it is dereferenced here. The method returns this so
     * calls can be chained.
     */
    public BaseWebActivity setWebUrl(String url){
        WebViewUtil webViewUtil  =  new WebViewUtil();
        Log.i("chi","setWebUrl");
        webViewUtil.setWebViewInit(mWebView,processBar, this, url);
        // This runs after setWebViewInit, so this chrome client replaces any chrome client that
        // call may have set.
        mWebView.setWebChromeClient(new WebChromeClient() {
            //for android 5.0+
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {

                // Only one pending request is held: a new chooser call overwrites an unanswered
                // earlier callback.
                mUploadCallbackAboveL = filePathCallback;
                mfileChooserParams = fileChooserParams;
                new AlertDialog.Builder(BaseWebActivity.this).
                        setIcon(R.drawable.boy).
                        setTitle(R.string.plz_chose).
                        setNegativeButton(R.string.hsf_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pending callback is answered with null so the WebView's file
                                // request completes as cancelled.
                                cancelCallback();
                                dialog.dismiss();
                            }
                        }).
                        setItems(new String[]{"选择本地照片", "拍照"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the local gallery and 1 is the camera, in the order
                                // of the item array.
                                switch (which) {
                                    case 0:

                                        chooseNativePic();
                                        break;
                                    case 1:
                                        // The location is looked up before the camera opens, so
                                        // the "location" extra carries it; the -1 return for
                                        // missing location permission is ignored here.
                                        getLocation();
                                        verifyStoragePermissions(BaseWebActivity.this);
                                        break;
                                }
                            }

                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelCallback();
                    }
                }).create().show();
                // Returning true tells the WebView that this client will deliver the result
                // through the stored callback.
                return true;
            }
        } );

        return this;
    }
    /**
     *  通过LocationManager获取最近的位置，并反向解析出地址
     */
    public int  getLocation(){
        //获取地理位置管理器
        LocationManager locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location location = null ;
        // At least one of fine or coarse location must already be granted. Otherwise the method
        // returns -1 without asking for permission and leaves mLocation unchanged.
        if (ActivityCompat.checkSelfPermission(BaseWebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BaseWebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }

        // The GPS last-known fix is tried first and the network provider is the fallback; both can
        // be null when no fix is cached, and then the address is left unchanged.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (null == location) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (location != null) {
            double Longitude = location.getLongitude();
            double Latitude = location.getLatitude();
            Log.i("garsavan_location","Longitude:"+Longitude+",Latitude:"+Latitude);
            //以下代码可以把经纬度反向解析出具体的地理位置

            Geocoder gc = new Geocoder(this, Locale.getDefault());

            List<Address> locationList = null;
            try {
                // At most one address is asked for; an IOException leaves the list null, and no
                // address is appended.
                locationList = gc.getFromLocation(Latitude, Longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // mLocation is reset only once a position exists, so a failed geocode yields "" and
            // not the earlier "--".
            mLocation="";

            // 解析失败或没有结果时不处理地址
            if (locationList != null && !locationList.isEmpty()) {
                //获取城市
                System.out.println("garsavan_location"+locationList.get(0).getLocality());
                //获取区县
                System.out.println("garsavan_location"+locationList.get(0).getSubLocality());

                for (int index = 0; index < locationList.get(0).getMaxAddressLineIndex()+1; index++) {
                    mLocation=mLocation+locationList.get(0).getAddressLine(index)+";";
                    System.out.println("garsavan_location"+locationList.get(0).getAddressLine(index));
                }
            }

        }
        // Returns 0 whenever permission exists, even when no position or address was found.
        return 0;

    }

    /**
     * Creates the garsavan folder if it does not exist. From Android N on, the file is wrapped in a
     * FileProvider content Uri, because file Uris may not be passed to other apps there.
     */
    private void takePic() {
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/garsavan/";
        File hfsDir = new File(savePath);
        if (!hfsDir.exists()) {
            hfsDir.mkdirs();
        }
        photoFile = new File(savePath   + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".FileProvider_property", photoFile);
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        } else {
            takePicture();
        }
    }

    /**
     * 检查存储权限，已授权则打开相机页面
     */
    public void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write permission the request goes out under code 500, and the camera opens from
        // onRequestPermissionsResult once it is granted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    500
            );
        } else {
            Intent intent = new Intent(this, CustomerCameraActivity.class);
            intent.putExtra("location", mLocation);
            startActivityForResult(intent, REQUEST_TAKE_PIC);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 2 and 500 both open the custom camera once granted; a refusal answers a pending
        // chooser with null. Every result is then passed to the subclass hook.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CustomerCameraActivity.class);
                    intent.putExtra("location", mLocation);
                    startActivityForResult(intent, REQUEST_TAKE_PIC);
                } else {
                    Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                    cancelCallback();
                }
                break;
            case 500:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CustomerCameraActivity.class);
                    intent.putExtra("location", mLocation);
                    startActivityForResult(intent, REQUEST_TAKE_PIC);
                } else {
                    Toast.makeText(this, "请在应用管理中打开“存储读写”权限！", Toast.LENGTH_LONG).show();
                    cancelCallback();
                }
                break;
            default:
                break;
        }
        onChildRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty in the base class; subclasses override it to see every permission result after the
     * handling above.
     */
    protected void onChildRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // alway empty
    }

    /**
     * Only the Lollipop-style callback is answered and cleared; mUploadMsg is left unchanged.
     */
    private void cancelCallback() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // 不为空,打印纬度
                System.out.println("yyyyy"+"0"+location.getLatitude());
            }
            else {
                System.out.println("yyyy"+"1");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private File photoFile;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // CookieSyncManager.getInstance() below requires createInstance to have run first; the
        // sequence removes every cookie when the screen is destroyed.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The clients are detached so the WebView no longer calls back into this destroyed
        // activity.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);
        EventBus.getDefault().unregister(this);

    }


    /**
     * Photos go to the same garsavan folder, and the result arrives under 909.
     */
    private void takePicture(){
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/garsavan/";
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCamera(true)
                .freeStyleCropEnabled(true)
                .setOutputCameraPath(savePath)

                .forResult(909);

    }

    /**
     * Opens the gallery for 1 to 3 images, shown 4 per row, with cropping enabled; the result
     * returns under 188.
     */
    private void chooseNativePic(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .enableCrop(true)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // A cancel answers any pending callback of either kind with null, whatever the request
        // code. The RESULT_OK block below then skips, so the subclass hook is not called.
        if (resultCode == RESULT_CANCELED) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera page result is forwarded only while a chooser request is pending;
                // otherwise it is dropped.
                case REQUEST_TAKE_PIC:
                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(data,REQUEST_TAKE_PIC);
                    }

                    break;
                case REQUEST_CHOOSE_PIC:
                case 188:
                    // With no pending callback the method returns at once, so neither
                    // super.onActivityResult nor the subclass hook runs for these codes.
                    if (null == mUploadMsg && null == mUploadCallbackAboveL) {
                        return;
                    }

                    if (data != null &&
                            resultCode == Activity.RESULT_OK) {
                        // data.getData() is used only by the legacy single-Uri callback; the
                        // Lollipop path reads the picture library's result instead.
                        uri = data.getData();
                    }

                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(data,REQUEST_CHOOSE_PIC);

                    } else if (mUploadMsg != null) {

                        mUploadMsg.onReceiveValue(uri);

                    }

                    break;
                // Handled like REQUEST_TAKE_PIC, so the photo path is read from the "data" extra.
                case 909:
                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(data , REQUEST_TAKE_PIC);
                    }
                   break;
                default:
                    break;
            }
            // Both calls run only for RESULT_OK, so the subclass never sees cancelled or other
            // results.
            super.onActivityResult(requestCode, resultCode, data);
            onChildActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 函数： startActivityForResult可扩展
     * @param requestCode 请求码
     * @param resultCode 执行结果
     * @param data 携带数据
     */

    protected void onChildActivityResult(int requestCode, int resultCode, Intent data) {
        // alway to empty
    }
    /**
     * Type REQUEST_TAKE_PIC reads the path and location extras and stores the location in
     * preferences. Any other type reads the picture library's multiple result. If results stays
     * null, WebView receives a cancel.
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(Intent intent , int type) {
        Uri[] results = null;
        if(type==REQUEST_TAKE_PIC){
          String photoPath = intent.getStringExtra("data");
          String photoLocation = intent.getStringExtra("location");
            DyUtility.saveSharedPreferencesString("picture_location",photoLocation,this);
          // A missing "data" path leaves results null, and the WebView receives a cancel.
          if (photoPath!=null) {
            results = new Uri[]{Uri.fromFile(new File(photoPath))};}
        }else{
            List<LocalMedia> photoList = PictureSelector.obtainMultipleResult(intent);
            if (photoList != null) {
                // One Uri is made per selected item in selection order; two picks give an array of
                // two file Uris.
                results = new Uri[photoList.size()];
                for (int index = 0; index < photoList.size(); index++) {
                    results[index] = Uri.fromFile(new File(photoList.get(index).getPath()));
                }
            }
        }
        // Callers check that the callback is non-null before calling; it is cleared after
        // answering so a later result cannot reuse it.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    private void goBack() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        }else{
            finish();
        }
    }

}
