/*
 * Renders task rows showing a title, the date range, the time range and how much time is left,
 * reusing inflated rows through a ViewHolder kept in the view's tag. Start and end strings are
 * split by fixed offsets: the first 10 characters are the date and everything from index 11 is the
 * time. Maintenance tasks show dates only and count their deadline from midnight of the end date,
 * while the remaining time is shown in days for task types below SECURITY and in hours otherwise.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.MyTask;
import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.R;

import java.text.SimpleDateFormat;
import java.util.List;

/***
 * 任务列表适配器
 */
public class ListviewAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView time;
        TextView time_c;
        TextView date;
        TextView time_remain;
    }

    private List<MyTask> sch_data;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Compared with SpmContents constants to choose the layout of the time fields and the unit of
     * the remaining time.
     */
    private int work_type;

    public ListviewAdapter(Context con, List<MyTask> dataSource, int sta_type) {
        context = con;
        sch_data = dataSource;
        work_type = sta_type;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row; a recycled row gets its holder back from the
        // tag and is filled again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_item, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_sch_status);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.time_c = (TextView) convertView.findViewById(R.id.tv_time_c);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.time_remain = (TextView) convertView.findViewById(R.id.tv_t_remain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(sch_data.get(position).getTitle());
        String time_s = sch_data.get(position).getStartTime();
        String time_e = sch_data.get(position).getEnTime();
        if (work_type == SpmContents.MAINTAIN) {
            // Both strings need at least 10 characters, or substring throws.
            holder.date.setText(time_s.substring(0, 10) + "至" + time_e.substring(0, 10));
            holder.time_c.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            // The appended " 00:00:00" lets a date-only end string match "yyyy-MM-dd HH:mm":
            // parsing reads "00:00" and ignores the trailing ":00", so the deadline is the start
            // of the end date.
            time_e = time_e + " 00:00:00";
        } else {
            holder.date.setText(time_s.substring(0, 10) + "至" + time_e.substring(0, 10));
            // substring(11) skips the date and the separator after it, keeping only the time part.
            holder.time.setText(time_s.substring(11) + "-" + time_e.substring(11));
        }
        long currentTime = System.currentTimeMillis();
        long hoursLeft = 0;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        try {
            // Whole hours left, truncated toward zero. A parse failure leaves 0, and a past end
            // time is clamped to 0. For example, 50 hours left shows "2天" for inspection and
            // maintenance tasks and "50小时" otherwise.
            hoursLeft = (dateTimeFormat.parse(time_e).getTime() - currentTime)
                    / (60 * 60 * 1000);
        } catch (Exception e) {
        }
        if (hoursLeft < 0) hoursLeft = 0;
        // Days are whole 24-hour blocks cut down, so 47 hours left shows "1天".
        if (work_type < SpmContents.SECURITY) {
            holder.time_remain.setText(String.valueOf(hoursLeft / 24) + "天");
        } else {
            holder.time_remain.setText(String.valueOf(hoursLeft) + "小时");
        }
        return convertView;
    }
}
