/*
 * Shows the detail of one collectible card: it loads the product for the "id" passed in, then
 * fills in the images, name, category line, first-lighten time, owned count and an HTML
 * description. The screen switches between two layouts: a full-colour one when the member owns a
 * copy, and a greyed one with buy information when they don't. Once the detail arrives, an owned
 * card that is not in a "限定" category pulls recommended products, walking the category list in
 * order until enough are gathered. Lightening a card by a typed code or a scanned QR posts to the
 * server and broadcasts success through a shared listener registry. This activity registers its
 * listener in initView, removes it in onDestroy, and reloads when the broadcast product matches.
 * productModel stays null until the first detail response, and the click handlers read it.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.king.camera.scan.CameraScan;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CardProductApi;
import com.weltedex.funko.http.api.LightenCardApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.CardCollectModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.RecommendAdapter;
import com.weltedex.funko.ui.popup.GeneralImageSuccessPopup;
import com.weltedex.funko.ui.popup.LightenCardPopup;
import com.weltedex.funko.ui.popup.MyCardListPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.LightenStateListener;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;
import com.weltedex.funko.util.URLUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weldevan.mylibrary.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点亮单张卡
 */
public class CardDetailOneActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the launch params in initData and sent with every detail request, including
     * reloads triggered by the lighten listener.
     */
    private int id;
    private WebView webView;
    private ConsecutiveScrollerLayout scrollerLayout;
    private ConsecutiveScrollerLayout webScrollerView;
    private RefreshLayout refreshLayout;
    /**
     * Null until the first detail response; onClick, setupData and the lighten listener all
     * dereference it, so they rely on the detail having loaded first.
     */
    private ProductModel productModel;
    /**
     * Number of members who have lit this product, taken from the detail response and shown as "已有
     * N 人点亮".
     */
    private int lightenCount = 0;
    private RecommendAdapter recommendAdapter;
    private RecyclerView recommendRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail_one;
    }

    @Override
    protected void initView() {
        scrollerLayout = findViewById(R.id.scrollerLayout);
        refreshLayout = findViewById(R.id.refresh_layout);
        webScrollerView = findViewById(R.id.webScrollerView);
        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //网页加载进度变化后刷新滚动布局
                scrollerLayout.checkLayoutChange();
            }
        });
        // Load-more is switched off because the screen shows one detail and has no paging.
        refreshLayout.setEnableLoadMore(false);
        setOnClickListener(R.id.b_gift, R.id.ll_lighten_card, R.id.ll_idle, R.id.ll_lighten_count, R.id.tv_buy, R.id.ll_lighten, R.id.b_show_news);

        // Paired with the removal in onDestroy; without it, the shared registry would keep this
        // finished activity and still fire detail requests from it.
        CommonUtils.addLightenStateListener(lightenStateListener);
        recommendRecyclerView = findViewById(R.id.recycler_recommend_view);
        recommendAdapter = new RecommendAdapter();
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        id = getPassedParamsByKey("id");
        requestProductDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeLightenStateListener(lightenStateListener);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Gift flow: the popup in mode 1 lists the member's owned copies, and the chosen cards are
        // passed on as "models" to the gift screen.
        if (v.getId() == R.id.b_gift) {
            MyCardListPopup.show(this, 1, productModel.getMemberCollectionCardList(), new MyCardListPopup.OnClickListener() {
                @Override
                public void onClickNext(MyCardListPopup popup, List<CardCollectModel> models) {
                    popup.dismiss();
                    startActivityWithMap(GiftToActivity.class, new HashMap<String, List>() {
                        {
                            put("models", models);
                        }
                    });
                }
            });
        } else if (v.getId() == R.id.ll_lighten_card || v.getId() == R.id.ll_lighten) {
            // The card row and the lighten button both open the same code-entry popup.
            LightenCardPopup.show(getContext(), new LightenCardPopup.LightenCardPopupListener() {
                @Override
                public void onConfirm(LightenCardPopup popup, String code) {
                    //请求点亮
                    EasyHttp.post(CardDetailOneActivity.this)
                            .api(new LightenCardApi(code))
                            .request(new HttpCallbackProxy<HttpData<LightenCardApi.Bean>>(CardDetailOneActivity.this) {
                                @Override
                                public void onHttpSuccess(HttpData<LightenCardApi.Bean> result) {
                                    // The popup is dismissed only on success, so a failed request
                                    // leaves it open for another attempt.
                                    popup.dismiss();
                                    // Closing the success popup broadcasts the lit product; this
                                    // activity's own listener then reloads the detail if the id
                                    // matches, refreshing the owned state and counts.
                                    GeneralImageSuccessPopup.show(getContext(), 1, result.getData().getProductDetail(), () -> {
                                        //通知列表页
                                        CommonUtils.executeLightenSuccessListener(result.getData().getProductDetail());
                                    });
                                }
                            });
                }

                @Override
                public void onScan(LightenCardPopup popup) {
                    // The code popup is closed before the permission request, so the scan path
                    // needs no popup to dismiss on success.
                    popup.dismiss();
                    CommonUtils.requestCameraPermission(CardDetailOneActivity.this, new CommonUtils.OnRequestPermissionListener() {
                        @Override
                        public void onSuccess() {
                            startActivityForResult(QRCodeScanActivity.class, new BaseActivity.OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    // A cancelled or failed scan, meaning any result code other
                                    // than RESULT_OK, does nothing.
                                    if (resultCode == RESULT_OK) {
                                        // The scanned text is parsed as URL parameters, and only
                                        // the "m" value is sent as the card code; when parsing
                                        // gives no map or the map has no "m", the error toast asks
                                        // the user to scan again.
                                        Map<String, String> map = URLUtils.getParams(data.getStringExtra(CameraScan.SCAN_RESULT));
                                        if (map != null) {
                                            String m = map.get("m");
                                            if (m != null) {
                                                //请求点亮
                                                EasyHttp.post(CardDetailOneActivity.this)
                                                        .api(new LightenCardApi(m))
                                                        .request(new HttpCallbackProxy<HttpData<LightenCardApi.Bean>>(CardDetailOneActivity.this) {
                                                            @Override
                                                            public void onHttpSuccess(HttpData<LightenCardApi.Bean> result) {
                                                                GeneralImageSuccessPopup.show(getContext(), 1, result.getData().getProductDetail(), () -> {
                                                                    //通知列表页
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
        } else if (v.getId() == R.id.ll_idle) {

        } else if (v.getId() == R.id.ll_lighten_count) {
            // Mode 0 with no listener opens a view-only list of the owned copies.
            MyCardListPopup.show(this, 0, productModel.getMemberCollectionCardList(), null);
        } else if (v.getId() == R.id.tv_buy) {
            startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {
                {
                    // Both the buy button and a recommendation tap open the product page keyed by
                    // "productId".
                    put("productId", productModel.getId());
                }
            });
        } else if (v.getId() == R.id.b_show_news) {
            startActivityWithMap(RecommendProductsActivity.class, new HashMap<String, List>() {
                {
                    put("categories", productModel.getCategories());
                }
            });
        }
    }

    /**
     * The branch depends on whether memberCollectionCardList is non-empty, meaning the member owns
     * at least one copy; that choice drives the image tint, which blocks are visible and the
     * first-lighten text.
     */
    private void setupData() {
        ImageView modelImageView = findViewById(R.id.iv_model_image);
        ImageView productImageView = findViewById(R.id.iv_product_image);
        // Both image views use the first image's "src"; a missing or empty src is passed to the
        // loader as "".
        if (productModel.getImages() == null || productModel.getImages().isEmpty()) {
            modelImageView.setImageResource(R.drawable.image_error_ic);
            productImageView.setImageResource(R.drawable.image_error_ic);
        } else {
            Map imageMap = productModel.getImages().get(0);
            GlideApp.loadImage(getContext(), StringUtil.isEmpty((String) imageMap.get("src")) ? "" : (String) imageMap.get("src"), modelImageView);
            GlideApp.loadImage(getContext(), StringUtil.isEmpty((String) imageMap.get("src")) ? "" : (String) imageMap.get("src"), productImageView);
        }
        if (productModel.getMemberCollectionCardList() != null && productModel.getMemberCollectionCardList().size() > 0) {
            // Owned: fully opaque (255) with no tint, and the gift and card rows are shown while
            // the buy block is hidden.
            modelImageView.setAlpha(255);
            modelImageView.setColorFilter(Color.TRANSPARENT);
            setTextColor(R.id.iv_name, Color.parseColor("#FFFFFF"));
            setGone(R.id.ll_lighten_count_bg, false);
            setGone(R.id.ll_product, true);
            setGone(R.id.ll_lighten, true);
            setGone(R.id.ll_lighten_card, false);
            setGone(R.id.v_footer_line, false);
            setGone(R.id.b_gift, false);
        } else {
            // Not owned: alpha 128 of 255 and saturation 0 show the model image half-faded in
            // greyscale, and the product block with name, category text and price is shown for
            // buying.
            modelImageView.setAlpha(128);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            modelImageView.setColorFilter(filter);
            setTextColor(R.id.iv_name, Color.parseColor("#606060"));
            setGone(R.id.ll_lighten_count_bg, true);
            setGone(R.id.ll_product, false);
            setText(R.id.tv_name, productModel.getName());
            setText(R.id.tv_classify, productModel.getCategoryText());
            TextView priceTextView = findViewById(R.id.tv_price);
            CommonUtils.setSmallPriceIntoTextView(priceTextView, productModel.getPrice());
            setGone(R.id.ll_lighten, false);
            setGone(R.id.ll_lighten_card, true);
            setGone(R.id.v_footer_line, true);
            setGone(R.id.b_gift, true);
        }
        setText(R.id.iv_name, productModel.getName());
        setText(R.id.tv_count, "已有 " + lightenCount + " 人点亮");
        StringBuilder builder = new StringBuilder();
        if (productModel.getCategories() != null && !productModel.getCategories().isEmpty()) {
            // Joins the category names with " | " and puts no separator after the last one; for
            // example, names A, B, C give "A | B | C".
            for (Map temp : productModel.getCategories()) {
                builder.append(temp.get("name"));
                if (productModel.getCategories().indexOf(temp) != productModel.getCategories().size() - 1) {
                    builder.append(" | ");
                }
            }
        }
        setText(R.id.tv_type, builder);
        //首次点亮时间
        if (productModel.getMemberCollectionCardList() != null && productModel.getMemberCollectionCardList().size() > 0) {
            // Takes the smallest collection_time among the owned copies; for example, times 500
            // and 300 give 300. Times are in seconds, so they are multiplied by 1000L to build the
            // Date in milliseconds.
            long startTime;
            startTime = productModel.getMemberCollectionCardList().get(0).getCollection_time();
            for (int i = 0; i < productModel.getMemberCollectionCardList().size(); i++) {
                long time = productModel.getMemberCollectionCardList().get(i).getCollection_time();
                if (startTime > time) {
                    startTime = time;
                }
            }
            setText(R.id.tv_start_time, TimeUtil.formatDateByFormat(new Date(startTime * 1000L), "yyyy-MM-dd HH:mm"));
            setTextColor(R.id.tv_start_time, Color.parseColor("#161615"));
        } else {
            setText(R.id.tv_start_time, "未点亮");
            setTextColor(R.id.tv_start_time, Color.parseColor("#1172FF"));
        }
        // Shows the number of owned copies, or 0 when the list is null; for example, three copies
        // show "3次".
        setText(R.id.tv_light_count, (productModel.getMemberCollectionCardList() == null ? 0 : productModel.getMemberCollectionCardList().size()) + "次");
        //加载网页
        webView.loadDataWithBaseURL(null, productModel.getShort_description(), "text/html", "UTF-8", null);
    }

    /**
     * On success the model and the lighten count are stored and rendered. Each owned card is then
     * linked back to productModel, so the card models handed to the popups and to the gift screen
     * carry their product.
     */
    private void requestProductDetail() {
        EasyHttp.get(this)
                .api(new CardProductApi().setId(id))
                .request(new HttpCallbackProxy<HttpData<CardProductApi.Bean>>(CardDetailOneActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData<CardProductApi.Bean> result) {
                        productModel = result.getData().getProductDetail();
                        lightenCount = result.getData().getLighted_member_count();
                        setupData();
                        if (productModel.getMemberCollectionCardList() != null) {
                            for (CardCollectModel tempModel : productModel.getMemberCollectionCardList()) {
                                tempModel.setProductModel(productModel);
                            }
                        }
                        // Recommendations are skipped when there are no categories, the member
                        // owns no copy, the category text starts with "限定", or the adapter already
                        // holds items. The last check stops a listener-triggered reload from
                        // appending the same list again.
                        if (productModel.getCategories() == null || productModel.getCategories().isEmpty() || productModel.getMemberCollectionCardList() == null || productModel.getMemberCollectionCardList().size() <= 0 || productModel.getCategoryText().startsWith("限定") || recommendAdapter.getItemCount() != 0) {
                            return;
                        }
                        // Starts with the first category; requestRecommendProducts moves on
                        // through the rest from there.
                        Map<String, String> map = productModel.getCategories().get(0);
                        requestRecommendProducts(String.valueOf(map.get("id")));
                    }
                });
    }

    /**
     * 推荐商品列表
     */
    private void requestRecommendProducts(String category) {
        // Requests page 1 with 10 per page for one category, excluding the current product,
        // through the shop request interceptor.
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi().setPage(1).setPer_page(10).setCategory(category).setExclude(String.valueOf(productModel.getId())))
                .request(new HttpCallbackProxy<List<ProductModel>>(null) {
                    @Override
                    public void onHttpSuccess(List<ProductModel> list) {
                        // Results are appended, so items from several categories build up; the
                        // recommend frame stays hidden only while the list is empty.
                        recommendAdapter.addAll(list);
                        recommendAdapter.notifyDataSetChanged();
                        if (recommendAdapter.getItemCount() == 0) {
                            setGone(R.id.fl_recommend, true);
                        } else {
                            setGone(R.id.fl_recommend, false);
                        }
                        //少于10个递归取下一个种类
                        if (recommendAdapter.getItemCount() >= 10) {
                            return;
                        }
                        // Finds where the category just fetched sits and requests the next one
                        // while fewer than 10 items are held. For example, with categories [A, B,
                        // C], A gives 4 items, so B is fetched; B gives 3, so C is fetched; after
                        // C the index runs past the end and the chain stops. The total can go
                        // above ten, for example 6 + 7 = 13.
                        int index = -1;
                        for (Map<String, String> map : productModel.getCategories()) {
                            String tempCategory = String.valueOf(map.get("id"));
                            if (category.equals(tempCategory)) {
                                index = productModel.getCategories().indexOf(map);
                            }
                        }
                        if (index > -1) {
                            int newIndex = index + 1;
                            if (newIndex > productModel.getCategories().size() - 1) {
                                return;
                            }
                            Map<String, String> map = productModel.getCategories().get(newIndex);
                            requestRecommendProducts(String.valueOf(map.get("id")));
                        }
                    }
                });
    }

    /**
     * The title bar's right action does nothing on this screen.
     */
    @Override
    public void onRightClick(TitleBar titleBar) {

    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks are handled only for the recommendation adapter; the tapped product opens by its
        // id.
        if (adapter == recommendAdapter) {
            ProductModel model = (ProductModel) adapter.getItem(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {
                {
                    put("productId", model.getId());
                }
            });
        }
    }

    /**
     * Called through CommonUtils whenever a card is lit anywhere, including by this screen's own
     * success popup; only a matching product id triggers a reload.
     */
    private LightenStateListener lightenStateListener = new LightenStateListener() {

        @Override
        public void onSuccess(ProductModel model) {
            if (model.getId() == productModel.getId()) {
                requestProductDetail();
            }
        }
    };
}
