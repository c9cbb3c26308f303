/*
 * Lists spare parts as rows of two editable fields, name and quantity, plus a delete label. Each
 * getView call inflates a new row, fills it from sch_data and only then attaches text watchers,
 * which write each non-empty edit into MaintDetaiActivity.consumList at the row's position.
 * Deleting removes the entry at that position from consumList and asks the list to redraw;
 * getCount reads sch_data, so the change shows only when both names refer to the same list.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.spc_project.App.Model.Bean.ConsumListBean;
import com.garsavan.spc_project.App.UI.Controller.NoNet.MaintDetaiActivity;
import com.garsavan.spc_project.R;

import java.util.List;

/***
 * 配件适配器
 */

public class ConsumListAdapter extends BaseAdapter {

    /**
     * Keeps the two fields and the delete label so the watchers can read the position tag from
     * their own field.
     */
    class ViewHolder {
        EditText name;
        EditText num;
        TextView opt;
    }

    private List<ConsumListBean> sch_data;
    private LayoutInflater mLayoutInflater;
    //判断加载数据
    private Integer index = -1;
    private String prj_id;

    public ConsumListAdapter(Context con, List<ConsumListBean> dataSource) {
        sch_data = dataSource;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no listener from another position is carried
        // over.
        convertView = mLayoutInflater.inflate(R.layout.consum_list, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (EditText) convertView.findViewById(R.id.tv_cons_name);
        holder.num = (EditText) convertView.findViewById(R.id.tv_cons_num);
        holder.opt = (TextView) convertView.findViewById(R.id.tv_cons_del);
        // All three views carry the row position; listeners read it back instead of relying on
        // captured variables.
        holder.name.setTag(position);
        holder.num.setTag(position);
        holder.opt.setTag(position);
        holder.opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting the tag to int makes List.remove(int) remove by index, not by matching
                // an object.
                MaintDetaiActivity.consumList.remove((int) v.getTag());
                notifyDataSetChanged();
            }
        });
        // The fields are filled before the watchers are added, so loading a row does not write
        // back into consumList.
        holder.name.setText(sch_data.get(position).getName());
        holder.num.setText(sch_data.get(position).getNum());
        holder.opt.setText(R.string.del);
        holder.name.clearFocus();
        //判断加载数据
        if (index != -1 && index == position) {
            holder.name.requestFocus();
        }

        // Writes a field's text into consumList; mType "name" sets the name and any other value
        // sets the quantity.
        class MyTextWatcher implements TextWatcher {
            //当前的holder
            private ViewHolder mHolder;
            private String mType;
            private int position;

            public MyTextWatcher(ViewHolder holder, String type) {
                mHolder = holder;
                mType = type;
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
                // Empty text is ignored, so a field cleared to nothing keeps its last stored
                // value.
                if (s != null && !"".equals(s.toString())) {
                    //拿到edittext的tag，就知道当前是在第几个条目
                    if (mType.equals("name")) {
                        position = (int) mHolder.name.getTag();
                        MaintDetaiActivity.consumList.get(position).setName(s.toString());
                    } else {
                        position = (int) mHolder.num.getTag();
                        MaintDetaiActivity.consumList.get(position).setNum(s.toString());
                    }
                }
            }
        }

        //给编辑框设置文本改变事件，传递一个当前的holder指示当前是在哪个条目上的编辑框进行操作
        holder.name.addTextChangedListener(new MyTextWatcher(holder, "name"));
        holder.num.addTextChangedListener(new MyTextWatcher(holder, "num"));

        return convertView;
    }


}
