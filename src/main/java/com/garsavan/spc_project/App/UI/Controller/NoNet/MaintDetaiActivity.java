/*
 * Collects and stores an offline maintenance record for one task. Setup reads the task ids from
 * the launching intent and prepares the date pickers, list adapters and listeners. Each onResume
 * reloads the task title and its points from the DaoSession, and a point counts as finished when a
 * RecordDetail exists for it. Photos are taken or picked, then cropped, and the picked ones are
 * also downscaled; their paths go into two static lists, one for before and one for after. On
 * submit the code checks the points and the required fields, inserts a MaintRecordDetail, marks
 * the MyTask finished and closes the screen.
 */
package com.garsavan.spc_project.App.UI.Controller.NoNet;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garsavan.spc_project.App.Model.Bean.ConsumListBean;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.MaintRecordDetail;
import com.garsavan.spc_project.App.Model.Bean.MaintRecordDetailDao;
import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.Model.Bean.MyTaskDao;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.ConsumListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.MaintPicAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.PointListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
import com.garsavan.spc_project.Ctlib.Utils.DyToastUtils;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.Ctlib.datepicker.CustomDatePicker;
import com.garsavan.spc_project.Ctlib.datepicker.DateFormatUtils;
import com.garsavan.spc_project.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintDetaiActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Filled field by field and inserted only when submit passes every check; onDestroy sets it to
     * null.
     */
    public MaintRecordDetail recDetails = new MaintRecordDetail(); //维保任务提交记录

    @BindView(R.id.tv_maint_name)
    TextView tvMaintName;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.tv_selected_date)
    TextView mTvSelectedDate; //维保开始时间
    @BindView(R.id.et_maint_unit)
    EditText etUnit;
    @BindView(R.id.et_maint_supervisor)
    EditText etSupervisor;
    @BindView(R.id.ll_date_end)
    LinearLayout mLlDateEnd;
    @BindView(R.id.tv_selected_date_end)
    TextView mTvSelectedDateEnd;// 维保结束时间
    @BindView(R.id.gd_maint)
    GridView gdMaint; //维保前
    @BindView(R.id.gd_maint_done)
    GridView gdMaintDone; //维保后
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.ll_maint_dev_list)
    ListView llMaintDevList; //维保设备信息
    @BindView(R.id.iv_maint1)
    ImageView mIvMaint1;
    @BindView(R.id.iv_maint1_done)
    ImageView mIvMaint1Done;
    @BindView(R.id.iv_maint2)
    ImageView mIvMaint2;
    @BindView(R.id.iv_maint2_done)
    ImageView mIvMaint2Done;
    @BindView(R.id.iv_maint3)
    ImageView mIvMaint3;
    @BindView(R.id.iv_maint3_done)
    ImageView mIvMaint3Done;
    @BindView(R.id.tv_maint_content)
    TextView tvMaintContent;
    @BindView(R.id.tv_new_consume)
    TextView tvNewConsume;
    @BindView(R.id.lv_point_consum) //维保设备消耗信息
            ListView lv_point_consum;

    @BindView(R.id.bt_submit)
    Button bt_sub_maint;

    @BindView(R.id.et_remarks)
    EditText etRemarks;

    /**
     * The intent ids below are stored for the database queries and passed on unchanged to
     * CheckListActivity.
     */
    private String insId; //维保任务实例信息
    private String detailId; //维保任务提交信息
    private String schId;
    private int workType;
    private String content;

    /**
     * Static, so the list outlives the activity; init clears it so rows from an earlier screen do
     * not carry over.
     */
    public static List<ConsumListBean> consumList = new ArrayList<>();
    private ConsumListAdapter adapterCosm;

    /**
     * Static list of before-photo paths that ends in a "/" placeholder slot until nine photos are
     * filled; onDestroy clears it.
     */
    public static List<String> picData = new ArrayList<>();
    private MaintPicAdapter picAdapter;

    public static List<String> picDataDone = new ArrayList<>();
    private MaintPicAdapter picAdapterDone;

    private PointListAdapter adapter;

    private List<PointList> pointList = new ArrayList<>();


    private CustomDatePicker mDatePicker;
    private CustomDatePicker mDatePickerEnd;

    private String devId;
    private String devName;

    /**
     * imageFile and imageUri hold the current photo target between starting a camera, gallery or
     * crop request and handling its result.
     */
    private File imageFile = null;
    private Uri imageUri = null;
    private String pic = null;
    private ImageView mIvMaint;
    /**
     * Set when a dialog item is chosen; it names the capture file, the crop target file and the
     * compressed copy.
     */
    private long currentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_nonet_maint);
    }

    @Override
    protected void initView() {
        // Giving the title focus means no edit text holds focus when the screen opens.
        tvMaintName.setFocusable(true);
        tvMaintName.setFocusableInTouchMode(true);
        tvMaintName.requestFocus();
    }

    @Override
    protected void initData() {
        // The pickers are created before setListener, so the date row clicks in onClick always
        // find a picker.
        initDatePicker();
        initDatePickerEnd();
        init();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from CheckListActivity refreshes the finished flags
        // that submit checks.
        loadData();
    }


    /**
     * 初始化控件
     */
    public void init() {

        insId = getIntent().getStringExtra("insId");
        detailId = getIntent().getStringExtra("detailId");
        schId = getIntent().getStringExtra("schId");
        // A missing workType extra defaults to 1; missing string extras stay null.
        workType = getIntent().getIntExtra("workType", 1);


        content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            tvMaintContent.setText(content);
        }

        //消耗信息
        consumList.clear();
        adapterCosm = new ConsumListAdapter(MaintDetaiActivity.this, consumList);
        lv_point_consum.setAdapter(adapterCosm);

        //维保项目
        adapter = new PointListAdapter(MaintDetaiActivity.this, pointList);
        llMaintDevList.setAdapter(adapter);

        //维保前图片库初始化
        picAdapter = new MaintPicAdapter(this, picData);
        picAdapter.setType(SpmContents.PIC_MAINT);
        gdMaint.setAdapter(picAdapter);
        // The placeholder is added after the adapter is attached; since the adapter holds this
        // same list, the notify in loadData shows it.
        picData.add("/");

        //维保后图片库初始化
        picAdapterDone = new MaintPicAdapter(this, picDataDone);
        gdMaintDone.setAdapter(picAdapterDone);
        picDataDone.add("/");

    }

    /**
     * 设置监听器
     */
    public void setListener() {

        mLlDate.setOnClickListener(this);
        mLlDateEnd.setOnClickListener(this);

        mIvMaint1.setOnClickListener(this);
        mIvMaint2.setOnClickListener(this);
        mIvMaint3.setOnClickListener(this);
        mIvMaint1Done.setOnClickListener(this);
        mIvMaint2Done.setOnClickListener(this);
        mIvMaint3Done.setOnClickListener(this);

        tvNewConsume.setOnClickListener(this);
        lv_point_consum.setOnItemClickListener(this);

        bt_sub_maint.setOnClickListener(this);

        llMaintDevList.setOnItemClickListener(this);

        gdMaint.setOnItemClickListener(this);
        gdMaintDone.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        final DaoSession daoSession = ((MyApp)getApplication()).getDaoSession();
        // Relies on exactly one MyTask per detailId.
        MyTask task = daoSession.getMyTaskDao().queryBuilder().where(MyTaskDao.Properties.DetailId.eq(detailId)).unique();

        tvMaintName.setText(task.getTitle());

        pointList.clear();

        List<PointList> points = daoSession.queryBuilder(PointList.class).where(PointListDao.Properties.InspId.eq(insId)).list();

        // A point is marked "1" when any RecordDetail matches both detailId and its pointId,
        // otherwise "0". For example, with three points where only two have records, the flags are
        // "1", "1", "0" and submit is blocked.
        for (int i = 0; i < points.size(); i++) {
            List<RecordDetail> detLs = daoSession.queryBuilder(RecordDetail.class).where(RecordDetailDao.Properties.DetailId.eq(detailId),
                    RecordDetailDao.Properties.PointId.eq(points.get(i).getPointId())).list();
            if (detLs.size() > 0) {
                points.get(i).setFinished("1");
            } else {
                points.get(i).setFinished("0");
            }
        }
        // pointList is the list the adapter holds, so it is refilled in place rather than
        // replaced.
        pointList.addAll(points);
        adapter.notifyDataSetChanged();
        picAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static photo lists here lets the next instance start from the single
        // placeholder that init adds.
        mDatePicker.onDestroy();
        mDatePickerEnd.onDestroy();
        recDetails = null;
        picDataDone.clear();
        picData.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Tapping a fixed image view records it in mIvMaint, so the photo result is shown on that
        // view instead of going into a grid list.
        switch (view.getId()){
            case R.id.iv_maint1:
                pic = "m1";
                mIvMaint = mIvMaint1;
                takePhotoOrSelectPicture();
                break;
            case R.id.iv_maint1_done:
                pic = "m1_done";
                mIvMaint = mIvMaint1Done;
                takePhotoOrSelectPicture();
                break;
            case R.id.iv_maint2:
                pic = "m2";
                mIvMaint = mIvMaint2;
                takePhotoOrSelectPicture();
                break;
            case R.id.iv_maint2_done:
                pic = "m2_done";
                mIvMaint = mIvMaint2Done;
                takePhotoOrSelectPicture();
                break;
            case R.id.iv_maint3:
                pic = "m3";
                mIvMaint = mIvMaint3;
                takePhotoOrSelectPicture();
                break;
            case R.id.iv_maint3_done:
                pic = "m3_done";
                mIvMaint = mIvMaint3Done;
                takePhotoOrSelectPicture();
                break;
            case R.id.ll_date:
                // The currently shown text is passed in so the picker opens on that date.
                mDatePicker.show(mTvSelectedDate.getText().toString());
                break;
            case R.id.ll_date_end:
                mDatePickerEnd.show(mTvSelectedDateEnd.getText().toString());
                break;
            case R.id.tv_new_consume:
                // A new consumption row starts with an empty name and a count of "1"; rows whose
                // name stays empty are dropped on submit.
                ConsumListBean bean = new ConsumListBean();
                bean.setName("");
                bean.setNum("1");
                consumList.add(bean);
                adapterCosm.notifyDataSetChanged();
                break;
            case R.id.bt_submit:
                // Any point still marked "0" stops submit before the field checks run.
                for (int i = 0; i < pointList.size(); i++) {
                    if (pointList.get(i).getFinished().equals("0")) {
                        DyToastUtils.showLong(MaintDetaiActivity.this," 请完成所有任务! ");
                        return;
                    }
                }
                // Fields are checked in order, and only the first empty one gets a toast; nothing
                // is saved. The end date and remarks are not required.
                if (mTvSelectedDate.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写维保开始时间", Toast.LENGTH_SHORT).show();
                } else if (etUnit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写维保单位", Toast.LENGTH_SHORT).show();
                } else if (etSupervisor.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写维保人员", Toast.LENGTH_SHORT).show();
                } else if (etComment.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写审核意见", Toast.LENGTH_SHORT).show();
                } else {

                    String picStr = "";
                    String picStrDone = "";
                    String consumeName = "";
                    String consumeNum = "";

                    DaoSession daoSession = ((MyApp)getApplication()).getDaoSession();
                    MaintRecordDetailDao maintRecordDetailDao = daoSession.getMaintRecordDetailDao();


                    recDetails.setTaskId(insId);
                    recDetails.setDetailId(detailId);
                    recDetails.setSchedId(schId);
                    // Project and staff ids come from shared preferences, not from the intent.
                    recDetails.setPrjId(DyUtility.loadSharedPreferencesString("prj_id", this));
                    recDetails.setStaffId(DyUtility.loadSharedPreferencesString("admin_id", this));

                    recDetails.setRemarks(etRemarks.getText().toString());

                    recDetails.setStartTime(mTvSelectedDate.getText().toString());
                    recDetails.setEndTime(mTvSelectedDateEnd.getText().toString());
                    recDetails.setUnit(etUnit.getText().toString());
                    recDetails.setSupervisor(etSupervisor.getText().toString());
                    recDetails.setReviewRemarks(etComment.getText().toString());

                    // 去掉末尾的 ";/" 占位项
                    if (picData.size() > 1) {
                        // Example: ["/a.jpg", "/b.jpg", "/"] joins to "/a.jpg;/b.jpg;/", and
                        // cutting two characters leaves "/a.jpg;/b.jpg". If only the placeholder
                        // is present, the size check keeps picStr at "". With nine photos there is
                        // no placeholder, so nothing is cut.
                        picStr = TextUtils.join(";", picData);
                        if (picStr.endsWith(";/")) {
                            picStr = picStr.substring(0, picStr.length() - 2);
                        }
                    }
                    recDetails.setBeforeImgUrl(picStr);
                    if (picDataDone.size() > 1) {
                        // Same joining and trimming as for the before list.
                        picStrDone = TextUtils.join(";", picDataDone);
                        if (picStrDone.endsWith(";/")) {
                            picStrDone = picStrDone.substring(0, picStrDone.length() - 2);
                        }
                    }
                    recDetails.setAfterImgUrl(picStrDone);

                    // Only rows with both a name and a number are joined, comma separated and in
                    // the same order. For example, rows (bolt, 2), ("", 1), (oil, 1) give
                    // "bolt,oil" and "2,1".
                    for (int i = 0; i < consumList.size(); i++) {
                        if (!consumList.get(i).getName().equals("") && !consumList.get(i).getNum().equals("")) {
                            if (consumeName.equals("")) {
                                consumeName = consumList.get(i).getName();
                                consumeNum = consumList.get(i).getNum();
                            } else {
                                consumeName += "," + consumList.get(i).getName();
                                consumeNum += "," + consumList.get(i).getNum();
                            }
                        }
                    }
                    recDetails.setConsumeName(consumeName);
                    recDetails.setConsumeNum(consumeNum);

                    // The pattern uses the device's default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdf.format(new Date());
                    recDetails.setSubmitTime(date);


                    // The record is inserted before the task is marked finished, so a finished
                    // task always has its record written first.
                    maintRecordDetailDao.insert(recDetails);

                    //更新任务状态为已完成
                    MyTaskDao myTaskDao = daoSession.getMyTaskDao();
                    // Looks up the task by detailId again, the same query that loadData uses.
                    MyTask myTask = myTaskDao.queryBuilder().where(MyTaskDao.Properties.DetailId.eq(detailId)).unique();
                    myTask.setIsFinished(1);
                    myTaskDao.update(myTask);
                    // Closes the screen only after both writes; the validation branches above
                    // leave it open.
                    finish();
                }
                break;


        }
    }

    /**
     * 选择照片对话框
     */
    private void takePhotoOrSelectPicture() {
        // Item 0 starts the camera and item 1 the gallery picker; the chosen index arrives as
        // which.
        CharSequence[] charSequences = new CharSequence[]{"拍照", "图库"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentTime = System.currentTimeMillis();
                switch (which) {
                    case 0:
                        // Any existing file with that name is deleted and an empty one created for
                        // the camera to write into; a failure here is only logged.
                        imageFile = new File(MyApp.PATH, currentTime + ".jpg");
                        try {
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            imageFile.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The file Uri is passed as EXTRA_OUTPUT, so the camera writes the
                        // full-size picture into imageFile.
                        imageUri = Uri.fromFile(imageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, SpmContents.TAKE_PHOTO);

                        break;
                    case 1:
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, SpmContents.LOCAL_CROP);
                        break;
                }
            }
        });
        builder.show();
    }
    /**
     * Defaults to the before grid; onItemClick sets it again on every grid tap.
     */
    private int vid = SpmContents.PIC_MAINT;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Two chains run through here: TAKE_PHOTO then CROP_PHOTO for the camera, and LOCAL_CROP
        // then CROP_PHOTO_L for the gallery.
        switch (requestCode) {
            case SpmContents.TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // imageUri is both the input and the output of the crop, so the cropped
                    // picture overwrites the captured file.
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    try {
                        startActivityForResult(intent, SpmContents.CROP_PHOTO);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the crop action: the shot is kept as taken.
                        onActivityResult(SpmContents.CROP_PHOTO, RESULT_OK, null);
                    }
                }
                break;
            case SpmContents.CROP_PHOTO:
                try {
                    // imageUri is cleared after use, so a later result with no new request skips
                    // this block.
                    if (resultCode == RESULT_OK && imageUri != null) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        // inSampleSize 2 halves both sides and RGB_565 uses 2 bytes per pixel; for
                        // example, a 4000x3000 photo decodes to 2000x1500, about 6 MB.
                        option.inSampleSize = 2;
                        option.inPreferredConfig = Bitmap.Config.RGB_565;

                        InputStream in = getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(in, null, option);
                        in.close();

                        // A tapped fixed image view (mIvMaint, set in onClick) shows the picture.
                        // Otherwise vid says which grid the picture belongs to: 100 is "before",
                        // otherwise "after". It and maintPicOrder are set in onItemClick before
                        // the dialog opens.
                        if (mIvMaint != null) {
                            mIvMaint.setImageBitmap(bitmap);
                        } else if (vid == SpmContents.PIC_MAINT) {
                            // The tapped slot gets the new path. A new placeholder is added only
                            // when the last slot was filled and its index is below 8. For example,
                            // [a, /] with a tap on 1 becomes [a, b, /], while filling index 8 adds
                            // nothing, which caps the list at nine photos.
                            picData.set(maintPicOrder, imageUri.getPath());

                            if (maintPicOrder == picData.size() - 1 && maintPicOrder < 8) {
                                picData.add("/");
                            }

                            picAdapter.notifyDataSetChanged();
                        } else {
                            // Same slot replacement and placeholder rule for the after list.
                            picDataDone.set(maintPicOrder, imageUri.getPath());

                            if (maintPicOrder == picDataDone.size() - 1 && maintPicOrder < 8) {
                                picDataDone.add("/");
                            }

                            picAdapterDone.notifyDataSetChanged();
                        }

                        // Reset so the next request creates its own file and Uri.
                        imageFile = null;
                        imageUri = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SpmContents.LOCAL_CROP:
                if (resultCode == RESULT_OK) {
                    // The gallery result supplies the source Uri; the read-grant flag lets the
                    // crop app open it.
                    Uri uri = data.getData();
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(uri, "image/*");
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The crop writes into a fresh file named with the currentTime set when the
                    // dialog item was chosen.
                    imageFile = new File(MyApp.PATH, currentTime + ".jpg");
                    try {
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        imageFile.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imageUri = Uri.fromFile(imageFile);
                    if (imageUri != null) {
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    }

                    try {
                        startActivityForResult(cropIntent, SpmContents.CROP_PHOTO_L);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the crop action, so the picked photo is not added.
                        Toast.makeText(getApplicationContext(), "没有可用的裁剪程序", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case SpmContents.CROP_PHOTO_L:
                if (resultCode == RESULT_OK) {
                    try {
                        // compress replaces imageFile and imageUri with the downscaled copy when
                        // its write succeeds, so the decode below reads the smaller file.
                        compress();
                        if (imageUri != null) {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inSampleSize = 2;
                            option.inPreferredConfig = Bitmap.Config.RGB_565;

                            InputStream in = getContentResolver().openInputStream(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, option);
                            in.close();

                            // Same destination choice as in CROP_PHOTO: a fixed image view first,
                            // otherwise the grid that vid selects.
                            if (mIvMaint != null) {
                                mIvMaint.setImageBitmap(bitmap);
                            } else if (vid == SpmContents.PIC_MAINT) {
                                picData.set(maintPicOrder, imageUri.getPath());

                                if (maintPicOrder == picData.size() - 1 && maintPicOrder < 8) {
                                    picData.add("/");
                                }

                                picAdapter.notifyDataSetChanged();
                            } else {
                                picDataDone.set(maintPicOrder, imageUri.getPath());

                                if (maintPicOrder == picDataDone.size() - 1 && maintPicOrder < 8) {
                                    picDataDone.add("/");
                                }

                                picAdapterDone.notifyDataSetChanged();
                            }

                            imageFile = null;
                            imageUri = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    public void compress() {
        // Decodes the whole crop, draws it at one fifth of each side into an RGB_565 bitmap, and
        // writes it as a quality-100 JPEG to "<currentTime>_c.jpg". For example, 1000x800 becomes
        // 200x160.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // Integer division makes a side under 5 pixels zero, and createBitmap then throws; the
        // caller's catch shows the failure toast.
        Bitmap inSampleSizeBitmap = Bitmap.createBitmap(sourceBitmap.getWidth() / 5, sourceBitmap.getHeight() / 5, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(inSampleSizeBitmap);
        canvas.drawBitmap(sourceBitmap, null, new RectF(0, 0, sourceBitmap.getWidth() / 5,
                sourceBitmap.getHeight() / 5), null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        inSampleSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // A write failure is logged and imageFile keeps the uncompressed crop.
        try (FileOutputStream fos = new FileOutputStream(new File(MyApp.PATH, currentTime + "_c.jpg"))) {
            fos.write(output.toByteArray());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Reached only after the write succeeded, so imageUri moves to the compressed file only
        // when that file exists.
        imageFile = new File(MyApp.PATH, currentTime + "_c.jpg");
        imageUri = Uri.fromFile(imageFile);
    }

    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2015-01-01", false);
        long nowTimestamp = System.currentTimeMillis();
        long endTimestamp = DateFormatUtils.str2Long("2030-01-01", false);

        mTvSelectedDate.setText(DateFormatUtils.long2Str(nowTimestamp, false));
        // The picker is limited to the two fixed bounds; the text starts at today and each pick
        // writes the chosen date back to it.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mTvSelectedDate.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Same settings as the end picker, whose comments explain each one.
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    private void initDatePickerEnd() {
        long beginTimestamp = DateFormatUtils.str2Long("2015-01-01", false);
        long nowTimestamp = System.currentTimeMillis();
        long endTimestamp = DateFormatUtils.str2Long("2030-01-01", false);

        mTvSelectedDateEnd.setText(DateFormatUtils.long2Str(nowTimestamp, false));
        // Uses the same bounds as the start picker, but its callback updates the end date text.
        mDatePickerEnd = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mTvSelectedDateEnd.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);

        // 不允许点击屏幕或物理返回键关闭
        mDatePickerEnd.setCancelable(false);
        // 不显示时和分
        mDatePickerEnd.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePickerEnd.setScrollLoop(false);
        // 不允许滚动动画
        mDatePickerEnd.setCanShowAnim(false);
    }

    /**
     * Index of the tapped grid slot, set in onItemClick and read when the photo result arrives.
     */
    private int maintPicOrder = 0; //当前选择的图片位置

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gd_maint) {
            vid = SpmContents.PIC_MAINT;
            // Clearing mIvMaint sends the result into the grid list instead of a fixed image view
            // left from an earlier tap.
            mIvMaint = null;
            // The grid lists stop growing at nine entries, so this check passes for every slot,
            // including the last one.
            if(picData.size() > 9) {
                Toast.makeText(getApplicationContext(), "最多只能添加9张照片", Toast.LENGTH_SHORT).show();
            } else {
                maintPicOrder = position;
                takePhotoOrSelectPicture();
            }
        } else if (parent.getId() == R.id.gd_maint_done) {
            vid = SpmContents.PIC_MAINT_DONE;
            mIvMaint = null;
            if(picDataDone.size() > 9) {
                Toast.makeText(getApplicationContext(), "最多只能添加9张照片", Toast.LENGTH_SHORT).show();
            } else {
                // Same flow as the before grid, with vid set to the after list.
                maintPicOrder = position;
                takePhotoOrSelectPicture();
            }
        } else if (parent.getId() == R.id.ll_maint_dev_list) {
            // The device list; the consumption list shares this listener. Its row opens
            // CheckListActivity with the same insId/detailId, whose results loadData reads on
            // return.
            devId = pointList.get(position).getPointOriId();
            devName = pointList.get(position).getName();

            Bundle bundle = new Bundle();
            bundle.putString("devId", devId);
            bundle.putString("devName", devName);
            bundle.putString("insId", insId);
            bundle.putString("detailId", detailId);

            bundle.putString("schId", schId);
            bundle.putInt("workType", workType);
            Intent intent = new Intent(MaintDetaiActivity.this, CheckListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
