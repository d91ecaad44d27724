/*
 * Hosts two pages of saved goods, shop and idle, in a view pager tied to a two-segment tab bar.
 * initView adds the shop fragment first and the idle fragment second, matching the order of the
 * tab titles. onTabSelect and onPageSelected each move the other control so the two stay in step.
 * initData can open a given page from a passed "selectedIndex", and getIdleCount rewrites both tab
 * titles with counts taken from the idle collection request.
 */
package com.weltedex.funko.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleProductCollectListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.fragment.CollectGoodsFragment;
import com.weltedex.funko.ui.fragment.IdleCollectProductFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.weldevan.mylibrary.widget.layout.NestedViewPager;

import java.util.Map;

public class CollectGoodsActivity extends AppActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener,IdleCollectProductFragment.OnTotalCountListener {
    private NestedViewPager viewPager;
    private FragmentPagerAdapter mPagerAdapter;

    /**
     * Titles in page order: index 0 is the shop page and index 1 is the idle page.
     */
    private String[] segmentTitles = {"商城", "闲置"};
    private SegmentTabLayout segmentTabLayout;
    private IdleCollectProductFragment idleCollectProductFragment;
    /**
     * Counts shown in brackets in the tab titles that getIdleCount builds.
     */
    private int shopCount = 0;
    private int idleCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_goods;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        // 选项卡控件
        segmentTabLayout = findViewById(R.id.tl_segmentTabLayout);
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // This activity is passed in as the listener so the fragment can report its total through
        // onChangeTotalCount.
        idleCollectProductFragment = new IdleCollectProductFragment(this);
        mPagerAdapter.addFragment(new CollectGoodsFragment());
        mPagerAdapter.addFragment(idleCollectProductFragment);
        viewPager.setAdapter(mPagerAdapter);
        segmentTabLayout.setTabData(segmentTitles);
        segmentTabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and both listeners so the pager and tab bar stop calling back into
        // the finished activity.
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        segmentTabLayout.setOnTabSelectListener(null);
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        if (params != null) {
            // Expects an Integer under "selectedIndex" whenever params are passed. 0 opens the
            // shop page and 1 opens the idle page.
            Integer selectedIndex = (Integer) params.get("selectedIndex");
            segmentTabLayout.setCurrentTab(selectedIndex);
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager to match the tab. onPageSelected does the reverse.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        segmentTabLayout.setCurrentTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        startActivity(CardGiftRecordActivity.class);
    }

    private void getIdleCount() {
        EasyHttp.get(this)
                .api(new IdleProductCollectListApi().setPage(1).setPer_page(20))
                .request(new HttpCallbackProxy<HttpData<IdleProductCollectListApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleProductCollectListApi.Bean> data) {
                        try {
                            // A null list means there are no idle items, so the titles show a
                            // count of 0, e.g. "闲置(0)".
                            if (data.getData().getMemberProductDataList() == null) {
                                idleCount = 0;
                                segmentTabLayout.setTabData(new String[]{"商城(" + String.valueOf(shopCount) + ")", "闲置(" + String.valueOf(idleCount) + ")"});
                                return;
                            }
                            // The idle count comes from the page info total, not from the size of
                            // the first 20 items.
                            int total = data.getData().getMemberProductDataList().getPageInfo().getTotal();
                            idleCount = total;
                            segmentTabLayout.setTabData(new String[]{"商城(" + String.valueOf(shopCount) + ")", "闲置(" + String.valueOf(idleCount) + ")"});
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void onChangeTotalCount(int totalCount) {
        // Only stores the reported total. The titles change the next time getIdleCount rewrites
        // them.
        idleCount = totalCount;
    }
}
