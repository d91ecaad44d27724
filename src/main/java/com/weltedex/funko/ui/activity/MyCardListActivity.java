/*
 * Shows the user's cards in two tabs, each a MyCardListFragment built with 0 or 1 and with this
 * activity as its count listener. Tab labels live in a TabbarAdapter whose selected flags follow
 * the ViewPager from both sides: a tab tap moves the pager, and a page change re-marks the tabs.
 * The fragments report counts back through getCardListCount, which rewrites both labels. initData
 * picks the starting tab from the "selectedIndex" parameter, defaulting to 0.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.MyCardListFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

/**
 * 我的卡片：已点亮的卡片、已集齐的系列
 */
public final class MyCardListActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, MyCardListFragment.MyCardListCountListener {

    /**
     * Created with the activity, so its item list exists before initView adds the two tabs.
     */
    private final TabbarAdapter tabbarAdapter = new TabbarAdapter();
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_card_list;
    }

    @Override
    protected void initView() {
        RecyclerView tabView = findViewById(R.id.rv_home_tab);
        tabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(this);
        for (String title : new String[]{"已点亮", "已集齐"}) {
            TabbarModel tab = new TabbarModel();
            tab.setTitle(title);
            tabbarAdapter.add(tab);
        }
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(this);
        // The first argument differs per page (0, then 1). Passing this lets each fragment report
        // counts to getCardListCount.
        pagerAdapter.addFragment(new MyCardListFragment(0, this));
        pagerAdapter.addFragment(new MyCardListFragment(1, this));
        viewPager = findViewById(R.id.vp_home_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void initData() {
        Integer selectedIndex = getPassedParamsByKey("selectedIndex", 0);
        // Both calls are needed: for index 0 the pager is already on that page, setCurrentItem
        // raises no onPageSelected, and the flags would otherwise stay unset.
        selectTab(selectedIndex);
        viewPager.setCurrentItem(selectedIndex);
    }

    private void selectTab(int position) {
        for (TabbarModel tab : tabbarAdapter.getItems()) {
            // Marks the tab whose list index equals position and clears the rest. For example,
            // position 1 selects "已集齐" and unselects "已点亮".
            tab.setSelected(tabbarAdapter.getItems().indexOf(tab) == position);
        }
        tabbarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void getCardListCount(int totalCount, int categoryCount) {
        // For example, totalCount 12 and categoryCount 3 give "已点亮(12)" and "已集齐(3)". This relies
        // on initView having added both tabs.
        tabbarAdapter.getItem(0).setTitle("已点亮(" + totalCount + ")");
        tabbarAdapter.getItem(1).setTitle("已集齐(" + categoryCount + ")");
        tabbarAdapter.notifyDataSetChanged();
    }
}
