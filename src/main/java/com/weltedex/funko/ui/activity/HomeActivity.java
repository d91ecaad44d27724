/*
 * Hosts the four main pages in a NestedViewPager and keeps a text navigation list in step with it.
 * The labels and the fragments are added in the same order, so list position n and page n are the
 * same section. Selection flows two ways. A tap on a label calls changeTab, which moves the pager
 * and highlights the label. A swipe fires onPageSelected, which only updates the highlight.
 * initData must run after initView because it uses the pager found there.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.ui.fragment.CardCollectingFragment;
import com.weltedex.funko.ui.fragment.IdleMainFragment;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.ui.fragment.ShopFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.weldevan.mylibrary.widget.layout.NestedViewPager;

import java.util.Arrays;

/**
 * 首页：集卡、商城、闲置、我的
 */
public final class HomeActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private NestedViewPager viewPager;
    private NavigationAdapter navigationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        RecyclerView navigationView = findViewById(R.id.rv_home_navigation);
        navigationAdapter = new NavigationAdapter();
        // This order must match the addFragment order in initData, since a label's position is
        // used directly as the page index.
        navigationAdapter.setItems(Arrays.asList("集卡", "商城", "闲置", "我的"));
        navigationAdapter.setOnItemClickListener(this);
        navigationView.setAdapter(navigationAdapter);
        // Keeps the highlight correct when the user swipes instead of tapping a label.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationAdapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    protected void initData() {
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(CardCollectingFragment.newInstance());
        pagerAdapter.addFragment(ShopFragment.newInstance());
        pagerAdapter.addFragment(IdleMainFragment.newInstance());
        pagerAdapter.addFragment(MineFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // switching tabs does not destroy their fragments.
        viewPager.setOffscreenPageLimit(3);
        // Starts on the first section. changeTab sets the highlight itself, which matters here
        // because moving to the page already shown raises no onPageSelected.
        changeTab(0);
    }

    /**
     * Moves the pager and the highlight together; index must be 0 to 3 to match one of the four
     * pages.
     */
    public void changeTab(int index) {
        viewPager.setCurrentItem(index);
        navigationAdapter.setSelectedPosition(index);
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        changeTab(position);
    }

    private static final class NavigationAdapter extends BaseQuickAdapter<String, QuickViewHolder> {

        /**
         * Starts at 0, matching the first page.
         */
        private int selectedPosition;

        /**
         * Rebinds every row so the old and new labels both recolor. For example, moving from 0 to
         * 2 turns label 0 to the hint color and label 2 to the text color.
         */
        void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, String item) {
            holder.setText(R.id.tv_home_navigation_title, item);
            // Only the row at selectedPosition gets the normal text color; all others use the hint
            // color.
            holder.setTextColor(R.id.tv_home_navigation_title, getContext().getColor(position == selectedPosition
                    ? R.color.common_text_color : R.color.common_text_hint_color));
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.home_navigation_item, parent);
        }
    }
}
