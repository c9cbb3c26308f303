/*
 * Runs the app's main screen, which shows either a WebView page for online use or a native grid of
 * task modules when the stored no_net flag is set. Page scripts call native features through
 * PayJavaScriptInterface: QR scanning, NFC detection, logout, project switching, update checks and
 * phone calls. Scan and NFC results go back to the page through its storageData function. Offline,
 * the first grid tile starts a chain of calls: stored maintenance and inspection records and their
 * photos are uploaded, then the local task, point, check-item and room tables are refilled from
 * the server. At start a worker thread uploads crash trace files, and the bound DownloadService
 * downloads any newer version offered by the update check.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.CheckPointListDao;
import com.garsavan.spc_project.App.Model.Bean.CommonDataBean;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.DevInfoBean;
import com.garsavan.spc_project.App.Model.Bean.MaintRecordDetail;
import com.garsavan.spc_project.App.Model.Bean.ModuleListBean;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.Model.Bean.RoomList;
import com.garsavan.spc_project.App.Model.Bean.RoomListDao;
import com.garsavan.spc_project.App.Model.Bean.TaskListBean;
import com.garsavan.spc_project.App.Model.Bean.UpdateApk.ApkInfoBean;
import com.garsavan.spc_project.App.UI.Controller.Login.LoginActivity;
import com.garsavan.spc_project.App.UI.Controller.NoNet.SchListActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.NoteAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.BaseWebActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.App.UI.XxCommon.Net.HttpService;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.LoginUtils;
import com.garsavan.spc_project.App.UI.XxCommon.Uitls.commonUtils;
import com.garsavan.spc_project.Ctlib.DownloadModule.DownloadService;
import com.garsavan.spc_project.Ctlib.Utils.DyNetUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.Ctlib.Utils.NetDate;
import com.garsavan.spc_project.Ctlib.View.MyGridView;
import com.garsavan.spc_project.R;
import com.garsavan.spc_project.utils.DyLogUtils;
import com.garsavan.spc_project.utils.NfcUtils;
import com.google.zxing.client.android.CaptureActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Both grids use this activity as their click listener, and onItemClick tells them apart by the
 * AdapterView id. Results from native features reach the page by running a storageData call in
 * mWebView, built in both onActivityResult and onNewIntent.
 */
public class MainActivity extends BaseWebActivity implements AdapterView.OnItemClickListener {

    /**
     * Re-read from the no_net preference on every onResume, with false as the default. It is
     * public static so other screens can check the current mode. setNet stores true and restarts
     * the activity so that onResume picks the offline layout.
     */
    public static boolean noNet = false; //false：有网，true：没网

    ImageView iv_setting;

    MyGridView gv_mytask;
    MyGridView gv_personal;
    RelativeLayout rl_main_web;

    /**
     * adapter shows data in gv_mytask and adapter_per shows data_per in gv_personal. The lists are
     * changed in place, so after changing one the matching notifyDataSetChanged call is what makes
     * its grid redraw.
     */
    private NoteAdapter adapter;
    private NoteAdapter adapter_per;
    /**
     * Session values that loadData copies from shared preferences, and that every request of the
     * sync chain sends. The sync tile is only visible in offline mode, where onResume has already
     * run loadData, so these are filled before the chain can start.
     */
    private String token, userId, prjId, prjName, identity, corId;
    RelativeLayout rl_main_nav;
    TextView tvTitle;
    TextView tvName, tvMyposition;
    TextView tvDate;
    ImageView iv_bg;

    /** 数据库会话和DAO **/
    private DaoSession daoSession;
    /**
     * Fetched in initView from the application's DaoSession. syncDevData and the badge counts read
     * and write the local task, point, check-item and room tables through them.
     */
    private MyTaskDao myTaskDao;
    private PointListDao myDevDao;
    private CheckPointListDao myDevDetailDao;
    private RoomListDao myRoomListDao;

    /**
     * Static buffers shared by the sync steps. Each step clears one list, fills it from the server
     * response, then hands the whole list to insertInTx so the rows go in as one transaction.
     * onCreate swaps in fresh empty lists for every new instance.
     */
    public static List<MyTask> myTaskLst; // 任务列表
    public static List<PointList> myPointLst; // 所有组件
    public static List<CheckPointList> myFieldLst; // 所有组件的检查项
    public static List<RoomList> myRoomLst; // 所有房间

    /**
     * Set by the first back press and cleared by mHandler two seconds later. A second press while
     * it is still true ends the app, as exit shows.
     */
    private static boolean isExit = false;

    private Context ctx;
    private final String Tag="SPCmainActivity";

    /**
     * After a module list loads, index 0 holds the synthetic sync tile and the server's level-0
     * nodes follow from index 1. So grid position p matches the keys modulep and urlp in the
     * modules preference file, which onNext writes starting from 1.
     */
    private List<ModuleListBean.ModuleBean.LevelBean.NodeBean> data = new ArrayList<>();
    /**
     * Personal tool nodes in server order. Grid position p matches the keys modulep and urlp in
     * the modules_per file, which are written starting from 0, so no offset is needed.
     */
    private List<ModuleListBean.ModuleBean.LevelBean.NodeBean> data_per = new ArrayList<>();

    /**
     * Overwritten by each upload step with the number of rows it sends, and read back in that
     * step's success toast. It holds only the most recent step's count.
     */
    private int rec_total=0;//上传的检查数量
    /**
     * Scratch value in syncDevData holding the grid position of the tile whose badge is updated,
     * loaded from the module-name preference.
     */
    private int pIns=0;
    /**
     * Maintenance photo paths collected by uploadMaintData and sent by uploadMaintPhoto. The list
     * is cleared after a successful photo upload or in syncFailed, so a new sync starts with no
     * leftover paths.
     */
    private List<String> paths=new ArrayList<>();

    /**
     * Set by jumpActivity before the scanner opens and checked in onActivityResult. The value -1
     * accepts a code for any device; any other value must equal the id found in the scanned URL.
     */
    private String devId;
    /**
     * Set by jumpActivity and matched in onActivityResult against the page part of the scanned
     * URL. Each value from 1 to 8 allows a different set of pages.
     */
    private String scanType;
    /**
     * Inspection photo paths collected by uploadData and sent by uploadInspPhoto. Like paths, it
     * is cleared after success or in syncFailed.
     */
    private List<String>  inspPaths=new ArrayList<>();

