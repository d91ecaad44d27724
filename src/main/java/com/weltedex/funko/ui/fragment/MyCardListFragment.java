/*
 * Shows one page of the user's collected cards, in one of two modes chosen by the int `type`
 * argument. Mode 0 pages through lighted cards from LightenCardListApi. Any other mode first loads
 * the finished categories as a tag strip, selects the first tag, and then pages through that
 * category's products from CollectProductListApi. The refresh, load-more, tag-click and search
 * handlers share the `page`, `search` and selected-tag state, and always re-enter the same two
 * list requests. Count totals from the responses are passed back through MyCardListCountListener.
 */
package com.weltedex.funko.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CollectProductListApi;
import com.weltedex.funko.http.api.FinishCollectApi;
import com.weltedex.funko.http.api.LightenCardListApi;
import com.weltedex.funko.http.api.ProductCategoryApi.CategoryModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.activity.CardDetailActivity;
import com.weltedex.funko.ui.activity.CardDetailOneActivity;
import com.weltedex.funko.ui.adapter.CardCollectingAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import okhttp3.Call;

public class MyCardListFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private StatusLayout statusLayout;

    private EditText searchEditText;
    private RecyclerView signsRecyclerView;
    private SignsAdapter2 signsAdapter;

    private CardCollectingAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The mode. 0 means lighted cards; any other value means per-category products. It is re-read
     * from the arguments in initView, so it survives recreation through the no-argument
     * constructor.
     */
    private int type;
    private String search;
    /**
     * This is the 1-based page of the next request. Refresh, search and tag clicks reset it to 1,
     * and load-more raises it by one. A failed request puts it back, so a failed page-3 load
     * leaves it at 2, and the next load-more asks for 3 again.
     */
    private int page = 1;
    /**
     * This is also the threshold for the end of the list. A reply with fewer items than this, such
     * as 14 of 15, marks no more data.
     */
    private int pageSize = 15;
    /**
     * Receives the total card count and the category count after a successful response that
     * carries member counts. It is set by the two-argument constructor or taken from the host
     * activity in initView.
     */
    private MyCardListFragment.MyCardListCountListener listener;

    public static interface MyCardListCountListener {
        void getCardListCount(int totalCount, int categoryCount);
    }

    public MyCardListFragment() {
    }

    /**
     * The type is also written to the arguments Bundle, because only the arguments come back when
     * the fragment is recreated. The listener is not stored there, so it stays null after
     * recreation.
     */
    public MyCardListFragment(int type,  MyCardListFragment.MyCardListCountListener listener) {
        this.type = type;
        this.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_card_list;
    }

    @Override
    protected void initView() {
        // The fallback cast only works if the host activity implements MyCardListCountListener.
        type = getArguments().getInt("type");
        if (listener == null) {
            // 系统重建的页面：数量交给持有它的页面
            listener = (MyCardListFragment.MyCardListCountListener) getActivity();
        }
        statusLayout = findViewById(R.id.status_layout);
        searchEditText = findViewById(R.id.et_search);
        signsRecyclerView = findViewById(R.id.recycler_view_sign);
        refreshLayout = findViewById(R.id.refresh_layout);
        signsAdapter = new SignsAdapter2();
        signsRecyclerView.setAdapter(signsAdapter);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CardCollectingAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        setOnClickListener(R.id.ll_show_detail);

        // Pull-to-refresh reloads page 1 of whichever list the mode uses. For the product list, it
        // keeps the currently selected tag.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            if (type == 0) {
                requestLightenCardList();
            } else {
                getProductList();
            }
        });
        // Load-more asks for the next page. If the request fails, the failure handler undoes this
        // increment.
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            if (type == 0) {
                requestLightenCardList();
            } else {
                getProductList();
            }
        });

        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {

            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                // Switching tags restarts paging. changeSignIndex then reloads the product list
                // for the tapped category.
                page = 1;
                changeSignIndex(position);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a query. The typed text is kept in
                // `search`, so later refreshes and load-mores reuse it until the next search.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    search = textView.getText().toString();
                    hideKeyboard(textView);
                    page = 1;
                    if (type == 0) {
                        requestLightenCardList();
                    } else {
                        getProductList();
                    }
                    // Returning true consumes the search action. Any other action returns false
                    // and gets the default editor handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Type 0 passes true to setGone for the tag strip and count row, then loads cards
        // directly. Other types load the categories first, because the product request needs a
        // selected tag.
        if (type == 0) {
            setGone(R.id.recycler_view_sign, true);
            setGone(R.id.ll_lighten_count, true);
            requestLightenCardList();
        } else {
            setGone(R.id.recycler_view_sign, false);
            setGone(R.id.ll_lighten_count, false);
            requestFinishedCategoryList();
        }
    }

    private void setupData() {
        setText(R.id.tv_count, "共9张 | 已点亮 9");
    }

    /**
     * Tapping the detail row opens CardDetailActivity for the selected tag. It passes the tag's
     * id, its category count and its title as string extras.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_show_detail) {
            // Starts at index 0 when no tag is marked selected. If several are selected, the last
            // one found wins.
            int i = 0;
            for (TabbarModel tabbarModel : signsAdapter.getItems()) {
                if (tabbarModel.isSelected()) {
                    i = signsAdapter.getItems().indexOf(tabbarModel);
                }
            }
            TabbarModel model = signsAdapter.getItem(i);
            if (model != null) {
                // The map is filled from the selected tag's CategoryModel. The model must be
                // non-null to get here.
                startActivityWithMap(CardDetailActivity.class, new HashMap<String, String>() {{
                    CategoryModel data = (CategoryModel) model.getData();
                    put("category", String.valueOf(model.getId()));
                    put("count", String.valueOf(data.getCount()));
                    put("name", model.getTitle());
                }});
            }
        }
    }

    /**
     * 收藏卡列表
     */
    private void requestLightenCardList() {
        // A first-page load clears any earlier no-more-data state, so load-more works again after
        // a refresh or a new search.
        if (page == 1) {
            if (refreshLayout != null) {
                refreshLayout.resetNoMoreData();
            }
        }
        hideEmpty();
        EasyHttp.get(this)
                .api(new LightenCardListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setSearch(search))
                .request(new HttpCallbackProxy<HttpData<LightenCardListApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        if (page == 1) showDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LightenCardListApi.Bean> result) {
                        // Page 1 replaces the adapter's items. Later pages are appended after what
                        // is already shown.
                        if (page == 1) {
                            adapter.setItems(result.getData().getMemberLightedCards());
                        } else {
                            adapter.addAll(result.getData().getMemberLightedCards());
                        }
                        adapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            // A short page (fewer than pageSize items) ends both refresh and
                            // load-more with no more data. A full page allows another load-more.
                            if (result.getData().getMemberLightedCards().size() < pageSize) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                        // Counts are passed on only when the response includes member counts. A
                        // null count object skips the callback.
                        if (listener != null && result.getData().getMemberCollectedCount() != null) {
                            listener.getCardListCount(result.getData().getMemberCollectedCount().getTotal_card_count(), result.getData().getMemberCollectedCount().getCategory_count());
                        }

                        if (adapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the load-more increment so the same page is requested again. Page
                        // 1 is never lowered.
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
     * 已点亮品类列表
     */
    private void requestFinishedCategoryList() {
        // Runs once from initData for non-zero modes. The result builds the tag strip that
        // getProductList reads from.
        EasyHttp.get(this)
                .api(new FinishCollectApi())
                .request(new HttpCallbackProxy<HttpData<FinishCollectApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<FinishCollectApi.Bean> result) {
                        // Each collected category becomes one tag. The tag keeps the category's
                        // name as its title and its id, and stores the CategoryModel itself as
                        // data for later counts.
                        for (CategoryModel categoryModel : result.getData().getCollectedCategories()) {
                            TabbarModel tabbarModel = new TabbarModel();
                            tabbarModel.setTitle(categoryModel.getName());
                            tabbarModel.setId(categoryModel.getId());
                            tabbarModel.setData(categoryModel);
                            signsAdapter.add(tabbarModel);
                        }
                        signsAdapter.notifyDataSetChanged();
                        // The count row is passed true for setGone when no categories came back.
                        setGone(R.id.ll_lighten_count, signsAdapter.getItemCount() == 0);
                        // Selecting index 0 triggers the first product request. When the list is
                        // empty, it shows the empty state instead.
                        changeSignIndex(0);

                        if (listener != null && result.getData().getMemberCollectedCount() != null) {
                            listener.getCardListCount(result.getData().getMemberCollectedCount().getTotal_card_count(), result.getData().getMemberCollectedCount().getCategory_count());
                        }
                    }
                });
    }

    /**
     * Marks only the tag at `index` as selected and clears every other tag. It then updates the
     * count text and loads products, because getProductList finds its category by the selected
     * flag.
     */
    private void changeSignIndex(int index) {
        for (int i = 0; i < signsAdapter.getItemCount(); i++) {
            TabbarModel item1 = signsAdapter.getItem(i);
            if (i == index) {
                item1.setSelected(true);
            } else {
                item1.setSelected(false);
            }
        }
        signsAdapter.notifyDataSetChanged();

        // When getItem yields null for this index, for example index 0 with no categories, the
        // product request is skipped and the empty status is shown.
        TabbarModel item = signsAdapter.getItem(index);
        hideEmpty();
        if (item != null) {
            CategoryModel model = (CategoryModel) item.getData();
            // The text shows the category count twice. A span of common_text_color covers only the
            // appended second number, from `start` to the end of the text.
            SpannableStringBuilder builder = new SpannableStringBuilder("共" + model.getCount() + "张 | 已点亮 ");
            int start = builder.length();
            builder.append(String.valueOf(model.getCount()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.common_text_color));
            builder.setSpan(colorSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.tv_count, builder);
            getProductList();
        } else {
            showEmpty();
        }
    }

    private void getProductList() {
        // The category id comes from the selected tag. If no tag is selected, the request sends
        // category "0".
        int category = 0;
        for (TabbarModel tabbarModel2 : signsAdapter.getItems()) {
            if (tabbarModel2.isSelected()) {
                category = tabbarModel2.getId();
            }
        }
        int finalCategory = category;

        if (page == 1) {
            if (refreshLayout != null) {
                refreshLayout.resetNoMoreData();
            }
        }
        hideEmpty();
        // Sends the current page, page size, category and search text. Paging, the empty state and
        // failure rollback work the same way as in requestLightenCardList.
        EasyHttp.get(this)
                .api(new CollectProductListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setCategory(String.valueOf(finalCategory))
                        .setSearch(search))
                .request(new HttpCallbackProxy<HttpData<CollectProductListApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        if (page == 1) showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        // The progress dialog opened for a page-1 request is closed when the
                        // request ends, whether it succeeded or failed.
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<CollectProductListApi.Bean> result) {
                        if (page == 1) {
                            adapter.setItems(result.getData().getProductList());
                        } else {
                            adapter.addAll(result.getData().getProductList());
                        }
                        adapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            if (result.getData().getProductList().size() < pageSize) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }

                        if (adapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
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
     * Tapping a card opens CardDetailOneActivity with that item's id. The adapter item is read as
     * a ProductModel.
     */
    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        ProductModel model = (ProductModel) adapter.getItem(position);
        startActivityWithMap(CardDetailOneActivity.class, new HashMap<String, Integer>() {{
            put("id", model.getId());
        }});
    }

    /**
     * Gives StatusAction the layout that showEmpty and hideEmpty work on.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
