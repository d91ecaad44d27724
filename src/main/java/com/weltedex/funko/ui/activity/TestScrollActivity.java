/*
 * Test screen that puts three scroll-layout test fragments into one ViewPager so the user can
 * swipe between them. Everything is set up in initData, with no tabs and no other views to bind.
 */
package com.weltedex.funko.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.ui.fragment.TestConsecutiveFragment;
import com.weltedex.funko.ui.fragment.TestSampleFragment;
import com.weltedex.funko.ui.fragment.TestScrollChildFragment;

/**
 * 滚动布局测试页面，承载 Test*Fragment
 */
public final class TestScrollActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_scroll;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Page order follows the addFragment calls: sample, then consecutive, then scroll-child.
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(new TestSampleFragment());
        pagerAdapter.addFragment(new TestConsecutiveFragment());
        pagerAdapter.addFragment(new TestScrollChildFragment());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
    }
}
