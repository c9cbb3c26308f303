/*
 * A full-width popup that lists PickerBean items in a ListView backed by a single
 * AbstractSpinerAdapter. Callers fill it with refreshData and register a listener. Tapping a row
 * closes the popup and reports the row position.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsavan.spc_project.Ctlib.View.pickerView.AbstractSpinerAdapter;
import com.garsavan.spc_project.Ctlib.View.pickerView.PickerBean;
import com.garsavan.spc_project.R;

import java.util.List;

public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

	private AbstractSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private ListView mListView;
    private Context mContext;
	
	public SpinerPopWindow(Context context){
        super(context);
        mContext = context;
        init();
	}
	
	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener){
        mItemSelectListener = listener;
	}
	
	private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a non-null background let outside touches and Back dismiss the window on
        // older Android versions.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mListView = (ListView) view.findViewById(R.id.listview);
        // The adapter is created once here. refreshData only hands new items to it, so the
        // ListView keeps the same adapter.
        mAdapter = new AbstractSpinerAdapter<>(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
	}
	
	public void refreshData(List<PickerBean> list, int itemHeight) {
        // A null list or an itemHeight of -1 is ignored, leaving the previous rows shown.
        if (null != list && itemHeight != -1) {
            mAdapter.refreshData(list, itemHeight);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup closes before the listener runs. Only the position is passed, so the listener
        // must index into the list it supplied.
        dismiss();
        if (mItemSelectListener != null)
        	mItemSelectListener.onItemClick(position);
	}

}
