/*
 * Shows the check items of one device point and saves the inspection records with up to three
 * photos. init reads the ids from the launching Intent, and loadData fills the list from the
 * greenDAO session. Photo paths sit in the static insPicData list behind the grid, where a
 * trailing "/" marks the empty slot. A tapped cell's index goes to insPicOrder, and the dialog
 * starts the camera (request 12) or the gallery (13, then crop as 14 and compress).
 * onActivityResult writes the new path into that slot. Submit joins the paths and inserts every
 * RecordDetail in one transaction.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.CheckPointListDao;
import com.garsavan.spc_project.App.Model.Bean.DaoSession;
import com.garsavan.spc_project.App.Model.Bean.PointList;
import com.garsavan.spc_project.App.Model.Bean.PointListDao;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.Model.Bean.RecordDetailDao;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.CheckInspPointListAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.Adapter.InsPicAdapter;
import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Global.MyApp;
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

import org.greenrobot.greendao.query.QueryBuilder;

public class InspCheckListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView tv_title;
    GridView gv_insp;
    EditText et_remarks;
    ListView lv_point;
    Button bt_sub;

    private CheckInspPointListAdapter adapter;
    private InsPicAdapter insPicAdapter;
    private String devId;
    private String insId;
    private String detailId;
    private String schId;
    private int workType;
    private String devName;
    /**
     * Copied from the first matching PointList row. On submit without photos, the value "1" blocks
     * saving, and equals is called on it, so it must not be null then.
     */
    private String upload_pic;
    /**
     * Index of the grid cell being filled. It is set in onItemClick before the dialog opens and
     * read when the result arrives later, so the new path replaces exactly that entry.
     */
    private int insPicOrder=0;
    /**
     * Refreshed on each dialog choice; every file name here is built from it. For example, 1234
     * gives "1234.jpg" for the capture or crop and "1234_c.jpg" for compress's copy, so one
     * gallery pick and its reduced copy share a stem.
     */
    private long currentTime;
    private List<CheckPointList> checkPointList = new ArrayList<CheckPointList>();
    /**
     * Public and static like insPicData. The code here only reads it on submit, and it is null
     * after the owning instance's onDestroy until the next onCreate.
     */
    public static List<RecordDetail> inspRecDetails;
    /**
     * Photo paths in grid order, ending with "/" while an empty slot remains. The InsPicAdapter is
     * given this same list object, so changes here show after notifyDataSetChanged.
     */
    public static List<String> insPicData;
    // This instance's detail list; a newer instance's onCreate may already have replaced both
    // static lists.
    private List<RecordDetail> ownDetails;
    /**
     * Target of the pending capture or crop. Both fields are set to null once a photo is stored,
     * and compress repoints them at the reduced copy.
     */
    private File imageFile = null;
    private Uri imageUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both static lists are created before super.onCreate, so code run during the base class's
        // creation sees fresh lists. Only the detail list's identity is kept, and onDestroy uses
        // it to decide for both lists, since they are always replaced together here.
        inspRecDetails = ownDetails = new ArrayList<RecordDetail>();
        insPicData=new ArrayList<String>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_nonet_insp_checklist);
    }

    @Override
    protected void initData() {
        init();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void init() {
        devId = getIntent().getStringExtra("devId");
        devName = getIntent().getStringExtra("devName");
        insId = getIntent().getStringExtra("insId");
        detailId = getIntent().getStringExtra("detailId");
        schId = getIntent().getStringExtra("schId");
        workType = getIntent().getIntExtra("workType",1);

        // Seeds the placeholder "/" so the grid shows one slot to tap before any photo exists.
        insPicData.add("/");

        // The adapter must exist before loadData, which ends with notifyDataSetChanged on it.
        adapter = new CheckInspPointListAdapter(this,checkPointList,insId,schId,detailId,workType);
        insPicAdapter = new InsPicAdapter(this,insPicData);
        lv_point.setAdapter(adapter);
        gv_insp.setAdapter(insPicAdapter);
        tv_title.setText(devName);
        loadData();
        setListener();
    }

    @Override
    protected void initView() {

    }

    public void setListener() {
        bt_sub.setOnClickListener(this);
        gv_insp.setOnItemClickListener(this);
    }

    private void loadData(){
        checkPointList.clear();

        MyApp app=(MyApp)getApplication();
        DaoSession session = app.getDaoSession();
        List<PointList> result = session.queryBuilder(PointList.class)
                .where(PointListDao.Properties.PointOriId.eq(devId),
                        PointListDao.Properties.InspId.eq(insId))
                .list();
        // Needs at least one matching PointList row, because get(0) throws
        // IndexOutOfBoundsException otherwise. With several rows, only the first row's point id
        // and photo flag are used.
        String point_id=result.get(0).getPointId();
        upload_pic=result.get(0).getUpload_pic();

        QueryBuilder<CheckPointList> db_record =
                session.queryBuilder(CheckPointList.class);
        List<CheckPointList> data =
                db_record.where(CheckPointListDao.Properties.PointId.eq(point_id))
                        .list();

        // Stamps the device id on the loaded objects only, since no update call follows.
        for(int i=0;i<data.size();i++){
            data.get(i).setPointOriId(devId);
        }
        checkPointList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clears and nulls both shared static lists while they are still this instance's. The
        // next onCreate creates new ones.
        if (inspRecDetails == ownDetails) {
            inspRecDetails.clear();
            inspRecDetails = null;
            insPicData.clear();
            insPicData = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_submit:
                MyApp app=(MyApp)getApplication();
                RecordDetailDao myRecDao = app.getDaoSession().getRecordDetailDao();
                String remarks = et_remarks.getText().toString();
                String submit_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Every entry is joined, including the placeholder. ["a.jpg","/"] gives "a.jpg;/",
                // and the two trailing characters are then cut to leave "a.jpg". With three photos
                // there is no placeholder, so a join such as "a;b;c" is kept whole.
                String picUrl = TextUtils.join(";", insPicData);
                // Size 1 means only the placeholder is present, so no photo was added.
                if(insPicData.size()>1){
                    if(insPicData.get(insPicData.size()-1).equals("/")){
                        picUrl = picUrl.substring(0,picUrl.length()-2);//去掉最后一个;/
                    }
                }else{
                    // Returns before any record is touched, so nothing is saved and the screen
                    // stays open for a photo to be added. Otherwise picUrl becomes empty.
                    if(upload_pic.equals("1")){
                        Toast.makeText(getApplicationContext(),"请上传至少一张照片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    picUrl="";
                }
                // Every record of this submit gets the same date, remarks and picture string.
                for(int i=0;i<inspRecDetails.size();i++){
                    inspRecDetails.get(i).setSubmitDate(submit_date);
                    inspRecDetails.get(i).setRemarks(remarks);
                    inspRecDetails.get(i).setPicUrl(picUrl);
                }
                // One transaction for the whole list. An empty list inserts nothing, and the
                // screen still closes.
                myRecDao.insertInTx(inspRecDetails);
                Log.i("InspCheckListActivity","myRecDao insert OK");

                finish();
                break;
        }
    }

    /**
     * Offers camera or gallery in a dialog. The camera writes straight into a fresh file under
     * MyApp.PATH and reports back as request 12. The gallery reports back as request 13.
     */
    private void takePhotoOrSelectPicture() {
        CharSequence[] items = {"拍照","图库"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentTime = System.currentTimeMillis();
                        switch (which) {
                            case 0://拍照
                                imageFile = new File(MyApp.PATH,currentTime+".jpg");
                                try{
                                    // A file of the same name is deleted and recreated so the
                                    // camera gets an empty target. Failures are only logged, and
                                    // the capture still starts.
                                    if (imageFile.exists()){
                                        imageFile.delete();
                                    }
                                    imageFile.createNewFile();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Kept in a field because case 12 reads the photo back through
                                // imageUri, not through the result Intent.
                                imageUri = Uri.fromFile(imageFile);
                                Intent PhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                PhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(PhotoIntent, 12);
                                break;
                            case 1://从相册选取
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 13);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Dispatches on request code. A result other than RESULT_OK is ignored in every case, leaving
     * insPicData unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case 11://裁剪
                // Sends imageUri to the crop action and asks for the result as request 12. That
                // branch then stores imageUri's path like a camera photo.
                if(resultCode ==  RESULT_OK){
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri,"image/*");// imageUri是要裁剪的图片Uri
                    intent.putExtra("crop", true);
                    intent.putExtra("scale", true);// 去黑边
                    intent.putExtra("return-data", false);
                    //return在data就直接将bitmap形式返回
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/mnt/sdcard/1.jpg")));
                    startActivityForResult(intent, 12);
                }

                break;
            case 12://拍照照片保存
                try {

                    if(resultCode ==  RESULT_OK) {
                        // Null when no capture is pending, for example after an earlier result
                        // already stored the photo and reset the fields. In that case nothing is
                        // stored.
                        if (imageUri != null) {
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            //inSampleSize 设置正数可以通过除以这个数的方式减小分辨率
                            bitmapOptions.inSampleSize = 2;
                            //设置位图的颜色显示优化方式
                            //ALPHA_8：每個像素占用1byte内存（8位）
                            //ARGB_4444:每个像素占用2byte内存（16位）
                            //ARGB_8888:每个像素占用4byte内存（32位）
                            //RGB_565:每个像素占用2byte内存（16位）
                            //Android默认的颜色模式为ARGB_8888，这个颜色模式色彩最准，但是内存消耗是同样分辨率下RGB_565的显示方式的两倍
                            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            // If the file cannot be opened, openInputStream throws. The catch
                            // below only logs it, so the slot keeps its old value.
                            InputStream in = getContentResolver().openInputStream(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
                            in.close();

                            // Overwrites the tapped slot. A placeholder is added only when the
                            // filled slot was the last one and its index is 0 or 1: ["/"] becomes
                            // ["a","/"], then ["a","b","/"], then ["a","b","c"]. Replacing index 0
                            // in ["a","b","/"] keeps the size at 3.
                            insPicData.set(insPicOrder,imageUri.getPath());
                            if(insPicOrder==insPicData.size()-1&&insPicOrder<2){//此情况下最多拍3张照片，第3张拍完后没有再加上添加图片了。
                                insPicData.add("/");
                            }
                            insPicAdapter.notifyDataSetChanged();

                            // Reset so a later result cannot reuse a stale target. The next dialog
                            // choice or gallery result sets them again.
                            imageFile = null;
                            imageUri = null;

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case 13://图库

                if(resultCode ==  RESULT_OK) {
                    // The picked image's URI is handed to the crop action with read permission, so
                    // the crop app can open it.
                    Uri mUri = data.getData();
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(mUri,"image/*");//mUri是已经选择的图片Uri
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The name comes from currentTime set at the dialog choice. The crop writes
                    // here, and compress derives its "_c.jpg" name from the same value.
                    imageFile = new File(MyApp.PATH,currentTime+".jpg");
                    try{
                        if (imageFile.exists()){
                            imageFile.delete();
                        }
                        imageFile.createNewFile();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    imageUri = Uri.fromFile(imageFile);

                    if (imageUri != null) {
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//默认为JPEG格式
                    }
                    try {
                        // The crop writes into imageUri and reports back as request 14.
                        startActivityForResult(cropIntent,14);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the crop action, so the picked photo is not added.
                        Toast.makeText(getApplicationContext(),"没有可用的裁剪程序",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 14://回调转化为图片路径

                if(resultCode ==  RESULT_OK) {

                    try {
                        // compress repoints imageFile and imageUri at the "_c.jpg" copy once it is
                        // written, so the path stored below is the compressed file (else the
                        // crop).
                        compress();
                        if (imageUri != null) {
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            bitmapOptions.inSampleSize = 2;
                            //设置位图的颜色显示优化方式
                            //ALPHA_8：每個像素占用1byte内存（8位）
                            //ARGB_4444:每个像素占用2byte内存（16位）
                            //ARGB_8888:每个像素占用4byte内存（32位）
                            //RGB_565:每个像素占用2byte内存（16位）
                            //Android默认的颜色模式为ARGB_8888，这个颜色模式色彩最准，但是内存消耗是同样分辨率下RGB_565的显示方式的两倍
                            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            InputStream in = getContentResolver().openInputStream(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
                            in.close();

                            // Same slot update and placeholder rule as the camera branch.
                            insPicData.set(insPicOrder,imageUri.getPath());
                            if(insPicOrder==insPicData.size()-1&&insPicOrder<2){//此情况下最多拍3张照片，第3张拍完后没有再加上添加图片了。
                                insPicData.add("/");
                            }
                            insPicAdapter.notifyDataSetChanged();

                            imageFile = null;
                            imageUri = null;
                        }

                    } catch (Exception e) {
                        // Any failure ends here, including compress on a file that does not decode
                        // or on an image with a side under 5 pixels. The slot keeps its old value,
                        // imageFile and imageUri are not reset, and a toast reports it.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"图片处理失败",Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            default:
                break;

        }
    }

    /**
     * Writes a copy at one fifth of the width and height as "<currentTime>_c.jpg". For example,
     * 1000x800 becomes 200x160. imageFile must hold a decodable image: decodeFile returns null
     * otherwise, and getWidth then throws. If the copy cannot be written, imageFile stays as it
     * was.
     */
    public  void compress() {
//获取bitmap
        Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        //宽高都变为原来的1/5,文件的大小就变为原来的1/25
        Bitmap newbmp = Bitmap
                .createBitmap(image.getWidth() / 5, image.getHeight() / 5,
                        Bitmap.Config.RGB_565);
        // The destination rectangle uses the same integer division as the new bitmap, so the whole
        // source is scaled to fill it. A side under 5 pixels becomes 0, for example 7x4 becomes
        // 1x0, and createBitmap then throws IllegalArgumentException before this point.
        Canvas canvas = new Canvas(newbmp);
        canvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth() / 5,
                image.getHeight() / 5), null);
//压缩每个像素间丢弃相似的颜色。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the size reduction comes from the 1/5
        // scaling. The bytes are fully buffered in memory before the file is opened.
        newbmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
//保存到File文件中
        try (FileOutputStream output = new FileOutputStream(new File(MyApp.PATH,currentTime+"_c.jpg"))) {
            // An existing "_c.jpg" of the same name is overwritten. try-with-resources closes the
            // stream on success and on both failure paths.
            output.write(baos.toByteArray());
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //指向压缩后的文件
        imageFile = new File(MyApp.PATH,currentTime+"_c.jpg");
        imageUri = Uri.fromFile(imageFile);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A filled cell replaces its photo, and the trailing "/" fills a new slot. The position is
        // saved before the dialog opens, because the picture arrives later in onActivityResult.
        if(insPicData.size()>3){
            Toast.makeText(getApplicationContext(),"最多只能添加3张照片",Toast.LENGTH_SHORT).show();
        }else{
            insPicOrder=position;
            takePhotoOrSelectPicture();
        }
    }
}
