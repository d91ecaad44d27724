/*
 * Shows the products of one idle-product category as a paged, pull-to-refresh list that can be
 * filtered by subcategory, sort order and search keyword. initData reads the passed ClassifyModel,
 * fills the header and requests its subcategories, and the first product page is fetched only once
 * those arrive. Every filter change (keyboard search, sort popup, type popup, pull-to-refresh)
 * resets page to 1 before calling getProductList, while load-more increments page first. The
 * fields page, categoryId, orderBy and keyword are shared state that getProductList reads to build
 * each request. Tapping a product opens its detail screen with the product id.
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
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ProductCategoryApi.CategoryModel;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.popup.ClassifyTypeChoosePopup;
import com.weltedex.funko.ui.popup.IdleClassifySortPopup;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class IdleClassifyDetailActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {

    /**
     * A value of 0 means "all types": getProductList then sends every loaded subcategory id
     * instead of a single one.
     */
    private int categoryId = 0;
    /**
     * requestCategoryList fills this with an id-0 "all" entry first, followed by the server's
     * subcategories; the type popup and updateCategoryTitle both read it.
     */
    private List<CategoryModel> categoryList = new ArrayList<>();
    /**
     * A 1-based page index that is raised before a load-more request and lowered again in
     * onHttpFail, so after a failure it still names the last loaded page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * An empty string selects the default sort, and the request omits order_by by sending null.
     */
    private String orderBy = "";
    /**
     * Stays null until the first search; a null or empty keyword is sent as null so the request is
     * not filtered by it.
     */
    private String keyword;
    private ClassifyModel classifyModel;

    private RecyclerView recyclerView;
    private LinearLayout sortLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private EditText keywordEditText;
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private IdleProductListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_classify_detail;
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

        IdleProductListAdapter adapter = new IdleProductListAdapter();
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);

        // Both rows go to onClick(View), which tells them apart by view id.
        setOnClickListener(R.id.ll_sort, R.id.ll_type);

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; other actions return false so
                // the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    //根据keyword查询
                    String text = v.getText().toString();
                    keyword = text;
                    hideKeyboard(v);
                    // A new keyword restarts at page 1, so the results replace the list instead of
                    // being appended to it.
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
                // page is advanced before the request, so getProductList sees page > 1 and the
                // success callback appends the results.
                page++;
                getProductList();
            }
        });

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must pass a ClassifyModel under "model"; its id later becomes the parent
        // filter for the subcategory request.
        classifyModel = (ClassifyModel) getPassedParamsByKey("model");

        GlideApp.loadImage(this, classifyModel.getUrl(), imageView);
        titleView.setText(classifyModel.getTitle());

        // categoryList is still empty here, so the type label falls back to the default text until
        // the user picks a type.
        updateOrderByTitle();
        updateCategoryTitle();
        requestCategoryList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sort){
            int[] outLocation = new int[2];
            v.getLocationOnScreen(outLocation);

            // The popup is placed just below the tapped bar, at the bar's top screen y plus its
            // height; for example, a top of 300 and a height of 48 give 348.
            IdleClassifySortPopup.show(getContext(), outLocation[1] + v.getHeight(), orderBy, orderBy -> {
                this.orderBy = orderBy;
                updateOrderByTitle();
                page = 1;
                getProductList();
            });
        }else if (v.getId() == R.id.ll_type){

            int[] outLocation = new int[2];
            v.getLocationOnScreen(outLocation);

            // The current categoryId is passed so the popup can mark the selected entry, and the
            // callback's value replaces it.
            ClassifyTypeChoosePopup.show(getContext(), outLocation[1] + v.getHeight(), categoryList, categoryId, categoryId -> {
                this.categoryId = categoryId;
                updateCategoryTitle();
                page = 1;
                getProductList();
            });

        }
    }

    private void updateOrderByTitle(){
        // Each known orderBy key maps to a fixed label; any value not matched leaves the label as
        // it was.
        if (orderBy == ""){
            setText(R.id.tv_order_title, "综合排序");
        }else if (orderBy == "price_desc"){
            setText(R.id.tv_order_title, "价格降序");
        }else if (orderBy == "price_asc"){
            setText(R.id.tv_order_title, "价格升序");
        }else if (orderBy == "time_desc"){
            setText(R.id.tv_order_title, "按最新内容排序");
        }else if (orderBy == "popularity_desc"){
            setText(R.id.tv_order_title, "按受关注度排序");
        }else if (orderBy == "sales_desc"){
            setText(R.id.tv_order_title, "按销量排序");
        }
    }

    /**
     * Only the first 100 subcategories under the current classify id are requested.
     */
    private void requestCategoryList(){
        EasyHttp.get(this)
                .api(new ProductCategoryApi().setPage(1).setPer_page(100).setParent(classifyModel.getId()))
                .request(new HttpCallbackProxy<HttpData<ProductCategoryApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductCategoryApi.Bean> result) {
                        List<CategoryModel> list = new ArrayList<>();
                        CategoryModel model0 = new CategoryModel();
                        model0.setName("全部类型");
                        model0.setId(0);
                        // Clearing first keeps a repeated call from duplicating entries, and the
                        // id-0 entry stays at the top of the popup list.
                        categoryList.clear();
                        categoryList.add(model0);
                        categoryList.addAll(result.getData().getCategories());
                        // The first product load happens here because the "all types" filter needs
                        // the subcategory ids.
                        getProductList();
                    }
                });
    }

    private void updateCategoryTitle(){
        String text = "全部类型";
        // The loop scans the whole list, so the last matching entry's name wins; with no match,
        // for example an empty list, the default label stays.
        for (CategoryModel item : categoryList){
            if (item.getId() == this.categoryId){
                text = item.getName();
            }
        }
        setText(R.id.tv_category, text);
    }

    private void getProductList(){
        if (page == 1){
            // Starting from page 1 re-enables load-more after an earlier last-page result turned
            // it off.
            refreshLayout.resetNoMoreData();
        }

        String type = "";
        // With "all types" the ids are joined without spaces; for example, ids 12, 15 and 18 give
        // "[12, 15, 18]", which becomes "12,15,18". With no subcategories loaded the result is "".
        if (categoryId == 0){
            List<Integer> list = new ArrayList<>();
            for (CategoryModel item : categoryList){
                if (item.getId() == 0){
                    continue;
                }
                list.add(item.getId());
            }
            type = Arrays.toString(list.toArray()).replace("]","").replace("[", "").replace(" ", "");
        }else{
            type = String.valueOf(categoryId);
        }

        // The empty view is hidden before each request so it reappears only if this result is
        // empty.
        hideEmpty();
        EasyHttp.get(this)
                .api(new IdleProductListApi().setPage(page).setPer_page(pageSize).setType_id(type).setOrder_by(StringUtil.isEmpty(orderBy) ? null : orderBy).setKeywords(StringUtil.isEmpty(keyword) ? null : keyword))
                .request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The blocking dialog is shown only for a first-page load; load-more
                        // relies on the refresh layout's own footer.
                        if (page == 1){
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
                        // This undoes the load-more increment so a retry asks for the same page;
                        // page 1 is never lowered.
                        if (page > 1){
                            page--;
                        }
                        // Both finish calls are made because the same callback serves both refresh
                        // and load-more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                    @Override
                    public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                        try{
                            // A null product list is treated as no results: the list is cleared,
                            // load-more is stopped and the empty view is shown. The "0" count is
                            // written only for an unfiltered first page.
                            if (result.getData().getProductList() == null){
                                adapter.setItems(new ArrayList<>());
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                showEmpty();
                                if (StringUtil.isEmpty(orderBy) && categoryId == 0 && page == 1){
                                    descView.setText("0" + " 个产品可选购");
                                }
                                return;
                            }
                            // Page 1 replaces the items and later pages append to them.
                            if (page == 1){
                                adapter.setItems(result.getData().getProductList().getResult());
                            }else{
                                adapter.addAll(result.getData().getProductList().getResult());
                            }

                            adapter.notifyDataSetChanged();

                            if (adapter.getItemCount() == 0){
                                showEmpty();
                            }

                            // Reaching the last page, for example curPage 3 with pageCount 3,
                            // disables further load-more.
                            if (result.getData().getProductList().getPageInfo().getCurPage() == result.getData().getProductList().getPageInfo().getPageCount()){
                                //最后一页
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else{
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }

                            // The total is shown only with the default sort and all types; the
                            // keyword is not part of this check.
                            if (StringUtil.isEmpty(orderBy) && categoryId == 0){
                                descView.setText(result.getData().getProductList().getPageInfo().getTotal() + " 个产品可选购");
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The clicked item is cast to IdleProductModel, and its id is passed to the detail screen
        // as "productId".
        IdleProductModel productModel = (IdleProductModel) adapter.getItem(position);
        startActivityWithMap(IdleProductDetailActivity.class, new HashMap<>(){{
            put("productId", productModel.getId());
        }});
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
