/*
 * Hosts a settings page in a WebView and lets the page script ask the app for stored login and
 * project values, the installed version name, and an update check. The page address comes from the
 * launching intent's "setting_url" extra and is handed to WebViewUtil again on every resume,
 * together with a bridge object registered under the name "js". The update check runs a Retrofit
 * request off the main thread and compares the returned version name with the installed one. On a
 * mismatch it shows a dialog whose update button passes the download URL to a DownloadService that
 * initView both starts and binds. That button depends on the service binder having arrived through
 * the connection callback first.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garsavan.spc_project.App.Model.Bean.PrjListBean;
import com.garsavan.spc_project.App.Model.Bean.UpdateApk.ApkInfoBean;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.PrjListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Net.HttpService;
import com.garsavan.spc_project.Ctlib.DownloadModule.DownloadService;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.garsavan.spc_project.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingSubActivity extends BaseActivity {
    private List<PrjListBean> prj_data = new ArrayList<>();
    private Context ctx;
    private PrjListAdapter adapter;
    /**
     * Set only in onServiceConnected, so it stays null until the bind made in initView completes;
     * the update button checks for that null.
     */
    private DownloadService.DownloadBinder downloadBinder;  //下载的接口类
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.pb_loading)
    ProgressBar mprocessBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listener and subscriber classes below can reach the activity as a
        // Context, since this inside them refers to the inner object instead.
        ctx=this;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_index);
    }

    @Override
    protected void initView() {
        // Starting the service before binding keeps it running on its own, so a download outlives
        // the unbind in onDestroy; the bind is only what delivers the binder.
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in initView; because the service was also started, unbinding
        // here does not stop it.
        unbindService(connection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this activity passes the URL to WebViewUtil again
        // and registers the bridge again under the same name.
        Intent intent=getIntent();
        String url=intent.getStringExtra("setting_url");
        WebViewUtil wvutil = new WebViewUtil();
        wvutil.setWebViewInit(mWebView, mprocessBar, this, url);
        mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "js");
    }

    private class PayJavaScriptInterface {
        @JavascriptInterface
        public void checkUpdate() {
            // Posting to the WebView moves the check onto the UI thread, and the script call
            // returns at once without waiting for any result.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    checkUpdateVersion();
                }
            });
        }

        @JavascriptInterface
        public String getNativeVersionName() {
            return DyUtility.getVersionName(ctx);
        }

        /**
         * Returns a JSON string of eleven keys read from shared preferences; the output key
         * telephone is filled from the stored userName, and app_verion is used under that exact
         * spelling both for the lookup and the output key.
         */
        @JavascriptInterface
        public String getNativePara() {
            String admin_id = DyUtility.loadSharedPreferencesString("admin_id", mContext);
            String access_token = DyUtility.loadSharedPreferencesString("access_token", mContext);
            String prj_id = DyUtility.loadSharedPreferencesString("prj_id", mContext);
            String admin_name = DyUtility.loadSharedPreferencesString("admin_name", mContext);
            String admin_post = DyUtility.loadSharedPreferencesString("admin_post", mContext);
            String prj_name = DyUtility.loadSharedPreferencesString("prj_name", mContext);
            String dept_id = DyUtility.loadSharedPreferencesString("dept_id", mContext);
            String telephone = DyUtility.loadSharedPreferencesString("userName", mContext);
            String cor_id = DyUtility.loadSharedPreferencesString("cor_id", mContext);
            String cor_name = DyUtility.loadSharedPreferencesString("cor_name", mContext);
            String app_version=DyUtility.loadSharedPreferencesString("app_verion", mContext);

            // With Android's org.json, putting a null value removes that key instead of storing
            // null, so any lookup that yields null is simply absent from the returned string.
            JSONObject obj = new JSONObject();
            try {
                obj.put("admin_id", admin_id);
                obj.put("access_token", access_token);
                obj.put("prj_id", prj_id);
                obj.put("admin_name", admin_name);
                obj.put("admin_post", admin_post);
                obj.put("prj_name", prj_name);
                obj.put("dept_id", dept_id);
                obj.put("telephone", telephone);
                obj.put("cor_id", cor_id);
                obj.put("cor_name", cor_name);
                obj.put("app_verion", app_version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

    }

    /**
     * Builds a new Retrofit client on every call, with Gson conversion and RxJava call adaptation,
     * then requests server APK info using the stored admin_id, access_token, prj_id and cor_id
     * plus the SpmContents.TERMINAL constant.
     */
    private void checkUpdateVersion() {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://spc.example/jd_zb/spm2_project/user/")
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Observable<ApkInfoBean> observable = service.getServerApkInfo(
                DyUtility.loadSharedPreferencesString("admin_id", this),
                DyUtility.loadSharedPreferencesString("access_token", this),
                DyUtility.loadSharedPreferencesString("prj_id", this),
                SpmContents.TERMINAL,
                DyUtility.loadSharedPreferencesString("cor_id", this)
        );
        // The request runs on the io scheduler and the callbacks on the main thread, which the
        // toasts and the dialog below require.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApkInfoBean>() {
                       @Override
                       public void onCompleted() {
                       }

                       @Override
                       public void onError(Throwable e) {
                           // Any network or parsing failure ends here with a short toast; nothing
                           // retries the request.
                           Toast.makeText(getApplicationContext(), "检查更新失败", Toast.LENGTH_SHORT).show();
                       }

                       @Override
                       public void onNext(final ApkInfoBean apkInfoBean) {
                           String currentVersionName=DyUtility.getVersionName(ctx);
                           // Only exact string equality counts as up to date: with a server value
                           // of 1.2.0, an installed 1.2.0 shows the toast, while an installed
                           // 1.1.9 or 1.3.0 both lead to the dialog.
                           if (apkInfoBean.getData().getVersion_name().equals(currentVersionName)){
                               Toast.makeText(getApplicationContext(),"已经是最新版本",Toast.LENGTH_SHORT).show();
                           }else {
                               AlertDialog.Builder builder=new AlertDialog.Builder(ctx)
                                       .setTitle("更新提示")
                                       .setMessage("检测到新版本，本次更新内容为：\n"+apkInfoBean.getData().getUpdate_content()+"\n是否进行更新")
                                       .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // Covers a tap made before onServiceConnected has
                                               // run; the dialog still closes, so the page has to
                                               // call checkUpdate again to retry.
                                               if (downloadBinder==null){
                                                   showToast("服务正在启动，请稍候再试");
                                                   return;
                                               }
                                               downloadBinder.startDownload(apkInfoBean.getData().getDownload_url());
                                               DyUtility.clearSharedPreferencesString("ignoreVersionName",ctx); //清除原来已经设置的不更新的版本
                                           }
                                       });
                               //如果update_type字段为1的话,就不让用户点击取消按钮;
                               if (apkInfoBean.getData().getUpdate_type().equals("1")){
                                   // For a mandatory update the only alternative to updating is
                                   // this button, which closes the activity.
                                   builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           if(apkInfoBean.getData().getUpdate_type().equals("1")){
                                               showToast("您必须更新才可使用正常功能");
                                               finish();
                                           }
                                       }
                                   });
                               }else {
                                   // This choice only closes the dialog; nothing is stored about
                                   // the skipped version here.
                                   builder.setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                       }
                                   });
                               }
                               // Back presses and taps outside cannot dismiss the dialog, so one
                               // of its two buttons must be chosen.
                               builder.setCancelable(false);
                               builder.show();
                           }
                       }
        });
    }
}
