/*
 * Shop tab screen that keeps a horizontal tab strip and a ViewPager in step, with a recommend tab
 * and page at index 0 and one tab and page per qualifying category appended after the category
 * list arrives. Category data flows from requestAllCategories into resetData, which builds the
 * category tree, filters it and rebuilds tabs and pages from index 1. requestInReviewVersion may
 * turn on isInReview and run resetData again, so the two replies can arrive in either order. On
 * each resume it refreshes the cart badge and the keyword marquee, and for signed-in users it
 * checks the shop account, sending the user to login when that lookup returns nothing.
 */
package com.weltedex.funko.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.api.ShopMineApi;
import com.weltedex.funko.http.api.ShoppingCartApi;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ShoppingCartModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.activity.MyPointsActivity;
import com.weltedex.funko.ui.activity.SearchMainActivity;
import com.weltedex.funko.ui.activity.ShoppingCartActivity;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.popup.ClassifyChoosePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;

/**
 * @desc   : 购物
 */
public class ShopFragment extends TitleBarFragment<HomeActivity> implements ViewPager.OnPageChangeListener {

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    private MarqueeView marqueeView;
    private LinearLayout titleBarView;
    private RecyclerView recyclerTabView;
    private ViewPager viewPager;

    /**
     * Tab strip data; tab i matches pager page i, with the recommend tab at 0.
     */
    private TabbarAdapter tabbarAdapter = new TabbarAdapter();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Recommend page at index 0; it receives the filtered category list and the review flag from
     * this fragment.
     */
    private ShopSubFragment recommendFragment;

