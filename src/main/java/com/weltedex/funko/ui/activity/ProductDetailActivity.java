/*
 * Shows one store product, identified by the "productId" passed in, and lets the user favourite
 * it, add it to the cart, buy it or open related pages. initData starts several independent
 * requests, and each success callback writes the view it owns. The product detail response fills
 * productModel and calls renderUI. That response then leads to the coupon summary and, for some
 * categories, a recommendation chain. requestOrderInfo, requestRecommendProducts and the favourite
 * toggle all read productModel, so they must run only after a detail load has stored it. Login and
 * logout events and every onResume reload the detail, so stock, favourite and pre-order state
 * follow the account.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AddToShopCartApi;
import com.weltedex.funko.http.api.CollectProductApi;
import com.weltedex.funko.http.api.ConfirmOrderApi;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.http.api.EvaluateOrderApi;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ProductDetailApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.ShoppingCartApi;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.BannerModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.ShoppingCartModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.adapter.CommentListAdapter;
import com.weltedex.funko.ui.adapter.RecommendAdapter;
import com.weltedex.funko.ui.popup.ChooseCouponPopup;
import com.weltedex.funko.ui.popup.PointsExplainPopup;
import com.weltedex.funko.ui.popup.ShareProductPopup;
import com.weltedex.funko.ui.view.BannerImageHolderView;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.LoginStateListener;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own login-state listener, registered in initData and removed in onDestroy,
 * and its own item-click listener for the recommendation list.
 */
