/*
 * Builds a tabbed question center from the server's article types. requestTypeList creates one tab
 * and one QuestionCenterFragment per type, in the same order, so a tab's index is also its pager
 * index. Tab clicks and page swipes both end in updatePage, which moves the selection flag, the
 * pager and the tab strip to the same position. onDestroy detaches the pager adapter and both
 * listeners.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.QuestionCenterApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.QuestionCenterFragment;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题中心 Activity
 */
public class QuestionCenterActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {
    private RecyclerView mTabView;
    private ViewPager mViewPager;
    private TabbarAdapter tabbarAdapter = new TabbarAdapter();
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Holds the fragments built from the latest type response. It is cleared before each rebuild
     * and then fed to the pager adapter.
     */
    private List<QuestionCenterFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_center;
    }

    @Override
    protected void initView() {
        mTabView = findViewById(R.id.rv_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        mTabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(this);
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the pager adapter and the listeners so that the pager and the tab adapter stop
        // referring to this activity.
        mViewPager.setAdapter(null);
        mViewPager.removeOnPageChangeListener(this);
        tabbarAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initData() {
        requestTypeList();
    }

    /**
     * Swipes go through the same updatePage path as tab clicks, so the highlighted tab follows the
     * visible page.
     */
    @Override
    public void onPageSelected(int position) {
        if (tabbarAdapter == null) return;
        updatePage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        updatePage(position);
    }

    private void updatePage(int position) {
        // A tab is marked selected when its index in the adapter's list equals position, and every
        // other tab is cleared. The whole list is then redrawn before the pager and the tab strip
        // move to that position.
        for (TabbarModel tab: tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(tab) != position) {
                tab.setSelected(false);
            } else {
                tab.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(position);
        mTabView.scrollToPosition(position);
    }

    private void requestTypeList() {
        EasyHttp.get(this)
                .api(new QuestionCenterApi())
                .request(new HttpCallbackProxy<HttpData<QuestionCenterApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<QuestionCenterApi.Bean> result) {
                        // Tab titles come from type_scname, while each fragment receives
                        // type_name. Both are added in the response's order, which keeps tab and
                        // page indexes aligned.
                        fragments.clear();
                        for (QuestionCenterApi.ArticleTypeModel typeModel: result.getData().getArticleType()) {
                            TabbarModel tabModel = new TabbarModel();
                            tabModel.setTitle(typeModel.getType_scname());
                            tabbarAdapter.add(tabModel);
                            fragments.add(new QuestionCenterFragment(typeModel.getType_name()));
                        }
                        tabbarAdapter.notifyDataSetChanged();
                        for (QuestionCenterFragment fragment: fragments) {
                            mPagerAdapter.addFragment(fragment);
                        }
                        mPagerAdapter.notifyDataSetChanged();
                        // Once the pager has its fragments, the first tab is selected and the
                        // pager shows page 0.
                        updatePage(0);
                    }
                });
    }
}
