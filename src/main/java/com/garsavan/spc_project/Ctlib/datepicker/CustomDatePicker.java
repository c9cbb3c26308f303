package com.garsavan.spc_project.Ctlib.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog of year, month and day wheels (with hour and minute when precise time is on) that picks
 * a time between two bounds. 确定 hands the picked time to the callback; 取消 closes the dialog.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback mCallback;
    private final Calendar mBegin = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[5];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private boolean mCanShowPreciseTime = true;
    private boolean mCanShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mBegin.setTimeInMillis(beginTimestamp);
        mEnd.setTimeInMillis(endTimestamp);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = new NumberPicker(context);
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readWheels();
                    updateWheels();
                }
            });
            wheels.addView(mWheels[i]);
        }

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readWheels();
                mCallback.onTimeSelected(mSelected.getTimeInMillis());
                mDialog.dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(ok);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(buttons);
        mDialog.setContentView(root);
    }

    /**
     * Opens on the time given as "yyyy-MM-dd" (or with " HH:mm" when precise time is on); a time
     * that can't be read, or lies outside the bounds, opens on the nearest bound.
     */
    public void show(String currentDate) {
        mSelected.setTimeInMillis(DateFormatUtils.str2Long(currentDate, mCanShowPreciseTime));
        if (!mCanShowPreciseTime) {
            mSelected.set(Calendar.HOUR_OF_DAY, 0);
            mSelected.set(Calendar.MINUTE, 0);
        }
        updateWheels();
        if (!mCanShowAnim && mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(0);
        }
        mDialog.show();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * False hides the hour and minute wheels, and picked times fall on midnight.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        mWheels[3].setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        mWheels[4].setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether a wheel wraps from its last value to its first.
     */
    public void setScrollLoop(boolean canLoop) {
        for (NumberPicker wheel : mWheels) {
            wheel.setWrapSelectorWheel(canLoop);
        }
    }

    /**
     * False opens and closes the dialog without its window animation.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    public void onDestroy() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void readWheels() {
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] != Calendar.DAY_OF_MONTH) {
                mSelected.set(FIELDS[i], mWheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(),
                mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Keeps the selection within the bounds and gives each wheel the range its higher wheels allow.
     */
    private void updateWheels() {
        if (mSelected.before(mBegin)) {
            mSelected.setTimeInMillis(mBegin.getTimeInMillis());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
        boolean atBegin = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = atBegin ? mBegin.get(field) : mSelected.getActualMinimum(field);
            int max = atEnd ? mEnd.get(field) : mSelected.getActualMaximum(field);
            mWheels[i].setMinValue(0);
            mWheels[i].setMaxValue(max + offset);
            mWheels[i].setMinValue(min + offset);
            mWheels[i].setValue(mSelected.get(field) + offset);
            atBegin = atBegin && mSelected.get(field) == mBegin.get(field);
            atEnd = atEnd && mSelected.get(field) == mEnd.get(field);
        }
    }
}
