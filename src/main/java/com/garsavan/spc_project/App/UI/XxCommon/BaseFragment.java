package com.garsavan.spc_project.App.UI.XxCommon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments: the view is inflated from the layout that initView returns, then
 * initData runs.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initView(), container, false);
        initData();
        return view;
    }

    /**
     * Returns the layout resource id.
     */
    public abstract int initView();

    public abstract void initData();
}
