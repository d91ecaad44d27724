/*
 * Shows the user's idle-market activity in three pager tabs: the listings they published, then two
 * IdleOrderListFragment pages built with 0 and 1. A TabbarAdapter holds the three labels, and its
 * selected flags follow the ViewPager: a tab tap moves the pager, and the page-change listener
 * re-marks the tabs. The nested PublishedFragment reloads the user's own listings each time it
 * resumes. It opens IdleProductDetailActivity for a tapped listing, passing idleType 1.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.MyPublishedIdleApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.IdleOrderListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的闲置：我发布的、我买到的、我卖出的
 */
public final class MyIdleMarketActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private final TabbarAdapter tabbarAdapter = new TabbarAdapter();
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_idle_market;
    }

    @Override
    protected void initView() {
        RecyclerView tabView = findViewById(R.id.rv_home_tab);
        tabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(this);
        // Label order must match the fragment order below, since a tab's position is used directly
        // as the page index.
        for (String title : new String[]{"我发布的", "我买到的", "我卖出的"}) {
            TabbarModel tab = new TabbarModel();
            tab.setTitle(title);
            tabbarAdapter.add(tab);
        }
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(new PublishedFragment());
        // Both order pages share one class and differ only in the second argument; the first
        // argument is null for both.
        pagerAdapter.addFragment(new IdleOrderListFragment(null, 0));
        pagerAdapter.addFragment(new IdleOrderListFragment(null, 1));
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
        // The pager starts on page 0 without raising onPageSelected, so the first tab is marked
        // here.
        selectTab(0);
    }

    private void selectTab(int position) {
        // A tab's selected flag becomes true only when its list index equals position.
        for (TabbarModel tab : tabbarAdapter.getItems()) {
            tab.setSelected(tabbarAdapter.getItems().indexOf(tab) == position);
        }
        tabbarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Only moves the pager; the tab flags change through onPageSelected. That callback does
        // not fire when the tapped tab is already the current page.
        viewPager.setCurrentItem(position);
    }

    /**
     * 我发布的闲置，点击进入（卖家身份）详情
     */
    public static final class PublishedFragment extends AppFragment<MyIdleMarketActivity> implements BaseQuickAdapter.OnItemClickListener {

        /**
         * Created in initView and refilled on every resume.
         */
        private IdleProductListAdapter adapter;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_base_list;
        }

        @Override
        protected void initView() {
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            adapter = new IdleProductListAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

        /**
         * Loading happens in onResume instead, so the list refreshes each time the user comes
         * back, for example from the detail screen.
         */
        @Override
        protected void initData() {
        }

        @Override
        public void onResume() {
            super.onResume();
            // Requests up to 100 of the user's listings as one page; listings beyond the first 100
            // are not shown.
            EasyHttp.get(this)
                    .api(new MyPublishedIdleApi().setPage(1).setPer_page(100))
                    .request(new HttpCallbackProxy<HttpData<MyPublishedIdleApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<MyPublishedIdleApi.Bean> result) {
                            // A null product list empties the adapter, so stale listings from the
                            // previous load do not linger.
                            if (result.getData().getProductList() == null) {
                                adapter.setItems(new ArrayList<>());
                            } else {
                                adapter.setItems(result.getData().getProductList().getResult());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public void onClick(BaseQuickAdapter adapter, View view, int position) {
            // The cast holds because IdleProductListAdapter holds IdleProductModel items.
            IdleProductModel model = (IdleProductModel) adapter.getItem(position);
            // Uses an Object-valued map so the listing id and the fixed idleType of 1 can be
            // passed together.
            startActivityWithMap(IdleProductDetailActivity.class, new HashMap<String, Object>() {{
                put("productId", model.getId());
                put("idleType", 1);
            }});
        }
    }
}
