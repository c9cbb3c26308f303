/*
 * Shows a list of location strings as rows, each with a radio button and a label, and keeps at
 * most one row checked. The checked row is held in focus_index, which a caller sets through
 * setFocus or the user sets by tapping a row's radio button. Both paths call notifyDataSetChanged,
 * so the list redraws and getView sets every row's checked state again from that one value. Row
 * views are reused through a ViewHolder stored as the view's tag.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavan.spc_project.R;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;

    private List<String> sch_data;
    private Integer index = -1;
    /**
     * Position of the checked row; getView compares each bound row against it, so the redraw
     * leaves only that row checked.
     */
    private Integer focus_index;

    public LocationListAdapter(final Context context, final List<String> sch_data) {
        this.context = context;
        this.sch_data = sch_data;

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * The return value is the constant 0 whatever the input.
     */
    public int setFocus(Integer focus_index) {
        this.focus_index = focus_index;
        notifyDataSetChanged();
        return 0;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.picture_location_list, parent, false);
            holder = new ViewHolder();

            holder.rb = (RadioButton) convertView.findViewById(R.id.bt_radio);
            holder.title = (TextView) convertView.findViewById(R.id.tv_loc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(sch_data.get(position));

        // The listener is set again on every bind because a recycled row still holds the listener,
        // and so the position, from the row it showed before.
        holder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus_index = position;
                notifyDataSetChanged();
            }
        });

        // Both branches are needed because a recycled row may still be checked from its previous
        // position.
        if (position == focus_index) {
            holder.rb.setChecked(true);
        } else {
            holder.rb.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        RadioButton rb;
        TextView title;
    }

}
