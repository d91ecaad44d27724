/*
 * Shows the user's orders as six swipeable pages under a horizontal tab strip, each page an
 * OrderListFragment built with its own status string. Tab i and page i stand for the same list, so
 * tab clicks and page swipes both pass a position to updatePage. updatePage marks one tab
 * selected, moves the pager and scrolls the strip. initData picks the starting page from the
 * passed "index" param and relies on the tabs and pager that initView sets up.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.OrderListFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

//订单列表
public class OrderListActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {
    private RecyclerView mTabView;
    /**
     * Holds the six tab models; their list order must match the order in which the fragments are
     * added to the pager below.
     */
    private TabbarAdapter tabbarAdapter = new TabbarAdapter();

    private ViewPager mViewPager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private OrderListFragment allFragment;
    private OrderListFragment unpayFragment;
    private OrderListFragment waitDeliveryFragment;
    private OrderListFragment waitReceiveFragment;
    private OrderListFragment evaluateFragment;
    private OrderListFragment refundFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        mTabView = findViewById(R.id.rv_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        mTabView.setAdapter(tabbarAdapter);
        // Indices 0 to 5 get the six titles in the same order as the fragments created below, so
        // tab i always describes page i.
        for (int i = 0; i < 6; i++) {
            TabbarModel tabbarModel = new TabbarModel();
            tabbarAdapter.add(tabbarModel);
            if (i == 0) {
                tabbarModel.setTitle("全部");
            } else if (i == 1) {
                tabbarModel.setTitle("待付款");
            } else if (i == 2) {
                tabbarModel.setTitle("待发货");
            } else if (i == 3) {
                tabbarModel.setTitle("待收货");
            } else if (i == 4) {
                tabbarModel.setTitle("待评价");
            } else if (i == 5) {
                tabbarModel.setTitle("退款售后");
            }
        }
        tabbarAdapter.setOnItemClickListener(this);
        // The first page gets a null status and each other page gets its own status string; page
        // positions 0 to 5 follow this order of adding.
        allFragment = new OrderListFragment(null);
        unpayFragment = new OrderListFragment("pending");
        waitDeliveryFragment = new OrderListFragment("processing");
        waitReceiveFragment = new OrderListFragment("shipped");
        evaluateFragment = new OrderListFragment("completed");
        refundFragment = new OrderListFragment("refund");
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(allFragment, "");
        mPagerAdapter.addFragment(unpayFragment, "");
        mPagerAdapter.addFragment(waitDeliveryFragment, "");
        mPagerAdapter.addFragment(waitReceiveFragment, "");
        mPagerAdapter.addFragment(evaluateFragment, "");
        mPagerAdapter.addFragment(refundFragment, "");
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the pager adapter and both listeners on destroy drops the references that the
        // views and the adapter hold back to this activity.
        mViewPager.setAdapter(null);
        mViewPager.removeOnPageChangeListener(this);
        tabbarAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initData() {
        // A caller may pass "index" to open a given tab; it is cast to int, so it must be an
        // Integer from 0 to 5. With no index the first tab, position 0, is shown.
        Object index = getPassedParamsByKey("index");
        if (index != null) {
            updatePage((int) index);
        } else {
            updatePage(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against a page callback arriving when there is no tab adapter to update.
        if (tabbarAdapter == null) {
            return;
        }
        updatePage(position);
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // 切换 ViewPager 的页面
        updatePage(position);
    }

    /**
     * Serves the initial page, tab clicks and swipes alike. For position 2, models 0, 1, 3, 4 and
     * 5 are deselected and model 2 is selected. The whole strip is then redrawn, the pager moves
     * to page 2, and the strip scrolls so tab 2 is visible.
     */
    private void updatePage(int position) {
        for (TabbarModel tabbarModel : tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(tabbarModel) != position) {
                tabbarModel.setSelected(false);
            } else {
                tabbarModel.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(position);
        mTabView.scrollToPosition(position);
    }
}
