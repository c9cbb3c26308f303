/*
 * A GridView that measures itself tall enough to show every item instead of scrolling, so it can
 * sit inside another scroller.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度以 AT_MOST 模式和最大可用尺寸测量，使 GridView 展开显示全部子项
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits, because a MeasureSpec keeps its
        // mode in the top two bits. The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
