/*
 * Shows one second-hand listing, with buyer or owner actions depending on the passed idleType.
 * initData reads productId and idleType from the passed params, then starts two independent
 * requests: the listing detail and a fixed shop product. Each detail success stores productModel,
 * requests related listings of the same type id, and calls renderUI to redraw the banner, tags,
 * seller block and collect state. Price edits and login or logout events refetch the detail, and
 * collect toggles edit productModel in place and redraw. productModel is the shared state that the
 * click handlers, the related-list request and the price edit all read.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PutRequest;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeTextView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.DeleteIdleProductApi;
import com.weltedex.funko.http.api.EditIdleProductApi;
import com.weltedex.funko.http.api.IdleCollectProductApi;
import com.weltedex.funko.http.api.IdleProductDetailApi;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.api.ProductDetailApi;
import com.weltedex.funko.http.model.BannerModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.ModifyPricePopup;
import com.weltedex.funko.ui.popup.TradingRulePopup;
import com.weltedex.funko.ui.view.ProductBannerImageHolderView;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.LoginStateListener;
import com.weltedex.funko.util.StringUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weldevan.mylibrary.widget.layout.RatioFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own listener for three things: the modify-price popup's confirm, taps on
 * related-list rows and login state changes.
 */
public class IdleProductDetailActivity extends AppActivity implements ModifyPricePopup.OnModifyPriceListener, BaseQuickAdapter.OnItemClickListener, LoginStateListener {

    /**
     * Resized to the aspect ratio of the banner image on screen, or to 1:1 when that image's size
     * is not yet known.
     */
    private RatioFrameLayout ratioFrameLayout;
    private ConvenientBanner convenientBanner;
    /**
     * Shared with the banner holders and page listeners, so an index from the banner maps straight
     * into this list; renderUI clears and refills it on each call.
     */
    private List<BannerModel> bannerModels = new ArrayList<>();
    private GridLayout signGridLayout;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private IdleProductListAdapter adapter;

    /**
     * 1 means owner mode, with edit, modify-price and delete shown and the buyer controls hidden;
     * any other value, including the default 0 when the param is absent, means buyer mode.
     */
    private int idleType = 0;

    /**
     * getProductList checks for page 1 to replace the list, reset the no-more-data flag and show
     * the loading dialog; pageSize sets the per-page count sent to the server.
     */
    private int page = 1;
    private int pageSize = 20;
    private int typeId = 0;

