/*
 * Builds the card-collecting home tab. It loads a flat category list, turns it into a tree, and
 * makes each second-level category that has children of its own into a tab backed by a
 * CardCollectingSubFragment page. The tab strip and the ViewPager keep their selection in step in
 * both directions. Separate requests fill a banner, a strip of popular products and the top
 * ranking entry, each writing straight into views from its callback. A config request can switch
 * on review mode, which rebuilds the tabs down to one, and login state controls which entry points
 * are shown.
 */
package com.weltedex.funko.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.king.camera.scan.CameraScan;
import com.makeramen.roundedimageview.RoundedImageView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.api.CardCollectBannerApi;
import com.weltedex.funko.http.api.LightenCardApi;
import com.weltedex.funko.http.api.LightenRankingApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.BannerModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.activity.AllClassifyCardCollectActivity;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.activity.HotGoodsListActivity;
import com.weltedex.funko.ui.activity.LightenRankingActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.activity.MyCardListActivity;
import com.weltedex.funko.ui.activity.ProductDetailActivity;
import com.weltedex.funko.ui.activity.QRCodeScanActivity;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.popup.GeneralImageSuccessPopup;
import com.weltedex.funko.ui.popup.LightenCardPopup;
import com.weltedex.funko.ui.view.BannerImageHolderView;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.LoginStateListener;
import com.weltedex.funko.util.RouterUtils;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.weldevan.mylibrary.base.BaseActivity;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardCollectingFragment extends TitleBarFragment<HomeActivity> implements ViewPager.OnPageChangeListener, LoginStateListener {

    /**
     * Plain factory with no arguments; everything the fragment shows is fetched later in initData.
     */
    public static CardCollectingFragment newInstance() {
        return new CardCollectingFragment();
    }

    /**
     * Tab strip. Its items line up by index with the ViewPager pages, because resetData adds one
     * page per tab in the same order.
     */
    private RecyclerView recyclerTabView;

    /**
     * Pull layout. Load-more is handed to the visible page, while pull-to-refresh only closes
     * after a delay.
     */
    private RefreshLayout refreshLayout;

    private ConsecutiveScrollerLayout scrollerLayout;

    private ConsecutiveViewPager viewPager;

    private TabbarAdapter tabbarAdapter;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Set to false when the user closes the login prompt. Nothing sets it back, so the prompt
     * stays hidden for the rest of this instance even while logged out.
     */
    private boolean showLogin = true;

    private ConvenientBanner convenientBanner;

    /**
     * Raw banner entries kept so that a click position on the banner can be mapped back to its
     * android_url. The shown pages are built from this list in the same order.
     */
    private List<CardCollectBannerApi.BannerModel> bannerModelList;

    /**
     * Flat category list as returned by the server. getCategoryByParent builds the tree by setting
     * child lists on these same objects.
     */
    private List<AllCategoriesApi.CategoryModel> categoryModels;

    /**
     * Second-level categories that became tabs, in tab order. It is passed to the classify screen
     * and stays null until categories have loaded.
     */
    private List<AllCategoriesApi.CategoryModel> filterCategoryModels;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_collecting;
    }

    @Override
    protected void initView() {
        recyclerTabView = findViewById(R.id.recycler_tab);
        refreshLayout = findViewById(R.id.refresh_layout);
        scrollerLayout = findViewById(R.id.scrollerLayout);
        viewPager = findViewById(R.id.viewPager);
        tabbarAdapter = new TabbarAdapter(1);
        recyclerTabView.setAdapter(tabbarAdapter);
        convenientBanner = findViewById(R.id.convenient_banner);
        // Lets ImmersionBar adjust the navbar so it sits clear of the status bar.
        ImmersionBar.setTitleBar(this, findViewById(R.id.ll_navbar));
        // A tab click selects that tab and moves the pager. The pager's onPageSelected then calls
        // updatePage for the same position, which only re-marks the same selection.
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                updatePage(position);
            }
        });
        // Starts with no pages; resetData adds them once categories arrive.
        pagerAdapter = new FragmentPagerAdapter<>(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // The cast holds because resetData only ever adds CardCollectingSubFragment pages.
            // That page is responsible for finishing the load-more state on the layout it is
            // given.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((CardCollectingSubFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onLoadMore(refreshLayout);
            }

            // Nothing is reloaded here; the refresh indicator just closes after a 5000 ms delay.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(5000);
            }
        });
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                Log.e("eee", "****"+offset);
                scrollerLayout.setStickyOffset(offset);
            }
        });
        // These ids are dispatched in onClick below.
        setOnClickListener(R.id.iv_card_collecting, R.id.iv_ranking, R.id.cl_ranking_show, R.id.ll_hot_show, R.id.b_login, R.id.iv_login_close, R.id.iv_classify, R.id.iv_add);
        // Registered here and removed again in onDestroy.
        CommonUtils.addLoginStateListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the login listener and detaches the adapter and listeners, so the views and
        // the shared utility no longer hold references to this fragment.
        super.onDestroy();
        CommonUtils.removeLoginStateListener(this);
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        tabbarAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initData() {
        // The four requests run independently and their replies can arrive in any order. If the
        // review flag arrives first, resetData returns early because categoryModels is still null,
        // and the later category reply builds the tabs with isInReview already true.
        setupData();
        requestAllCategories();
        requestBanner();
        getHotProducts();
        requestInReviewVersion();
    }

    /**
     * Becomes true only when the server's in-review version equals this app's version name. It
     * makes resetData stop after the first tab.
     */
    private boolean isInReview = false;


    @Override
    public void onResume() {
        // Runs on every return to this screen, for example after the login activity, so the
        // login-dependent views and the ranking entry are brought up to date.
        super.onResume();
        updateLoginStyle();
        requestRankingData();
    }

    private void setupData(){

    }

    /**
     * Selects only the item whose index equals position. For example, with 4 tabs and position 2,
     * items 0, 1 and 3 are cleared. The strip is then fully rebound and the pager moved. ViewPager
     * does not re-dispatch onPageSelected for the page already shown, so this and onPageSelected
     * do not loop.
     */
    private void updatePage(int position) {
        for (TabbarModel model : tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(model) != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe on the pager drives the tab highlight; the guard skips the update when no
        // adapter has been created.
        if (pagerAdapter == null) return;
        updatePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The card list and both ranking entries require login; when logged out they open the
        // login screen instead.
        if (view.getId() == R.id.iv_card_collecting) {
            if (CommonUtils.isLogin()) {
                startActivity(MyCardListActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (view.getId() == R.id.iv_ranking) {//排行榜
            if (CommonUtils.isLogin()) {
                startActivity(LightenRankingActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (view.getId() == R.id.cl_ranking_show) {
            if (CommonUtils.isLogin()) {
                startActivity(LightenRankingActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (view.getId() == R.id.ll_hot_show) {
            startActivity(HotGoodsListActivity.class);
        } else if (view.getId() == R.id.b_login) {
            startActivity(LoginActivity.class);
        } else if (view.getId() == R.id.iv_login_close) {
            // Hides the prompt for this instance only; see showLogin.
            showLogin = false;
            updateLoginStyle();
        } else if (view.getId() == R.id.iv_classify) {
            // Sends the tab categories under the key "models". The screen returns a parent id and
            // a category id in the result extras.
            startActivityWithMapForResult(AllClassifyCardCollectActivity.class, new HashMap<String, List>() {
                {
                    put("models", filterCategoryModels);
                }
            }, new BaseActivity.OnActivityCallback() {

                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A missing extra reads as 0, and a parent of 0 is ignored, so no tab
                        // changes.
                        int parentId = data.getIntExtra("parent", 0);
                        int categoryId = data.getIntExtra("category", 0);
                        if (parentId != 0) {
                            // Looks for the tab whose id equals the parent. A later match
                            // overwrites an earlier one, and if nothing matches, position stays 0
                            // and the first tab is chosen.
                            int position = 0;
                            for (TabbarModel model : tabbarAdapter.getItems()) {
                                if (model.getId() == parentId) {
                                    position = tabbarAdapter.getItems().indexOf(model);
                                }
                            }
                            changeTabPosition(position, categoryId);
                        }
                    }
                }
            });
        } else if (view.getId() == R.id.iv_add) {//点亮卡牌
            // Lighting a card requires login; when logged out, the login screen opens and no popup
            // is shown.
            if (!CommonUtils.isLogin()) {
                startActivity(LoginActivity.class);
                return;
            }
            LightenCardPopup.show(getContext(), new LightenCardPopup.LightenCardPopupListener() {
                @Override
                public void onConfirm(LightenCardPopup popup, String code) {
                    // Posts the typed code. The popup is dismissed only inside the success
                    // callback, so it stays open if the request does not succeed.
                    EasyHttp.post(CardCollectingFragment.this)
                            .api(new LightenCardApi(code))
                            .request(new HttpCallbackProxy<HttpData<LightenCardApi.Bean>>(CardCollectingFragment.this) {
                                @Override
                                public void onHttpSuccess(HttpData<LightenCardApi.Bean> result) {
                                    popup.dismiss();
                                    // After the success popup's callback runs, the product detail
                                    // is passed to every listener registered through CommonUtils.
                                    GeneralImageSuccessPopup.show(getContext(), 1, result.getData().getProductDetail(), () -> {
                                        CommonUtils.executeLightenSuccessListener(result.getData().getProductDetail());
                                    });
                                }
                            });
                }

                @Override
                public void onScan(LightenCardPopup popup) {
                    // The input popup is closed before the permission request, so the scan path
                    // continues without it.
                    popup.dismiss();
                    CommonUtils.requestCameraPermission(getActivity(), new CommonUtils.OnRequestPermissionListener() {
                        @Override
                        public void onSuccess() {
                            startActivityForResult(QRCodeScanActivity.class, new BaseActivity.OnActivityCallback() {

                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        // The scan result is parsed as URL query parameters, and
                                        // the card code is taken from "m". If the parameters or
                                        // "m" are missing, a toast asks the user to scan again and
                                        // no request is sent.
                                        Map<String, String> params = URLUtils.getParams(data.getStringExtra(CameraScan.SCAN_RESULT));
                                        if (params != null) {
                                            String code = params.get("m");
                                            if (code != null) {
                                                // Same request as the typed-code path, but there is
                                                // no popup left to dismiss.
                                                EasyHttp.post(CardCollectingFragment.this)
                                                        .api(new LightenCardApi(code))
                                                        .request(new HttpCallbackProxy<HttpData<LightenCardApi.Bean>>(CardCollectingFragment.this) {
                                                            @Override
                                                            public void onHttpSuccess(HttpData<LightenCardApi.Bean> result) {
                                                                GeneralImageSuccessPopup.show(getContext(), 1, result.getData().getProductDetail(), () -> {
                                                                    CommonUtils.executeLightenSuccessListener(result.getData().getProductDetail());
                                                                });
                                                            }
                                                        });
                                            } else {
                                                toast("错误二维码，请重新扫描！");
                                            }
                                        } else {
                                            toast("错误二维码，请重新扫描！");
                                        }

                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * The login prompt shows only when the user is logged out and has not closed it; the add
     * button shows only when logged in. setGone(id, true) hides a view. Example: logged out with
     * showLogin true gives prompt shown and add hidden.
     */
    private void updateLoginStyle() {
        if (showLogin && !CommonUtils.isLogin()) {
            setGone(R.id.ll_login, false);
        } else {
            setGone(R.id.ll_login, true);
        }
        if (CommonUtils.isLogin()) {
            setGone(R.id.iv_add, false);
        } else {
            setGone(R.id.iv_add, true);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return super.isStatusBarDarkFont();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    private void requestAllCategories() {
        // On success, stores the flat list and rebuilds the tabs and pages from it.
        EasyHttp.get(this)
                .api(new AllCategoriesApi())
                .request(new HttpCallbackProxy<HttpData<AllCategoriesApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AllCategoriesApi.Bean> data) {
                        categoryModels = data.getData().getCategories();
                        resetData();
                    }
                });
    }

    private void resetData() {
        // Nothing is rebuilt when the list is null or empty, which is the case if the review-flag
        // reply comes first.
        if (categoryModels == null || categoryModels.size() == 0) return;
        // Roots are categories with parent 0. This local list shadows the field, which still holds
        // the whole flat list.
        List<AllCategoriesApi.CategoryModel> categoryModels = getCategoryByParent(0);
        filterCategoryModels = new ArrayList<>();
        List<TabbarModel> tabbarModels = new ArrayList<>();
        for (AllCategoriesApi.CategoryModel model : categoryModels) {
            for (AllCategoriesApi.CategoryModel model1 : model.getChildModels()) {
                // Only second-level categories that have children become tabs. Example: root A
                // with child B (2 children) and child C (none) yields a single tab for B.
                if (model1.getChildModels().size() == 0) continue;
                // In review mode, every category after the first added tab is skipped, leaving
                // exactly one tab.
                if (isInReview && filterCategoryModels.size() > 0){
                    continue;
                }
                filterCategoryModels.add(model1);
                TabbarModel tabbarModel = new TabbarModel();
                tabbarModel.setId(model1.getId());
                tabbarModel.setTitle(model1.getName());
                tabbarModel.setData(model1);
                tabbarModels.add(tabbarModel);
                // The first tab created starts selected, matching the pager's initial page 0.
                if (tabbarModels.size() == 1){
                    tabbarModel.setSelected(true);
                }
            }
        }
        tabbarAdapter.setItems(tabbarModels);
        tabbarAdapter.notifyDataSetChanged();

        // Adds one page per tab in tab order, so tab index equals page index, which updatePage and
        // changeTabPosition rely on.
        for (TabbarModel tabbarModel : tabbarModels) {
            pagerAdapter.addFragment(new CardCollectingSubFragment((AllCategoriesApi.CategoryModel) tabbarModel.getData()));
        }
    }

    /**
     * Builds the subtree under parent by rescanning the whole flat list at each level and writing
     * child lists in place on the shared objects. A leaf gets an empty list rather than null,
     * which the size check in resetData relies on.
     */
    private List<AllCategoriesApi.CategoryModel> getCategoryByParent(int parent) {
        List<AllCategoriesApi.CategoryModel> newModels = new ArrayList<>();
        for (AllCategoriesApi.CategoryModel model : categoryModels) {
            if (model.getParent() == parent) {
                model.setChildModels(getCategoryByParent(model.getId()));
                newModels.add(model);
            }
        }
        return newModels;
    }

    private void changeTabPosition(int position, int signId) {
        // Marks the selection in the same way as updatePage, then also scrolls the strip to the
        // tab. It then hands the chosen sub-category id to that tab's page.
        for (TabbarModel model : tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(model) == position) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        viewPager.setCurrentItem(position);
        recyclerTabView.scrollToPosition(position);
        ((CardCollectingSubFragment)pagerAdapter.getItem(position)).changeSignId(signId);
    }

    private void requestRankingData() {
        EasyHttp.get(this)
                .api(new LightenRankingApi())
                .request(new HttpCallbackProxy<HttpData<LightenRankingApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<LightenRankingApi.Bean> data) {
                        // Only the first member of the ranking list is shown; with a null or empty
                        // list the views are left as they were.
                        List<LightenRankingApi.RankingMemberModel> rankingMemberModels = data.getData().getRankMemberList();
                        if (rankingMemberModels != null && rankingMemberModels.size() > 0) {
                            LightenRankingApi.RankingMemberModel model = rankingMemberModels.get(0);
                            ImageView avatarImageView = findViewById(R.id.iv_ranking_01);
                            // Falls back to the bundled default avatar when the URL is empty.
                            if (StringUtil.isEmpty(model.getMemberDetail().getAvatar_url())) {
                                avatarImageView.setImageResource(R.mipmap.default_user_avatar);
                            } else {
                                GlideApp.loadImage(getContext(), model.getMemberDetail().getAvatar_url(), avatarImageView);
                            }
                            setText(R.id.tv_ranking_name, model.getMemberDetail().getFirst_name());
                            // The span covers only the digits. For a count of 12, the prefix "已集齐
                            // " is 4 characters long, so the span covers 4 to 6. The later " 张"
                            // falls outside it, and SPAN_EXCLUSIVE_EXCLUSIVE keeps that appended
                            // text unstyled.
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("已集齐 ");
                            int start = stringBuilder.length();
                            stringBuilder.append(String.valueOf(model.getTotal_card_count()));
                            int end = stringBuilder.length();
                            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            stringBuilder.append(" 张");
                            setText(R.id.tv_ranking_count, stringBuilder);
                        }
                    }
                });
    }

    private void requestBanner() {
        EasyHttp.get(this)
                .api(new CardCollectBannerApi())
                .request(new HttpCallbackProxy<HttpData<CardCollectBannerApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<CardCollectBannerApi.Bean> data) {
                        // A null list leaves the banner as it was; an empty list still reaches
                        // setPages.
                        if (data.getData().getBannerList() == null) return;
                        bannerModelList = data.getData().getBannerList();
                        List<BannerModel> bannerModels = new ArrayList<>();
                        // Only the image URL is copied into each page. The click handler reads the
                        // link from bannerModelList by the same position.
                        for (CardCollectBannerApi.BannerModel model : bannerModelList) {
                            BannerModel bannerModel = new BannerModel();
                            bannerModel.setUrl(model.getAdImgUrl());
                            bannerModels.add(bannerModel);
                        }
                        convenientBanner.setPages(new CBViewHolderCreator() {

                            @Override
                            public Holder createHolder(View itemView) {
                                return new BannerImageHolderView(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.item_banner_image;
                            }
                        }, bannerModels)
                                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_off, R.drawable.shape_banner_indicator_on})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        CardCollectBannerApi.BannerModel model = bannerModelList.get(position);
                                        // Routes only when an Android link is set; otherwise the
                                        // click does nothing.
                                        if (!StringUtil.isEmpty(model.getAndroid_url())) {
                                            RouterUtils.to(getContext(), model.getAndroid_url());
                                        }
                                    }
                                })
                                .startTurning(5000);
                        if (bannerModels.size() == 0 || bannerModels.size() == 1) {
                            convenientBanner.stopTurning();
                        }

                    }
                });
    }

    private void getHotProducts(){
        // Requests the first page of 5 products ordered by popularity through
        // ShopRequestInterceptor. The reply is a plain product list rather than HttpData.
        EasyHttp.get(CardCollectingFragment.this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setPage(1)
                        .setPer_page(5)
                        .setOrderby("popularity"))
                .request(new HttpCallbackProxy<List<ProductModel>>(null) {
                    @Override
                    public void onHttpSuccess(List<ProductModel> list) {
                        LinearLayout llHot = findViewById(R.id.ll_hot);
                        // Clearing the strip first means a repeated call replaces the thumbnails
                        // instead of appending to them.
                        llHot.removeAllViews();
                        for (ProductModel model : list) {
                            RoundedImageView imageView = new RoundedImageView(getContext());
                            // Each thumbnail is a 50dp square with a 4dp right margin, added in
                            // list order.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_50), (int) getResources().getDimension(R.dimen.dp_50));
                            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_4);
                            imageView.setLayoutParams(layoutParams);
                            llHot.addView(imageView);
                            GlideApp.loadImage(getContext(), model.getImageUrl(),imageView);
                            // The model is stored as the view tag so the click listener can read
                            // back the product id to open its detail screen.
                            imageView.setTag(model);
                            imageView.setOnClickListener(view -> {
                                ProductModel productModel = (ProductModel) view.getTag();
                                startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>(){{
                                    put("productId", productModel.getId());
                                }});
                            });
                        }
                    }
                });
    }

    private void requestInReviewVersion() {
        EasyHttp.get(this)
                .api(new SystemConfigureApi().setName("android_app_version_in_examine"))
                .request(new HttpCallbackProxy<HttpData<Map>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> data) {
                        // Reads the "config_value" entry of the named config and compares it with
                        // this app's version name.
                        String version = (String) data.getData().get("config_value");
                        if (AppConfig.getVersionName().equals(version)) {
                            // Only a match has an effect; nothing here sets the flag back to
                            // false. Tabs are rebuilt at once if categories are already loaded.
                            isInReview = true;
                            resetData();
                        }
                    }
                });
    }
}
