/*
 * Binds module nodes to main-screen tiles, each with a backlog count badge, a background colour
 * and an icon loaded with Glide. When MainActivity.noNet is set, tiles whose module name appears
 * in SpmContents.FUN_NO_NET get a white background and all others a different colour. This marks
 * which functions are listed for use without a network. Row views are recycled through a
 * ViewHolder tag, so every branch below sets its view explicitly rather than relying on the
 * default.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsavan.spc_project.App.Model.Bean.ModuleListBean;
import com.garsavan.spc_project.App.UI.Controller.MainActivity;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.R;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ModuleListBean.ModuleBean.LevelBean.NodeBean> listItem;

    public NoteAdapter(final Context context, final List<ModuleListBean.ModuleBean.LevelBean.NodeBean> listItem) {
        this.context = context;
        this.listItem = listItem;

        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.main_item, parent, false);

            holder = new ViewHolder();
            holder.tvNote = (TextView) convertView.findViewById(R.id.tvNote);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvTaskNum);
            holder.ivFun = (ImageView) convertView.findViewById(R.id.mainTaskPic);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // The backlog count arrives as a string. "0" hides the badge; any other value is parsed,
        // and above 99 it shows "···". For example, "150" shows "···" and "42" shows "42". A
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (listItem.get(position).getBack_log().equals("0"))
            holder.tvNum.setVisibility(View.GONE);
        else {
            holder.tvNum.setText(Integer.valueOf(listItem.get(position).getBack_log()) > 99 ?
                    "···" : listItem.get(position).getBack_log());
            holder.tvNum.setVisibility(View.VISIBLE);
        }

        // The check is String.contains on one joined string, so a module name matches if it
        // appears anywhere in FUN_NO_NET, including as part of a longer entry.
        if (MainActivity.noNet) {
            //无网只能显示本地功能
            if (SpmContents.FUN_NO_NET.contains(listItem.get(position).getModule_name()))
                holder.tvNote.setBackgroundColor(Color.WHITE);
            else holder.tvNote.setBackgroundColor(0xFDC5C5C5);
        } else
            holder.tvNote.setBackgroundColor(Color.WHITE);

        // The icon path is relative and is appended to SpmContents.BASE_URL.
        String icon_url = listItem.get(position).getIcon_url();
        // With an empty path, Glide.clear drops any pending load and image on the recycled view so
        // it does not show another module's icon.
        if (!TextUtils.isEmpty(icon_url))
            Glide.with(context).load(SpmContents.BASE_URL + icon_url).centerCrop()
                    .into(holder.ivFun);
        else Glide.clear(holder.ivFun);
        return convertView;
    }

    class ViewHolder {
        TextView tvNote;
        TextView tvNum;
        ImageView ivTaskNumBg;
        ImageView ivFun;
    }
}
