/*
 * Shows picture file paths as thumbnails, where the entry "/" stands for the add-picture slot.
 * Each thumbnail's delete icon edits one of two static lists on MaintDetaiActivity, picked by the
 * value given to setType, and then calls notifyDataSetChanged. The redraw re-reads listItem, so
 * the removal only shows if listItem is the same list object as the one edited. The delete rules
 * keep one "/" slot at the end once a photo is removed.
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

import com.garsavan.spc_project.App.UI.Controller.NoNet.MaintDetaiActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 功能：图片顺序显示，默认显示的图标代表未上传
 */
public class MaintPicAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mLayoutInflater;

    private List<String> listItem;

    /**
     * PIC_MAINT makes the delete icon edit picData; any other value, including the default 0 when
     * setType is never called, edits picDataDone.
     */
    private int type;

    public MaintPicAdapter(final Context context, final List<String> listItem) {
        this.context = context;
        this.listItem = listItem;

        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setType(int type) {
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no image or delete-icon state carries over from
        // another position.
        convertView = mLayoutInflater.inflate(R.layout.maint_pic, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.pic = (ImageView) convertView.findViewById(R.id.maint_pic);
        holder.pic_del = (ImageView) convertView.findViewById(R.id.maint_pic_del);
        // The row position is stored on the delete icon so the click handler knows which entry to
        // change.
        holder.pic_del.setTag(position);
        convertView.setTag(holder);

        if (!listItem.get(position).equals("/")) {
            Uri uri = Uri.fromFile(new File(listItem.get(position)));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels,
            // and RGB_565 uses 2 bytes per pixel, which keeps thumbnails small in memory.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // On an IOException the trace is printed and the image and delete icon are left as the
            // layout sets them.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);

                holder.pic.setImageBitmap(bitmap);
                holder.pic_del.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {//"/" 表示添加图片的占位项
            holder.pic.setImageResource(R.mipmap.upload_img);
            holder.pic_del.setVisibility(View.GONE);
        }

        holder.pic_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SpmContents.PIC_MAINT) {//图片类型
                    // Index 8 is the ninth slot, so it is turned back into the "/" slot and the
                    // list length stays the same; nine photos become eight photos plus "/".
                    if ((int) v.getTag() == 8) {//已有9张图片删除第9张图片后
                        MaintDetaiActivity.picData.set((int) v.getTag(), "/");
                    } else if (!MaintDetaiActivity.picData.get(MaintDetaiActivity.picData.size() - 1).equals("/")) {
                        MaintDetaiActivity.picData.remove((int) v.getTag());
                        MaintDetaiActivity.picData.add("/");
                    } else
                        MaintDetaiActivity.picData.remove((int) v.getTag());
                } else {//完成照片
                    // The same three rules are applied to the finished-photo list.
                    if ((int) v.getTag() == 8) {
                        MaintDetaiActivity.picDataDone.set((int) v.getTag(), "/");
                    } else if (!MaintDetaiActivity.picDataDone.get(MaintDetaiActivity.picDataDone.size() - 1).equals("/")) {
                        MaintDetaiActivity.picDataDone.remove((int) v.getTag());
                        MaintDetaiActivity.picDataDone.add("/");
                    } else
                        MaintDetaiActivity.picDataDone.remove((int) v.getTag());
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView pic, pic_del;
    }

}