    /**
     * Null until the first detail response arrives and replaced by each later one; renderUI and
     * getProductList return early while it is null.
     */
    private IdleProductModel productModel;
    private String productId;
    /**
     * Id of the shop product shown in the shop card: it is fetched at start, and on tap it is
     * parsed to an int; taps are ignored when the string is empty.
     */
    private String shopProductId = "6108";
    /**
     * Filled by getShopProductDetail just before setupShopProduct reads it.
     */
    private ProductModel shopProductModel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_product_detail;
    }

    @Override
    protected void initView() {
        ratioFrameLayout = findViewById(R.id.fl_ratio);
        convenientBanner = findViewById(R.id.convenient_banner);
        signGridLayout = findViewById(R.id.sign_grid);
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter is attached while still empty; getProductList fills it once the detail
        // response supplies a type id.
        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Each id listed here is dispatched to onClick(View) below.
        setOnClickListener(R.id.ll_ques, R.id.ll_user, R.id.tv_im, R.id.tv_buy, R.id.b_edit, R.id.b_modify_price, R.id.b_delete, R.id.ll_collect, R.id.tv_buy_shop);
        adapter.setOnItemClickListener(this);
        // Registered here and removed in onDestroy, so onLogin and onLogout refetch the detail
        // only while this screen exists.
        CommonUtils.addLoginStateListener(this);
    }

    @Override
    protected void initData() {
        // The params map comes from startActivityWithMap; productId is expected as a String.
        Map objects = (Map) getPassedParams();
        productId = (String) objects.get("productId");

        if (objects != null && objects.containsKey("idleType")) {
            // idleType is optional, and the cast unboxes the stored Integer.
            idleType = (int) objects.get("idleType");
        }

        // Owner mode passes true to setGone for collect, chat, buy and sold-out, and false for the
        // three owner buttons; renderUI later leaves these views alone in this mode.
        if (idleType == 1){
            setGone(R.id.ll_collect, true);
            setGone(R.id.tv_im, true);
            setGone(R.id.tv_buy, true);
            setGone(R.id.b_edit, false);
            setGone(R.id.b_modify_price, false);
            setGone(R.id.b_delete, false);
            setGone(R.id.tv_sell_out, true);
        }
        // The first load hands the activity to the callback proxy, while later refetches pass
        // null.
        requestProductDetail(this);
        // Runs in parallel with the detail request and does not depend on it.
        getShopProductDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeLoginStateListener(this);
    }

    /**
     * Called after every detail response and after each collect toggle; the banner list and tag
     * grid are cleared before they are rebuilt, so repeated calls do not pile up pages or tags.
     */
    private void renderUI(){
        if (productModel == null) return;
        bannerModels.clear();
        //轮播图
        if (productModel.getProductImgsUrl() != null){
            // Each image entry is a map, and its "url" value becomes one banner page.
            productModel.getProductImgsUrl().forEach(v ->{
                BannerModel bannerModel = new BannerModel();
                bannerModel.setUrl((String) v.get("url"));
                bannerModels.add(bannerModel);
            });
        }

        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                // The holder reports back once an image knows its size; only the page now on
                // screen resizes the frame, so pages loading in the background cannot change it.
                // An 800x600 image gives setSizeRatio(800, 600), and a zero size falls back to
                // 1:1.
                return new ProductBannerImageHolderView(itemView, model -> {
                    int position = bannerModels.indexOf(model);
                    if (convenientBanner.getCurrentItem() == position) {
                        if (model.getWidth() > 0 && model.getHeight() > 0) {
                            ratioFrameLayout.setSizeRatio((float) model.getWidth(), (float) model.getHeight());
                        } else {
                            ratioFrameLayout.setSizeRatio(1f, 1f);
                        }
                    }
                });
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_product_image;
            }
        }, bannerModels)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_off, R.drawable.shape_banner_indicator_on })
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap on any page opens the preview with every banner URL, starting at
                        // the tapped position.
                        List<String> images = new ArrayList<>();
                        for (BannerModel bannerModel : bannerModels) {
                            images.add(bannerModel.getUrl());
                        }
                        ImagePreviewActivity.start(IdleProductDetailActivity.this, images, position);
                    }
                })
                .startTurning(5000);
        // The counter starts at "1/N"; when there are no images it is not set, so its previous
        // text stays.
        if (bannerModels.size() > 0) {
            setText(R.id.tv_banner_count, "1/" + bannerModels.size());
        }
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so position 2 of 5 pages shows "3/5".
                setText(R.id.tv_banner_count, (position + 1) + "/" + bannerModels.size());

                // The image size is read for the current item, so the frame ratio follows each
                // page change.
                BannerModel model = bannerModels.get(convenientBanner.getCurrentItem());
                if (model.getWidth() > 0 && model.getHeight() > 0) {
                    ratioFrameLayout.setSizeRatio((float) model.getWidth(), (float) model.getHeight());
                } else {
                    ratioFrameLayout.setSizeRatio(1f, 1f);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {

            }
        });

        //文字描述
        CommonUtils.setBigPriceIntoTextView(findViewById(R.id.tv_price), productModel.getPrice());
        // Views and "want" counts both pass through changeBigNumberIntoTextView before they are
        // joined into one line.
        setText(R.id.tv_count, CommonUtils.changeBigNumberIntoTextView(productModel.getClicks()) + "浏览 | " + CommonUtils.changeBigNumberIntoTextView(productModel.getWants()) +"人想要");
        setText(R.id.tv_desc, productModel.getContent());

        //添加标签内容
        signGridLayout.removeAllViews();
        // Builds at most two tags: i = 0 is the category name and i = 1 is the free-shipping tag.
        // That second tag is skipped when freight is above 0, so a freight of 10 leaves only the
        // category tag.
        for(int i = 0; i< 2; i++){
            if(productModel.getFreight() > 0 && i == 1){
                //有运费时不加包邮标签
                continue;
            }

            ShapeTextView shapeTextView = new ShapeTextView(getContext());
            shapeTextView.setPadding((int)getResources().getDimension(R.dimen.dp_4), 0, (int)getResources().getDimension(R.dimen.dp_4), 0);

            ShapeDrawableBuilder shapeDrawableBuilder = shapeTextView.getShapeDrawableBuilder();
            shapeDrawableBuilder.setSolidColor(Color.parseColor("#ECF4FF"));
            shapeDrawableBuilder.setRadius(getResources().getDimension(R.dimen.dp_5));

            shapeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_12));
            shapeTextView.setTextColor(getResources().getColor(R.color.common_theme_color));
            // The drawable is applied only after its color and radius have been set on the
            // builder.
            shapeDrawableBuilder.intoBackground();

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = (int)getResources().getDimension(R.dimen.dp_21);
            params.setMargins((int)getResources().getDimension(R.dimen.dp_4),
                    (int)getResources().getDimension(R.dimen.dp_4),
                    (int)getResources().getDimension(R.dimen.dp_4),
                    (int)getResources().getDimension(R.dimen.dp_4));
            shapeTextView.setLayoutParams(params);
            shapeTextView.setGravity(Gravity.CENTER);

            signGridLayout.addView(shapeTextView);
            // The text is set after the view is added, and the choice of text depends on the loop
            // index.
            if(i == 0){
                shapeTextView.setText(productModel.getCategories().getName());
            }else{
                shapeTextView.setText("包邮");
            }
        }

        //用户信息
        ImageView imageView = findViewById(R.id.iv_avatar);
        // An empty avatar URL shows the bundled default avatar; otherwise Glide loads the URL as a
        // circle.
        if (StringUtil.isEmpty(productModel.getMemberDetail().getAvatar_url())) {
            imageView.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadCircleImage(getContext(), productModel.getMemberDetail().getAvatar_url(), imageView);
        }
        setText(R.id.tv_name, productModel.getMemberDetail().getDisplay_name());

        TextView tvSaleCount = findViewById(R.id.tv_sale_count);

        // Four segments are appended, and each span runs from startPosition to the current length:
        // the two counts in dark #161615 and the connecting text in grey #878787. With
        // product_count 3 and sales_count 12 the line reads "3 件宝贝正在寄售，共卖出 12 件宝贝", with 3 and 12
        // dark.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int startPosition = 0;
        builder.append(String.valueOf(productModel.getMemberDetail().getProduct_count()));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), startPosition, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startPosition = builder.length();
        builder.append(" 件宝贝正在寄售，共卖出 ");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), startPosition, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startPosition = builder.length();
        builder.append(String.valueOf(productModel.getMemberDetail().getSales_count()));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), startPosition, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startPosition = builder.length();
        builder.append(" 件宝贝");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), startPosition, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSaleCount.setText(builder);

        //收藏的操作
        setImageResource(R.id.iv_collect, productModel.isMemberCollect() ? R.drawable.ic_collect :  R.drawable.ic_uncollect);
        // A count of zero shows the label "收藏" instead of "0".
        setText(R.id.tv_collect_count, productModel.getCollectCount() == 0 ? "收藏" : String.valueOf(productModel.getCollectCount()));

        // Buyer mode only: a stock of 0 shows the sold-out label and hides chat and buy; any other
        // stock does the reverse.
        if (idleType != 1){
            if (productModel.getStock() == 0){
                setGone(R.id.tv_sell_out, false);
                setGone(R.id.tv_im, true);
                setGone(R.id.tv_buy, true);
            }else {
                setGone(R.id.tv_sell_out, true);
                setGone(R.id.tv_im, false);
                setGone(R.id.tv_buy, false);
            }
        }
        }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_ques) {
            TradingRulePopup.show(this);
        } else  if (view.getId() == R.id.ll_user) {
            // Ignored until the detail has loaded; the seller page gets the member detail under
            // "userInfo".
            if (productModel == null || productModel.getMemberDetail() == null) return;
            startActivityWithMap(SellerMainActivity.class, new HashMap(){{
                put("userInfo", productModel.getMemberDetail());
            }});

        } else  if (view.getId() == R.id.tv_im) {
            // After the login check, a "want" is recorded and the detail is refetched when it
            // succeeds. Meanwhile the IM login runs, and its callback opens the chat with the
            // seller's id, name and avatar. The chat does not wait for the want request.
            CommonUtils.checkLogin(new CommonUtils.OnCheckLoginListener() {
                @Override
                public void onNext() {
                    EasyHttp.get(IdleProductDetailActivity.this).api(new IdleCollectProductApi().setId(productId).setType("want")).request(new HttpCallbackProxy<HttpData>(IdleProductDetailActivity.this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            requestProductDetail(null);
                        }
                    });
                    CommonUtils.loginIM(IdleProductDetailActivity.this, new CommonUtils.OnLoginIMListener() {
                        @Override
                        public void onLogin() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("chatId", productModel.getSell_mid());
                            bundle.putString("chatName", productModel.getMemberDetail().getDisplay_name());
                            bundle.putString("faceUrl", productModel.getMemberDetail().getAvatar_url());
                            Intent intent = new Intent(getContext(), ChatActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                }
            });
        } else  if (view.getId() == R.id.tv_buy) {
            // Records the same "want" as chat, then opens order confirmation at once, without
            // waiting for that request.
            CommonUtils.checkLogin(new CommonUtils.OnCheckLoginListener() {
                @Override
                public void onNext() {
                    EasyHttp.get(IdleProductDetailActivity.this).api(new IdleCollectProductApi().setId(productId).setType("want")).request(new HttpCallbackProxy<HttpData>(IdleProductDetailActivity.this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            requestProductDetail(null);
                        }
                    });
                    startActivityWithMap(IdleConfirmOrderActivity.class, new HashMap(){{
                        put("productId", productId);
                    }});
                }
            });
        } else  if (view.getId() == R.id.b_edit) {
            // The publish screen gets only the productId, so it works from that id.
            startActivityWithMap(PublishIdleActivity.class, new HashMap(){{
                put("productId", productId);
            }});
        } else  if (view.getId() == R.id.b_modify_price) {
            // The popup opens with the current price, and the chosen value comes back through
            // onConfirm.
            ModifyPricePopup.show(this, productModel.getPrice(), this);
        } else  if (view.getId() == R.id.b_delete) {
            CustomMessageDialog.show(this, "提示",  "确定删除该闲置商品？", "确定", "取消", new CustomMessageDialog.OnDialogActionListener() {
                @Override
                public void onAction(int action) {
                    // Only action 0 sends the delete; any other action just closes the dialog.
                    if (action == 0){
                        EasyHttp.get(IdleProductDetailActivity.this).api(new DeleteIdleProductApi().setId(productId)).request(new HttpCallbackProxy<HttpData>(IdleProductDetailActivity.this) {
                            @Override
                            public void onHttpSuccess(HttpData result) {
                                toast("删除成功！");
                                // A successful delete closes this screen, since the listing no
                                // longer exists.
                                finish();
                            }
                        });
                    }
                }
            });
        } else  if (view.getId() == R.id.ll_collect) {
            CommonUtils.checkLogin(new CommonUtils.OnCheckLoginListener() {
                @Override
                public void onNext() {
                    EasyHttp.get(IdleProductDetailActivity.this).api(new IdleCollectProductApi().setId(productId).setType("collect")).request(new HttpCallbackProxy<HttpData>(IdleProductDetailActivity.this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            // The toggle is applied locally instead of refetching: the flag flips
                            // and the count moves by one. For example, 5 collectors and not
                            // collected becomes collected with 6, and renderUI then redraws the
                            // icon and count.
                            productModel.setMemberCollect(!productModel.isMemberCollect());
                            if (productModel.isMemberCollect()){
                                productModel.setCollectCount(productModel.getCollectCount() + 1);
                            }else {
                                productModel.setCollectCount(productModel.getCollectCount() - 1);
                            }
                            renderUI();
                        }
                    });
                }
            });
        } else  if (view.getId() == R.id.tv_buy_shop) {
            if (shopProductId.length() > 0){
                startActivityWithMap(ProductDetailActivity.class, new HashMap(){{
                    // The shop detail screen gets the id as an Integer, while the idle screens
                    // here pass it as a String.
                    put("productId", Integer.parseInt(shopProductId));
                }});
            }
        }
    }

    /**
     * The activity argument only goes to the callback proxy. On success the model is stored first,
     * because getProductList reads its type id and renderUI reads everything else.
     */
    private void requestProductDetail(AppActivity activity) {
        EasyHttp.get(this).api(new IdleProductDetailApi().setId(productId)).request(new HttpCallbackProxy<HttpData<IdleProductDetailApi.Bean>>(activity) {

            @Override
            public void onHttpSuccess(HttpData<IdleProductDetailApi.Bean> result) {
                productModel = result.getData().getProductDetail();
                getProductList();
                renderUI();
            }

        });
    }

    @Override
    public void onConfirm(double price) {
        // "0.##" prints at most two decimals and no trailing zeros: 12.5 gives "12.5", 12.0 gives
        // "12" and 9.999 rounds to "10".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        // The edit endpoint gets the listing's current type, content and freight again, along with
        // the new price; each image list is sent as "[]", so no images are added, changed or
        // removed.
        EasyHttp.put(this).api(new EditIdleProductApi(productId)
                        .setType_id(productModel.getType_id())
                        .setContent(productModel.getContent())
                        .setPrice(decimalFormat.format(price))
                        .setFreight(decimalFormat.format(productModel.getFreight()))
                        .setAdd_images_json("[]")
                        .setEdit_images_json("[]")
                        .setDelete_images_json("[]")
                )
                .request(new HttpCallbackProxy<HttpData<EditIdleProductApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<EditIdleProductApi.Bean> result) {
                        toast("修改成功！");
                        // The refetch redraws the screen with the price as stored on the server.
                        requestProductDetail(null);
                    }

                });
    }

    /**
     * Loads other listings that share this listing's type id, using the page and pageSize fields.
     */
    private void getProductList(){
        if (productModel == null) return;

        if(page == 1){
            // On page 1 the footer's no-more-data state is cleared before the new request.
            refreshLayout.resetNoMoreData();
        }

        EasyHttp.get(this).api(new IdleProductListApi().setPage(page).setPer_page(pageSize).setType_id(String.valueOf(productModel.getType_id()))).request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {

            @Override
            public void onHttpStart(@NonNull Call call) {

                // The loading dialog appears only for page 1, while onHttpEnd hides it after every
                // request.
                if (page == 1){
                    showDialog();
                }
            }

            @Override
            public void onHttpEnd(@NonNull Call call) {

                hideDialog();
            }

            @Override
            public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                try{
                    // A null list empties the adapter and marks both refresh and load-more as
                    // finished with no more data.
                    if(result.getData().getProductList() == null){

                        adapter.setItems(new ArrayList<>());
                        adapter.notifyDataSetChanged();

                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }

                    List<IdleProductModel> models = new ArrayList<>();
                    // The listing on screen is dropped from its own related list by comparing ids.
                    for (IdleProductModel model : result.getData().getProductList().getResult()) {
                        if (model.getId().equals(productId)){
                            continue;
                        }
                        models.add(model);
                    }

                    if(page == 1){
                        adapter.setItems(models);
                    }else{
                        adapter.addAll(models);
                    }

                    adapter.notifyDataSetChanged();

                    // Reaching the last page marks no more data; for example, curPage 3 of
                    // pageCount 3 ends paging, and 2 of 3 just finishes the refresh or load.
                    if(result.getData().getProductList().getPageInfo().getCurPage() == result.getData().getProductList().getPageInfo().getPageCount()){
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }catch (Exception e){

                }

            }

        });
    }

    private void getShopProductDetail() {
        // The id is already a String, so valueOf passes the same text through.
        EasyHttp.get(this).api(new ProductDetailApi(String.valueOf(shopProductId))).request(new HttpCallbackProxy<HttpData<ProductDetailApi.ProductDetailBean>>(this) {

            @Override
            public void onHttpSuccess(HttpData<ProductDetailApi.ProductDetailBean> result) {
                shopProductModel = result.getData().getProductDetail();
                setupShopProduct();
            }

        });
    }

    /**
     * Runs only from the shop request's success callback, once shopProductModel is set.
     */
    private void setupShopProduct(){
        ImageView imageView = findViewById(R.id.iv_product_image);
        GlideApp.loadImage(this, shopProductModel.getImageUrl(), imageView);
        setText(R.id.tv_shop_product_name, shopProductModel.getName());
        setText(R.id.tv_shop_category, shopProductModel.getCategoryText());
        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_shop_product_price), shopProductModel.getPrice());
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap opens another copy of this screen for that listing, with no idleType, so it opens
        // in buyer mode.
        IdleProductModel model = (IdleProductModel)adapter.getItem(position);
        startActivityWithMap(IdleProductDetailActivity.class, new HashMap(){{
            put("productId", model.getId());
        }});
    }

    /**
     * After login the detail is refetched, so member-specific fields such as the collect state
     * match the new user.
     */
    @Override
    public void onLogin() {
        requestProductDetail(this);
    }

    /**
     * After logout the detail is refetched as well, so member-specific fields are redrawn for the
     * logged-out state.
     */
    @Override
    public void onLogout() {
        requestProductDetail(this);
    }
}
