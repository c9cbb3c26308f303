/*
 * Login tab page: initView returns the fragment_login layout id to the base class, and initData
 * does nothing.
 */
package com.garsavan.spc_project.App.UI.Controller.LoginAndRegister;

import com.garsavan.spc_project.App.UI.XxCommon.BaseFragment;
import com.garsavan.spc_project.R;

public class LoginFragment extends BaseFragment {

    @Override
    public int initView() {
        return R.layout.fragment_login;
    }

    @Override
    public void initData() {

    }
}
