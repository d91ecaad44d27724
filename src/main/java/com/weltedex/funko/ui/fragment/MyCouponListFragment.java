/*
 * Shows the member's coupons on three pages (not used, used and expired), each a
 * CouponListFragment inside a ViewPager with a matching row of tab titles. One CouponApi request,
 * sent through ShopRequestInterceptor, returns all three lists; they are handed to the child
 * fragments, and each tab title is rewritten with its list size. Tabs and pages stay in step both
 * ways: a tab tap sets the pager's current item, and a page swipe sets the tab adapter's selected
 * position. Tab titles and pager fragments are added in the same order, so indexes 0, 1 and 2 mean
 * the same category in both.
 */
package com.weltedex.funko.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.ui.adapter.TabAdapter;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

import java.util.List;

public class MyCouponListFragment extends AppFragment implements TabAdapter.OnTabListener, ViewPager.OnPageChangeListener, OnTabSelectListener {
    private RecyclerView mTabView;
    private ViewPager mViewPager;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private TabAdapter mTabAdapter;

    /**
     * Each child is built with the status string for its coupon kind, and kept in a field so the
     * request callback can fill it.
     */
    private CouponListFragment couponListFragment;
    private CouponListFragment usedCouponListFragment;
    private CouponListFragment expiredCouponListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_coupon_list;
    }

    @Override
    protected void initView() {
        mTabView = findViewById(R.id.rv_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);

        mTabAdapter = new TabAdapter(getContext());
        mTabView.setAdapter(mTabAdapter);
        // Titles start with a zero count; reloadData replaces them after a successful request.
        mTabAdapter.addItem("未使用(0)");
        mTabAdapter.addItem("已使用(0)");
        mTabAdapter.addItem("已过期(0)");
        mTabAdapter.setOnTabListener(this);

        couponListFragment = new CouponListFragment("notused");
        usedCouponListFragment = new CouponListFragment("used");
        expiredCouponListFragment = new CouponListFragment("expired");

        mPagerAdapter = new FragmentPagerAdapter<AppFragment<?>>(this);
        mPagerAdapter.addFragment(couponListFragment, "");
        mPagerAdapter.addFragment(usedCouponListFragment, "");
        mPagerAdapter.addFragment(expiredCouponListFragment, "");
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps all three pages alive, so switching tabs neither recreates a child
        // nor drops its list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and listeners lets the pager and the tab adapter drop their
        // references to this fragment once its view is gone.
        mViewPager.setAdapter(null);
        mViewPager.removeOnPageChangeListener(this);
        mTabAdapter.setOnTabListener(null);
    }

    @Override
    protected void initData() {
        requestCouponList();
    }

    private void requestCouponList() {
        EasyHttp.get(this)
                .api(new CouponApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CouponApi.Bean>(this) {

                    @Override
                    public void onHttpSuccess(CouponApi.Bean result) {
                        // With a null result, the children get whatever lists were stored before,
                        // which are null until a request has succeeded, and the tab titles stay as
                        // they are.
                        if (result != null) {
                            notusedCoupons = result.getNotused();
                            usedCoupons = result.getUsed();
                            expiredCoupons = result.getExpired();
                            reloadData();
                        } else {
                            couponListFragment.setList(notusedCoupons);
                            usedCouponListFragment.setList(usedCoupons);
                            expiredCouponListFragment.setList(expiredCoupons);
                        }

                    }
                });
    }

    /**
     * Latest lists from the server, kept so reloadData and the null-result branch can pass them to
     * the children.
     */
    private List<CouponApi.Bean.Coupon> notusedCoupons;
    private List<CouponApi.Bean.Coupon> usedCoupons;
    private List<CouponApi.Bean.Coupon> expiredCoupons;
    private void reloadData() {
        couponListFragment.setList(notusedCoupons);
        usedCouponListFragment.setList(usedCoupons);
        expiredCouponListFragment.setList(expiredCoupons);
        // instanceof is false for null, so a missing list leaves that tab's previous title in
        // place; a list of 4 coupons gives a title ending in (4).
        if (notusedCoupons instanceof List) {
            mTabAdapter.setItem(0, "未使用(" + notusedCoupons.size() + ")");
        }
        if (usedCoupons instanceof List) {
            mTabAdapter.setItem(1, "已使用(" + usedCoupons.size() + ")");
        }
        if (expiredCoupons instanceof List) {
            mTabAdapter.setItem(2, "已过期(" + expiredCoupons.size() + ")");
        }
    }


    /**
     * {@link ViewPager.OnPageChangeListener}
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mTabAdapter == null) {
            return;
        }
        // Keeps the tab highlight in step when the user swipes the pager.
        mTabAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * {@link TabAdapter.OnTabListener}
     */

    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        // Moves the pager to the tapped tab; the page change then comes back through
        // onPageSelected to set the tab highlight.
        mViewPager.setCurrentItem(position);

        return true;
    }

    /**
     * {@link OnTabSelectListener}
     */

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}