public class ProductDetailActivity extends AppActivity implements LoginStateListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Holds the images shown in the banner; renderUI clears and refills this list on every detail
     * load, and the click and page listeners read it by index.
     */
    private List<BannerModel> bannerModels = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    private TextView priceView, countView, nameView, classifyView, descView;
    private GridLayout signGridLayout;
    /**
     * Points-rule page content, stored by requestBuyPointsRule and shown in full when the points
     * row is tapped.
     */
    private SinglePageApi.SinglePageModel singlePageModel;
    /**
     * Coupon and cart data from requestOrderInfo; stays null for logged-out users, which disables
     * the coupon popup.
     */
    private ConfirmOrderApi.Bean orderData;
    private RecyclerView commentRecyclerView, recommendRecyclerView;
    private ConsecutiveScrollerLayout scrollerLayout;
    private WebView webView;
    /**
     * Product id as a string; "+ \"\"" turns a missing parameter into the literal text "null"
     * rather than a null reference.
     */
    private String productId;
    private CommentListAdapter commentListAdapter;
    /**
     * Latest product detail; null until the first detail request succeeds, and several handlers
     * test it before use.
     */
    private ProductModel productModel;
    private RecommendAdapter recommendAdapter;
    /**
     * Leaf categories found by getCategoryInfo.
     */
    private List<ProductCategoryApi.CategoryModel> categoryList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView() {
        scrollerLayout = findViewById(R.id.scrollerLayout);
        convenientBanner = findViewById(R.id.convenient_banner);
        priceView = findViewById(R.id.tv_price);
        countView = findViewById(R.id.tv_count);
        nameView = findViewById(R.id.tv_name);
        classifyView = findViewById(R.id.tv_classify);
        descView = findViewById(R.id.tv_desc);
        signGridLayout = findViewById(R.id.sign_grid);
        commentRecyclerView = findViewById(R.id.comment_recycler_view);
        // The comment adapter starts with no items and is filled later by requestEvaluateList.
        commentListAdapter = new CommentListAdapter(null);
        commentRecyclerView.setAdapter(commentListAdapter);
        recommendRecyclerView = findViewById(R.id.recycler_recommend_view);
        webView = findViewById(R.id.webView);
        // WebView pages grow as they load, so each progress update asks the consecutive scroller
        // to measure its children again; without this, the description area could keep a stale
        // height.
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView webView, int p) {
                super.onProgressChanged(webView, p);
                scrollerLayout.checkLayoutChange();
            }
        });
        // All these ids are dispatched through the single onClick(View) below.
        setOnClickListener(R.id.ll_points, R.id.ll_coupon, R.id.b_show_news, R.id.ll_show_comments, R.id.ll_after_sales, R.id.ll_collect, R.id.ll_shop_car, R.id.tv_add_shop_cart, R.id.tv_confirm, R.id.b_buy);
        recommendAdapter = new RecommendAdapter();
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the id that the launching screen put under "productId", including the Integer that
        // the recommendation click handler passes.
        productId = getPassedParamsByKey("productId") + "";
        // Passes this activity to the callback proxy for the first load only; later reloads from
        // onResume pass null.
        getProductDetail(this);
        CommonUtils.addLoginStateListener(this);
        // These three requests do not depend on the product detail, so they start at the same time
        // as it.
        requestBuyPointsRule();
        requestEvaluateList();
        requestInReviewVersion();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on every return to the screen, because the cart may have
        // changed elsewhere.
        if (CommonUtils.isLogin()) {
            requestShoppingCarts();
        }
        // Skips the reload while the first request from initData has not yet stored productModel,
        // so the first resume does not send a second request.
        if (productModel != null) {
            getProductDetail(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeLoginStateListener(this);
    }

    @Override
    public void onClick(View v) {
        // The points row opens the rule popup only once the rule page has loaded.
        if (v.getId() == R.id.ll_points) {
            if (singlePageModel != null) {
                PointsExplainPopup.show(ProductDetailActivity.this, "购买商品积分规则", singlePageModel.getContent());
            }
        } else if (v.getId() == R.id.ll_coupon) {
            // Opens the coupon chooser only when requestOrderInfo has delivered at least one
            // unused coupon.
            if (orderData != null && orderData.getCoupons() != null && orderData.getCoupons().getNotused() != null && orderData.getCoupons().getNotused().size() > 0) {
                ChooseCouponPopup.show(ProductDetailActivity.this, "product-coupon", orderData.getCoupons().getNotused(), null, null);
            }
        } else if (v.getId() == R.id.b_show_news) {
            if (productModel != null) {
                // Passes the product's category maps so that the next screen can list products
                // from the same categories.
                Map<String, List> map = new HashMap<String, List>() {
                    {
                        put("categories", productModel.getCategories());
                    }
                };
                startActivityWithMap(RecommendProductsActivity.class, map);
            }
        } else if (v.getId() == R.id.ll_show_comments) {
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("productId", productId);
                }
            };
            startActivityWithMap(CommentListActivity.class, map);
        } else if (v.getId() == R.id.ll_after_sales) {
            gotoSinglePage("after_sale_explain");
        } else if (v.getId() == R.id.ll_collect) {
            // The favourite request runs inside checkLogin; the server reply carries the new
            // favourite state, which is copied into productModel before the icon is redrawn.
            CommonUtils.checkLogin(() -> EasyHttp.post(this).api(new CollectProductApi(String.valueOf(productId)))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<CollectProductApi.Bean>(this) {

                        @Override
                        public void onHttpSuccess(CollectProductApi.Bean data) {
                            productModel.setIn_favor(data.isIn_favor());
                            updateCollectState();
                        }
                    }));
        } else if (v.getId() == R.id.ll_shop_car) {
            CommonUtils.checkLogin(() -> startActivityWithMap(ShoppingCartActivity.class, null));
        } else if (v.getId() == R.id.tv_add_shop_cart) {
            // Adds one unit of this product to the cart, with the quantity sent as the string "1".
            CommonUtils.checkLogin(() -> EasyHttp.post(this).api(new AddToShopCartApi(productId + "", "1"))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<ShoppingCartModel>(this) {

                        @Override
                        public void onHttpSuccess(ShoppingCartModel data) {

                            // The request can succeed at HTTP level and still report cart errors;
                            // those errors are shown as text and the badge is left unchanged.
                            if (data.getErrors() != null && data.getErrors().size() > 0) {
                                toast(data.getErrorText());
                            } else {
                                toast("已添加！");
                                // A cart count of 0 passes true to setGone for the badge; any
                                // other count passes false and writes the number.
                                if(data.getCart_contents_count() == 0){
                                    setGone(R.id.tv_shopping_cart_count,true);
                                }else {
                                    setGone(R.id.tv_shopping_cart_count,false);
                                    setText(R.id.tv_shopping_cart_count, String.valueOf(data.getCart_contents_count()));
                                }
                            }
                        }
                    }));
        } else if (v.getId() == R.id.tv_confirm || v.getId() == R.id.b_buy) {
            // Both buy buttons open the confirm-order screen for one unit of this product.
            CommonUtils.checkLogin(() -> startActivityWithMap(ModelConfirmOrderActivity.class, new HashMap<String, String>() {
                {
                    put("productId", String.valueOf(productId));
                    put("quantity", String.valueOf(1));
                }
            }));
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        ShareProductPopup.show(ProductDetailActivity.this);
    }
    /**
     * 获取商品详情
     *
     * @param activity
     */
    private void getProductDetail(AppActivity activity) {
        EasyHttp.get(this).api(new ProductDetailApi(String.valueOf(productId)))
                .request(new HttpCallbackProxy<HttpData<ProductDetailApi.ProductDetailBean>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductDetailApi.ProductDetailBean> data) {
                        productModel = data.getData().getProductDetail();
                        renderUI();
                        // Recommendations start only when the product has categories, its category
                        // text does not start with "限定", and the adapter is still empty; the
                        // empty-adapter check keeps repeated reloads from appending the same
                        // products again.
                        if (productModel.getCategories() != null && !productModel.getCategories().isEmpty() && !productModel.getCategoryText().startsWith("限定") && recommendAdapter.getItemCount() == 0) {
                            Map<String, Object> map = productModel.getCategories().get(0);
                            requestRecommendProducts(String.valueOf(map.get("id")));
                        }

                        // Coupon data depends on the user's account, so it is requested only while
                        // logged in.
                        if (CommonUtils.isLogin()) {
                            requestOrderInfo();
                        }

                    }
                });
    }

    /**
     * 获取优惠券等数据
     */
    private void requestOrderInfo() {
        // Prices an order of one unit with no points options to learn which coupons apply; the
        // callback reads productModel, which this request is only started after.
        EasyHttp.get(this).api(new ConfirmOrderApi().setProduct_id(String.valueOf(productId)).setQuantity(String.valueOf(1)).setWithout_points(false).setUse_points_discount(false)).interceptor(new ShopRequestInterceptor()).request(new HttpCallbackProxy<ConfirmOrderApi.Bean>(null) {

            @Override
            public void onHttpSuccess(ConfirmOrderApi.Bean data) {
                // Called on the cart before the result is stored in orderData.
                data.getCart().changeCartToArray();

                orderData = data;
                // The coupon row either states that no coupon is usable or shows how many are
                // valid and the largest single saving.
                if (orderData.getCoupons().getValid_count() == 0) {
                    setText(R.id.tv_coupon, "无可用优惠券");
                } else {
                    double max = 0;
                    // Keeps the largest saving among coupons that are both unexpired and valid;
                    // coupons of any other discount type are ignored.
                    for (CouponApi.Bean.Coupon coupon : orderData.getCoupons().getNotused()) {
                        if (!coupon.isIs_expired() && coupon.isIs_valid()) {
                            if ("percent".equals(coupon.getDiscount_type())) {
                                // A percent coupon's amount is treated as a tenths figure: amount
                                // "8" on price 50 gives ((100 - 80) × 50) / 100 = 10.
                                double disCount = ((100.0 - Double.parseDouble(coupon.getAmount()) * 10) * productModel.getPrice()) / 100.0;
                                if (max < disCount) {
                                    max = disCount;
                                }
                            } else if ("fixed_product".equals(coupon.getDiscount_type()) || "fixed_cart".equals(coupon.getDiscount_type())) {
                                // Fixed coupons save their amount directly, so "15" gives 15
                                // whatever the price.
                                double disCount = Double.parseDouble(coupon.getAmount());
                                if (max < disCount) {
                                    max = disCount;
                                }
                            }
                        }
                    }
                    // Only the valid-coupon count is coloured; the text appended after it keeps
                    // the default colour because the span is exclusive at both ends.
                    SpannableStringBuilder spn = new SpannableStringBuilder(String.valueOf(orderData.getCoupons().getValid_count()));
                    spn.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The maximum is rounded half-up to two places before display: 12.345 becomes
                    // 12.35. Converting it back to a double drops trailing zeros, so 10.00 shows
                    // as 10.0.
                    spn.append("张可用，最高可减" + String.valueOf(BigDecimal.valueOf(max).setScale(2, RoundingMode.HALF_UP).doubleValue()) + "元");
                    setText(R.id.tv_coupon, spn);
                }
            }
        });
    }
    /**
     * Rebuilds every product view from productModel: banner, price, sales, name, categories,
     * description, badges, the HTML body, the favourite state, the stock and pre-order buttons,
     * and the pre-order notice. It is safe to call again on each reload because lists and grids
     * are cleared first.
     */
    private void renderUI() {
        bannerModels.clear();
        if (productModel.getImages() != null) {
            // Each image map gives its URL either directly under "src" or under "url" inside a
            // nested "full" map; an entry with neither key still adds a banner page, with no URL
            // set.
            productModel.getImages().forEach((map) -> {
                BannerModel bannerModel = new BannerModel();
                if (map.containsKey("src")) {
                    bannerModel.setUrl((String) map.get("src"));
                } else if (map.containsKey("full")) {
                    Map<String, String> src = (Map<String, String>) map.get("full");
                    bannerModel.setUrl(src.get("url"));
                }
                bannerModels.add(bannerModel);
            });
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new BannerImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_product_image;
                    }
                }, bannerModels).setPageIndicator(new int[]{R.drawable.shape_banner_indicator_off, R.drawable.shape_banner_indicator_on})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // The preview receives every banner URL, and the tapped index picks the
                        // first image shown.
                        List<String> list = new ArrayList<>();
                        for (BannerModel bannerModel : bannerModels) {
                            list.add(bannerModel.getUrl());
                        }
                        ImagePreviewActivity.start(ProductDetailActivity.this, list, i);
                    }
                }).startTurning(5000);
        // With no images the counter text is not written, so it keeps whatever it held before.
        if (bannerModels.size() > 0) {
            setText(R.id.tv_banner_count, "1/" + bannerModels.size());
        }
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third page shows "3/N".
                setText(R.id.tv_banner_count, (position + 1) + "/" + bannerModels.size());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        // Builds a price such as "¥12.50": the symbol, decimal point and cents use the sp_15 size
        // and the whole-number part uses sp_32.
        double price = productModel.getPrice();
        SpannableStringBuilder builder = new SpannableStringBuilder("¥");
        builder.setSpan(new AbsoluteSizeSpan(priceView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Math.floor keeps the integer part: for 12.5, a = 12.
        int a = (int) Math.floor(price);
        builder.append(String.valueOf(a));
        builder.setSpan(new AbsoluteSizeSpan(priceView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_32)), 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(".");
        builder.setSpan(new AbsoluteSizeSpan(priceView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Cents are the rounded remainder: 12.5 gives round(1250 - 1200) = 50, and 3.05 gives 5,
        // which the next line pads to "05".
        int b = (int) Math.round(price * 100 - a * 100);
        // cents always shown with two digits
        String decimal = b >= 0 && b < 10 ? "0" + b : String.valueOf(b);
        builder.append(decimal);
        builder.setSpan(new AbsoluteSizeSpan(priceView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), builder.length() - decimal.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(builder);
        countView.setText((productModel.getTotal_sales()) + "人已购");
        nameView.setText(productModel.getName());
        // Joins the category names with " | " and puts no separator after the last entry; the
        // categories A and B give "A | B".
        StringBuilder classify = new StringBuilder();
        if (productModel.getCategories() != null && !productModel.getCategories().isEmpty()) {
            for (Map<String, Object> map : productModel.getCategories()) {
                classify.append(map.get("name"));
                if (productModel.getCategories().indexOf(map) != productModel.getCategories().size() - 1) {
                    classify.append(" | ");
                }
            }
        }
        classifyView.setText(classify);
        // Compact mode turns the short HTML description into styled text with less space between
        // blocks.
        descView.setText(Html.fromHtml(productModel.getShort_description_html(), Html.FROM_HTML_MODE_COMPACT));
        signGridLayout.removeAllViews();
        // Adds three fixed service badges; the first two receive layout params with a column
        // weight of 1 and a width of 0 so that they share the row width.
        for (int i = 0; i < 3; i++) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_product_special_sign, null);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            params.width = 0;
            ImageView imageView = linearLayout.findViewById(R.id.iv_sign);
            TextView titleView = linearLayout.findViewById(R.id.tv_title);
            if (i == 0) {
                imageView.setImageResource(R.drawable.ic_poster_sign);
                titleView.setText("全国包邮");
                signGridLayout.addView(linearLayout, params);
            } else if (i == 1) {
                imageView.setImageResource(R.drawable.ic_fake_sign);
                titleView.setText("假一赔十");
                signGridLayout.addView(linearLayout, params);
            } else if (i == 2) {
                imageView.setImageResource(R.drawable.ic_seven_sign);
                titleView.setText("7日无理由");
                signGridLayout.addView(linearLayout);
            }

        }
        // An empty description shows placeholder text; otherwise the product HTML loads with no
        // base URL, so relative links have nothing to resolve against.
        if (StringUtil.isEmpty(productModel.getDescription_html())) {
            webView.loadData("暂无详情", "text/html", "UTF-8");
        } else {
            webView.loadDataWithBaseURL(null, productModel.getDescription_html(), "text/html", "UTF-8", null);
        }
        updateCollectState();
        // A positive pre-order timestamp puts the product in pre-order mode.
        if (productModel.isIn_stock()) {
            setGone(R.id.b_sale_out, true);
            setGone(R.id.tv_add_shop_cart, false);
            setGone(R.id.tv_confirm, false);
            // In stock and on pre-order, b_buy is shown while the cart and confirm buttons are
            // hidden; in stock without pre-order, the reverse holds.
            setGone(R.id.b_buy, productModel.getPre_orders_availability_datetime() > 0 ? false : true);
            setGone(R.id.tv_add_shop_cart, productModel.getPre_orders_availability_datetime() > 0 ? true : false);
            setGone(R.id.tv_confirm, productModel.getPre_orders_availability_datetime() > 0 ? true : false);
        } else {
            // Out of stock, the sold-out bar replaces both purchase buttons, and its text depends
            // on whether a pre-order date exists.
            setGone(R.id.b_sale_out, false);
            setGone(R.id.tv_add_shop_cart, true);
            setGone(R.id.tv_confirm, true);
            if (productModel.getPre_orders_availability_datetime() > 0) {
                setText(R.id.b_sale_out, "已售罄");
            } else {
                setText(R.id.b_sale_out, "已售罄，请等待补货");
            }
        }
        // The favourite button, the pre-order mark and the pre-order tip all switch on the same
        // timestamp test.
        setGone(R.id.ll_collect, productModel.getPre_orders_availability_datetime() > 0 ? true : false);
        setGone(R.id.iv_advance_sign, productModel.getPre_orders_availability_datetime() > 0 ? false : true);
        setGone(R.id.ll_advance_tip, productModel.getPre_orders_availability_datetime() <= 0);
        // Builds a text such as "预售商品剩余 5 个，预计2024.03.01日前发货", with only the stock number in sp_15
        // size.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("预售商品剩余 ");
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(String.valueOf(productModel.getStock()));
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The timestamp is in seconds and is multiplied by 1000 to get the milliseconds that Date
        // expects.
        spannableStringBuilder.append(" 个，预计" + TimeUtil.formatDateByFormat(new Date(productModel.getPre_orders_availability_datetime() * 1000), "yyyy.MM.dd") + "日前发货");
        TextView advaceTimeView = findViewById(R.id.tv_advance_time);
        advaceTimeView.setText(spannableStringBuilder);
    }

    /**
     * Sets the favourite icon and label from productModel.isIn_favor; renderUI and the favourite
     * toggle both call it.
     */
    private void updateCollectState() {
        if (productModel.isIn_favor()) {
            setImageResource(R.id.iv_collect, R.drawable.ic_collect);
            setText(R.id.tv_collect_count, "已收藏");
        } else {
            setImageResource(R.id.iv_collect, R.drawable.ic_uncollect);
            setText(R.id.tv_collect_count, "收藏");
        }
    }

    /**
     * Appends up to 10 products from one category to the recommendations, leaving out this
     * product; while the list holds fewer than 10, it recurses into the next category in
     * productModel's order.
     */
    private void requestRecommendProducts(String classifyId){
        EasyHttp.get(this).interceptor(new ShopRequestInterceptor()).api(new ProductListApi().setPage(1).setPer_page(10).setCategory(classifyId).setExclude(String.valueOf(productId))).request(new HttpCallbackProxy<List<ProductModel>>(null) {

            @Override
            public void onHttpSuccess(List<ProductModel> data) {

                // Results are appended rather than replaced, so each step of the chain adds to the
                // earlier ones.
                recommendAdapter.addAll(data);
                recommendAdapter.notifyDataSetChanged();
                // The recommendation section's visibility follows the adapter's total item count,
                // not the size of this one response.
                if (recommendAdapter.getItemCount() == 0) {
                    setGone(R.id.fl_recommend, true);

                } else {
                    setGone(R.id.fl_recommend, false);

                }

                int itemIndex = -1;

                if (recommendAdapter.getItemCount() < 10) {


                    // Finds the position of the category just queried; if the id appears more than
                    // once, the last match wins.
                    for (Map<String, Object> map : productModel.getCategories()) {
                        String id = String.valueOf(map.get("id"));
                        if (classifyId.equals(id)) {
                            itemIndex = productModel.getCategories().indexOf(map);
                        }

                    }

                    // Example: with categories c1, c2 and c3, if c1 yields 4 items, c2 is
                    // requested; if the total then reaches 7, c3 is requested; after c3 there is
                    // no next index and the chain ends.
                    if (itemIndex > -1) {
                        int nextIndex = itemIndex+1;
                        if(nextIndex<=productModel.getCategories().size()-1){
                            Map<String, Object> map =  productModel.getCategories().get(nextIndex);
                            requestRecommendProducts(String.valueOf(map.get("id")));
                        }
                    }
                }

            }
        });
    }

    /**
     * 通过分类获取推荐商品
     */
    private void getCategoryInfo() {

        // Sends every category id of the product as one comma-separated include list, with the
        // results ordered in that same include order.
        if (productModel.getCategories() != null && !productModel.getCategories().isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < productModel.getCategories().size(); i++) {
                builder.append(String.valueOf(productModel.getCategories().get(i).get("id")));
                if (i != productModel.getCategories().size() - 1) {
                    builder.append(",");
                }
            }
            EasyHttp.get(this).api(new ProductCategoryApi().setPage(1).setPer_page(100).setInclude(builder.toString()).setOrderby("include")).request(new HttpCallbackProxy<HttpData<ProductCategoryApi.Bean>>(null) {

                @Override
                public void onHttpSuccess(HttpData<ProductCategoryApi.Bean> data) {
                    List<ProductCategoryApi.CategoryModel> newList = new ArrayList<>();
                    for (ProductCategoryApi.CategoryModel model : data.getData().getCategories()) {
                        // Drops any returned category that is the parent of another returned
                        // category, so only the most specific categories remain.
                        boolean isParent = false;
                        for (ProductCategoryApi.CategoryModel category : data.getData().getCategories()) {
                            if (category != model) {
                                if (model.getId() == category.getParent()) {
                                    isParent = true;
                                }
                            }
                        }
                        if (!isParent) {
                            newList.add(model);
                        }
                    }
                    categoryList = newList;
                    // temp is a running total of category product counts. Categories are requested
                    // in order until it reaches 10: counts 6, 5 and 3 request the first two and
                    // skip the third, because temp is 11 by then.
                    int temp = 0;
                    for (ProductCategoryApi.CategoryModel categoryModel : categoryList) {
                        if (categoryModel.getCount() > 0) {
                            if (temp < 10) {
                                temp += categoryModel.getCount();
                                getRecommendProductList(String.valueOf(categoryModel.getId()));
                            }

                        }

                    }

                }
            });
        }
    }

    /**
     * 分类获取商品列表
     */
    private void getRecommendProductList(String classId) {
        // Fetches up to 10 products of one category, without this product, and appends them to the
        // recommendations; unlike requestRecommendProducts, it never chains to another category.
        EasyHttp.get(this).interceptor(new ShopRequestInterceptor()).api(new ProductListApi().setPage(1).setPer_page(10).setCategory(classId).setExclude(String.valueOf(productId))).request(new HttpCallbackProxy<List<ProductModel>>(null) {

            @Override
            public void onHttpSuccess(List<ProductModel> data) {
                recommendAdapter.addAll(data);
                recommendAdapter.notifyDataSetChanged();
                if (recommendAdapter.getItemCount() == 0) {
                    setGone(R.id.fl_recommend, true);

                } else {
                    setGone(R.id.fl_recommend, false);

                }

            }
        });
    }

    /**
     * 购买积分规则
     */
    private void requestBuyPointsRule() {

        EasyHttp.get(this).api(new SinglePageApi().setName("buy_point_rule")).request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(null) {

            @Override
            public void onHttpSuccess(HttpData<SinglePageApi.Bean> data) {
                singlePageModel = data.getData().getSingleDetail();
                String ruleText = "";
                // Only the part of the page starting at the text "每实际" goes into the row, cut at
                // the first "&nbsp;" entity. Content with no such marker is shown whole.
                if (singlePageModel.getContent().contains("每实际")) {
                    ruleText = singlePageModel.getContent().substring(singlePageModel.getContent().indexOf("每实际"));
                    if (ruleText.contains("&nbsp;")) {
                        ruleText = ruleText.substring(0, ruleText.indexOf("&nbsp;"));
                    }
                } else {
                    ruleText = singlePageModel.getContent();
                }
                setText(R.id.tv_points_rule, Html.fromHtml(ruleText));
            }
        });
    }

    /**
     * Loads the named page and opens it in the browser screen, using the page's title field and
     * HTML content.
     */
    private void gotoSinglePage(String name) {
        EasyHttp.get(this).api(new SinglePageApi().setName(name)).request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(null) {

            @Override
            public void onHttpSuccess(HttpData<SinglePageApi.Bean> data) {
                BrowserActivity.start(ProductDetailActivity.this, data.getData().getSingleDetail().getScname(), data.getData().getSingleDetail().getContent());
            }
        });
    }

    private void requestEvaluateList() {
        EasyHttp.get(this).api(new EvaluateOrderApi().setProduct_id(String.valueOf(productId))).interceptor(new ShopRequestInterceptor()).request(new HttpCallbackProxy<List<EvaluateOrderApi.EvaluateModel>>(null) {

            @Override
            public void onHttpSuccess(List<EvaluateOrderApi.EvaluateModel> data) {
                // Only the first two reviews are shown here; the full list is on the comment
                // screen.
                if (data.size() > 2) {
                    commentListAdapter.setItems(data.subList(0, 2));
                } else {
                    commentListAdapter.setItems(data);
                }
                commentListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestShoppingCarts(){
        EasyHttp.get(this).api(new ShoppingCartApi(true)).interceptor(new ShopRequestInterceptor()).request(new HttpCallbackProxy<ShoppingCartModel>(null) {

            @Override
            public void onHttpSuccess(ShoppingCartModel data) {
                // Same badge rule as after adding to the cart: a count of 0 passes true to
                // setGone, any other count shows the number.
                if(data.getCart_contents_count()==0){
                    setGone(R.id.tv_shopping_cart_count,true);
                }else {
                    setGone(R.id.tv_shopping_cart_count,false);
                    setText(R.id.tv_shopping_cart_count, String.valueOf(data.getCart_contents_count()));

                }

            }
        });
    }

    /**
     * Login changes favourite and coupon state, so the detail is reloaded; the points rule is
     * fetched again as well.
     */
    @Override
    public void onLogin() {
        getProductDetail(this);
        requestBuyPointsRule();
    }

    @Override
    public void onLogout() {
        getProductDetail(this);
    }

    /**
     * A recommendation tap opens a new instance of this screen for the tapped product, passing its
     * id as an Integer.
     */
    @Override
    public void onClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ProductModel model = (ProductModel) baseQuickAdapter.getItem(i);
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {
            {
                put("productId", model.getId());
            }
        });
    }

    /**
     * 获取是否在应用审核中
     */
    private void requestInReviewVersion() {

        // When the configured value matches the running app's version name, the recommendation
        // title is replaced; any other value leaves the layout's title in place.
        EasyHttp.get(this).api(new SystemConfigureApi().setName("android_app_version_in_examine")).request(new HttpCallbackProxy<HttpData<Map>>(null) {

            @Override
            public void onHttpSuccess(HttpData<Map> data) {
                String configValue = (String) data.getData().get("config_value");
                if (AppConfig.getVersionName().equals(configValue)) {
                    //设置文字
                   setText(R.id.tv_recommend_title, "同系列产品");

                }
            }
        });

    }
}
