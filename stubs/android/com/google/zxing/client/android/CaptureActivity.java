package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the project's QR camera scanner module, whose code is absent (it drives the camera,
 * a device). The scanned text is typed into a text field instead, and the button returns it as the
 * String extra "ResultQRCode" with RESULT_OK. Back leaves the Activity's default result,
 * RESULT_CANCELED. The views are built in code, so it needs no resources.
 */
public class CaptureActivity extends Activity {

    private EditText mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mText = new EditText(this);
        mText.setHint("二维码内容");
        Button button = new Button(this);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("ResultQRCode", mText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(mText);
        layout.addView(button);
        setContentView(layout);
    }
}
