package com.garsavan.spc_project.App.UI.XxCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garsavan.spc_project.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of every screen. onCreate keeps the screen on the activities stack, then runs initLayout,
 * binds the views with Butter Knife, and runs initView and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The live screens, oldest first. Log-out finishes them all.
     */
    public static List<Activity> activities = new ArrayList<>();

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activities.add(this);
        initLayout();
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Sets the content view.
     */
    protected abstract void initLayout();

    /**
     * Sets up the bound views.
     */
    protected abstract void initView();

    /**
     * Loads the screen's data. Empty by default.
     */
    protected void initData() {
    }

    /**
     * The bindings are kept: BaseWebActivity still uses its WebView after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Colours the status bar with the theme's primary dark colour.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }
}
