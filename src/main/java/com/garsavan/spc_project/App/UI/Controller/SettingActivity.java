/*
 * Settings screen that stores its choices in shared preferences and reports back to its caller
 * through result codes. initView restores the offline toggle, the scan mode and the current
 * project name from preferences, then wires the listeners. Every onResume reloads the project list
 * from the server into prj_data, and an overlay list shows it when the project row is tapped.
 * Changing the scan mode, turning offline mode off or picking a project sets
 * SpmContents.isFirstInit. Picking a project or tapping exit finishes the activity with
 * SETTING_PRJ_EX or SETTING_QUIT.
 */
package com.garsavan.spc_project.App.UI.Controller;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.garsavan.spc_project.App.Model.Bean.CorPrjListBean;
import com.garsavan.spc_project.App.Model.Bean.PrjListBean;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.PrjListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Net.HttpService;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;
import com.garsavan.spc_project.utils.DyNetUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Activity context saved in onCreate and used by the radio listener and the network checks.
     */
    private Context ctx;
    /**
     * Adapter over prj_data, built in initView and refreshed by loadData.
     */
    private PrjListAdapter adapter;
    @BindView(R.id.rl_mine)
    RelativeLayout rl_mine;
    @BindView(R.id.no_net)
    ToggleButton tbNoNet;
    @BindView(R.id.rg_radio)
    RadioGroup rg_radio;
    @BindView(R.id.rb_qr)
    RadioButton rb_qr;
    @BindView(R.id.rb_nfc)
    RadioButton rb_nfc;
    @BindView(R.id.tv_exit)
    TextView tv_exit;
    @BindView(R.id.lv_prj)
    ListView lv_prj;
    @BindView(R.id.rl_prj)
    RelativeLayout rl_prj;
    @BindView(R.id.iv_setting_bg)
    ImageView iv_setting_bg;
    @BindView(R.id.tv_prj)
    TextView tv_prj;
    @BindView(R.id.rl_about_app)
    RelativeLayout rl_about_app;

    /**
     * Project rows shown by lv_prj. loadData refills it, and onItemClick indexes it by position.
     */
    private List<PrjListBean> prj_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        Boolean isNoNet = DyUtility.loadSharedPreferencesBoolean("no_net", false, SettingActivity.this);
        int scan_setting = DyUtility.loadSharedPreferencesInt("scan_setting", SettingActivity.this);
        String prj_id = DyUtility.loadSharedPreferencesString("prj_id", SettingActivity.this);
        String prj_name = DyUtility.loadSharedPreferencesString("prj_name", SettingActivity.this);

        // The adapter is given the saved prj_id along with the list that loadData fills later.
        adapter = new PrjListAdapter(SettingActivity.this, prj_data, prj_id);
        lv_prj.setAdapter(adapter);

        // The saved state is applied before the listener is attached, so restoring it neither
        // shows the toast nor rewrites the preference.
        tbNoNet.setChecked(isNoNet);
        tbNoNet.setOnCheckedChangeListener(this);
        tv_prj.setText(prj_name);


        tv_exit.setOnClickListener(this);
        rl_prj.setOnClickListener(this);
        rl_mine.setOnClickListener(this);
        lv_prj.setOnItemClickListener(this);
        iv_setting_bg.setOnClickListener(this);
        rl_about_app.setOnClickListener(this);

        // The NFC option is offered only when an adapter exists and is switched on. Otherwise
        // rb_nfc is disabled and neither button is set here.
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = manager.getDefaultAdapter();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            if (scan_setting == SpmContents.NFC_MODE) {
                rb_qr.setChecked(false);
                rb_nfc.setChecked(true);
            } else {
                rb_qr.setChecked(true);
                rb_nfc.setChecked(false);
            }
        } else {
            rb_nfc.setEnabled(false);
        }

        // The listener is attached after the initial checks, so restoring the mode does not save
        // it again or mark isFirstInit. Each user change stores NFC_MODE or QR_MODE under
        // scan_setting, which SPCStartActivity reads on resume.
        rg_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                SpmContents.isFirstInit = true;
                switch (checkedId) {
                    case R.id.rb_nfc:
                        DyUtility.saveSharedPreferencesInt("scan_setting", SpmContents.NFC_MODE, ctx);
                        break;
                    case R.id.rb_qr:
                        DyUtility.saveSharedPreferencesInt("scan_setting", SpmContents.QR_MODE, ctx);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning offline mode on only warns the user to sync data first and saves the flag;
        // turning it off also marks isFirstInit.
        if (isChecked == true) {
            Toast.makeText(getApplicationContext(), "无网环境请先同步数据", Toast.LENGTH_SHORT).show();
            DyUtility.saveSharedPreferencesBoolean("no_net", true, SettingActivity.this);
        } else {
            SpmContents.isFirstInit = true;
            DyUtility.saveSharedPreferencesBoolean("no_net", false, SettingActivity.this);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle b = new Bundle();
        // Exit ends the activity with a result code for the caller. The personal info and about
        // rows open SettingSubActivity with their page in the setting_url extra, and like the
        // project row they need a connection.
        switch (id) {
            case R.id.tv_exit: // 点击退出登录
                setResult(SpmContents.SETTING_QUIT);
                finish();
                break;
            case R.id.rl_prj: //项目选择
                if (DyNetUtils.isConnected(ctx)) {
                    // The list and its backdrop image appear together; tapping the backdrop hides
                    // both again.
                    lv_prj.setVisibility(View.VISIBLE);
                    iv_setting_bg.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_mine: // 个人中心
                if (DyNetUtils.isConnected(ctx)) {
                    b.putString("setting_url", "http://www.spm-server.example/jd_zb/spm2_client/user/app_m/settings/personalInfo.html");
                    Intent intent = new Intent(SettingActivity.this, SettingSubActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_about_app: // 关于App
                if (DyNetUtils.isConnected(ctx)) {
                    b.putString("setting_url", "http://www.spm-server.example/jd_zb/spm2_client/user/app_m/settings/aboutApp.html");
                    Intent intent = new Intent(SettingActivity.this, SettingSubActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_setting_bg:
                lv_prj.setVisibility(View.GONE);
                iv_setting_bg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the project list current after returning from a sub page.
        loadData();
    }

    /**
     * 获取项目信息
     */
    private void loadData() {
        // A new Retrofit is built on every call, with Gson for the response body and RxJava
        // Observables as the call type.
        Retrofit mRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://www.spm-server.example/jd_zb/spm2_project/user/")
                .build();

        // The credentials, the current project and company ids, and the user name from preferences
        // are sent with the request.
        final String admin_id = DyUtility.loadSharedPreferencesString("admin_id", SettingActivity.this);
        final String access_token = DyUtility.loadSharedPreferencesString("access_token", SettingActivity.this);
        String curLoadPrjID = DyUtility.loadSharedPreferencesString("prj_id", SettingActivity.this);
        String curLoadCorID = DyUtility.loadSharedPreferencesString("cor_id", SettingActivity.this);
        String userName = DyUtility.loadSharedPreferencesString("userName", SettingActivity.this);


        if (com.garsavan.spc_project.Ctlib.Utils.DyNetUtils.isConnected(ctx)) {
            HttpService prjListService = mRetrofit.create(HttpService.class);

            Observable<CorPrjListBean> prjListBeanCall = prjListService.getALLComPrj(admin_id, access_token, curLoadPrjID, curLoadCorID, userName);
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so the list and adapter are changed on the UI thread. A failure only shows a toast
            // and leaves the old rows in place.
            prjListBeanCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CorPrjListBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getApplicationContext(), "获取项目列表失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(CorPrjListBean prjListBeen) {
                            // 每次onResume都会重新加载，先清空旧数据
                            prj_data.clear();
                            // Only the name and id of each project are copied, in response order;
                            // for example, two projects in the response give two rows.
                            for (int i = 0; i < prjListBeen.getData().getPrjList().size(); i++) {
                                PrjListBean prjListBean = new PrjListBean();
                                prjListBean.setName(prjListBeen.getData().getPrjList().get(i).getPrj_name());
                                prjListBean.setId(prjListBeen.getData().getPrjList().get(i).getPrjId());
                                prj_data.add(prjListBean);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                            long arg3) {
        // The row position indexes prj_data, so it relies on the list matching what the adapter
        // showed. The chosen id and name replace the saved project before the result is set.
        DyUtility.saveSharedPreferencesString("prj_id", prj_data.get(postion).getId(), SettingActivity.this);
        DyUtility.saveSharedPreferencesString("prj_name", prj_data.get(postion).getName(), SettingActivity.this);


        // SETTING_PRJ_EX tells the caller that a new project was chosen.
        setResult(SpmContents.SETTING_PRJ_EX);
        SpmContents.isFirstInit = true;
        finish();
    }

}
