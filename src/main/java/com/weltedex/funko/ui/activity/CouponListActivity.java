/*
 * Shows two coupon pages, the coupon centre and the user's own coupons, in a view pager kept in
 * step with a two-segment tab bar. initView adds the pages in the same order as segmentTitles, and
 * onTabSelect and onPageSelected each move the other control. initData requests the coupon data
 * once. On success, the second tab title is rewritten to include the number of unused coupons.
 */
package com.weltedex.funko.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.ui.fragment.CouponCenterFragment;
import com.weltedex.funko.ui.fragment.MyCouponListFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

public class CouponListActivity extends AppActivity  implements ViewPager.OnPageChangeListener, OnTabSelectListener {

    private MyCouponListFragment myCouponListFragment;
    private CouponCenterFragment couponCenterFragment;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Tab titles in page order. They are replaced after the coupon request to add the unused
     * count.
     */
    private String[] segmentTitles = {"精选好券", "我的优惠券"};
    private SegmentTabLayout segmentTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        // 选项卡控件
        segmentTabLayout = findViewById(R.id.tl_segmentTabLayout);
        myCouponListFragment = new MyCouponListFragment();
        couponCenterFragment = new CouponCenterFragment();
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // Order matters: index 0 is the coupon centre and index 1 is my coupons, matching
        // segmentTitles.
        mPagerAdapter.addFragment(couponCenterFragment, "");
        mPagerAdapter.addFragment(myCouponListFragment, "");
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        segmentTabLayout.setTabData(segmentTitles);
        segmentTabLayout.setOnTabSelectListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and page listener so the pager stops calling back into the finished
        // activity.
        mViewPager.setAdapter(null);
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        requestCouponList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        segmentTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager to match the tab. onPageSelected does the reverse.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void requestCouponList() {

        EasyHttp.get(this)
                .api(new CouponApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CouponApi.Bean>(this) {
                    @Override
                    public void onHttpSuccess(CouponApi.Bean data) {
                        // For example, 3 unused coupons give the titles "精选好券" and "我的优惠券(3)". A
                        // null reply keeps the plain titles.
                        if (data != null) {
                            segmentTitles = new String[]{"精选好券", "我的优惠券" + "(" + data.getNotused().size() + ")"};
                        } else {
                            segmentTitles = new String[]{"精选好券", "我的优惠券"};
                        }
                        segmentTabLayout.setTabData(segmentTitles);
                        segmentTabLayout.notifyDataSetChanged();
                    }
                });
    }
}
