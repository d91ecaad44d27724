/*
 * Shows a tab strip above a view pager for choosing an image, set up with a single popular-image
 * tab backed by ChooseImageListFragment. updatePage keeps the tab RecyclerView and the pager in
 * step, and it runs on both tab taps and page swipes. initData adds the tab at once but adds the
 * page 100 ms later, then selects page 0.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.ChooseImageListFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.weldevan.mylibrary.widget.layout.NestedViewPager;

public class ChooseImageListActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    private RecyclerView recyclerTabView;

    private NestedViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Created with the activity, so initView can attach it before initData adds items.
     */
    private TabbarAdapter tabbarAdapter = new TabbarAdapter();

    private ChooseImageListFragment hotFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image_list;
    }

    @Override
    protected void initView() {
        recyclerTabView = findViewById(R.id.recycler_tab);
        viewPager = findViewById(R.id.vp_home_pager);

        pagerAdapter = new FragmentPagerAdapter(this);

        recyclerTabView.setAdapter(tabbarAdapter);

        // A tab tap moves the pager through updatePage.
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(BaseQuickAdapter<TabbarModel, ?> adapter, View view, int position) {
                updatePage(position);
            }
        });

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        TabbarModel hotModel = new TabbarModel();
        hotModel.setTitle("热门形象");
        tabbarAdapter.add(hotModel);
        pagerAdapter.clearFragments();
        hotFragment = new ChooseImageListFragment();
        // The page and the first selection are applied after a 100 ms delay. Until then the tab is
        // shown while the pager has no pages.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.addFragment(new ChooseImageListFragment(), "热门形象");
                updatePage(0);
            }
        },100);
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores a page callback that arrives before initView has created the adapter.
        if (pagerAdapter == null) {
            return;
        }

        updatePage(position);
    }

    private void updatePage(int position) {
        // Selects the tab whose index equals position and clears the rest. A position outside the
        // list leaves every tab unselected.
        for (TabbarModel tabbarModel : tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(tabbarModel) != position) {
                tabbarModel.setSelected(false);
            } else {
                tabbarModel.setSelected(true);
            }
        }
        // Full refresh, because any tab's selected flag may have changed.
        tabbarAdapter.notifyDataSetChanged();
        {
            // Moves the pager and scrolls the tab strip to the same index so both show the
            // selection.
            viewPager.setCurrentItem(position);
            recyclerTabView.scrollToPosition(position);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
