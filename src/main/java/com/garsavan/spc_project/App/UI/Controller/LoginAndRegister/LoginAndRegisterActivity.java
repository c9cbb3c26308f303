/*
 * Hosts the login and register pages as two tabs. initLayout sets the layout, and initView builds
 * the tab titles and the matching fragments, then passes both lists and the support
 * FragmentManager to the TabViewPager bound into tabVpLogin.
 */
package com.garsavan.spc_project.App.UI.Controller.LoginAndRegister;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garsavan.spc_project.App.UI.XxCommon.BaseActivity;
import com.garsavan.spc_project.Ctlib.View.TabViewPager;
import com.garsavan.spc_project.R;

import java.util.ArrayList;
import java.util.List;

public class LoginAndRegisterActivity extends BaseActivity {
    TabViewPager tabVpLogin;
    List<Fragment> fragmentList;
    List<String> tabList;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login_and_register);
    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();


        // Titles and fragments are parallel lists, with login at index 0 and register at index 1,
        // so the order of the two lists must match.
        tabList = new ArrayList<>();
        tabList.add(getString(R.string.login));
        tabList.add(getString(R.string.register));

        fragmentList = new ArrayList<>();

        fragmentList.add(new LoginFragment());
        fragmentList.add(new RegisterFragment());

        tabVpLogin.setParams(fragmentManager,tabList,fragmentList);
    }

}
