/*
 * A compound view that inflates internal_icon and offers setters for its image and caption.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.spc_project.R;

public class InternalIcon extends LinearLayout {

    ImageView imgIcon;
    TextView tvIcon;

    public InternalIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null root drops the inflated root's own layout params. addView then
        // gives the tree default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.internal_icon, null);
        imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        tvIcon = (TextView) view.findViewById(R.id.tv_icon);
        addView(view);
    }

    public void setIconImage(Bitmap bitmap) {
        // The null checks make both setters do nothing if the layout lacks the matching id.
        if (imgIcon != null)
            imgIcon.setImageBitmap(bitmap);
    }

    public void setIconName(String name) {
        if (tvIcon != null)
            tvIcon.setText(name);
    }
}