    /**
     * Null until the bound DownloadService connects, so the update dialog checks it before
     * starting a download.
     */
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * Stores the binder when bindService in initView connects. onServiceDisconnected does nothing,
     * so the last binder stays assigned.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The static lists are replaced after super.onCreate returns, so each new instance starts with
     * empty sync buffers whatever an earlier instance left in them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTaskLst = new ArrayList<>();
        myPointLst = new ArrayList<>();
        myFieldLst = new ArrayList<>();
        myRoomLst = new ArrayList<>();

    }
    /**
     * Runs every time the screen comes back, because setNet or another screen may have changed the
     * no_net preference. Offline, it hides the web view, shows the native grid and calls loadData,
     * which either refetches the modules or recounts the pending tasks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        noNet = DyUtility.loadSharedPreferencesBoolean("no_net",false,this);

        //打开java方法到js代码中
        mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "js");

        if (noNet==true) {
            mWebView.setVisibility(View.GONE);
            rl_main_nav.setVisibility(View.VISIBLE);
            loadData();
        } else {
            mWebView.setVisibility(View.VISIBLE);
            rl_main_nav.setVisibility(View.GONE);
        }
        // Foreground NFC dispatch is turned on only when the device has an adapter and it is
        // switched on. onPause turns it off again, matching Android's rule that foreground
        // dispatch is active only while the activity is resumed.
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()){
            new NfcUtils(this);
            if (NfcUtils.mNfcAdapter != null) {
            DyLogUtils.d("chi","onresume2\n");
                NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
            }
        }
        Log.i("chi","main onResume");
    }

    /**
     * Called only on the worker thread started in initView, because HttpURLConnection may not be
     * used on the main thread. It joins the text of every .trace file in the app's download
     * subdirectory of external storage, deleting each file after reading it. Then it POSTs one
     * JSON object with the stored user, company and project ids, the current time and the joined
     * text. If the directory is missing or holds no trace file, nothing is sent.
     */
    private void update_crash_log(){
        URL url;
        try {
            String uri="http://spm.example/jd_zb/spm2_project/user/?route=commonApi/exception";
            url = new URL(uri);
            Log.i("chi",uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-Alive");
            // Connect and read each give up after 5 * 1000 ms, that is five seconds, so a slow
            // server cannot hold the worker thread for long.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            //POST请求
            BufferedWriter writer;
            String line;
            String params;
            String admin=DyUtility.loadSharedPreferencesString("admin_id",MyApp.getContext());
            String prj=DyUtility.loadSharedPreferencesString("prj_id",MyApp.getContext());
            String cor=DyUtility.loadSharedPreferencesString("cor_id",MyApp.getContext());

            long time = System.currentTimeMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formats the current local time in the year-month-day hour:minute:second layout given
            // by the pattern, and sends it as the time field.
            String formattedTime = dateFormat.format(new Date(time));
            File crashLogDir = new File(
                    Environment.getExternalStorageDirectory()
                            .getPath() + "/Download/wuguan/");
            if (!crashLogDir.exists()) {
                return;
            }
             /*扫描指定目录下的日志文件*/
            File[] totalFileList = crashLogDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".trace");
                }
            });
            if (totalFileList.length == 0) {
                return;
            } else {
                StringBuffer sb = new StringBuffer();
                // Files are read in the order listFiles returns them. Each line is appended with
                // its own newline, so one file's text runs straight into the next with no other
                // separator.
                for (int i = 0; i < totalFileList.length; i++) {
                    FileInputStream fis = new FileInputStream(totalFileList[i]);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader br = new BufferedReader(isr);

                    while ((line = br.readLine()) != null ) {
                        sb.append(line+"\n");
                    }
                    fis.close();
                    //上传后删除文件
                    totalFileList[i].delete();
                }
                // The JSON is built by hand. The three ids are placed unquoted, exactly as stored.
                // time is wrapped in quotes, and the stack text goes through JSONObject.quote,
                // which adds the quotes and escapes newlines and quote marks so the joined file
                // text stays one valid JSON string.
                params="{\"userId\":"+admin+",\"corId\":"+cor+",\"prjId\":"+prj+",\"time\":\""+formattedTime+"\",\"stack\":"+JSONObject.quote(sb.toString())+"}";

                writer=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(params);
                writer.flush();
                writer.close();
                // The reply body is read and logged only on HTTP 200. Any other status is ignored,
                // and by this point the trace files have already been deleted.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = reader.readLine()) != null) {
                        Log.i("chi",line);
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Every failure in this method is only printed, and the worker thread then ends.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        Log.i("chi","initView1");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                update_crash_log();
            }
        });
        thread.start();
        ctx=this;
        // The adapters wrap the data lists themselves, which is why loadData clears and refills
        // them in place rather than assigning new lists.
        adapter=new NoteAdapter(ctx,data);
        gv_mytask.setAdapter(adapter);
        gv_mytask.setOnItemClickListener(this);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx,SettingActivity.class);
                // SETTING is the request code that onActivityResult compares with SETTING_QUIT to
                // log the user out.
                startActivityForResult(intent,SpmContents.SETTING);
            }
        });

        adapter_per=new NoteAdapter(ctx,data_per);
        gv_personal.setAdapter(adapter_per);
        gv_personal.setOnItemClickListener(this);
        daoSession = ((MyApp) getApplication()).getDaoSession();
        myTaskDao = daoSession.getMyTaskDao();
        myDevDao = daoSession.getPointListDao();
        myDevDetailDao = daoSession.getCheckPointListDao();
        myRoomListDao = daoSession.getRoomListDao();
        Log.i("chi","initView2");
        //加载web地址
        String mainPageUrl = "http://spm.example/jd_zb/spm2_client/user/app_m/html/mainPage.html";
        setWebUrl(mainPageUrl);
        //解析推送url，存在则加载
        String notificationUrl = getIntent().getStringExtra("notificationUrl");
        // A URL passed by the launching notification is given to setWebUrl only when it is
        // non-empty and isSameSiteUrl accepts it against the main page. Otherwise only the main
        // page URL was set.
        if (!TextUtils.isEmpty(notificationUrl) && isSameSiteUrl(notificationUrl, mainPageUrl)) {
            setWebUrl(notificationUrl);
        }

        //启动下载服务
        Intent intent = new Intent(this, DownloadService.class);
        // The service is started as well as bound, so unbindService in onDestroy does not by
        // itself stop it, and a download already running can go on after the activity closes.
        startService(intent);//启动服务
        bindService(intent, connection, Context.BIND_AUTO_CREATE);//绑定服务
        checkUpdateVersion();

    }

    /**
     * Returns true for a relative link with neither scheme nor host, such as ../x.html. A link
     * with only one of the two, such as a scheme-only URI with no host, returns false, as does any
     * scheme other than http or https. Otherwise the host must equal baseUrl's host, ignoring
     * case, so a URL on the main page's host passes and any other host is refused.
     */
    private boolean isSameSiteUrl(String url, String baseUrl) {
        Uri target = Uri.parse(url.trim());
        Uri base = Uri.parse(baseUrl);
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null && host == null) {
            return true;
        }
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equalsIgnoreCase(base.getHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            JSONObject json = new JSONObject();

            System.out.println("WebActivity   onActivityResult begin");
            // CaptureActivity returns the decoded code text under the ResultQRCode extra.
            String result = data.getExtras().getString("ResultQRCode");
            String result_t;
            // result_t is the page part without the query, so ../qrcodeDevPage.html?devId=12 gives
            // ../qrcodeDevPage.html. A text with no question mark is used whole.
            if(result.indexOf("?")>=0)
                result_t = result.substring(0,result.indexOf("?"));
            else
                result_t = result;
            Log.i("chi",result_t);
            System.out.println(result_t);
            // A room-devices code is turned into a device page URL that carries the same devId
            // under the name id. result_t keeps the original page name, so the scanType check
            // below still sees reportRoomDevs.
            if(result_t.equals("../reportRoomDevs.html")){
                result = "../qrcodeDevPage.html?id=" + commonUtils.getUrlParams(result,"devId");
            }
            System.out.println(result);
            // The device id is looked up as devId first, then id, then joint_point_id. Each later
            // name is tried only when the earlier lookup gives null, so the first name present
            // wins.
            String id=commonUtils.getUrlParams(result,"devId");
            if(id==null){
                id=commonUtils.getUrlParams(result,"id");
            }
            if(id==null){
                id=commonUtils.getUrlParams(result,"joint_point_id");
            }
            //qrcodeDevPage
            if((scanType.equals("1")&&(result_t.indexOf("qrcodeDevPage")==-1) && (result_t.indexOf("report")==-1))

                    ||(scanType.equals("2")&&(!result_t.equals("../qrcodeDevPage.html")) && (!result_t.equals("../reportRoomDevs.html")))
                    ||(scanType.equals("3")&&(!result_t.equals("../qrcodeDevPage.html")))
                    ||(scanType.equals("4")&&(result_t.indexOf("devCode")==-1)&&(result_t.indexOf("qrcodeDevPage")==-1) && (result_t.indexOf("report")==-1) && (result_t.indexOf("reportRoomDevs")==-1) && (result_t.indexOf("reportCleanArea")==-1) && (result_t.indexOf("reportCleanPoint")==-1)&& (result_t.indexOf("reportSecurityArea")==-1)&& (result_t.indexOf("reportSecurityPoint")==-1) )
                    ||(scanType.equals("5")&&(!result_t.equals("../reportCleanArea.html")))
                    ||(scanType.equals("6")&&(!result_t.equals("../reportCleanPoint.html")))
                    ||(scanType.equals("7")&&(!result_t.equals("../reportSecurityArea.html")))
                    ||(scanType.equals("8")&&(!result_t.equals("../reportSecurityPoint.html")))
                    )
            {
                showToast("二维码不正确");
                return;
            }
            // A device check is made only when the code carried an id and the page asked for a
            // particular device, meaning devId is not -1. A code with no id is accepted here
            // whatever devId is.
            if ((id != null)&& (!devId.equals("-1"))) {
                if(!devId.equals(id)){
                    showToast("扫描设备与所选不匹配");
                    return;
                }
            }
            System.out.println("WebActivity   onActivityResult end" + result);
            // If result is null, no url is put, and the page then receives an empty object.
            if (result == null) {
                System.out.println("result == null ");
            } else {
                System.out.println("result !== null ");
                try {
                    json.put("url", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The JSON is passed as a literal argument to the page's storageData, such as
            // storageData({"url":"../qrcodeDevPage.html?id=7"}). evaluateJavascript exists from
            // KitKat onward, so older systems run the same text through loadUrl.
            String js = "javascript:storageData(" + json.toString() + ")";
            DyLogUtils.d(js);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                mWebView.loadUrl(js);
            }

        }
        // Settings asked to quit: the saved password is cleared before LoginActivity opens, and
        // this screen finishes so back does not return to it.
        if(requestCode == SpmContents.SETTING && resultCode == SpmContents.SETTING_QUIT){
            DyUtility.clearSharedPreferencesString("password",this);
            Intent intent=new Intent(ctx, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Expected tag id set by nfcDetect. The value -1 means any tag is accepted and reported by its
     * own id.
     */
    private String mNfcId = "0";
    /**
     * Device id placed in the page URL once the expected tag is read.
     */
    private String mDevId = "0";
    /**
     * Chooses the page opened after a match: 1 for the device page, then 2 to 5 for the clean
     * point, clean area, security point and security area reports. Any other value sends an empty
     * object.
     */
    private int mType = 0;
    /**
     * Armed by nfcDetect and cleared by closeNfcDetect or by a matching tag. While it is 0,
     * incoming tag intents are ignored.
     */
    private int mNfcStartFlag = 0;//0:初始状态 1：开启检测

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DyLogUtils.d("chi","onNewIntent\n");
        JSONObject json = new JSONObject();
        if (mNfcStartFlag == 0) {
            DyLogUtils.d("chi","nfc not start\n");
            return;
        }
        // All three NFC discovery actions are handled the same way, so NDEF, tech-matched and
        // plain tags all reach the id check.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            DyLogUtils.d("chi","nfc onNewIntent\n");
            try {
                String nfcId = NfcUtils.readNFCId(intent);
                DyLogUtils.d("chi","nfcId:"+nfcId+"\n");
                DyLogUtils.d("chi","nfcId2:"+mNfcId+"\n");
                // Wildcard mode sends the tag id to the NFC code page. The flag stays armed here,
                // so every later tag is reported too, until closeNfcDetect runs.
                if (mNfcId.equals("-1")){
                    try {
                        json.put("url", "../NFC_code.html?nfcId=" + nfcId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (nfcId.equals(mNfcId) || mNfcId.equals("-1")){
                        // A matching tag disarms detection, so each nfcDetect call produces at
                        // most one page jump.
                        mNfcStartFlag = 0;
                        DyLogUtils.d("chi","5\n");
                        DyLogUtils.d("chi",nfcId+"\n");
                        try {
                            if (mType == 1) {
                                json.put("url", "../qrcodeDevPage.html?devId=" + mDevId);
                            } else if (mType == 2) {
                                json.put("url", "../reportCleanPoint.html?devId=" + mDevId);
                            } else if (mType == 3) {
                                json.put("url", "../reportCleanArea.html?devId=" + mDevId);
                            } else if (mType == 4) {
                                json.put("url", "../reportSecurityPoint.html?devId=" + mDevId);
                            } else if (mType == 5) {
                                json.put("url", "../reportSecurityArea.html?devId=" + mDevId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a wrong tag the user is told and nothing is sent. The flag stays
                        // armed, so the user can scan the right tag without the page arming it
                        // again.
                        showToast("扫描项与所选项不匹配");
                        return;
                    }
                }

                // The tag result reaches the page the same way a scan result does, through
                // storageData with the version-dependent call.
                String js = "javascript:storageData(" + json.toString() + ")";
                DyLogUtils.d(js);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    mWebView.loadUrl(js);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            TextUtils.isEmpty(intent.getStringExtra("notificationUrl"));
        }
    }

    /***
     * <p>Title: loadData</p>
     * <p>Description: 加载离线数据</p>
     */
    public void loadData() {
        userId = DyUtility.loadSharedPreferencesString("admin_id",this);
        token = DyUtility.loadSharedPreferencesString("access_token",this);
        prjId = DyUtility.loadSharedPreferencesString("prj_id",this);
        corId = DyUtility.loadSharedPreferencesString("cor_id",this);
        prjName= DyUtility.loadSharedPreferencesString("prj_name",this);
        identity = DyUtility.loadSharedPreferencesString("identity_id",this);
        // The title joins a fixed label with the stored project name. Name, post and the current
        // date fill the other header lines.
        tvTitle.setText("项目管理_"+prjName);
        String  name= DyUtility.loadSharedPreferencesString("admin_name",this);
        tvName.setText(name);
        String post= DyUtility.loadSharedPreferencesString("admin_post",this);
        tvMyposition.setText(post);
        String date= NetDate.StringData();
        tvDate.setText(date);

        // isFirstInit is set again by logout, account exit, project switch and setNet, and cleared
        // only at the end of a full syncDevData. So the module list is refetched on each resume
        // until a full sync finishes.
        if(SpmContents.isFirstInit) {
            if (DyNetUtils.isConnected(ctx)) {
                Retrofit retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                        .build();
                HttpService service = retrofit.create(HttpService.class);
                Observable<ModuleListBean> observable = service.getModuleList(userId, token, prjId, corId);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ModuleListBean>() {
                            @Override
                            public void onCompleted() {
                                Log.i(Tag, "ok");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If the module request fails, the tiles already in data keep
                                // their places and only their pending-task badges are recounted
                                // from the local task table.
                                for (int i = 0; i < data.size(); i++) {
                                    if ("数据同步，巡检任务，维保任务，安保任务，保洁任务".contains(data.get(i).getModule_name())) {
                                        String target = "数据同步，巡检任务，维保任务，安保任务，保洁任务";
                                        // Each name in the target string is four characters plus a
                                        // full-width comma, so dividing its start index by 5 gives
                                        // 0 for 数据同步 up to 4 for 保洁任务. For example, 维保任务 starts at
                                        // 10, giving type 2. The badge is the number of unfinished
                                        // tasks of that type in the current project.
                                        int tp = target.indexOf(data.get(i).getModule_name()) / 5;
                                        int size = myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(tp), MyTaskDao.Properties.PrjId.eq(prjId), MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                        data.get(i).setBack_log(String.valueOf(size));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNext(ModuleListBean moduleListBean) {
                                //先删除保存的模块名称
                                List<ModuleListBean.ModuleBean.LevelBean.NodeBean> nodes = moduleListBean.getModule().getLevel().get(0).getNode();
                                // The modules file is cleared before writing, so keys from a
                                // longer earlier list cannot remain. The stored module_num counts
                                // only server nodes, not the sync tile.
                                DyUtility.clearSharedPreferencesAll("modules", ctx);
                                DyUtility.saveSharedPreferencesInt("modules", "module_num", nodes.size(), ctx);
                                data.clear();
                                // The synthetic sync tile takes position 0, which onItemClick
                                // sends to syncData for gv_mytask.
                                ModuleListBean.ModuleBean.LevelBean.NodeBean nodeBean = new ModuleListBean.ModuleBean.LevelBean.NodeBean();
                                nodeBean.setId("0");
                                nodeBean.setBack_log("0");
                                nodeBean.setIcon_url("0");
                                nodeBean.setParent_id("0");
                                nodeBean.setModule_name("数据同步");
                                data.add(nodeBean);
                                // Keys run from 1 so that each key's number equals the tile's grid
                                // position after the sync tile. For example, the third server node
                                // is stored as module3 and url3 and shown at position 3.
                                for (int i = 1; i < nodes.size() + 1; i++) {
                                    DyUtility.saveSharedPreferencesString("modules", "module" + String.valueOf(i), nodes.get(i - 1).getModule_name(), ctx);
                                    DyUtility.saveSharedPreferencesString("modules", "url" + String.valueOf(i), nodes.get(i - 1).getModule_url(), ctx);
                                    if (noNet == true && "数据同步，巡检任务，维保任务，安保任务，保洁任务".contains(nodes.get(i - 1).getModule_name())) {
                                        String target = "数据同步，巡检任务，维保任务，安保任务，保洁任务";
                                        int tp = target.indexOf(nodes.get(i - 1).getModule_name()) / 5;
                                        int size = myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(tp), MyTaskDao.Properties.PrjId.eq(prjId), MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                        nodes.get(i - 1).setBack_log(String.valueOf(size));
                                        // Stores the grid position under the module's own name.
                                        // syncDevData later reads it, for example under 巡检任务, to
                                        // find which tile's badge to update.
                                        DyUtility.saveSharedPreferencesInt(nodes.get(i - 1).getModule_name(), i, ctx);
                                    }
                                }
                                data.addAll(nodes);
                                adapter.notifyDataSetChanged();
                                // Personal tools have no synthetic tile, so their keys start at 0
                                // and match grid positions directly.
                                List<ModuleListBean.ModuleBean.LevelBean.NodeBean> nodes_p = moduleListBean.getModule().getLevel().get(1).getNode();
                                //个人工具
                                //先删除保存的模块名称
                                DyUtility.clearSharedPreferencesAll("modules_per", ctx);
                                DyUtility.saveSharedPreferencesInt("modules_per", "module_num", nodes_p.size(), ctx);
                                data_per.clear();
                                for (int i = 0; i < nodes_p.size(); i++) {
                                    DyUtility.saveSharedPreferencesString("modules_per", "module" + String.valueOf(i), nodes_p.get(i).getModule_name(), ctx);
                                    DyUtility.saveSharedPreferencesString("modules_per", "url" + String.valueOf(i), nodes_p.get(i).getModule_url(), ctx);
                                }
                                data_per.addAll(nodes_p);
                                adapter_per.notifyDataSetChanged();
                            }
                        });
            } else {
                // Without a connection only the toast appears, and both grids keep whatever they
                // held.
                Toast.makeText(getApplicationContext(), "没有网络连接！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Once modules are saved, this path recounts each task tile's badge from the local
            // table without contacting the server.
            for (int i = 0; i < data.size(); i++) {
                if ("数据同步，巡检任务，维保任务，安保任务，保洁任务".contains(data.get(i).getModule_name())) {
                    String target = "数据同步，巡检任务，维保任务，安保任务，保洁任务";
                    int tp = target.indexOf(data.get(i).getModule_name()) / 5;
                    int size = myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(tp), MyTaskDao.Properties.PrjId.eq(prjId), MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                    data.get(i).setBack_log(String.valueOf(size));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 && parent.getId()==R.id.gv_mytask){
            syncData();
            return;
        }
        if(noNet==true){
            if (parent.getId()==R.id.gv_mytask && "数据同步，巡检任务，维保任务，安保任务，保洁任务".contains(data.get(position).getModule_name())) {
                String target="数据同步，巡检任务，维保任务，安保任务，保洁任务";
                // Same index rule as loadData. For example, 安保任务 starts at 15, so workType 3 is
                // passed to SchListActivity.
                int tp=target.indexOf(data.get(position).getModule_name());
                tp=tp/5;
                Bundle bundle=new Bundle();
                bundle.putInt("workType", tp);
                Intent intent = new Intent(ctx,SchListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "无网环境不能使用", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(com.garsavan.spc_project.utils.DyNetUtils.isConnected(ctx)) {
                String url;
                if (parent.getId() == R.id.gv_mytask) {
                    // The stored URL is looked up by grid position in the file that belongs to the
                    // clicked grid, relying on the key numbering set up in loadData.
                    url = DyUtility.loadSharedPreferencesString("modules", "url" + String.valueOf(position), ctx);
                } else {
                    url = DyUtility.loadSharedPreferencesString("modules_per", "url" + String.valueOf(position), ctx);
                }
                 // Every ./ in the URL is removed before the app_m/ prefix is added, so
                 // ./html/list.html becomes app_m/html/list.html.
                 url=url.replace("./","");
                Bundle bundle = new Bundle();
                bundle.putString("m_url", "app_m/" + url);
                Intent intent = new Intent(ctx, SPCStartActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Starts the sync chain, which runs in this order: maintenance records, maintenance photos,
     * maintenance details, inspection records, inspection photos, task download, then point,
     * check-item and room download. Each step calls the next only on success, and any failure goes
     * to syncFailed.
     */
    private void syncData(){
        if(DyNetUtils.isConnected(ctx))
            uploadMaintData();
        else
            Toast.makeText(getApplicationContext(), "请连接网络再同步数据", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the progress overlay, which stays up until syncFailed, the no-task branch of
     * sysTaskData, or the end of syncDevData hides it. Every MaintRecordDetail row is sent in one
     * request. When there are no such rows, the chain jumps straight to uploadData, skipping the
     * maintenance photo and detail steps.
     */
    private void uploadMaintData(){
        //上传维保纪录主表
        iv_bg.setVisibility(View.VISIBLE);
        processBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build();
        final HttpService service = retrofit.create(HttpService.class);
        JSONArray jsonArray = new JSONArray();
        Query query = daoSession.getMaintRecordDetailDao().queryBuilder().build();
        rec_total = query.list().size();
        if (rec_total > 0) {
            // The loop collects each row's photo paths into paths alongside its JSON, so the photo
            // step can send them only after the record request succeeds.
            for (int i=0; i < query.list().size(); i++) {
                JSONObject json = new JSONObject();
                try {
                    json.put("prjId",((MaintRecordDetail) query.list().get(i)).getPrjId());
                    json .put("taskId",((MaintRecordDetail) query.list().get(i)).getTaskId());
                    json .put("scheId",((MaintRecordDetail) query.list().get(i)).getSchedId());
                    json .put("detailId",((MaintRecordDetail) query.list().get(i)).getDetailId());
                    json .put("consumeName",((MaintRecordDetail) query.list().get(i)).getConsumeName());
                    json .put("consumeNum",((MaintRecordDetail) query.list().get(i)).getConsumeNum());
                    json .put("remarks",((MaintRecordDetail) query.list().get(i)).getRemarks());
                    json .put("unit",((MaintRecordDetail) query.list().get(i)).getUnit());
                    json .put("supervisor",((MaintRecordDetail) query.list().get(i)).getSupervisor());
                    json .put("reviewRemarks",((MaintRecordDetail) query.list().get(i)).getReviewRemarks());
                    json .put("beforeImgUrl",((MaintRecordDetail) query.list().get(i)).getBeforeImgUrl());
                    json .put("afterImgUrl",((MaintRecordDetail) query.list().get(i)).getAfterImgUrl());
                    json .put("startTime",((MaintRecordDetail) query.list().get(i)).getStartTime());
                    json .put("endTime",((MaintRecordDetail) query.list().get(i)).getEndTime());
                    json .put("submitTime",((MaintRecordDetail) query.list().get(i)).getSubmitTime());
                    json .put("staffId",((MaintRecordDetail) query.list().get(i)).getStaffId());
                    jsonArray.put(json);
                    // Before and after image fields are joined with semicolons and split into
                    // single paths. For example, a.jpg with b.jpg;c.jpg gives a.jpg;b.jpg;c.jpg
                    // and adds three paths.
                    String primg="";
                    if(!DyUtility.isEmpty(((MaintRecordDetail) query.list().get(i)).getBeforeImgUrl())){
                        primg=((MaintRecordDetail) query.list().get(i)).getBeforeImgUrl();
                    }
                    if(!DyUtility.isEmpty(((MaintRecordDetail) query.list().get(i)).getAfterImgUrl())){
                        if(DyUtility.isEmpty(primg))
                            primg=((MaintRecordDetail) query.list().get(i)).getAfterImgUrl();
                        else
                            primg=primg+";"+((MaintRecordDetail) query.list().get(i)).getAfterImgUrl();
                    }
                    if(!DyUtility.isEmpty(primg))
                        paths.addAll(Arrays.asList(primg.split(";")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The upload endpoint is shared by the record steps, which tell it their table apart
            // by this argument: 5 here, 6 for maintenance details and 1 for inspection records.
            Observable<CommonDataBean> observable_main = service.uploadRec(userId, token, prjId, corId, "5", jsonArray);
            observable_main.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonDataBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed record upload stops the chain, so no photos or later steps
                            // are sent.
                            syncFailed();
                        }

                        @Override
                        public void onNext(CommonDataBean commonDataBean) {
                            Log.i(Tag, "ok");
                            Toast.makeText(getApplicationContext(), "上传维保记录数：" + String.valueOf(rec_total), Toast.LENGTH_SHORT).show();
                            uploadMaintPhoto();
                        }
                    });
        } else {
            uploadData();
        }
    }

    /**
     * Sends every collected maintenance photo as one multipart request, along with the session
     * fields. With no paths it goes straight to the detail step.
     */
    private void uploadMaintPhoto(){
        //上传维保照片
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build();
        HttpService photo_service = retrofit.create(HttpService.class);
        HashMap<String, RequestBody> photoMap = new HashMap<>();
        if(paths.size()>0) {
            for (String name : paths) {
                File imgFile = new File(name);
                RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
                // Each key places a filename in the part header, so every image is sent as a file
                // named after its local file. Keys are built from the file name alone, so two
                // paths ending in the same name leave only the last one in the map.
                photoMap.put("uploadfile[]\"; filename=\"" + imgFile.getName(), imgBody);
            }
            // The session fields go as plain form parts next to the images, with the access token
            // under the name accessToken.
            photoMap.put("userId", RequestBody.create(MediaType.parse("multipart/form-data"), userId));
            photoMap.put("corId", RequestBody.create(MediaType.parse("multipart/form-data"), corId));
            photoMap.put("prjId", RequestBody.create(MediaType.parse("multipart/form-data"), prjId));
            photoMap.put("accessToken", RequestBody.create(MediaType.parse("multipart/form-data"), token));
            Observable<CommonDataBean> observable_photo = photo_service.uploadRecPh(photoMap);
            observable_photo.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonDataBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(Tag, "error");
                            syncFailed();
                        }

                        @Override
                        public void onNext(CommonDataBean commonDataBean) {
                            Log.i(Tag, "ok");
                            Toast.makeText(getApplicationContext(), "上传维保照片：" + String.valueOf(paths.size()), Toast.LENGTH_SHORT).show();
                            // Paths are cleared only after the server accepts the photos, before
                            // the chain moves on.
                            paths.clear();
                            uploadMaintRecDetail();
                        }
                    });
        }else{
            uploadMaintRecDetail();
        }
    }

    /**
     * Sends the RecordDetail rows whose RecordId is not 0, which are the rows tied to a stored
     * record. Rows with RecordId 0 are left for uploadData. With no such rows, the chain moves
     * straight to the inspection upload.
     */
    private void uploadMaintRecDetail(){
        //上传维保纪录详表
        HttpService service = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build()
                .create(HttpService.class);
        JSONArray jsonArray = new JSONArray();
        QueryBuilder qb = daoSession.queryBuilder(RecordDetail.class);
        List<RecordDetail> list = qb.where(RecordDetailDao.Properties.RecordId.notEq("0")).list();
        rec_total = list.size();
        if (rec_total > 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                try {
                    json.put("prjId",list.get(i).getPrjId());
                    json.put("scheDetailId",list.get(i).getDetailId());
                    json.put("taskDevId",list.get(i).getPointId());
                    json.put("remarks",list.get(i).getRemarks());
                    json.put("type",list.get(i).getType());
                    json.put("fieldId",list.get(i).getFieldId());
                    json.put("abnormalFlag",list.get(i).getAbnormalFlag());
                    json.put("scheId",list.get(i).getSchedId());
                    json.put("userId",list.get(i).getStaffId());
                    json.put("submitDate",list.get(i).getSubmitDate());
                    json.put("result",list.get(i).getResult());
                    // taskId is filled from the row's RecordId, linking each detail to its record
                    // on the server.
                    json.put("taskId", list.get(i).getRecordId()); // 上传主表的ID
                    json.put("devId", list.get(i).getDevOriId()); // 设备原始ID
                    json.put("upLimit", list.get(i).getUpLimit()); // 检查项上限
                    json.put("lowerLimit", list.get(i).getLowerLimit()); // 检查项下限
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Observable<CommonDataBean> observable_detail = service.uploadRec(userId, token, prjId, corId, "6", jsonArray);
            observable_detail.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonDataBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }

                        @Override
                        public void onError(Throwable e) {
                            syncFailed();
                        }

                        @Override
                        public void onNext(CommonDataBean commonDataBean) {
                            Log.i(Tag, "ok");
                            Toast.makeText(getApplicationContext(), "上传维保详情数：" + String.valueOf(rec_total), Toast.LENGTH_SHORT).show();
                            uploadData();
                        }
                    });
        } else {
            //上传巡检记录
            uploadData();
        }
    }
    /**
     * Sends the RecordDetail rows with RecordId 0 as inspection records, each with its picUrl,
     * then moves to the inspection photo step. With no rows it goes straight to the photos, which
     * then finds inspPaths empty unless earlier paths remain.
     */
    private void uploadData() {
        HttpService service = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build()
                .create(HttpService.class);
        JSONArray jsonArray = new JSONArray();
        QueryBuilder qb = daoSession.queryBuilder(RecordDetail.class);
        List<RecordDetail> list = qb.where(RecordDetailDao.Properties.RecordId.eq("0")).list();
        rec_total = list.size();
        if (rec_total > 0) {
            // Holds the previous row's picUrl so consecutive rows sharing one photo set add its
            // paths once. For example, rows with a;b, a;b, c add a, b and c. A set that repeats
            // later, after a different one, is added again.
            String lastpPic="";//避免拍照重复
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                try {
                    json.put("prjId", list.get(i).getPrjId());
                    json.put("scheDetailId", list.get(i).getDetailId());
                    json.put("taskDevId", list.get(i).getPointId());
                    json.put("remarks", list.get(i).getRemarks());
                    json.put("type", list.get(i).getType());
                    json.put("fieldId", list.get(i).getFieldId());
                    json.put("abnormalFlag", list.get(i).getAbnormalFlag());
                    json.put("scheId", list.get(i).getSchedId());
                    json.put("userId", list.get(i).getStaffId());
                    json.put("submitDate", list.get(i).getSubmitDate());
                    json.put("result", list.get(i).getResult());
                    json.put("picUrl", list.get(i).getPicUrl());
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row's JSON is already in jsonArray before this check, so rows skipped here
                // are still uploaded. Only their photo paths are left out.
                if(lastpPic.equals(list.get(i).getPicUrl())||DyUtility.isEmpty(list.get(i).getPicUrl()))
                    continue;
                lastpPic=list.get(i).getPicUrl();
                inspPaths.addAll(Arrays.asList(lastpPic.split(";")));
            }
            // Type 1 marks this batch as inspection records for the shared upload endpoint.
            Observable<CommonDataBean> observable_db = service.uploadRec(userId, token, prjId, corId, "1", jsonArray);
            observable_db.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonDataBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }
                        @Override
                        public void onError(Throwable e) {
                            syncFailed();
                        }
                        @Override
                        public void onNext(CommonDataBean commonDataBean) {
                            Log.i(Tag, "ok");
                            Toast.makeText(getApplicationContext(), "上传记录数：" + String.valueOf(rec_total), Toast.LENGTH_SHORT).show();
                            uploadInspPhoto();
                        }
                    });
        } else {
            //上传巡检照片
            uploadInspPhoto();
        }
    }
    /**
     * Same multipart layout as uploadMaintPhoto, sent to the inspection photo endpoint. The next
     * step, sysTaskData, runs after success or when there are no paths.
     */
    private void uploadInspPhoto(){
        //上传巡检照片
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build();
        HttpService photo_service = retrofit.create(HttpService.class);
        HashMap<String, RequestBody> photoMap = new HashMap<>();
        if(inspPaths.size()>0) {
            for (String name : inspPaths) {
                File imgFile = new File(name);
                RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
                photoMap.put("uploadfile[]\"; filename=\"" + imgFile.getName(), imgBody);
            }
            photoMap.put("userId", RequestBody.create(MediaType.parse("multipart/form-data"), userId));
            photoMap.put("corId", RequestBody.create(MediaType.parse("multipart/form-data"), corId));
            photoMap.put("prjId", RequestBody.create(MediaType.parse("multipart/form-data"), prjId));
            photoMap.put("accessToken", RequestBody.create(MediaType.parse("multipart/form-data"), token));
            Observable<CommonDataBean> observable_photo = photo_service.uploadInspRecPh(photoMap);
            observable_photo.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonDataBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.i(Tag, "error");
                            syncFailed();
                        }
                        @Override
                        public void onNext(CommonDataBean commonDataBean) {
                            Log.i(Tag, "ok");
                            Toast.makeText(getApplicationContext(), "上传巡检照片：" + String.valueOf(inspPaths.size()), Toast.LENGTH_SHORT).show();
                            inspPaths.clear();
                            sysTaskData();
                        }
                    });
        }else{
            sysTaskData();
        }
    }

    /**
     * Downloads every current task for the user's identity and writes it to the local task table,
     * then continues to syncDevData. If the server returns no tasks, the chain ends here with a
     * toast, and isFirstInit keeps its value.
     */
    private void sysTaskData(){
        if (DyNetUtils.isConnected(ctx)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                    .build();
            HttpService service = retrofit.create(HttpService.class);
            Observable<TaskListBean> observable = service.getALLMyTask(userId, token, prjId, corId, identity);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TaskListBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.i("chi","sysTaskData onError:"+e.getMessage());
                            syncFailed();

                        }
                        @Override
                        public void onNext(TaskListBean taskListBean) {
                            ((MyApp) getApplication()).delAllData();
                            Log.i(Tag, "ok");

                            final List<TaskListBean.DataBean> data = taskListBean.getData();

                            if (data.size() > 0) {
                                myTaskLst.clear(); //清空一下
                                for (int i = 0; i < data.size(); i++) {
                                    //刷新全局列表
                                    MyTask myTask = new MyTask();
                                    myTask.setInspId(data.get(i).getInsp_id());
                                    myTask.setPrjId(prjId);
                                    myTask.setInspType(data.get(i).getType());
                                    myTask.setSchId(data.get(i).getSch_id());
                                    myTask.setDetailId(data.get(i).getDetail_id());
                                    myTask.setTitle(data.get(i).getTitle());
                                    myTask.setStartTime(data.get(i).getStart_time());
                                    myTask.setEnTime(data.get(i).getEnd_time());
                                    myTask.setContent(data.get(i).getContent());
                                    // An empty task type is stored as 0, so later queries on that
                                    // column never meet an empty value.
                                    if (DyUtility.isEmpty(data.get(i).getTaskType())) {
                                        myTask.setTaskType("0");
                                    } else {
                                        myTask.setTaskType(data.get(i).getTaskType());
                                    }
                                    // An empty task date is replaced with a fixed default date
                                    // string.
                                    if (DyUtility.isEmpty(data.get(i).getDate())) {
                                        myTask.setTaskDate("2020-01-01");
                                    } else {
                                        myTask.setTaskDate(data.get(i).getDate());
                                    }
                                    myTaskLst.add(myTask);
                                }

                                //写入离线本地数据库
                                myTaskDao.insertInTx(myTaskLst); // 批量插入数据
                                Log.d("DaoExample", "Inserted new task, len: " + myTaskLst.size());
                                //同步到本地数据库完成
                                syncDevData(); //同步到本地数据库完成之后，同步站点列表
                            } else {
                                iv_bg.setVisibility(View.GONE);
                                processBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "同步完成，没有新任务", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            iv_bg.setVisibility(View.GONE);
            processBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "请连接网络再同步数据", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Downloads the points, their check items and the rooms in one response and inserts each list
     * in one transaction. It then updates the badges of the task tiles that match the user's
     * identity and clears isFirstInit, which ends the sync chain.
     */
    private void syncDevData() {
        if (DyNetUtils.isConnected(ctx)) {
            // This request gets its own client with 30-second connect, read and write timeouts.
            // The other Retrofit builders in this class use the default client.
            OkHttpClient.Builder low_client=new OkHttpClient.Builder();
            low_client.connectTimeout(30, TimeUnit.SECONDS);
            low_client.readTimeout(30, TimeUnit.SECONDS);
            low_client.writeTimeout(30, TimeUnit.SECONDS);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(low_client.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                    .build();
            Log.i("chi","http://spm.example/jd_zb/spm2_project/user/");
            Log.i("chi",userId+","+prjId+","+corId+","+identity);

            //获取点的明细
            HttpService service = retrofit.create(HttpService.class);
            // The identity read by loadData is sent so the server can choose the data for this
            // user's role. The fixed 3 is passed as given.
            Observable<DevInfoBean> observable = service.getAllDev(userId, token, prjId, corId, "3", identity);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DevInfoBean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(Tag, "ok");
                            Log.i("chi","syncDev onCompleted");

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("chi","syncDev onError");
                            Log.i("chi","syncDev onError:"+e.toString());
                            syncFailed();
                        }

                        @Override
                        public void onNext(DevInfoBean devInfoBean) {
                            Log.i(Tag, "ok");
                            Log.i("chi","syncDev onNext");
                            List<DevInfoBean.DataBean.TaskDevBean> taskDev = devInfoBean.getData().getTaskDev();
                            myPointLst.clear();
                            for (int i = 0; i < taskDev.size(); i++) {
                                DevInfoBean.DataBean.TaskDevBean item = taskDev.get(i);
                                PointList point = new PointList();
                                point.setInspId(item.getTask_id());
                                point.setName(item.getName());
                                point.setPointId(item.getId());
                                point.setPointOriId(item.getDev_ori_id());
                                point.setNfc_id(item.getNfc_id());
                                point.setRoomId(item.getRoom());
                                point.setPrjId(item.getPrj_id());
                                point.setUpload_pic(item.getUpload_pic());
                                // Every downloaded point starts as not finished.
                                point.setFinished("0");// 默认为0
                                myPointLst.add(point);
                            }
                            // 批量插入站点列表
                            myDevDao.insertInTx(myPointLst); // 批量插入数据
                            Log.d("DaoExample", "Inserted new point, ID: " + myPointLst.size());

                            List<DevInfoBean.DataBean.TaskDevStandBean> taskDevStand = devInfoBean.getData().getTaskDevStand();
                            myFieldLst.clear();
                            for (int i = 0; i < taskDevStand.size(); i++) {
                                DevInfoBean.DataBean.TaskDevStandBean item = taskDevStand.get(i);
                                CheckPointList field = new CheckPointList();
                                field.setPrjId(prjId);
                                field.setCheckId(item.getId());
                                field.setName(item.getName());
                                field.setPointId(item.getDevId());
                                field.setRequired(item.getRequired());
                                field.setType(item.getType());
                                field.setLowerLimit(item.getLowerLimit());
                                field.setUpLimit(item.getUpLimit());
                                // Downloaded check items carry the project id from the session,
                                // not from the response.
                                field.setStandardType("1");// 巡检标准1
                                myFieldLst.add(field);
                            }
                            // 批量插入条目列表
                            myDevDetailDao.insertInTx(myFieldLst); // 批量插入数据
                            Log.d("DaoExample", "Inserted new field, ID: " + myFieldLst.size());

                            List<DevInfoBean.DataBean.RoomBean> rooms = devInfoBean.getData().getRoom();
                            myRoomLst.clear();
                            for(int i=0;i<rooms.size();i++){
                                DevInfoBean.DataBean.RoomBean item = rooms.get(i);
                                RoomList room = new RoomList();
                                room.setRoomId(item.getId());
                                room.setName(item.getName());
                                room.setPrjId(item.getPrj_id());
                                room.setNfcId(item.getNfc_id());
                                // Rooms are stored with is_finished set to 1.
                                room.setIs_finished("1");
                                myRoomLst.add(room);
                            }
                            // 批量插入房间任务列表
                            myRoomListDao.insertInTx(myRoomLst); // 批量插入数据
                            Log.d("DaoExample", "Inserted new room, ID: " + myRoomLst.size());

                            Toast.makeText(getApplicationContext(), "同步完成", Toast.LENGTH_SHORT).show();
                            // Identity 1 updates the inspection and maintenance tiles, 3 updates
                            // the security tile and 2 the cleaning tile. Each tile's position
                            // comes from the name-to-position preference written in loadData, and
                            // the badge is the number of unfinished tasks of that type in the
                            // project.
                            if(identity.equals("1")){
                                int unfinishedCount=myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(SpmContents.INSPECTION),MyTaskDao.Properties.PrjId.eq(prjId),MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                pIns= DyUtility.loadSharedPreferencesInt("巡检任务",ctx);
                                data.get(pIns).setBack_log(String.valueOf(unfinishedCount));
                                int unfinishedMaintCount=myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(SpmContents.MAINTAIN),MyTaskDao.Properties.PrjId.eq(prjId),MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                pIns= DyUtility.loadSharedPreferencesInt("维保任务",ctx);
                                data.get(pIns).setBack_log(String.valueOf(unfinishedMaintCount));
                            }
                            else if(identity.equals("3")){
                                int unfinishedCount=myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(SpmContents.SECURITY),MyTaskDao.Properties.PrjId.eq(prjId),MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                pIns= DyUtility.loadSharedPreferencesInt("安保任务",ctx);
                                data.get(pIns).setBack_log(String.valueOf(unfinishedCount));
                            }
                            else if(identity.equals("2")){
                                int unfinishedCount=myTaskDao.queryBuilder().where(MyTaskDao.Properties.InspType.eq(SpmContents.CLEAN),MyTaskDao.Properties.PrjId.eq(prjId),MyTaskDao.Properties.IsFinished.eq("0")).list().size();
                                pIns= DyUtility.loadSharedPreferencesInt("保洁任务",ctx);
                                data.get(pIns).setBack_log(String.valueOf(unfinishedCount));
                            }
                            adapter.notifyDataSetChanged();
                            iv_bg.setVisibility(View.GONE);
                            processBar.setVisibility(View.GONE);
                            // Clearing the flag makes later loadData calls only recount badges,
                            // until logout, a project switch or setNet sets it again.
                            SpmContents.isFirstInit=false;  //已经保存模块和数据
                        }
                    });
        } else {
            iv_bg.setVisibility(View.GONE);
            processBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "请连接网络再同步数据", Toast.LENGTH_SHORT).show();
        }
    }
    /** A step of the sync failed: the progress goes and the user is told; what was not uploaded stays stored. */
    private void syncFailed() {
        // Clearing both path lists means a later sync builds them again from the stored rows
        // instead of adding the same files a second time.
        paths.clear();
        inspPaths.clear();
        iv_bg.setVisibility(View.GONE);
        processBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "同步失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first back press only shows a hint and starts the two-second window. A press inside the
     * window finishes the activity and ends the process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // System.exit after finish ends the whole process, not just this screen.
            System.exit(0);
        }
    }
    /**
     * Created while the activity is built on the main thread, so the delayed message from exit is
     * handled there and clears isExit once two seconds have passed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            isExit = false;
        }
    };

    @Override
    protected void onPause() {
        // Turns off foreground NFC dispatch that onResume or nfcDetect turned on, since the
        // activity is about to lose the foreground.
        super.onPause();
        DyLogUtils.d("chi","onpause\n");
        if (NfcUtils.mNfcAdapter != null) {
            DyLogUtils.d("chi","onpause2\n");
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading an empty page and clearing history first stops the current page's activity
            // before destroy is called.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        unbindService(connection);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            exit();
        }
    }

    /**
     * Set to true only by the page's checkUpdate call. It lets that check show a version the user
     * chose to ignore, and is reset before the dialog opens.
     */
    private boolean isActiveUpdate = false;
    /**
     * Asks the server for the newest package info using the stored session values. A dialog
     * appears only when the server's version name differs from the installed one and has not been
     * ignored, unless the user asked for the check. Request failures are dropped without any
     * message.
     */
    private void checkUpdateVersion() {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
                .build();
        HttpService apkInfoService = retrofit.create(HttpService.class);
        Observable<ApkInfoBean> apkObservable = apkInfoService.getServerApkInfo(
                DyUtility.loadSharedPreferencesString("admin_id", this),
                DyUtility.loadSharedPreferencesString("access_token", this),
                DyUtility.loadSharedPreferencesString("prj_id", this),
                SpmContents.TERMINAL,
                DyUtility.loadSharedPreferencesString("cor_id", this)
        );
        apkObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApkInfoBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final ApkInfoBean apkInfoBean) {
                        String oldVersionName = DyUtility.getVersionName(ctx);
                        final String newVersionName = apkInfoBean.getData().getVersion_name();
                        // Any difference in version name, not only a higher one, counts as an
                        // update.
                        if (newVersionName.equals(oldVersionName)) {
                            return;
                        }
                        // An automatic check stays silent for a version the user chose to ignore.
                        // A user-started check skips this test.
                        if (!isActiveUpdate) {
                            String ignoreVersionName = DyUtility.loadSharedPreferencesString("ignoreVersionName", ctx);
                            if (!TextUtils.isEmpty(ignoreVersionName) && newVersionName.equals(ignoreVersionName)) {
                                return;
                            }
                        }
                        isActiveUpdate = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                                .setTitle("更新提示")
                                .setMessage("检测到新版本，本次更新内容为：\n" + apkInfoBean.getData().getUpdate_content() + "\n是否进行更新")
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download service may not have connected yet. In that
                                        // case the user is asked to try again, and the ignored
                                        // version is kept.
                                        if (downloadBinder == null) {
                                            showToast("服务正在启动，请稍候再试");
                                            return;
                                        }
                                        // A download that starts clears any ignored version, so
                                        // later checks may prompt again.
                                        downloadBinder.startDownload(apkInfoBean.getData().getDownload_url());
                                        DyUtility.clearSharedPreferencesString("ignoreVersionName", ctx);
                                    }
                                });
                        // Update type 1 is compulsory: the second button closes this screen
                        // instead of offering to ignore the version.
                        if (apkInfoBean.getData().getUpdate_type().equals("1")) {
                            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (apkInfoBean.getData().getUpdate_type().equals("1")) {
                                        showToast("您必须更新才可使用正常功能");
                                        finish();
                                    }
                                }
                            });
                        } else {
                            builder.setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DyUtility.saveSharedPreferencesString("ignoreVersionName", newVersionName, ctx);
                                }
                            });
                        }
                        // The dialog cannot be dismissed with back or by touching outside, so one
                        // of its two buttons must be chosen.
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
    }

    /**
     * Methods the page calls through the name js. These calls do not arrive on the main thread, so
     * anything that touches views, NFC dispatch or activity recreation is posted to mWebView's
     * thread.
     */
    private class PayJavaScriptInterface {

        @JavascriptInterface
        public String getPictureLocation() {
            String location = DyUtility.loadSharedPreferencesString("picture_location", ctx);
            if (location == null) {
                location = "";
            }
            return location;
        }

        @JavascriptInterface
        public String getNfcSupport() {
            DyLogUtils.d("chi", Build.MODEL+"\n");
            return Build.MODEL;
        }

        @JavascriptInterface
        public void nfcDetect(String nfcid, String devid, int type) {
            DyLogUtils.d("chi","1\n");
            DyLogUtils.d("chi",nfcid+"-"+devid+"\n");
            new NfcUtils(MainActivity.this);
            DyLogUtils.d("chi","nfc 2\n");
            if (NfcUtils.mNfcAdapter != null) {
                // enableForegroundDispatch has to run on the main thread, so it is posted there
                // from the page's call.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        NfcUtils.mNfcAdapter.enableForegroundDispatch(MainActivity.this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
                    }
                });
            }
            mNfcId = nfcid;
            mNfcStartFlag = 1;
            mDevId = devid;
            mType = type;
        }

        @JavascriptInterface
        public void closeNfcDetect() {
            mNfcStartFlag = 0;
        }

        @JavascriptInterface
        public void jumpActivity(int type,String devId,String scanType) {
            MainActivity.this.devId = devId;
            MainActivity.this.scanType = scanType;
            if (type == 1) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) { //判断是否有调用相机的权限
                    // Without camera permission, only the permission request is made, and the page
                    // has to call again once it is granted.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }
            } else {
                Toast.makeText(MainActivity.this, "时间：" + System.currentTimeMillis(), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void logOut(final String prjStop) {
            SpmContents.isFirstInit=true;
            Log.i("logout","logout");
            DyLogUtils.d("logout","logout");
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    DyLogUtils.d("chi",""+prjStop);
                    //提示退出
                    if("1".equals(prjStop)){
                        DyLogUtils.d("chi",""+prjStop);
                        LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size()-1),false,prjStop);
                    }else {
                        LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size()-1),true,"0");
                    }

                }
            });
        }

        @JavascriptInterface
        public void exitAccount() {
            SpmContents.isFirstInit=true;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    LoginUtils.logOut(BaseActivity.activities.get(BaseActivity.activities.size()-1),false,"0");
                }
            });
        }

        @JavascriptInterface
        public void savePrjInfo(String prj_name, String prj_id, String post, String id){
            DyLogUtils.d("index","name" + prj_name+"\nid"+prj_id+"\nid"+prj_id+"\nid"+prj_id);
            DyUtility.saveSharedPreferencesString("prj_name",prj_name,ctx);
            DyUtility.saveSharedPreferencesString("prj_id",prj_id,ctx);
            DyUtility.saveSharedPreferencesString("admin_post",post,ctx);
            DyUtility.saveSharedPreferencesString("identity_id", id, ctx);
            //项目切换修改全局标志位
            SpmContents.isFirstInit=true;
            String s_key=  prj_id+ "_" +DyUtility.loadSharedPreferencesString("admin_id",MainActivity.this);
            Log.i("chi",""+s_key);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            });
        }

        @JavascriptInterface
        public void checkUpdate() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    isActiveUpdate = true;
                    checkUpdateVersion();
                }
            });
        }
        @JavascriptInterface
        public String getNativeVersionName() {
            return DyUtility.getVersionName(ctx);
        }

        @JavascriptInterface
        public void setNet(int scanMode){
            DyUtility.saveSharedPreferencesBoolean("no_net",true,ctx);
            if (scanMode==SpmContents.NFC_MODE){
                DyUtility.saveSharedPreferencesInt("scan_setting",SpmContents.NFC_MODE,ctx);
            }else{
                DyUtility.saveSharedPreferencesInt("scan_setting",SpmContents.QR_MODE,ctx);
            }
            SpmContents.isFirstInit=true;
            MainActivity.this.finish();
            startActivity(getIntent());
        }

        @JavascriptInterface
        public void call(String phone) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            if(ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getApplicationContext(), "请在设置中打开APP的电话权限！", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        }
    }
}
