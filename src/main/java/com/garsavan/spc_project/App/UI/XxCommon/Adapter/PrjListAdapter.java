/*
 * Lists projects by name and marks the one whose id equals the prj_id given to the constructor
 * with the "on" radio image, and all others with the "off" image. The marked project is fixed when
 * the adapter is built, since nothing here changes prj_id afterwards. Rows are recycled through a
 * ViewHolder tag.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.PrjListBean;
import com.garsavan.spc_project.R;

import java.util.List;

public class PrjListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<PrjListBean> sch_data;
    private String prj_id;


    public PrjListAdapter(final Context context, final List<PrjListBean> sch_data,
                          String prj_id) {
        this.sch_data = sch_data;
        this.prj_id = prj_id;

        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sch_data.size();
    }

    @Override
    public Object getItem(int position) {
        return sch_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.prj_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.title.setText(sch_data.get(position).getName());

        // equals is called on the item's id, so that id must not be null, while a null prj_id
        // simply matches no row. Both branches set an image because a recycled row keeps its last
        // one.
        if (sch_data.get(position).getId().equals(prj_id))
            holder.iv.setImageResource(R.mipmap.detail_radio_on);
        else holder.iv.setImageResource(R.mipmap.detail_radio_off);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView iv;
    }

}
