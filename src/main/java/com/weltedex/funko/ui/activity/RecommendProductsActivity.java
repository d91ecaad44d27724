/*
 * Lists the shop's products for a set of categories handed in by the caller, with category
 * switching, sorting, keyword search and paging. initData reads the caller's category maps and
 * requestCategoryInfo fetches their details. Once they arrive, the first category is selected and
 * its products load. getProductList builds each request from shared state: selectedIndex, orderby
 * and order, keyword and page. Search, sort, the category picker and pull-to-refresh set page to
 * 1, load-more raises it, and a failed load lowers it again. Tapping a product opens
 * ProductDetailActivity with its id.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.ShopProductCategoryApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.GoodListAdapter;
import com.weltedex.funko.ui.popup.ClassifySortPopup;
import com.weltedex.funko.ui.popup.PickerPopup;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 推荐产品页面
 */
public class RecommendProductsActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private GoodListAdapter goodListAdapter;
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private TextView titleView, descView;
    private EditText keywordEditText;
    /**
     * Filled by the category response. Until then, getProductList, setSelectedIndex and the
     * category picker do nothing.
     */
    private List<ProductCategoryApi.CategoryModel> categoryModels;
    /**
     * The default date/desc pair matches the 综合排序 label.
     */
    private String orderby = "date";
    private String order = "desc";
    /**
     * Set only from the search box. It is null until the first search and is passed to setSearch
     * on every product request.
     */
    private String keyword;
    private int page = 1;
    private int pageSize = 20;
    private LinearLayout sortLayout;
    private int selectedIndex;
    private List<Map> categories;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_products;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        sortLayout = findViewById(R.id.ll_sort);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        keywordEditText = findViewById(R.id.et_keyword);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);

        goodListAdapter = new GoodListAdapter();
        recyclerView.setAdapter(goodListAdapter);

        // 点击排序窗口
        setOnClickListener(R.id.ll_sort, R.id.ll_title);

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the keyboard's search action runs a search, and it consumes the event.
                    // Any other action returns false so that default handling proceeds.
                    keyword = v.getText().toString();
                    // 隐藏键盘
                    hideKeyboard(v);
                    page = 1;
                    getProductList();
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                getProductList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page = page + 1;
                getProductList();
            }
        });

        {
            goodListAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // requestCategoryInfo iterates this list directly, so the caller must pass a "categories"
        // entry.
        categories = (List<Map>) getPassedParamsByKey("categories");
        requestCategoryInfo();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sort) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The popup's top is placed at the sort bar's bottom edge on screen: a bar at y 300
            // that is 120 px tall gives 420. A chosen pair updates the label and reloads from page
            // 1.
            ClassifySortPopup.show(getContext(), location[1] + v.getHeight(), orderby, order, (orderBy, orderType) -> {
                this.orderby = orderBy;
                this.order = orderType;
                updateOrderByTitle();
                page = 1;
                getProductList();
            });
        } else if (v.getId() == R.id.ll_title) {
            if (categoryModels == null) return;
            // Names are collected in categoryModels order, so the picker's index can go straight
            // to setSelectedIndex. page is reset first because setSelectedIndex does not reset it.
            List cates = new ArrayList();
            for (ProductCategoryApi.CategoryModel cateItem : categoryModels) {
                cates.add(cateItem.getName());
            }
            PickerPopup.show(this, "选择类型", cates, selectedIndex, index -> {
                page = 1;
                setSelectedIndex(index);
            });
        }
    }

    private void updateOrderByTitle() {
        // Maps each known orderby/order pair to its label. A pair not listed here leaves the
        // current label unchanged.
        if (orderby == "date" && order == "desc") {
            setText(R.id.tv_order_title, "综合排序");
        } else if (orderby == "price" && order == "desc") {
            setText(R.id.tv_order_title, "价格降序");
        } else if (orderby == "price" && order == "asc") {
            setText(R.id.tv_order_title, "价格升序");
        } else if (orderby == "title" && order == "desc") {
            setText(R.id.tv_order_title, "按最新内容排序");
        } else if (orderby == "rating" && order == "desc") {
            setText(R.id.tv_order_title, "按好评度排序");
        } else if (orderby == "popularity" && order == "desc") {
            setText(R.id.tv_order_title, "按受关注度排序");
        }
    }

    private void requestCategoryInfo() {
        // Joins the ids with commas and no trailing comma, so ids 5, 9 and 12 become "5,9,12".
        String cids = "";
        for (Map cate : categories) {
            int index = categories.indexOf(cate);
            cids += cate.get("id");
            if (index != categories.size() - 1) {
                cids += ",";
            }
        }
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ShopProductCategoryApi()
                        .setInclude(cids)
                        .setOrderby("include"))
                .request(new HttpCallbackProxy<List<ProductCategoryApi.CategoryModel>>(this) {
                    @Override
                    public void onHttpSuccess(List<ProductCategoryApi.CategoryModel> result) {
                        // setSelectedIndex(0) already loads products for the first category. The
                        // getProductList call after it issues a further request with the same
                        // parameters.
                        categoryModels = result;
                        setSelectedIndex(0);
                        updateOrderByTitle();
                        getProductList();
                    }
                });
    }

    private void getProductList() {
        // Nothing is requested until categories have loaded and at least one exists.
        if (categoryModels == null || categoryModels.size() == 0) return;
        if (page == 1) {
            // Starting over clears the footer's no-more-data state left by an earlier short page,
            // so load-more works again after a search, sort or category change.
            refreshLayout.resetNoMoreData();
        }
        ProductCategoryApi.CategoryModel categoryModel = categoryModels.get(selectedIndex);
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setCategory(String.valueOf(categoryModel.getId()))
                        .setOrder(order).setOrderby(orderby)
                        .setSearch(keyword))
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The loading dialog is shown only for first-page loads, but onHttpEnd
                        // hides it after every request.
                        if (page == 1) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(List<ProductModel> result) {
                        // page is read when the response arrives: page 1 replaces the list, and
                        // any later page appends.
                        if (page == 1) {
                            goodListAdapter.setItems(result);
                        } else {
                            goodListAdapter.addAll(result);
                        }
                        goodListAdapter.notifyDataSetChanged();
                        // A page shorter than pageSize ends paging. With 20 per page, 13 results
                        // stop further loads, while exactly 20 keeps load-more open until a
                        // shorter page comes back.
                        if (result.size() < pageSize) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Steps page back so that a retried load-more asks for the same page: a
                        // failed page 3 leaves page at 2. Both finish calls pass false to mark the
                        // action as failed.
                        if (page > 1) {
                            page = page - 1;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Ignored until categories have loaded, and index must lie within categoryModels or get
     * throws. Updates the title and count text, then loads products with the current page, so
     * callers reset page first when needed.
     */
    public void setSelectedIndex(int index) {
        if (categoryModels == null || categoryModels.size() == 0) return;
        this.selectedIndex = index;
        ProductCategoryApi.CategoryModel categoryModel = categoryModels.get(index);
        titleView.setText(categoryModel.getName());
        descView.setText(categoryModel.getCount() + " 个产品可选购");
        getProductList();
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail page with the tapped product's id under the productId key.
        ProductModel productModel = (ProductModel) adapter.getItem(position);
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
            put("productId", productModel.getId());
        }});
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
