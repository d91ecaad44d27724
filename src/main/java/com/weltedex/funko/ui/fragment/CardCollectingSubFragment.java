/*
 * Shows one parent category's child categories as a row of selectable tabs. For the selected tab
 * it shows a paged list of collectible cards and a summary line with the category's total card
 * count and how many cards are lit. The selection is stored only as the selected flag on each tab
 * model. The list request, statistics request, summary text and click handler each rescan the tabs
 * to find it, so updateSignAtPosition must set the flags before it starts any request. A shared
 * page counter decides whether results replace or append. Lighten and login listeners registered
 * in initView reload the data, and onDestroy removes them.
 */
package com.weltedex.funko.ui.fragment;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.api.CardCollectStatisticsApi;
import com.weltedex.funko.http.api.CollectProductListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.activity.CardDetailActivity;
import com.weltedex.funko.ui.activity.CardDetailOneActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.adapter.CardCollectingAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.LightenStateListener;
import com.weltedex.funko.util.LoginStateListener;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CardCollectingSubFragment extends AppFragment implements StatusAction, LoginStateListener {
    private StatusLayout statusLayout;
    private RecyclerView recyclerFilterView;
    private RecyclerView recyclerView;
    /**
     * 1-based page index sent to the server. Page 1 replaces the adapter items, a higher page
     * appends to them, and a failed later page rolls it back by one.
     */
    private int page = 1;
    /**
     * A response with fewer items than this marks the end of the data.
     */
    private int pageSize = 12;
    /**
     * Stays null until onLoadMore supplies it. Every use is null-checked, so loads that happen
     * before then skip the refresh and load-more finish calls.
     */
    private RefreshLayout refreshLayout;
    private CardCollectingAdapter adapter;
    private SignsAdapter2 signsAdapter;
    /**
     * Parent category whose child models become the tabs. When it is null (no-arg constructor),
     * initData returns before any tab or request is created.
     */
    private AllCategoriesApi.CategoryModel categoryModel;
    /**
     * Tab id waiting to be selected, with 0 meaning none. changeSignId sets it when the tabs are
     * not loaded yet, and initData uses it and clears it.
     */
    private int selectedSignId = 0;
    /**
     * Lit-card count from the last statistics response. updateTotalText reads it, and 0 selects
     * the "not lit yet" text.
     */
    private int lightenCount = 0;

    public CardCollectingSubFragment() {}

    public CardCollectingSubFragment(AllCategoriesApi.CategoryModel model) {
        this.categoryModel = model;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_collecting_sub;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        recyclerFilterView = findViewById(R.id.recycler_filter);
        recyclerView = findViewById(R.id.recycler_view);

        signsAdapter = new SignsAdapter2();
        recyclerFilterView.setAdapter(signsAdapter);
        adapter = new CardCollectingAdapter();
        recyclerView.setAdapter(adapter);
        // Tapping a tab moves the selection and reloads the list, statistics and summary for that
        // tab.
        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int i) {
                updateSignAtPosition(i);
            }
        });
        // Clicks on the summary row are handled in onClick.
        setOnClickListener(R.id.ll_lighten_show);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ProductModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<ProductModel, ?> adapter, @NonNull View view, int position) {
                ProductModel model = adapter.getItem(position);
                // Whether or not the card has collection entries, a logged-in user is sent to the
                // card detail screen with the product id, and anyone else is sent to login.
                if (model.getMemberCollectionCardList() != null && model.getMemberCollectionCardList().size() > 0) {
                    // 已经点亮了
                    if(CommonUtils.isLogin()){
                        startActivityWithMap(CardDetailOneActivity.class, new HashMap<String, Integer>() {{
                            put("id", model.getId());
                        }});
                    }else {
                        startActivity(LoginActivity.class);
                    }
                } else {
                    // 未点亮
                    if(CommonUtils.isLogin()){
                        startActivityWithMap(CardDetailOneActivity.class, new HashMap<String, Integer>() {{
                            put("id", model.getId());
                        }});
                    }else {
                        startActivity(LoginActivity.class);
                    }

                }
            }
        });
        // Each registration here has a matching removal in onDestroy, so no callbacks arrive after
        // the fragment is destroyed.
        CommonUtils.addLightenStateListener(lightenStateListener);
        CommonUtils.addLoginStateListener(this);
    }

    /**
     * Reloads page 1 and the statistics only when the lit product belongs to the selected tab. For
     * example, with tab id 7 selected and categories [{id:3},{id:7}], the second entry matches and
     * a reload runs. If nothing matches, nothing happens.
     */
    private LightenStateListener lightenStateListener = new LightenStateListener() {
        @Override
        public void onSuccess(ProductModel productModel) {
            // Ends as the selected tab's id, or 0 if no tab is selected.
            int index = 0;
            for (TabbarModel tabbarModel : signsAdapter.getItems()) {
                if (tabbarModel.isSelected()) {
                    index = tabbarModel.getId();
                }
            }
            boolean isAnatomy = false;

            // 点亮的商品是否属于当前选中的分类
            for (Map m : productModel.getCategories()) {
                // The cast expects each id to be a Double such as 7.0. Unboxing then compares it
                // numerically with the int tab id, so 7.0 matches 7.
                if (((Double) m.get("id")) == index) {
                    isAnatomy = true;
                    break;
                }
            }
            if (isAnatomy) {
                page = 1;
                getProductList();
                requestCategoryStatistics();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.removeLightenStateListener(lightenStateListener);
        CommonUtils.removeLoginStateListener(this);
    }

    @Override
    protected void initData() {
        // Builds one tab per child category and stores the child model as the tab's data, so later
        // code can read its total count.
        List<TabbarModel> tabbarModels = new ArrayList<>();
        if (categoryModel == null) {
            return;
        }
        for (AllCategoriesApi.CategoryModel m : categoryModel.getChildModels()) {
            TabbarModel model = new TabbarModel();
            model.setTitle(m.getName());
            model.setId(m.getId());
            model.setData(m);
            tabbarModels.add(model);
        }

        signsAdapter.setItems(tabbarModels);
        int position = 0;
        // Applies an id stored by changeSignId before the tabs existed. If several tabs match, the
        // last one wins; if none match, position stays 0. The id is cleared so later reloads do
        // not apply it again.
        if (selectedSignId != 0) {
            // 找到selectedSignId所在的位置
            for (int i = 0; i < signsAdapter.getItemCount(); i++) {
                TabbarModel model = signsAdapter.getItem(i);
                if (model.getId() == selectedSignId) {
                    position = i;
                }
            }
            selectedSignId = 0;
        }
        // Always selects a tab (the first one by default), which starts the first list and
        // statistics loads.
        updateSignAtPosition(position);
    }

    /**
     * Marks the tab at position as selected and clears every other tab. A position outside the
     * list leaves no tab selected, and the requests then use category 0.
     */
    private void updateSignAtPosition(int position) {
        for (TabbarModel model : signsAdapter.getItems()) {
            if (signsAdapter.getItems().indexOf(model) == position) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        // A full refresh is needed because both the old and the new tab change their look.
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(position);
        // Each selection restarts paging, so the new category's first page replaces the old list.
        page = 1;
        getProductList();
        // 获取当前分类的点亮统计
        requestCategoryStatistics();
        // Runs right away with the previous lightenCount. The statistics response runs it again
        // with the new count.
        updateTotalText();
    }

    @Override
    public void onClick(@NonNull View view) {
        // When no user is logged in, a click goes straight to login.
        if(CommonUtils.isLogin()){
            if (view.getId() == R.id.ll_lighten_show) {
                // Sends the selected tab's id, its total count and its title to the detail screen
                // as strings. If no tab is selected, index stays 0 and the first tab is used.
                startActivityWithMap(CardDetailActivity.class, new HashMap<String, String>() {{
                    int index = 0;
                    for (TabbarModel model : signsAdapter.getItems()) {
                        if (model.isSelected()) {
                            index = signsAdapter.getItems().indexOf(model);
                        }
                    }
                    TabbarModel tabbarModel = signsAdapter.getItem(index);
                    // The tab data is the child CategoryModel stored in initData.
                    AllCategoriesApi.CategoryModel categoryModel = (AllCategoriesApi.CategoryModel) tabbarModel.getData();
                    put("category", String.valueOf(tabbarModel.getId()));
                    put("count", String.valueOf(categoryModel.getCount()));
                    put("name", tabbarModel.getTitle());
                }});
            }
        }else {
           startActivity(LoginActivity.class);
        }

    }

    /**
     * 当前分类的卡片收集列表
     */
    private void getProductList() {
        // Passes this fragment as the context, so a first-page load shows the loading dialog.
        getProductList(this);
    }

    /**
     * A null context marks a background reload (login or logout) and skips the dialog in
     * onHttpStart. The selected tab id is sent as the category.
     */
    private void getProductList(AppFragment context) {
        int index = 0;
        for (TabbarModel model : signsAdapter.getItems()) {
            if (model.isSelected()) {
                index = model.getId();
            }
        }
        // Resetting the no-more-data state on page 1 lets load-more work again after an earlier
        // short page.
        if (page == 1) {
            if (refreshLayout != null) {
                refreshLayout.resetNoMoreData();
            }
        }
        // The empty view is hidden first and shown again only if the adapter is still empty after
        // a successful response.
        hideEmpty();
        EasyHttp.get(this)
                .api(new CollectProductListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setCategory(String.valueOf(index))
                )
                .request(new HttpCallbackProxy<HttpData<CollectProductListApi.Bean>>(context) {
                    @Override
                    public void onHttpStart(Call call) {
                        if (page == 1 && context != null) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        // Runs when the request ends, so the dialog opened for page 1 is closed on
                        // both success and failure.
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<CollectProductListApi.Bean> data) {
                        if (page == 1) {
                            adapter.setItems(data.getData().getProductList());
                        } else {
                            adapter.addAll(data.getData().getProductList());
                        }
                        adapter.notifyDataSetChanged();

                        if (refreshLayout != null) {
                            // A short page, for example 5 items when 12 were asked for, ends both
                            // refresh and load-more with no more data. A full page of 12 leaves
                            // load-more open.
                            if (data.getData().getProductList().size() < pageSize) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                        // The check runs on the merged adapter, so an empty later page keeps the
                        // rows already loaded.
                        if (adapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Rolling back lets the next load-more ask for the same page again. For
                        // example, a failed page 3 sets page to 2, and the next onLoadMore raises
                        // it back to 3.
                        if (page > 1) {
                            page--;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Selects the tab with this id at once if tabs are loaded. Otherwise the id stays stored for
     * initData. If no tab matches, the first tab is selected. An id of 0 changes nothing.
     */
    public void changeSignId(int id) {
        selectedSignId = id;
        if (signsAdapter.getItemCount() > 0 && selectedSignId != 0) {
            int position = 0;
            for (int i = 0; i < signsAdapter.getItemCount(); i++) {
                TabbarModel model = signsAdapter.getItem(i);
                if (model.getId() == selectedSignId) {
                    position = i;
                }
            }
            selectedSignId = 0;
            updateSignAtPosition(position);
        }
    }

    /**
     * Keeps the layout that is passed in so later responses can finish its state, then requests
     * the next page.
     */
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        page++;
        getProductList();
    }

    /**
     * Asks for the lit-card count of the selected tab's category (0 if none is selected), stores
     * it and redraws the summary.
     */
    private void requestCategoryStatistics() {
        int index = 0;
        for (TabbarModel model : signsAdapter.getItems()) {
            if (model.isSelected()) {
                index = model.getId();
            }
        }
        EasyHttp.get(this)
                .api(new CardCollectStatisticsApi().setCategory(String.valueOf(index)))
                .request(new HttpCallbackProxy<HttpData<CardCollectStatisticsApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<CardCollectStatisticsApi.Bean> data) {
                        lightenCount = data.getData().getLighted_cards_count();
                        updateTotalText();
                    }
                });
    }

    /**
     * Builds the text "共N张 | 已点亮 M", with M in bold and the common text colour. The span covers
     * the last count.length() characters, so a count of "15" styles the final 2 characters.
     */
    private void updateTotalText() {
        TabbarModel tabbarModel = null;
        for (TabbarModel model : signsAdapter.getItems()) {
            if (model.isSelected()) {
                tabbarModel = model;
            }
        }
        // The row is made visible first. It is hidden again below when no tab is selected or the
        // category's total count is 0.
        setGone(R.id.ll_lighten_show, false);
        if (tabbarModel != null) {
            AllCategoriesApi.CategoryModel categoryModel = (AllCategoriesApi.CategoryModel) tabbarModel.getData();
            if (lightenCount > 0) {
                String count = String.valueOf(lightenCount);
                SpannableStringBuilder builder = new SpannableStringBuilder("共" + categoryModel.getCount() + "张 | 已点亮 " + count);
                builder.setSpan(new ForegroundColorSpan(getColor(R.color.common_text_color)), builder.length() - count.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - count.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(R.id.tv_light_count, builder);
            } else {
                setText(R.id.tv_light_count, "共" + categoryModel.getCount() + "张 | 暂未点亮");
            }
            if (categoryModel.getCount() == 0) {
                setGone(R.id.ll_lighten_show, true);
            }
        } else {
            setText(R.id.tv_light_count, "共0张 | 暂未点亮");
            setGone(R.id.ll_lighten_show, true);
        }
    }

    @Override
    public void onLogin() {
        // Reloads page 1 without the dialog and refreshes the statistics for the selected tab.
        page = 1;
        getProductList(null);
        requestCategoryStatistics();
    }

    @Override
    public void onLogout() {
        // Reloads only the list. lightenCount and the summary keep their previous values.
        page = 1;
        getProductList(null);
    }

    /**
     * The empty and list views are swapped by hand: hideEmpty shows the list and hides the status
     * layout, and showEmpty does the reverse.
     */
    @Override
    public void hideEmpty() {
        StatusAction.super.hideEmpty();
        setGone(R.id.status_layout, true);
        setGone(R.id.recycler_view, false);
    }

    @Override
    public void showEmpty() {
        StatusAction.super.showEmpty();
        setGone(R.id.status_layout, false);
        setGone(R.id.recycler_view, true);
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
