/*
 * Feeds a tabbed pager from two parallel lists: fragmentList gives the page at each index and
 * tabList the title at the same index. The page count comes from fragmentList, and a null
 * fragmentList counts as 0 pages.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 功    能：Tab切换页适配器
 */

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> tabList;
    private List<Fragment> fragmentList;

    public CustomFragmentPagerAdapter(FragmentManager fm, List<String> tabList, List<Fragment> fragmentList) {
        super(fm);
        this.tabList = tabList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every index below the fragment count must exist in tabList, so it needs at least as many
        // titles as there are fragments.
        return tabList.get(position);
    }
}
