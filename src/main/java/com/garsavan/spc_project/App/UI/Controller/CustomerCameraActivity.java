package com.garsavan.spc_project.App.UI.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import java.io.File;

/**
 * Takes one photo with the system camera into garsavan/&lt;millis&gt;.jpg on external storage. It
 * returns RESULT_OK with the photo's absolute path as the "data" extra and the "location" extra it
 * was started with, or RESULT_CANCELED when the camera is cancelled or its permission refused.
 */
public class CustomerCameraActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result is still to come.
            mPhotoPath = savedInstanceState.getString("photoPath");
            return;
        }
        // The system camera may only be started once the declared camera permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void openCamera() {
        File dir = new File(Environment.getExternalStorageDirectory(), "garsavan");
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        mPhotoPath = photo.getAbsolutePath();
        // The manifest targets SDK 23, so a file:// Uri may be handed to the camera app.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("data", mPhotoPath);
            result.putExtra("location", getIntent().getStringExtra("location"));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
