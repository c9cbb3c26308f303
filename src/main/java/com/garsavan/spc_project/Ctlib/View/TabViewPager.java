/*
 * A compound view that pairs a TabLayout with a ViewPager and styles each tab from XML attributes
 * read in the constructor. No pages appear until setParams supplies fragments and titles. That
 * call builds the adapter, lets TabLayout create one tab per page, gives every tab a custom view,
 * and adds a listener that restyles tabs as the selection moves. The colour and size fields are
 * shared by that setup loop and the listener, so both draw from the same values.
 */
package com.garsavan.spc_project.Ctlib.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.spc_project.App.UI.XxCommon.Adapter.CustomFragmentPagerAdapter;
import com.garsavan.spc_project.R;

import java.util.List;

/**
 * 结合TabLayout和ViewPager的封装控件
 *
 */

public class TabViewPager extends LinearLayout {

    private float tabTextSize; // tab文字大小
    private int tabTextColor; // tab文字默认颜色
    private int tabSelectedTextColor; // tab文字选择后颜色
    private int tabBackgroundColor; // tab默认背景颜色
    private int tabLayoutBackgroundColor; // tabLayout背景颜色
    private int tabSelectedBackground; // tab选择后背景颜色
    private int tabSelectedBottomLineColor; // tab选择后底线颜色
    private float tabBottomLineWidth; // tab底线宽度
    private float tabBottomLineHeight; // tab底线高度

    private Context context;

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttrs must come first, because initViews paints the TabLayout with
        // tabLayoutBackgroundColor. Before the attributes are read, that field is still zero,
        // which is fully transparent.
        initAttrs(context, attrs);
        initViews();
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private List<String> tabList;
    private CustomFragmentPagerAdapter adapter;

    // 初始化
    public void setParams(FragmentManager fragmentManager, List<String> tabList, List<Fragment> fragmentList) {
        // A new adapter is built on every call. tabList needs at least adapter.getCount() titles,
        // or tabList.get(i) below throws IndexOutOfBoundsException.
        adapter = new CustomFragmentPagerAdapter(fragmentManager, tabList, fragmentList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so it must run before the loop.
        // Otherwise getTabAt(i) would return null.
        tabLayout.setupWithViewPager(viewPager);

        // 为TabLayout设置样式
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom view replaces the default tab content, so the title is written into its
            // TextView further down.
            tab.setCustomView(R.layout.item_tablayout);

            TextView txtText = (TextView) tab.getCustomView().findViewById(R.id.txt_item_tab_text); // tabText
            txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            txtText.setTextColor(tabTextColor);

            TextView txtBottomLine = (TextView) tab.getCustomView().findViewById(R.id.txt_item_tab_bottom_line); // tab底线
            txtBottomLine.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = txtBottomLine.getLayoutParams();
            // Both bottom-line sizes are pixels, as getDimension gives them; each defaults to 10 px.
            params.width = (int) tabBottomLineWidth; // 设置tab底线宽度
            params.height = (int) tabBottomLineHeight; // 设置tab底线高度
            // The line always carries the selected colour. Whether it shows is what marks a tab as
            // selected, and the listener toggles only its visibility.
            txtBottomLine.setBackgroundColor(tabSelectedBottomLineColor); // 选择后TAB线颜色

            RelativeLayout relaBg = (RelativeLayout) tab.getCustomView().findViewById(R.id.rela_item_tab_bg); // tab背景
            // Every tab starts on the TabLayout background colour. tabBackgroundColor is applied
            // only after a tab has been unselected.
            relaBg.setBackgroundColor(tabLayoutBackgroundColor); // tabLayout背景

            // setupWithViewPager already selected tab 0 before the listener below exists. No
            // onTabSelected call will style it, so it is styled by hand here.
            if (i == 0) {
                txtText.setTextColor(tabSelectedTextColor);
                txtBottomLine.setVisibility(VISIBLE);
                relaBg.setBackgroundColor(tabSelectedBackground);
            }
            txtText.setText(tabList.get(i));
        }

        // On a switch from tab 0 to tab 1, TabLayout calls onTabUnselected for 0 and then
        // onTabSelected for 1. This swaps text colour, line visibility and background between the
        // two tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.txt_item_tab_text)).setTextColor(tabSelectedTextColor);
                tab.getCustomView().findViewById(R.id.txt_item_tab_bottom_line).setVisibility(VISIBLE);
                tab.getCustomView().findViewById(R.id.rela_item_tab_bg).setBackgroundColor(tabSelectedBackground);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.txt_item_tab_text)).setTextColor(tabTextColor);
                // INVISIBLE rather than GONE keeps the line's space, so the tab height does not
                // change when the selection moves.
                tab.getCustomView().findViewById(R.id.txt_item_tab_bottom_line).setVisibility(INVISIBLE);
                tab.getCustomView().findViewById(R.id.rela_item_tab_bg).setBackgroundColor(tabBackgroundColor);
            }

            // Tapping the current tab again leaves its styling untouched.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initViews() {
        // With attachToRoot set to true, the layout becomes this view's children, so the lookups
        // below search inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_with_tab, this, true);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        tabLayout.setBackgroundColor(tabLayoutBackgroundColor);

    }

    // 初始化属性字段
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabViewPager);
        if (array != null) {
            // The selected text and line colors default to colorPrimary, and the backgrounds
            // default to transparent.
            tabTextSize = array.getDimension(R.styleable.TabViewPager_tvpTabTextSize, 10);
            // Unselected tab text defaults to black.
            tabTextColor = array.getColor(R.styleable.TabViewPager_tvpTabTextColor, Color.BLACK);
            tabSelectedTextColor = array.getColor(R.styleable.TabViewPager_tvpTabSelectedTextColor, context.getResources().getColor(R.color.colorPrimary));
            tabBackgroundColor = array.getColor(R.styleable.TabViewPager_tvpTabBackgroundColor, Color.TRANSPARENT);
            tabLayoutBackgroundColor = array.getColor(R.styleable.TabViewPager_tvpTabLayoutBackgroundColor, Color.TRANSPARENT);
            tabSelectedBackground = array.getColor(R.styleable.TabViewPager_tvpTabSelectedBackgroundColor, Color.TRANSPARENT);
            tabSelectedBottomLineColor = array.getColor(R.styleable.TabViewPager_tvpTabBottomLineColor, context.getResources().getColor(R.color.colorPrimary));
            tabBottomLineWidth = array.getDimension(R.styleable.TabViewPager_tvpTabBottomLineWidth, 10);
            tabBottomLineHeight = array.getDimension(R.styleable.TabViewPager_tvpTabBottomLineHeight, 10);
            // The array is released here, so each attribute has to be copied into its field before
            // this call.
            array.recycle();
        }
    }
}
