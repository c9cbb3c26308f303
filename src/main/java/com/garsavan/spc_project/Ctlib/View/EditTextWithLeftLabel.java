/*
 * A compound view that inflates edit_text_with_label into itself and styles a label and an
 * EditText from XML attributes. The constructor runs initAttrs before initView because initView
 * only copies the fields already read onto the child views. In the other order, the views would be
 * styled with zeros and nulls. After construction, getText and setText work directly on edtInput,
 * which is the only view kept past setup.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.spc_project.R;

/**
 * 带左侧标签的输入框
 *
 */

public class EditTextWithLeftLabel extends LinearLayout {

    private float labelTextSize; // 左侧标签字体大小
    private int labelTextColor; // 左侧标签字体颜色
    private String labelText; // 左侧标签内容
    private String edtHint; // 输入框提示
    private int inputType; // 输入框文字类型
    private float edtTextSize; // 输入框字体大小
    private int edtTextColor; // 输入框字体颜色
    private int edtLength; // 输入框文字长度
    private EditText edtInput;
    private Context context;

    public EditTextWithLeftLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_text_with_label, this, true);
        TextView txtLabel = (TextView) view.findViewById(R.id.txt_label);
        edtInput = (EditText) view.findViewById(R.id.edt_input);
        // Sizes are passed as raw pixels because getDimension has already converted the attribute
        // from dp or sp. The plain setTextSize(float) would treat them as sp and scale them a
        // second time.
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        txtLabel.setTextColor(labelTextColor);
        txtLabel.setText(labelText);
        edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, edtTextSize);
        edtInput.setTextColor(edtTextColor);
        // This replaces any filters the layout gave the field. With the default edtLength of 30,
        // typing or pasting 40 characters keeps only the first 30.
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edtLength)});
        edtInput.setHint(edtHint);
        edtInput.setTypeface(Typeface.SANS_SERIF);
        // Maps the integer attribute: 0 gives a phone keypad, 1 masked text, and any other value
        // (including the default 2) plain text.
        switch (inputType) {
            case 0:
                edtInput.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 1:
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithLeftLabel);
        if (typedArray != null) {
            // Both text sizes default to 10 px.
            labelText = typedArray.getString(R.styleable.EditTextWithLeftLabel_labelText);
            labelTextSize = typedArray.getDimension(R.styleable.EditTextWithLeftLabel_labelTextSize, 10);
            labelTextColor = typedArray.getColor(R.styleable.EditTextWithLeftLabel_labelTextColor, Color.BLACK);
            // Unlike labelTextSize, this value is rounded to whole pixels by
            // getDimensionPixelSize.
            edtTextSize = typedArray.getDimensionPixelSize(R.styleable.EditTextWithLeftLabel_edtTextSize, 10);
            edtTextColor = typedArray.getColor(R.styleable.EditTextWithLeftLabel_edtTextColor, Color.BLACK);
            inputType = typedArray.getInt(R.styleable.EditTextWithLeftLabel_edtInputType, 2);
            edtLength = typedArray.getInteger(R.styleable.EditTextWithLeftLabel_edtLength, 30);
            edtHint = typedArray.getString(R.styleable.EditTextWithLeftLabel_edtHint);
            // Recycling releases the array, so every attribute must be read into a field before
            // this line.
            typedArray.recycle();
        }
    }

    // 获取输入内容
    public String getText() {
        return edtInput.getText().toString();
    }

    // 设置输入框默认文字
    public void setText(String str) {
        // The length filter also runs on text set here, so a longer string is cut to edtLength
        // characters.
        edtInput.setText(str);
    }
}
