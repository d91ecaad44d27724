/*
 * Shows one collection category: its name, total card count, number of lightened cards, a preview
 * of the first lightened card, and a paged grid of the category's products. initData reads the
 * category id, count and name from the passed params and renders the header. It then starts the
 * product list request and the statistics request, and the statistics response redraws the header
 * and preview. The page counter is shared by load-more, pull-to-refresh and a global lighten
 * listener: page 1 replaces the adapter items, later pages append, and a failed later page is
 * rolled back.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CardCollectStatisticsApi;
import com.weltedex.funko.http.api.CollectProductListApi;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.CardCollectingAdapter;
import com.weltedex.funko.ui.popup.PointsExplainPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.LightenStateListener;
import com.weltedex.funko.util.StringUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CardDetailActivity extends AppActivity implements  BaseQuickAdapter.OnItemClickListener {
    private ConsecutiveScrollerLayout scrollerLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CardCollectingAdapter adapter;
    /**
     * One-based page index. Load-more advances it before requesting, refresh and lighten events
     * reset it to 1, and onHttpFail decrements it so the next load-more retries the same page.
     */
    private int page = 1;
    /**
     * Also the end-of-data threshold: a response holding fewer than 21 products marks the list as
     * finished.
     */
    private int pageSize = 21;
    private int category;
    private String categoryName;
    /**
     * Total card count passed in by the caller; the lightened count comes only from
     * statisticsModel.
     */
    private int count;
    /**
     * Stays null until the statistics request succeeds; while null the header and preview show
     * their not-lightened state.
     */
    private CardCollectStatisticsApi.Bean statisticsModel;

    // Reloads the list and statistics when a card of this category gets lightened
    private LightenStateListener lightenStateListener = new LightenStateListener() {
        @Override
        public void onSuccess(final ProductModel product) {
            boolean isThisCategory = false;
            // Category ids are read as Double and compared with the int category, so an id of 12.0
            // matches category 12; the loop keeps scanning after a match, which does not change
            // the result.
            for (Map<String, Object> map : product.getCategories()) {
                final double id = (Double) map.get("id");
                if (id == category) {
                    isThisCategory = true;
                }
            }
            if (isThisCategory) {
                // Resetting to page 1 makes getProductList replace the list instead of appending
                // to it.
                page = 1;
                getProductList();
                requestCategoryStatistics();
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initView() {
        scrollerLayout = findViewById(R.id.scrollerLayout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CardCollectingAdapter();
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.iv_ques);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                // The sticky offset follows the footer's drag offset, so sticky content shifts
                // along while the footer is pulled.
                scrollerLayout.setStickyOffset(offset);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; onHttpFail undoes this if the page fails.
                page++;
                getProductList();
            }
        });
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getProductList();
            requestCategoryStatistics();
        });
        // Paired with the removal in onDestroy, so the listener is only registered while this
        // screen exists.
        CommonUtils.addLightenStateListener(lightenStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeLightenStateListener(lightenStateListener);
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        if (params != null) {
            // Values arrive as strings; Integer.parseInt throws on a missing or non-numeric value.
            // Without params, category and count stay 0 and the name stays null.
            category = Integer.parseInt((String) params.get("category"));
            count = Integer.parseInt((String) params.get("count"));
            categoryName = (String) params.get("name");

        }

        // Runs before any statistics arrive, so the header first shows the not-lightened text and
        // no preview.
        setupData();
        getProductList();
        requestCategoryStatistics();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.iv_ques) {
            EasyHttp.get(this).api(new SinglePageApi().setName("lighten_card_rule"))
                    .request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(@NonNull HttpData<SinglePageApi.Bean> result) {
                            // Popup title and body come from the single page named
                            // lighten_card_rule.
                            PointsExplainPopup.show(CardDetailActivity.this, result.getData().getSingleDetail().getScname(), result.getData().getSingleDetail().getContent());
                        }
                    });
        }
    }

    private void setupData() {
        setText(R.id.tv_name, categoryName);
        updateTotalText();
        updateFirstModel();
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        ProductModel  model = (ProductModel) adapter.getItem(position);
        // Opens the single-card screen with the tapped product's id under the key "id".
        startActivityWithMap(CardDetailOneActivity.class, new HashMap<String, Integer>() {{
                put("id", model.getId());
        }});
    }

    /**
     * Title bar right click is accepted but does nothing.
     */
    @SingleClick
    @Override
    public void onRightClick(TitleBar titleBar) {

    }

    private void getProductList() {
        // On a first-page load the footer's no-more-data state is cleared, so load-more works
        // again after an earlier end of list.
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        EasyHttp.get(this).api(new CollectProductListApi().setPage(page).setPer_page(pageSize).setCategory(String.valueOf(category)))
                .request(new HttpCallbackProxy<HttpData<CollectProductListApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(@NonNull Call call) {
                        // The blocking dialog appears only for the first page; later pages rely on
                        // the footer's own loading indicator.
                        if (page == 1) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onHttpEnd(@NonNull Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Page 1 is never decremented, so the counter cannot drop below 1.
                        if (page > 1) {
                            page--;
                        }
                        // Both finish calls run because the failed request may have come from
                        // either a refresh or a load-more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<CollectProductListApi.Bean> result) {

                        if (page == 1) {
                            adapter.setItems(result.getData().getProductList());
                        } else {
                            adapter.addAll(result.getData().getProductList());
                        }
                        adapter.notifyDataSetChanged();
                        // With pageSize 21, a page of 21 products keeps load-more enabled and a
                        // page of 15 ends the list. When the total is an exact multiple of 21, one
                        // further request returns fewer items and ends it.
                        if (result.getData().getProductList().size() < pageSize) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                });

    }

    private void requestCategoryStatistics() {
        EasyHttp.get(this).api(new CardCollectStatisticsApi().setCategory(String.valueOf(category)))
                .request(new HttpCallbackProxy<HttpData<CardCollectStatisticsApi.Bean>>(null){
                    @Override
                    public void onHttpSuccess(@NonNull HttpData<CardCollectStatisticsApi.Bean> result) {
                        statisticsModel = result.getData();
                        updateTotalText();
                        updateFirstModel();
                    }
                });
    }

    private void updateTotalText() {
        String totalText;
        // Example: count 30 with 5 lightened shows "共30张 | 已点亮 5". The spans run from
        // builder.length() minus the digit count to the end, so only the trailing "5" is colored
        // and bold.
        if (statisticsModel != null && statisticsModel.getLighted_cards_count() > 0) {
            // This local count shadows the field, which is why the total uses this.count.
            String count = String.valueOf(statisticsModel.getLighted_cards_count());
            SpannableStringBuilder builder = new SpannableStringBuilder("共" + this.count + "张 | 已点亮 " + count);
            ForegroundColorSpan colorSpanBlue = new ForegroundColorSpan(getColor(R.color.common_text_color));
            builder.setSpan(colorSpanBlue, builder.length() - count.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, builder.length() - count.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.tv_count, builder);
        }
        else {
            // Covers both missing statistics and a lightened count of zero.
            totalText = "共" + count + "张 | 暂未点亮";
            setText(R.id.tv_count, totalText);
        }
    }

    private void updateFirstModel() {
        // The preview is shown only when the statistics include a first lightened card. Otherwise
        // the placeholder image is shown and the name and label are hidden.
        if (statisticsModel != null && statisticsModel.getFirstCardDetail() != null) {
            setGone(R.id.iv_model_none, true);
            setGone(R.id.iv_model_image, false);
            ImageView card = findViewById(R.id.iv_model_image);
            if (statisticsModel.getFirstCardDetail().getImages() != null &&
                    !statisticsModel.getFirstCardDetail().getImages().isEmpty()) {
                // Only the first image is used. An empty src is passed to GlideApp.loadImage as
                // "".
                Map<String, String> image = statisticsModel.getFirstCardDetail().getImages().get(0);
                GlideApp.loadImage(getContext(), StringUtil.isEmpty(image.get("src")) ? "" :  image.get("src"), card);
            }
            else {
                card.setImageResource(R.drawable.image_error_ic);
            }
            setText(R.id.tv_model_name, statisticsModel.getFirstCardDetail().getName());
            setGone(R.id.tv_first_lighten, false);
            setGone(R.id.tv_model_name, false);
            ImageView img = findViewById(R.id.iv_platform);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            // The platform image's bottom margin depends on the state: dp_m_70 while the preview
            // is shown, dp_m_90 when the placeholder is shown.
            params.bottomMargin = (int)getResources().getDimension(R.dimen.dp_m_70);
            img.setLayoutParams(params);

        }
        else {
            setGone(R.id.iv_model_none, false);
            setGone(R.id.iv_model_image, true);
            setGone(R.id.tv_first_lighten, true);
            setGone(R.id.tv_model_name, true);
            ImageView img = findViewById(R.id.iv_platform);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            params.bottomMargin = (int)getResources().getDimension(R.dimen.dp_m_90);
            img.setLayoutParams(params);
        }
    }
}
