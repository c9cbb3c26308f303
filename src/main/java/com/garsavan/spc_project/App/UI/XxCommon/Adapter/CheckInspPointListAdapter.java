/*
 * Binds inspection check points to rows that show a title and either a text input or a radio
 * group, and keeps one RecordDetail per row in the static list
 * InspCheckListActivity.inspRecDetails at the row's own index. getView builds a default record for
 * its position and adds it only when the shared list's size equals that position, so records
 * appear only when rows are requested in order from 0. The text watcher and radio listener then
 * overwrite that record's result by index. The touch listener remembers the last tapped input in
 * index, and a rebuilt row requests focus again when its position matches.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.CheckPointList;
import com.garsavan.spc_project.App.Model.Bean.RecordDetail;
import com.garsavan.spc_project.App.UI.Controller.NoNet.InspCheckListActivity;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import java.util.List;

/***
 * 巡检点列表适配器
 */
public class CheckInspPointListAdapter extends BaseAdapter {

    /**
     * Groups one row's views so the listeners created in getView can reach the input through its
     * tag.
     */
    class ViewHolder {
        TextView title;
        TextView input;
        RadioGroup radio;
    }

    private List<CheckPointList> sch_data;
    private Context context;
    /**
     * Plan id, real record id and plan detail id are copied into every default record this adapter
     * builds.
     */
    private String schId = "";      //计划ID
    private String insId = "";      //真实巡检Id
    private String detailId = "";   //计划明细Id
    private LayoutInflater mLayoutInflater;
    private String userId;          //用户Id
    /**
     * Only the value 2 has an effect: it puts insId into each record as its record id instead of
     * "0".
     */
    private int workType;           //标示是计划还是实时
    //判断加载数据
    private Integer index = -1;

    public CheckInspPointListAdapter(Context con, List<CheckPointList> dataSource, String recordId,
                                     String scheduleId, String detailIds, int sta_type) {
        context = con;
        sch_data = dataSource;
        schId = scheduleId;
        insId = recordId;
        detailId = detailIds;
        workType = sta_type;
        // The staff id written into every record comes from the shared-preferences value stored
        // under "admin_id".
        userId = DyUtility.loadSharedPreferencesString("admin_id", con);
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
        // Every row reports the same id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        convertView = null;
        // The default detail, the focus handling and all listeners are set up only when a new row
        // is inflated, so every row is inflated anew: a recycled one would keep another item's.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.check_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.input = (TextView) convertView.findViewById(R.id.tv_content);
            // The position tag is what the touch listener and the text watcher read to find their
            // row's record.
            holder.input.setTag(position);
            holder.radio = (RadioGroup) convertView.findViewById(R.id.rg_radio);
            //判断是否是单选还是填空，0填空，1单选
            if (sch_data.get(position).getType().equals("1")) {
                holder.input.setVisibility(View.GONE);
                holder.radio.setVisibility(View.VISIBLE);
            }
            holder.input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = (Integer) v.getTag();
                    }
                    // Returning false leaves the touch to the view's normal handling, so focus and
                    // the keyboard still work.
                    return false;
                }
            });
            convertView.setTag(holder);
            holder.title.setText(sch_data.get(position).getName());
            //设置默认选项
            RecordDetail detail = new RecordDetail();
            // Result "1" is the same value the normal radio button writes, so an untouched radio
            // row already counts as normal.
            detail.setResult("1");
            detail.setAbnormalFlag(" ");
            detail.setRemarks(" ");
            //workType为2时使用真实巡检Id
            if (workType == 2) {
                detail.setRecordId(insId);
            } else {
                detail.setRecordId("0");
            }
            // This later call overrides the " " set above, so each default record ends up with
            // flag "0".
            detail.setAbnormalFlag("0");
            detail.setSubmitDate(" ");
            detail.setPrjId(sch_data.get(position).getPrjId());
            detail.setFieldId(sch_data.get(position).getCheckId());
            detail.setPointId(sch_data.get(position).getPointId());    //实际巡检点Id
            detail.setSchedId(schId);   //巡检计划Id
            detail.setDetailId(detailId);  //巡检计划明细Id
            detail.setType(sch_data.get(position).getType());
            detail.setStaffId(userId);
            detail.setDevOriId(sch_data.get(position).getPointOriId());
            detail.setUpLimit(sch_data.get(position).getUpLimit());
            detail.setLowerLimit(sch_data.get(position).getLowerLimit());
            // The guard keeps answers when a row is drawn again: with 3 records, position 3
            // appends a fourth, while a redraw of position 1 leaves the existing record and its
            // result untouched.
            if (InspCheckListActivity.inspRecDetails.size() == position) {
                InspCheckListActivity.inspRecDetails.add(position, detail);
            }

            // Clearing first and then asking for focus only on the remembered position keeps focus
            // on the input the user last tapped.
            holder.input.clearFocus();
            //判断加载数据
            if (index != -1 && index == position) {
                holder.input.requestFocus();
            }

            class MyTextWatcher implements TextWatcher {
                //当前的holder
                private ViewHolder mHolder;

                public MyTextWatcher(ViewHolder holder) {
                    mHolder = holder;
                }

                //编辑框的内容发生改变之前的回调方法
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                /***
                 * 编辑框内容改变的时候会执行该方法
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so clearing the field leaves the last non-empty value
                    // as the record's result.
                    if (s != null && !"".equals(s.toString())) {
                        //拿到edittext的tag，就知道当前是在第几个条目
                        int position = (Integer) mHolder.input.getTag();
                        InspCheckListActivity.inspRecDetails.get(position).setResult(s.toString());
                        Log.i("CheckList_TextChanged", String.valueOf(position));
                    }
                }
            }

            //给编辑框设置文本改变事件，传递一个当前的holder指示当前是在哪个条目上的编辑框进行操作
            holder.input.addTextChangedListener(new MyTextWatcher(holder));

            //设置单选事件
            holder.radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // The ids rb_abnor and rb_notcom both store "2"; any other checked id leaves the
                // result unchanged.
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Log.i("CheckList_g_getId", String.valueOf(group.getId()));
                    Log.i("CheckList_position", String.valueOf(position));
                    switch (checkedId) {
                        case R.id.rb_nor:
                            Log.i("CheckList_case", "1");
                            InspCheckListActivity.inspRecDetails.get(position).setResult("1");
                            break;
                        case R.id.rb_abnor:
                            Log.i("CheckList_case", "2");
                            InspCheckListActivity.inspRecDetails.get(position).setResult("2");
                            break;
                        case R.id.rb_notcom:
                            Log.i("CheckList_case", "3");
                            InspCheckListActivity.inspRecDetails.get(position).setResult("2");
                            break;
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
}