    /**
     * Becomes true once the server's in-review version equals this app's version name; it limits
     * category tabs to one and renames tab 0.
     */
    private boolean isInReview = false;

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the fragment is started; onStop halts it again.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView() {
        marqueeView = findViewById(R.id.marqueeView);
        titleBarView = findViewById(R.id.ll_navbar);
        recyclerTabView = findViewById(R.id.recycler_tab);
        viewPager = findViewById(R.id.vp_home_pager);
        pagerAdapter = new FragmentPagerAdapter<>(this);

        // Lets ImmersionBar offset the navbar by the status bar height.
        ImmersionBar.setTitleBar(getAttachActivity(), titleBarView);

        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Tapping a scrolling keyword opens search with the shown text passed under the
                // key searchKeyword.
                startActivityWithMap(SearchMainActivity.class, new HashMap<String, String>() {
                    {
                        put("searchKeyword", textView.getText().toString());
                    }
                });
            }
        });

        recyclerTabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(BaseQuickAdapter<TabbarModel, ?> baseQuickAdapter, View view, int i) {
                // Tab taps go through updatePage, which moves the pager; the onPageSelected that
                // follows calls updatePage again with the same index and leaves the same state.
                updatePage(i);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);


        // Clicks on these three views arrive in onClick below.
        setOnClickListener(R.id.iv_more, R.id.iv_shopping_cart, R.id.ll_sign_in);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter and listeners when the view goes away; onDestroy repeats the
        // detach.
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        tabbarAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initData() {
        // The recommend tab and page are added locally before any reply arrives, so index 0 exists
        // while categories load; resetData later touches only indexes from 1.
        TabbarModel subModel = new TabbarModel();
        subModel.setTitle("推荐");
        tabbarAdapter.add(subModel);

        pagerAdapter.clearFragments();
        recommendFragment = new ShopSubFragment();
        pagerAdapter.addFragment(recommendFragment, "推荐");
        pagerAdapter.notifyDataSetChanged();

        changeTabPosition(0);

        //请求所有产品分类
        requestAllCategories();

        // Runs alongside the category request; both reply paths call resetData, so whichever
        // arrives last sees the data and the review flag together.
        requestInReviewVersion();
    }


    @Override
    public void onResume() {
        super.onResume();
        //请求购物车数量
        requestShoppingCartCount();
        //搜索词汇列表
        requestSearchKeywords();

        if(CommonUtils.isLogin()){
            //获取统计产品的widget 运行
            requestStaticsCount();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pagerAdapter == null) {
            return;
        }
        updatePage(position);
    }

    /**
     * Marks only the tab at position as selected, redraws the strip, moves the pager and scrolls
     * the strip to that tab. Example: position 2 over tabs [推荐, A, B] selects B only.
     */
    private void updatePage(int position) {
        List<TabbarModel> models = tabbarAdapter.getItems();
        for (TabbarModel item : models) {
            if (tabbarAdapter.getItems().indexOf(item) != position) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        recyclerTabView.scrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return super.isStatusBarDarkFont();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_more) {
            int navHeight = titleBarView.getHeight();
            // Opens the category picker below the navbar, using its height as the offset; the
            // picked index is applied with changeTabPosition, so it is treated as a tab index.
            ClassifyChoosePopup.show(getContext(), titleBarView.getHeight(), tabbarAdapter.getItems(), new ClassifyChoosePopup.Callback() {
                @Override
                public void onData(int MId) {
                    changeTabPosition(MId);
                }
            });
        } else if (view.getId() == R.id.iv_shopping_cart) {
            // Cart and points screens need a signed-in user; otherwise the login screen opens
            // instead.
            if(CommonUtils.isLogin()){
                startActivity(ShoppingCartActivity.class);
            }else{
                startActivity(LoginActivity.class);
            }

        } else if (view.getId() == R.id.ll_sign_in) {
            if(CommonUtils.isLogin()){
                startActivity(MyPointsActivity.class);
            }else{
                startActivity(LoginActivity.class);
            }
        }
    }

    /**
     * Flat category list from the server; getCategoryByParent fills each item's child list in
     * place.
     */
    private List<AllCategoriesApi.CategoryModel> categoryModels;
    /**
     * Categories that became tabs, in tab order starting at tab 1; also handed to the recommend
     * page.
     */
    private List<AllCategoriesApi.CategoryModel> filterCategoryModels;

    /**
     * 请求所有产品分类
     */
    private void requestAllCategories() {
        EasyHttp.get(this).api(new AllCategoriesApi()).request(new HttpCallbackProxy<HttpData<AllCategoriesApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<AllCategoriesApi.Bean> result) {
                // Stores the flat list and rebuilds tabs using whatever review flag is set at this
                // moment.
                categoryModels = result.getData().getCategories();
                // 根据是否审核重新过滤
                resetData();
            }
        });
    }

    /**
     * 根据是否审核重新过滤
     */
    private void resetData() {
        // Nothing happens until at least one category has arrived, so a review reply that comes
        // first leaves the tabs alone and the later category reply applies the flag.
        if (categoryModels != null && categoryModels.size() != 0) {
            // Only children of top-level categories (parent 0) that have children of their own
            // become tabs. Example: A (parent 0) > B (parent A) > C (parent B) gives a tab for B,
            // and C later shows as a filter chip on B's page.
            List<AllCategoriesApi.CategoryModel> models = getCategoryByParent(0);
            filterCategoryModels = new ArrayList<>();
            List<TabbarModel> tabbarModels = new ArrayList<>();
            for (AllCategoriesApi.CategoryModel categoryModel : models) {
                List<AllCategoriesApi.CategoryModel> childrenModels = categoryModel.getChildModels();
                for (AllCategoriesApi.CategoryModel childrenModel : childrenModels) {
                    List<AllCategoriesApi.CategoryModel> childModels2 = childrenModel.getChildModels();
                    if (childModels2.size() != 0) {
                        //在审核状态下最多只能添加一条数据
                        if (!isInReview || filterCategoryModels.size() <= 0) {
                            filterCategoryModels.add(childrenModel);
                            TabbarModel tabbarModel = new TabbarModel();
                            tabbarModel.setId(childrenModel.getId());
                            tabbarModel.setTitle(childrenModel.getName());
                            tabbarModel.setData(childrenModel);
                            tabbarModels.add(tabbarModel);
                        }
                    }
                }
            }
            //删除已有的
            if (tabbarAdapter.getItemCount() > 1) {
                // Kotlin IntRange is inclusive, so with 4 items this removes 1..3 and keeps the
                // recommend tab at 0.
                tabbarAdapter.removeAtRange(new IntRange(1, tabbarAdapter.getItemCount() - 1));
            }
            tabbarAdapter.addAll(tabbarModels);
            tabbarAdapter.notifyDataSetChanged();

            // Pages are rebuilt from the same start index 1, one ShopSubListFragment per new tab
            // in tab order, each given the current review flag.
            pagerAdapter.removeFragments(1);
            for (TabbarModel tabbarModel : tabbarModels) {
                ShopSubListFragment fragment = new ShopSubListFragment((AllCategoriesApi.CategoryModel) tabbarModel.getData());
                fragment.setInReview(isInReview);
                pagerAdapter.addFragment(fragment);
            }
            pagerAdapter.notifyDataSetChanged();

            // The recommend page gets the same filtered categories that became tabs.
            recommendFragment.setAllCategoryModels(filterCategoryModels);
        }
    }

    /**
     * Recursively collects categories whose parent is parentId, attaching each one's subtree
     * before adding it; returns an empty list when nothing matches.
     */
    private List<AllCategoriesApi.CategoryModel> getCategoryByParent(int parentId) {
        List<AllCategoriesApi.CategoryModel> resultCategoryModels = new ArrayList<>();
        for (AllCategoriesApi.CategoryModel categoryModel : categoryModels) {
            if (categoryModel.getParent() == parentId) {
                categoryModel.setChildModels(getCategoryByParent(categoryModel.getId()));
                resultCategoryModels.add(categoryModel);
            }
        }
        return resultCategoryModels;
    }

    /**
     * Selects position in tab data, pager and strip like updatePage, but without calling
     * notifyDataSetChanged on the tab adapter.
     */
    private void changeTabPosition(int position) {
        List<TabbarModel> models = tabbarAdapter.getItems();
        for (TabbarModel item : models) {
            if (tabbarAdapter.getItems().indexOf(item) == position) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        viewPager.setCurrentItem(position);
        recyclerTabView.scrollToPosition(position);
    }

    /**
     * 请求购物车数量
     */
    private void requestShoppingCartCount() {
        // Skipped for guests, so the badge keeps its current visibility.
        if(CommonUtils.isLogin()){
            EasyHttp.get(this).api(new ShoppingCartApi(true)).interceptor(new ShopRequestInterceptor()).request(new HttpCallbackProxy<ShoppingCartModel>(null) {
                @Override
                public void onHttpSuccess(ShoppingCartModel result) {
                    if (result.getCart_contents_count() == 0) {//0 不显示tip
                        setGone(R.id.tv_shopping_cart_count, true);
                    } else {
                        // Any other count shows the badge with that number, e.g. 3 shows "3".
                        setGone(R.id.tv_shopping_cart_count, false);
                        setText(R.id.tv_shopping_cart_count, String.valueOf(result.getCart_contents_count()));
                    }
                }
            });
        }
    }

    /**
     * 搜索词汇列表
     */
    private void requestSearchKeywords() {
        EasyHttp.get(this).api(new SystemConfigureApi().setName("search_keywords")).request(new HttpCallbackProxy<HttpData<Map>>(null) {
            @Override
            public void onHttpSuccess(HttpData<Map> result) {
                // config_value is parsed as a JSON array of strings, e.g. ["x","y"] gives two
                // marquee lines; a missing value leaves the marquee unchanged.
                String data = (String) result.getData().get("config_value");
                if (data != null) {
                    List<String> keywords = JSON.parseArray(data, String.class);
                    marqueeView.startWithList(keywords);
                }
            }
        });
    }

    /**
     * 获取统计产品的widget 运行
     */
    private void requestStaticsCount() {
        EasyHttp.get(this).api(new ShopMineApi()).interceptor(new ShopRequestInterceptor()).request(new HttpCallbackProxy<ShopMineApi.Bean>(null) {
            @Override
            public void onHttpSuccess(ShopMineApi.Bean result) {
                // A null body is treated as a lost session: login opens from the application
                // context, finishAllActivities is called with the login and home activity classes,
                // and stored user data is cleared.
                if(result == null){
                    //跳登陆页面
                    Application application = ActivityManager.getInstance().getApplication();
                    Intent intent = new Intent(application, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an
                    // application context rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                    ActivityManager.getInstance().finishAllActivities(LoginActivity.class, HomeActivity.class);
                    CommonUtils.cleanUserData();
                }
            }
        });
    }
    /**
     * Asks the server which app version is under review; calling equals on the local version name
     * means a missing config_value counts as no match.
     */
    private void requestInReviewVersion(){
        EasyHttp.get(this).api(new SystemConfigureApi().setName("android_app_version_in_examine")).request(new HttpCallbackProxy<HttpData<Map>>(null) {
            @Override
            public void onHttpSuccess(HttpData<Map> result) {
                String versionName = (String) result.getData().get("config_value");
                if(AppConfig.getVersionName().equals(versionName)){
                    isInReview = true;
                    // Review mode is pushed to the recommend page before the tabs are rebuilt.
                    recommendFragment.setInReview(isInReview);

                    resetData();

                    // Index 0 is the recommend tab added in initData, which resetData never
                    // removes.
                    tabbarAdapter.getItem(0).setTitle("热门");
                    tabbarAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
