/*
 * Shows a strip of four category tabs above a pager of four list fragments and keeps the two in
 * step. initView builds the tab models and creates one GeneralModelListFragment per tab, each
 * given the same body, DataModel and listener. It then selects the first tab. Tapping a tab and
 * swiping the pager both go through updateSignAtPosition, which marks one tab selected, scrolls
 * the strip to it and moves the pager, so a tab's position and its page's position must stay
 * equal.
 */
package com.weltedex.funko.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.model.DataModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GeneralModelDetailSubFragment extends AppFragment implements ViewPager.OnPageChangeListener {

    private RecyclerView recyclerFilterView;
    private SignsAdapter2 signsAdapter;

    private ConsecutiveViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * These three values are passed unchanged to every child list fragment, so all four pages edit
     * the same DataModel instance and report through the same listener.
     */
    private String body;
    private DataModel dataModel;
    private GeneralModelListFragment.OnChangeDataListener listener;

    /**
     * This constructor leaves body, dataModel and listener null, so each child gets a null
     * DataModel and its initData returns at once.
     */
    public GeneralModelDetailSubFragment() {
        super();
    }

    public GeneralModelDetailSubFragment(String body, DataModel dataModel, GeneralModelListFragment.OnChangeDataListener listener) {
        super();
        this.body = body;
        this.dataModel = dataModel;
        this.listener = listener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_model_detail_sub;
    }

    @Override
    protected void initView() {
        recyclerFilterView = (RecyclerView) findViewById(R.id.recycler_filter);
        signsAdapter = new SignsAdapter2();
        recyclerFilterView.setAdapter(signsAdapter);
        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                updateSignAtPosition(position);
            }
        });
        // 设置分类数据
        List<TabbarModel> tabbarModelList = new ArrayList<>();
        // Ids run 0 to 3 and titles follow the same order as the types array below, because each
        // id is later used as an index into that array.
        for (int i = 0; i < 4; i++) {
            TabbarModel tabbarModel = new TabbarModel();
            tabbarModel.setId(i);
            tabbarModel.setData(null);
            tabbarModelList.add(tabbarModel);
            if (i == 0) {
                tabbarModel.setTitle("肤色");
            } else if (i == 1) {
                tabbarModel.setTitle("睫毛");
            } else if (i == 2) {
                tabbarModel.setTitle("发型");
            } else {
                tabbarModel.setTitle("胡须");
            }
        }
        signsAdapter.setItems(tabbarModelList);

        viewPager = (ConsecutiveViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new FragmentPagerAdapter<>(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Indexed by tab id, so tab 2 gets "hair" and its page loads the list stored under body
        // plus "-hair".
        String[] types = {"skin", "eyelash", "hair", "beard"};
        for (TabbarModel tabbarModel : tabbarModelList) {
            GeneralModelListFragment homeWorksFragment = new GeneralModelListFragment(
                    types[tabbarModel.getId()],
                    body,
                    dataModel,
                    listener);
            // Pages are added in tab order, so page position equals tab position.
            pagerAdapter.addFragment(homeWorksFragment);
        }
        pagerAdapter.notifyDataSetChanged();
        // Opens on the first tab and first page.
        updateSignAtPosition(0);
    }

    /**
     * Sets the selected flag only on the tab whose list position equals index and clears it on the
     * rest. It then redraws the strip, scrolls it and moves the pager. For example, index 1 leaves
     * only the second tab selected and shows the second page.
     */
    private void updateSignAtPosition(int index) {
        for (TabbarModel tabbarModel : signsAdapter.getItems()) {
            int i = signsAdapter.getItems().indexOf(tabbarModel);
            if (i != index) {
                tabbarModel.setSelected(false);
            } else {
                tabbarModel.setSelected(true);
            }
        }
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(index);
        viewPager.setCurrentItem(index);
    }


    /**
     * Nothing is loaded here, because each child fragment loads its own list.
     */
    @Override
    protected void initData() {

    }

    /**
     * Keeps the tab strip in step after the user swipes to another page.
     */
    @Override
    public void onPageSelected(int position) {
        updateSignAtPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

}
