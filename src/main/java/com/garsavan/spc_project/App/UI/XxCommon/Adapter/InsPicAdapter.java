/*
 * Shows a grid of inspection photos from file paths, where the entry "/" stands for an empty
 * upload slot drawn with the upload image and no delete button. Real paths are opened through the
 * content resolver and decoded at reduced size and colour depth. Tapping delete edits
 * InspCheckListActivity.insPicData so that a "/" slot stays available, then redraws from listItem.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsavan.spc_project.App.UI.Controller.NoNet.InspCheckListActivity;
import com.garsavan.spc_project.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/***
 * 巡检图片适配器
 */

public class InsPicAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView pic;
        ImageView pic_del;
    }

    private List<String> listItem;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public InsPicAdapter(Context con, List<String> listData) {
        context = con;
        listItem = listData;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other list adapters here, the id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.maint_pic, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.pic = (ImageView) convertView.findViewById(R.id.maint_pic);
        holder.pic_del = (ImageView) convertView.findViewById(R.id.maint_pic_del);
        // The delete button's tag carries the position that the click handler acts on.
        holder.pic_del.setTag(position);
        convertView.setTag(holder);

        // "/" marks the empty upload slot; every other entry is treated as a file path.
        if (!listItem.get(position).equals("/")) {
            Uri uri = Uri.fromFile(new File(listItem.get(position)));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A 4000×3000 photo decodes to 2000×1500, and at 2 bytes per pixel in RGB_565 that is
            // 6,000,000 bytes instead of 12,000,000 with ARGB_8888.
            opts.inSampleSize = 2;        //宽和高都变为原图的二分之一，像素数变为四分之一
            opts.inPreferredConfig = Bitmap.Config.RGB_565;        //消耗内存,ARGB_8888>ARGB_4444>RGB_565
            // The try-with-resources closes the stream; a missing or unreadable file ends in the
            // catch, which leaves the image and delete button as the layout defines them.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                //以Bitmap形式返回
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
                holder.pic.setImageBitmap(bitmap);        //显示在ImageView中
                holder.pic_del.setVisibility(View.VISIBLE);
            }catch (IOException e){
                e.printStackTrace();
            }
        } else {
            holder.pic.setImageResource(R.mipmap.upload_img);
            holder.pic_del.setVisibility(View.GONE);
        }

        holder.pic_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 2 is cleared in place to "/", keeping the list size; so ["a","b","c"]
                // becomes ["a","b","/"].
                if ((int) v.getTag() == 2) {
                    InspCheckListActivity.insPicData.set((int)v.getTag(), "/");
                } else {
                    // Elsewhere the entry is removed, and "/" is appended only when the list did
                    // not already end with one: ["a","b","/"] minus 0 gives ["b","/"], and
                    // ["a","b","c"] minus 0 gives ["b","c","/"].
                    if (InspCheckListActivity.insPicData.get(InspCheckListActivity.insPicData.size()-1).equals("/")){
                        InspCheckListActivity.insPicData.remove((int)v.getTag());
                    }else {
                        InspCheckListActivity.insPicData.remove((int)v.getTag());
                        InspCheckListActivity.insPicData.add("/");
                    }
                }
                // The redraw reads listItem, so it reflects the change only when that is the same
                // list as insPicData.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
