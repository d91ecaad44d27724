/*
 * Shows the products of one category passed in under "model": a header with image, title and
 * product count, a sort popup, a sub-category popup, keyword search, pull-to-refresh and
 * load-more. initData fills the header, labels both filter bars, fetches the sub-categories into
 * categoryList and loads page 1. Each trigger (search key, refresh, load-more, sort pick, category
 * pick) edits the shared fields page, orderby, order, categoryId or keyword and then calls
 * getProductList. getProductList reads all of those fields to build one request. Tapping a product
 * opens its detail screen with its id.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.GoodListAdapter;
import com.weltedex.funko.ui.popup.ClassifySortPopup;
import com.weltedex.funko.ui.popup.ClassifyTypeChoosePopup;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ClassifyDetailActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page index. It is set to 1 before any request that should replace the list,
     * incremented before load-more, and stepped back if that load fails.
     */
    private int page = 1;
    /**
     * Number of items requested per page. A reply shorter than this marks the end of the list.
     */
    private int pageSize = 20;
    private LinearLayout sortLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private ClassifyModel classifyModel;
    private EditText keywordEditText;
    /**
     * Sort field and direction, sent as they are with the product request. Together they choose
     * the label in updateOrderByTitle, and they start as date/desc.
     */
    private String orderby = "date";
    private String order = "desc";
    /**
     * Sub-categories for the type popup, led by an "all types" entry with id 0. The list stays
     * empty until requestCategoryList succeeds.
     */
    private List<ProductCategoryApi.CategoryModel> categoryList;
    private RefreshLayout refreshLayout;
    private GoodListAdapter goodListAdapter;
    /**
     * Chosen sub-category. 0 means none is chosen, so getProductList queries the parent category
     * instead.
     */
    private int categoryId = 0;
    /**
     * Search text from the keyword box. It stays null until the first search and is then sent with
     * every later request, including refresh and load-more.
     */
    private String keyword;

    public ClassifyDetailActivity() {
        categoryList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_detail;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        sortLayout = findViewById(R.id.ll_sort);
        imageView = findViewById(R.id.iv_image);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        keywordEditText = findViewById(R.id.et_keyword);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        goodListAdapter = new GoodListAdapter();
        recyclerView.setAdapter(goodListAdapter);
        setOnClickListener(R.id.ll_sort, R.id.ll_type);
        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action starts a new query. Returning false for other actions
                // lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = textView.getText().toString();
                    hideKeyboard(textView);
                    // A search restarts at page 1 so the results replace the list rather than
                    // append to it.
                    page = 1;
                    getProductList();
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getProductList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so getProductList asks for the next page. onHttpFail
                // undoes this if the request fails.
                page++;
                getProductList();
            }
        });
        goodListAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Precondition: the caller passed a ClassifyModel under "model". Every line below reads
        // from it.
        classifyModel = getPassedParamsByKey("model");
        GlideApp.loadImage(this, classifyModel.getUrl(), imageView);
        titleView.setText(classifyModel.getTitle());
        descView.setText(classifyModel.getCount() + " 个产品可选购");
        updateOrderByTitle();
        // Runs before the category list has arrived, so with categoryId 0 the label falls back to
        // the default "全部类型".
        updateCategoryTitle();
        // The sub-category request and the first product request run side by side. The type popup
        // lists sub-categories only once the first of them succeeds.
        requestCategoryList();
        getProductList();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sort) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            // The popup opens just below the tapped bar: the screen y of its top plus its height,
            // e.g. 300 + 48 = 348. The callback returns the chosen field and direction.
            ClassifySortPopup.show(getContext(), location[1] + v.getHeight(), orderby, order, (p, o) -> {
                orderby = p;
                order = o;
                updateOrderByTitle();
                // 点击排序 还是从第一页开始
                page = 1;
                getProductList();
            });
        } else if (v.getId() == R.id.ll_type) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            // Placed the same way as the sort popup. It receives the current id so it can mark it,
            // and returns the new id, which is 0 for all types.
            ClassifyTypeChoosePopup.show(getContext(), location[1] + v.getHeight(), categoryList, categoryId, (id) -> {
                categoryId = id;
                updateCategoryTitle();
                // 点击分类 还是从第一页开始
                page = 1;
                getProductList();
            });
        }
    }

    /**
     * Maps the current orderby/order pair to its label. A pair not listed here leaves the label as
     * it was.
     */
    private void updateOrderByTitle() {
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

    /**
     * 请求分类列表
     */
    private void requestCategoryList() {
        // 远程请求
        EasyHttp.get(this)
                .api(new ProductCategoryApi().setPage(1).setPer_page(100).setParent(classifyModel.getId()))
                .request(new HttpCallbackProxy<HttpData<ProductCategoryApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductCategoryApi.Bean> data) {
                        // The id-0 entry comes first so that choosing "all types" resets
                        // categoryId to 0, which getProductList reads as "use the parent
                        // category".
                        ProductCategoryApi.CategoryModel model = new ProductCategoryApi.CategoryModel();
                        model.setName("全部类型");
                        model.setId(0);
                        // Cleared first so that a repeat call does not duplicate the entries.
                        ClassifyDetailActivity.this.categoryList.clear();
                        ClassifyDetailActivity.this.categoryList.add(model);
                        ClassifyDetailActivity.this.categoryList.addAll(data.getData().getCategories());
                    }
                });
    }

    /**
     * Looks up the name for categoryId in categoryList. If no entry matches, e.g. before the list
     * has loaded, the default label stays.
     */
    private void updateCategoryTitle() {
        String title = "全部类型";
        for (ProductCategoryApi.CategoryModel model : categoryList) {
            if (model.getId() == categoryId) {
                title = model.getName();
            }
        }
        setText(R.id.tv_category, title);
    }

    private void getProductList() {
        if (page == 1) {
            // A first-page request reopens load-more, which an earlier short page may have closed.
            refreshLayout.resetNoMoreData();
        }
        int id = classifyModel.getId();
        // For example, parent 12 with categoryId 0 queries 12, while picking sub-category 35
        // queries 35.
        int queryId = categoryId != 0 ? categoryId : id;
        // Clears any empty view left by an earlier request. onHttpSuccess shows it again if the
        // list is still empty.
        hideEmpty();
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                                .setPage(page)
                                .setPer_page(pageSize)
                                .setCategory(String.valueOf(queryId))
                                .setOrder(order)
                                .setOrderby(orderby)
                                .setSearch(keyword)
                )
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // Only first-page requests show the loading dialog. Load-more relies on
                        // the refresh footer instead.
                        if (page == 1) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the page++ of a failed load-more so the next attempt asks for the
                        // same page.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(List<ProductModel> data) {
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            goodListAdapter.setItems(data);
                        } else {
                            goodListAdapter.addAll(data);
                        }
                        goodListAdapter.notifyDataSetChanged();
                        if (goodListAdapter.getItemCount() == 0) {
                            showEmpty();
                        }
                        // A short page, e.g. 7 items when pageSize is 20, ends both refresh and
                        // load-more in the no-more-data state. A full page leaves load-more open.
                        if (data.size() < pageSize) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        ProductModel productModel = (ProductModel) adapter.getItem(position);
        // Opens the product's detail screen and passes its id under "productId".
        startActivityWithMap(ProductDetailActivity.class,new HashMap<String, Integer>() {{
           put("productId", productModel.getId());
        }});
    }
}
