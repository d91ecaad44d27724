/*
 * Builds the shop tab screen: a banner carousel, a horizontal category strip with a custom scroll
 * indicator, a new-products row, a pre-sale row, and a paged product grid filtered by a row of
 * type tabs. initView wires the views, adapters and listeners. initData then seeds two fixed
 * category entries and fires the requests for new products, tabs, banners and pre-sale items, and
 * each callback fills its adapter or hides its section. The grid is driven by the shared page and
 * typeId fields, which tab clicks, banner links, pull-to-refresh and load-more reset or advance
 * before calling requestSignTypeProducts. Outside callers can replace the category strip's middle
 * entries and switch on a review mode that hides one tab and the new-products section.
 */
package com.weltedex.funko.ui.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.AdvanceProductsApi;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.api.CardCollectBannerApi;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.ShopBannerApi;
import com.weltedex.funko.http.api.ShopSignTypesApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.BannerModel;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.activity.AdvanceSaleActivity;
import com.weltedex.funko.ui.activity.AllClassifyActivity;
import com.weltedex.funko.ui.activity.ClassifyDetailActivity;
import com.weltedex.funko.ui.activity.HotGoodsListActivity;
import com.weltedex.funko.ui.activity.NewGoodsRecommendActivity;
import com.weltedex.funko.ui.activity.ProductDetailActivity;
import com.weltedex.funko.ui.adapter.AdvanceListAdapter;
import com.weltedex.funko.ui.adapter.ClassifyAdapter;
import com.weltedex.funko.ui.adapter.GoodGridAdapter;
import com.weltedex.funko.ui.adapter.RecommendAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter;
import com.weltedex.funko.ui.view.BannerImageHolderView;
import com.weltedex.funko.util.RouterUtils;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;

/**
 * One adapter click handler serves the category strip, the new-products row, the grid and the
 * pre-sale row, and it tells them apart by comparing the adapter reference. The View overload
 * handles only the views registered in initView.
 */
public class ShopSubFragment extends AppFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RefreshLayout refreshLayout;
    private ConsecutiveScrollerLayout scrollerLayout;

    private RecyclerView recyclerFilterView;
    private SignsAdapter signsAdapter;

    private RecyclerView recyclerView;
    private GoodGridAdapter goodGridAdapter;

    private ConvenientBanner convenientBanner;
    /**
     * Kept from the last banner response so the carousel click handler can map a page index back
     * to its link, since the carousel itself only receives the image URLs.
     */
    private List<CardCollectBannerApi.BannerModel> bannerData;
    private RecyclerView recyclerClassifyView, recyclerRecommendView;
    private ClassifyAdapter classifyAdapter;

    /**
     * The dot and the two spacers have LinearLayout parents. Their widths are set in
     * updateIndicatorStyle, and progress is shown by scrolling indicatorScrollView rather than by
     * moving the dot.
     */
    private HorizontalScrollView indicatorScrollView;
    private View indicatorDotView, indicatorLeftView, indicatorRightView;

    private RecommendAdapter recommendAdapter;

    /**
     * page is the grid page last requested. It starts at 1, load-more raises it before the
     * request, a failed request lowers it back, and a tab switch or refresh resets it to 1.
     * pageSize is sent with every grid request.
     */
    private int page = 1, pageSize = 20;
    /**
     * Id of the selected tab, sent as the grid's type filter. It is set from the first tab of the
     * tab response and then by each tab selection, and it is null until one of those runs.
     */
    private String typeId;

    private RecyclerView advanceRecyclerView;
    private AdvanceListAdapter advanceListAdapter;

    /**
     * isInReview can be set before the views exist. isInitView records that initView has run, so
     * that initView and setInReview between them hide the new-products section whichever of the
     * two runs first.
     */
    private boolean isInReview = false;
    private boolean isInitView = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_sub;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        scrollerLayout = findViewById(R.id.scrollerLayout);

        recyclerFilterView = findViewById(R.id.recycler_filter);
        signsAdapter = new SignsAdapter();
        recyclerFilterView.setAdapter(signsAdapter);

        recyclerView = findViewById(R.id.recycler_view);
        goodGridAdapter = new GoodGridAdapter();
        recyclerView.setAdapter(goodGridAdapter);

        convenientBanner = findViewById(R.id.convenient_banner);
        recyclerClassifyView = findViewById(R.id.recycler_classify_view);
        classifyAdapter = new ClassifyAdapter(0);
        recyclerClassifyView.setAdapter(classifyAdapter);

        indicatorScrollView = findViewById(R.id.classify_indicator);
        indicatorDotView = findViewById(R.id.dot_view);
        indicatorLeftView = findViewById(R.id.v_left_view);
        indicatorRightView = findViewById(R.id.v_right_view);

        recyclerRecommendView = findViewById(R.id.recycler_recommend_view);
        recommendAdapter = new RecommendAdapter();
        recyclerRecommendView.setAdapter(recommendAdapter);

        advanceRecyclerView = findViewById(R.id.recycler_view_advance);
        advanceListAdapter = new AdvanceListAdapter();
        advanceRecyclerView.setAdapter(advanceListAdapter);
        // 预售推荐商品列表监听
        advanceListAdapter.setOnItemClickListener(this);
        // 主列表商品监听
        goodGridAdapter.setOnItemClickListener(this);

        // 标签点击监听
        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                // Selection, page reset and the refetch all happen in updateSignAtPosition, which
                // the banner's in-screen link also reuses.
                updateSignAtPosition(position);
            }
        });
        // 分类指示器滑动
        recyclerClassifyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Largest horizontal offset the category list can reach, taken here so the posted
                // runnable can turn the current offset into a fraction of it.
                int maxScrollOffset = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the list's scroll progress onto the indicator in reverse: at offset
                        // 0 the indicator sits at its rightmost scroll position, and at full
                        // offset it sits at 0. For example, with a child 170 px wide in a 100 px
                        // scroll view and the list halfway along, it scrolls to 70 * (1 - 0.5) =
                        // 35. The post defers this to a later turn of the main thread.
                        indicatorScrollView.scrollTo((int) ((indicatorScrollView.getChildAt(0).getWidth() - indicatorScrollView.getWidth()) * (1 - (double) recyclerView.computeHorizontalScrollOffset() / maxScrollOffset  )), 0);
                    }
                });
            }
        });
        // Consumes every touch so the user cannot drag the indicator. It moves only when the
        // category list scrolls or updateIndicatorStyle repositions it.
        indicatorScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Refresh 监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request; onHttpFail in requestSignTypeProducts steps it back
                // if the request fails.
                page++;
                requestSignTypeProducts();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the grid from page 1 plus the pre-sale and new-product rows.
                // Tabs and banners are not requested again here.
                page = 1;
                requestSignTypeProducts();
                requestAdvanceProducts();
                requestNewProducts();
            }
        });
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                Log.e("eee", "****" + offset);
                // Moves the scroller's sticky offset by the footer's drag offset, so sticky
                // children shift along with the footer while it is pulled.
                scrollerLayout.setStickyOffset(offset);
            }
        });
        classifyAdapter.setOnItemClickListener(this);
        recommendAdapter.setOnItemClickListener(this);

        // Only these three views reach onClick(View), and the two pre-sale ids open the same
        // screen.
        setOnClickListener(R.id.b_show_all, R.id.tv_advance_time, R.id.iv_advance_arrow);
        isInitView = true;
        // Covers setInReview having been called before the views existed. Once isInitView is true,
        // setInReview hides the section itself.
        if (isInReview) {
            setGone(R.id.fl_new_products, true);
        }
    }

    @Override
    protected void initData() {
        // 全部分类
        List<ClassifyModel> models = new ArrayList<>();
        // The strip starts with these two fixed entries and no id is set on them. Later category
        // lists are inserted between them, and onClick recognises them by title together with an
        // id of 0.
        ClassifyModel hotSale = new ClassifyModel();
        hotSale.setTitle("热销榜单");
        hotSale.setDrawableId(R.mipmap.hot_sales);
        models.add(hotSale);
        ClassifyModel allClassify = new ClassifyModel();
        allClassify.setTitle("全部分类");
        allClassify.setDrawableId(R.mipmap.all_classify);
        models.add(allClassify);
        // The four requests below are fired independently, without waiting on one another, and
        // each callback updates only its own section.
        classifyAdapter.setItems(models);
        // 请求新品上市商品
        requestNewProducts();
        // 请求标签和主商品
        requestSignTypes();
        // 请求Banner
        requestCarousels();
        // 请求预售商品
        requestAdvanceProducts();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the pre-sale row each time the fragment resumes, so the row is reloaded after
        // returning from another screen.
        requestAdvanceProducts();
    }

    private void updateSignAtPosition(int position) {
        // Leaves only the item at position selected and clears every other item, then redraws the
        // whole tab row.
        for (TabbarModel model: signsAdapter.getItems()) {
            if (signsAdapter.getItems().indexOf(model) != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(position);

        // A new tab always starts its grid from page 1, so the response replaces the grid instead
        // of appending to it.
        page = 1;
        // position must be a valid index. Callers pass either a tap position or an index found in
        // the adapter's own items.
        typeId = String.valueOf(signsAdapter.getItem(position).getId());

        requestSignTypeProducts();
    }

    public void setAllCategoryModels(List<AllCategoriesApi.CategoryModel> categoryModels) {
        // Returns early if called before initView has created the adapter, so the categories are
        // dropped rather than kept for later.
        if (classifyAdapter == null) {
            return;
        }
        // Clears the entries between the two fixed ones before inserting. IntRange is inclusive,
        // so with 5 items it removes indexes 1 to 3 and keeps the first and last.
        if (classifyAdapter.getItemCount() > 2) {
            classifyAdapter.removeAtRange(new IntRange(1, classifyAdapter.getItemCount()-2));
        }
        List<ClassifyModel> models = new ArrayList<>();
        for (AllCategoriesApi.CategoryModel categoryModel: categoryModels) {
            ClassifyModel model = new ClassifyModel();
            model.setTitle(categoryModel.getName());
            model.setId(categoryModel.getId());
            // A missing image becomes an empty URL rather than null.
            model.setUrl( categoryModel.getImage() != null ? categoryModel.getImage() : "");
            model.setCount(categoryModel.getCount());
            models.add(model);
        }
        // Index 1 places the new categories after the first fixed entry and before the last one.
        classifyAdapter.addAll(1, models);
        classifyAdapter.notifyDataSetChanged();
        // The strip's scroll range has changed, so the dot size and indicator position are
        // recomputed.
        updateIndicatorStyle();
    }

    /**
     * Loads up to 100 categories under parent. Each top-level entry (parent 0) clears the middle
     * of the strip and starts a nested request for its children, while child entries are collected
     * and inserted after the first fixed entry.
     */
    private void requestCategoryList(int parent) {
        EasyHttp.get(this)
                .api(new ProductCategoryApi()
                        .setPage(1)
                        .setPer_page(100)
                        .setParent(parent))
                .request(new HttpCallbackProxy<HttpData<ProductCategoryApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductCategoryApi.Bean> result) {
                        // A null category list skips the insert, but the indicator is still
                        // recomputed below.
                        if (result.getData().getCategories() != null)  {
                            List<ClassifyModel> models = new ArrayList<>();
                            for (ProductCategoryApi.CategoryModel categoryModel : result.getData().getCategories()) {
                                if (categoryModel.getParent() == 0) {
                                    if (classifyAdapter.getItemCount() > 2) {
                                        classifyAdapter.removeAtRange(new IntRange(1, classifyAdapter.getItemCount()-2));
                                    }
                                    requestCategoryList(categoryModel.getId());
                                } else {
                                    ClassifyModel model = new ClassifyModel();
                                    model.setTitle(categoryModel.getName());
                                    model.setId(categoryModel.getId());
                                    model.setUrl(categoryModel.getImageUrl());
                                    model.setCount(categoryModel.getCount());
                                    models.add(model);
                                }
                            }
                            classifyAdapter.addAll(1, models);
                            classifyAdapter.notifyDataSetChanged();
                        }
                        updateIndicatorStyle();
                    }
                });
    }

    /**
     * Inserts just before the last entry, after any categories already there. Unlike
     * setAllCategoryModels it clears nothing, and it needs initView to have created
     * classifyAdapter.
     */
    public void setupClassifyData(List<ClassifyModel> models) {
        classifyAdapter.addAll(classifyAdapter.getItemCount() - 1, models);
        classifyAdapter.notifyDataSetChanged();
        updateIndicatorStyle();
    }

    /**
     * Sizes the dot by how much of the category list is hidden, using ratio = (range - extent) /
     * range. A range of 1000 px with 400 px visible gives 0.6 of the dp_40 dimension, and a list
     * that fits entirely gives a dot of width 0. Both spacers get the scroll view width minus the
     * dot. The post defers the reads to a later turn of the main thread, after the caller's
     * adapter change.
     */
    private void updateIndicatorStyle() {
        post(new Runnable() {
            @Override
            public void run() {
                int recyclerWidth = recyclerClassifyView.computeHorizontalScrollRange() - recyclerClassifyView.computeHorizontalScrollExtent();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorDotView.getLayoutParams();
                double ratio = 1.0 * recyclerWidth / recyclerClassifyView.computeHorizontalScrollRange();
                layoutParams.width = (int) (ratio * getResources().getDimension(R.dimen.dp_40));
                indicatorDotView.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams leftViewParams = (LinearLayout.LayoutParams) indicatorLeftView.getLayoutParams();
                leftViewParams.width = indicatorScrollView.getWidth() - layoutParams.width;
                indicatorLeftView.setLayoutParams(leftViewParams);

                LinearLayout.LayoutParams rightViewParams = (LinearLayout.LayoutParams) indicatorRightView.getLayoutParams();
                rightViewParams.width = indicatorScrollView.getWidth() - layoutParams.width;
                indicatorRightView.setLayoutParams(rightViewParams);

                // Posted again so the scroll reads the child width after the new spacer and dot
                // widths are applied. It lands at the rightmost position, matching a list at
                // offset 0.
                post(new Runnable() {
                    @Override
                    public void run() {
                        indicatorScrollView.scrollTo(indicatorScrollView.getChildAt(0).getWidth() - indicatorScrollView.getWidth(), 0);
                    }
                });
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The two fixed category entries open their own screens, and any other category opens its
        // detail screen. Every product list opens the product detail by id.
        if (adapter == classifyAdapter) {
            ClassifyModel model = classifyAdapter.getItem(position);
            // The fixed entries are matched by title together with an id of 0.
            if (model.getTitle() == "热销榜单" && model.getId() == 0) {
                startActivity(HotGoodsListActivity.class);
            } else if (model.getTitle() == "全部分类" && model.getId() == 0) {
                startActivityWithMapForResult(AllClassifyActivity.class, new HashMap<String, Object>() {{
                    // Passes only the server categories: subList(1, count - 1) drops the first and
                    // last fixed entries. The result callback is empty, so the returned data is
                    // not used.
                    put("list", classifyAdapter.getItems().subList(1, classifyAdapter.getItemCount() - 1));
                    put("type", "shop");
                }},
                        (resultCode, resultData) -> {
                        });
            } else {
                startActivityWithMap(ClassifyDetailActivity.class, new HashMap<String, ClassifyModel>() {{
                    put("model", model);
                }});
            }
        } else if (adapter == recommendAdapter) {
            ProductModel model = recommendAdapter.getItem(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
                put("productId", model.getId());
            }});
        } else if (adapter == goodGridAdapter) {
            ProductModel model = (ProductModel) adapter.getItem(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
                put("productId", model.getId());
            }});
        } else if (adapter == advanceListAdapter) {
            ProductModel model = (ProductModel) adapter.getItem(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
                put("productId", model.getId());
            }});
        }
    }

    /**
     * Fetches the ten newest products (ordered by date, descending) through ShopRequestInterceptor
     * and replaces the new-products row. Only success is handled, so on failure the row keeps its
     * previous items.
     */
    private void requestNewProducts() {
        // 新品上市请求
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setOrderby("date")
                        .setOrder("desc")
                        .setPage(1)
                        .setPer_page(10))
                .request(new HttpCallbackProxy<List<ProductModel>>(null) {
                    @Override
                    public void onHttpSuccess(List<ProductModel> result) {
                        recommendAdapter.setItems(result);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Called from initData without a type filter. The response carries both the tab list and the
     * first page of products for the default type, which replaces the grid and closes the refresh
     * and load-more footers.
     */
    private void requestSignTypes() {
        EasyHttp.get(this)
                .api(new ShopSignTypesApi())
                .request(new HttpCallbackProxy<HttpData<ShopSignTypesApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ShopSignTypesApi.Bean> result) {
                        // 标签
                        List<TabbarModel> signModels = new ArrayList<>();
                        // The server's order is kept, and in review mode the tab with the special
                        // title is skipped.
                        for(ShopSignTypesApi.ProductSighTypeModel typeModel: result.getData().getAdProductType()) {

                            if ("猜你喜欢".equals(typeModel.getType_scname()) && isInReview) {
                                continue;
                            }
                            TabbarModel model = new TabbarModel();
                            model.setTitle(typeModel.getType_scname());
                            model.setId(typeModel.getId());
                            // The tab at index 0 of the server list is selected and becomes the
                            // grid's typeId. The index is taken from the unfiltered server list,
                            // not from signModels.
                            if (result.getData().getAdProductType().indexOf(typeModel) == 0) {
                                model.setSelected(true);
                                typeId = String.valueOf(model.getId());
                            }

                            signModels.add(model);
                        }
                        signsAdapter.setItems(signModels);
                        signsAdapter.notifyDataSetChanged();

                        // 标签下商品
                        List<Map<String, Object>> productInfoList = result.getData().getAdProductList() == null ? null : ( List<Map<String, Object>>) result.getData().getAdProductList().get("result");
                        List<ProductModel> productModels = new ArrayList<>();
                        for (Map<String, Object> productDetailMap: productInfoList != null ? productInfoList : new ArrayList<Map<String, Object>>()) {
                            Map<String, Object> productDetail = (Map<String, Object>) productDetailMap.get("productDetail");
                            ProductModel productModel = new ProductModel();
                            // ID arrives as a string and is parsed; a missing or non-numeric value
                            // throws and ends the callback before the grid is updated.
                            productModel.setId(Integer.parseInt((String) productDetail.get("ID")));
                            productModel.setName((String) productDetail.get("post_title"));
                            productModel.setImages((List) productDetail.get("images"));
                            productModel.setCategories((List) productDetail.get("categories"));
                            // meta 信息
                            Map<String, Object> meta_data = (Map<String, Object>) productDetail.get("meta_data");
                            // Appending an empty string accepts either a number or a string from
                            // the map before parsing. A missing key becomes the text null, which
                            // fails to parse.
                            productModel.setPrice(Double.parseDouble(meta_data.get("_price") + ""));
                            productModel.setTotal_sales(Integer.parseInt(meta_data.get("total_sales") + ""));

                            productModel.setIn_stock((Boolean) productDetail.get("in_stock"));

                            productModels.add(productModel);
                        }
                        goodGridAdapter.setItems(productModels);
                        goodGridAdapter.notifyDataSetChanged();

                        // pageInfo is serialised with fastjson and read back with Gson to get a
                        // typed PageInfoModel. An absent pageInfo gives null, which is treated as
                        // the last page.
                        PageInfoModel pageInfoModel = new Gson().fromJson(JSON.toJSONString(result.getData().getAdProductList() == null ? null : result.getData().getAdProductList().get("pageInfo")), PageInfoModel.class);
                        if (pageInfoModel == null || pageInfoModel.getCurPage() == pageInfoModel.getPageCount()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Loads one grid page for the current typeId and page; callers set both beforehand. Page 1
     * replaces the grid and later pages append to it.
     */
    private void requestSignTypeProducts() {
        EasyHttp.get(this)
                .api(new ShopSignTypesApi()
                        .setType_id(typeId)
                        .setPage(page)
                        .setPagesize(pageSize))
                .request(new HttpCallbackProxy<HttpData<ShopSignTypesApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ShopSignTypesApi.Bean> result) {
                        // Without a result list the footers are simply closed and the grid is left
                        // as it is.
                        if (result.getData().getAdProductList() != null && result.getData().getAdProductList().containsKey("result")) {
                            // 标签下商品
                            List<Map<String, Object>> productInfoList = ( List<Map<String, Object>>) result.getData().getAdProductList().get("result");
                            List<ProductModel> productModels = new ArrayList<>();
                            for (Map<String, Object> productDetailMap: productInfoList) {
                                Map<String, Object> productDetail = (Map<String, Object>) productDetailMap.get("productDetail");
                                ProductModel productModel = new ProductModel();
                                productModel.setId(Integer.parseInt((String) productDetail.get("ID")));
                                productModel.setName((String) productDetail.get("post_title"));
                                productModel.setImages((List) productDetail.get("images"));
                                productModel.setCategories((List) productDetail.get("categories"));
                                // meta 信息
                                Map<String, Object> meta_data = (Map<String, Object>) productDetail.get("meta_data");
                                productModel.setPrice(Double.parseDouble(meta_data.get("_price") + ""));
                                productModel.setTotal_sales(Integer.parseInt(meta_data.get("total_sales") + ""));
                                productModel.setIn_stock((Boolean) productDetail.get("in_stock"));

                                productModels.add(productModel);
                            }
                            // Page 1 comes from a new tab or a refresh and replaces the grid;
                            // higher pages come from load-more and append to it.
                            if (page == 1) {
                                goodGridAdapter.setItems(productModels);
                            } else {
                                goodGridAdapter.addAll(productModels);
                            }
                            goodGridAdapter.notifyDataSetChanged();

                            // Example: curPage 3 of pageCount 3 ends paging with the no-more-data
                            // footer, while curPage 2 of 3 leaves load-more open.
                            PageInfoModel pageInfoModel = new Gson().fromJson(JSON.toJSONString(result.getData().getAdProductList().get("pageInfo")), PageInfoModel.class);
                            if (pageInfoModel.getCurPage() == pageInfoModel.getPageCount()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        // Both footers are closed with a failure flag because the failed request
                        // may have come from either a refresh or a load-more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_show_all) {
            startActivity(NewGoodsRecommendActivity.class);
        } else if (view.getId() == R.id.tv_advance_time || view.getId() == R.id.iv_advance_arrow) {
            startActivity(AdvanceSaleActivity.class);
        }
    }

    // 请求网络 Banner
    private void requestCarousels() {
        // Loads the carousel. A null list hides the banner section; otherwise each entry's image
        // URL feeds the carousel and its Android link drives the click.
        EasyHttp.get(this)
                .api(new ShopBannerApi())
                .request(new HttpCallbackProxy<HttpData<ShopBannerApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<ShopBannerApi.Bean> result) {
                        if (result.getData().getBannerList() == null) {
                            setGone(R.id.fl_banner, true);
                            return;
                        }
                        bannerData = result.getData().getBannerList();
                        List<BannerModel> localImages = new ArrayList<>();
                        for (CardCollectBannerApi.BannerModel model: bannerData) {
                            BannerModel bannerModel = new BannerModel();
                            bannerModel.setUrl(model.getAdImgUrl());
                            localImages.add(bannerModel);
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
                                }, localImages)
                                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_off, R.drawable.shape_banner_indicator_on})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        // i indexes bannerData, which lines up with localImages
                                        // because both follow the same order.
                                        CardCollectBannerApi.BannerModel model = bannerData.get(i);
                                        // An empty link makes the tap do nothing.
                                        if (StringUtil.isEmpty(model.getAndroid_url())) {
                                        } else if (model.getAndroid_url().startsWith("by://scroll")) {
                                            Map<String, String> paramMap = URLUtils.getParams(model.getAndroid_url());
                                            if (paramMap.containsKey("typeId")) {
                                                String targetTypeId = paramMap.get("typeId");
                                                // Stays -1 when no tab matches, and then nothing
                                                // happens. If several tabs match, the last one wins.
                                                int targetSignIndex = -1;
                                                for (TabbarModel tabbarModel: signsAdapter.getItems()) {
                                                    if (tabbarModel.getId() == Integer.parseInt(targetTypeId)) {
                                                        targetSignIndex = signsAdapter.getItems().indexOf(tabbarModel);
                                                    }
                                                }
                                                if (targetSignIndex >= 0) {
                                                    updateSignAtPosition(targetSignIndex);
                                                    // Scrolls the outer scroller so the tab row comes
                                                    // into view.
                                                    scrollerLayout.smoothScrollToChild(recyclerFilterView);
                                                }
                                            }

                                        } else {
                                            // Any other link is handed to RouterUtils with the
                                            // current context.
                                            RouterUtils.to(getContext(), model.getAndroid_url());
                                        }
                                    }
                                })
                                .startTurning(5000);
                        // 如果 size = 0 或 size = 1 的话 停止自动轮播
                        if (localImages.size() == 0 || localImages.size() == 1) {
                            // A carousel with zero or one page is not auto-rotated; otherwise
                            // pages change every 5000 ms.
                            convenientBanner.stopTurning();
                        }
                        // Hides the section for an empty list and shows it otherwise, which also
                        // reverses an earlier hide.
                        setGone(R.id.fl_banner, result.getData().getBannerList().size() != 0 ? false: true);
                    }
                });
    }

    // 请求预售商品
    private void requestAdvanceProducts() {
        // Fetches the first ten pre-sale products. The section is shown only when the result list
        // exists and is non-empty, and hidden otherwise, including for a null data payload.
        EasyHttp.get(this)
                .api(new AdvanceProductsApi()
                        .setPage(1)
                        .setPagesize(10))
                .request(new HttpCallbackProxy<HttpData<AdvanceProductsApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<AdvanceProductsApi.Bean> result) {
                        if (result.getData() != null
                                && result.getData().getProductList() != null
                                && result.getData().getProductList().getResult() != null
                                && result.getData().getProductList().getResult().size() > 0) {
                            setGone(R.id.fl_advance, false);

                            advanceListAdapter.setItems(result.getData().getProductList().getResult());
                            advanceListAdapter.notifyDataSetChanged();
                        } else {
                            setGone(R.id.fl_advance, true);
                        }

                    }
                });
    }

    /**
     * Review mode removes every tab with the special title and hides the new-products section once
     * the views exist. Passing false restores neither, and requestSignTypes keeps skipping the tab
     * while the flag is true.
     */
    public void setInReview(boolean inReview) {
        isInReview = inReview;
        // Acts only on tabs already loaded; tabs that arrive later are filtered in
        // requestSignTypes.
        if (signsAdapter != null && signsAdapter.getItemCount() > 0) {
            if (isInReview) {
                // 遍历副本，避免删除时并发修改
                for (TabbarModel tabbarModel: new ArrayList<>(signsAdapter.getItems())) {
                    if (tabbarModel.getTitle().equals("猜你喜欢")) {
                        signsAdapter.remove(tabbarModel);
                    }
                }
                signsAdapter.notifyDataSetChanged();
            }
        }

        if (isInitView && isInReview) {
            setGone(R.id.fl_new_products, true);
        }
    }
}
