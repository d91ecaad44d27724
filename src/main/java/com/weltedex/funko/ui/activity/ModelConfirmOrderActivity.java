/*
 * Runs a checkout screen that loads an order preview from the shop, shows the address, items,
 * coupons, points and totals, and then submits the order. initData reads productId and quantity,
 * then starts the preview request and the points-task request in parallel. Each error-free preview
 * response, and each coupon response, replaces orderData and calls updateData, which redraws the
 * whole screen and copies the server's points flag back into usePoint. Choosing an address,
 * toggling a coupon and switching points all re-request the preview, so orderData is the state
 * every handler reads. Paying chains three requests: a checkout subscription, the order
 * submission, then either an order-detail lookup or a jump to the payment screen.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ConfirmOrderApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.api.PointsTaskApi;
import com.weltedex.funko.http.api.RemoveUseCouponApi;
import com.weltedex.funko.http.api.SubmitOrderApi;
import com.weltedex.funko.http.api.SubscribeOrderApi;
import com.weltedex.funko.http.api.UseCouponApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.ui.adapter.OrderProductAdapter;
import com.weltedex.funko.ui.popup.ChooseCouponPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.FormatUtils;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ModelConfirmOrderActivity extends AppActivity {

    /**
     * Latest preview from the server. It stays null until the first preview succeeds, and whether
     * it is null decides which request form requestOrderInfo sends.
     */
    private ConfirmOrderApi.Bean orderData;

    private RecyclerView recyclerView;
    private OrderProductAdapter adapter;

    /**
     * Address picked in AddressListActivity. When set, its fields go into every preview request so
     * shipping and totals follow it; when null, those fields are sent as null.
     */
    private AddressModel chooseAddressModel;

    /**
     * Read from the launch params. When non-empty, the coupon, preview and submit requests send
     * buynow "true"; when empty, they send null.
     */
    private String productId;
    /**
     * Kept as a string and sent only by the first preview request.
     */
    private String quantity;

    /**
     * Whether a points discount is requested. The points row flips it, but updateData overwrites
     * it with the server's isUse_points_discount after every redraw.
     */
    private boolean usePoint = false;
    /**
     * Points per currency unit, set in updateData as points_input / discount_amount, or 0 when
     * discount_amount is 0. For example, 500 points for a 5.0 discount gives 100.
     */
    private double pointRatio;

    /**
     * Purchase points task. It is null until requestPointsTask succeeds, and updateData uses it to
     * estimate the points this order earns.
     */
    private PointsTaskApi.TaskModel taskModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_model_confirm_order;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new OrderProductAdapter();
        recyclerView.setAdapter(adapter);


        // These four rows are the only views routed to onClick.
        setOnClickListener(R.id.ll_address_content, R.id.ll_coupon, R.id.ll_points, R.id.b_pay);
    }

    @Override
    protected void initData() {
        // When the params are null, productId and quantity stay null and are sent that way in the
        // first preview request.
        Map passedParams = getPassedParams();

        if (passedParams != null) {
            productId = (String) passedParams.get("productId");
            quantity = (String) passedParams.get("quantity");
        }

        // Both requests run at once and either can finish first. updateData returns while
        // orderData is null, and it shows 0 points while taskModel is null.
        requestOrderInfo();

        requestPointsTask();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Dispatches by view id to address choice, coupon popup, points toggle or payment.
        if (view.getId() == R.id.ll_address_content) {
            // Opens the address list in choose mode. The chosen address comes back as JSON under
            // "editAddress".
            startActivityWithMapForResult(AddressListActivity.class, new HashMap<String, String>() {
                {
                    put("type", "CHOOSE_ADDRESS");
                }
            }, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Only RESULT_OK is handled. Any other result keeps the previous address and
                    // preview.
                    if (resultCode == RESULT_OK) {
                        String editAddress = data.getStringExtra("editAddress");
                        AddressModel object = new Gson().fromJson(editAddress, AddressModel.class);
                        chooseAddressModel = object;

                        // Re-requests the preview so shipping and totals match the new address.
                        requestOrderInfo();
                    }
                }
            });
        } else if (view.getId() == R.id.ll_coupon) {
            // The popup is never shown when there are no unused coupons.
            if (orderData.getCoupons().getNotused() == null || orderData.getCoupons().getNotused().size() <= 0) {
                return;
            }
            // The popup gets the unused coupons and the currently applied codes. Its callback
            // receives the tapped coupon code s.
            ChooseCouponPopup.show(this, "choose-coupon", orderData.getCoupons().getNotused(), orderData.getCart().appliedCouponCodes(), (popup, s) -> {
                // Tapping an applied code removes it and tapping any other code applies it, so
                // each tap toggles a coupon.
                if (orderData.getCart().appliedCouponCodes() != null && orderData.getCart().appliedCouponCodes().contains(s)) {
                    EasyHttp.post(ModelConfirmOrderActivity.this)
                            .api(new RemoveUseCouponApi().setCoupon_code(s).setWithout_points(false).setUse_points_discount(usePoint).setBuynow(StringUtil.isEmpty(productId) ? null : "true"))
                            .interceptor(new ShopRequestInterceptor())
                            .request(new HttpCallbackProxy<ConfirmOrderApi.Bean>(ModelConfirmOrderActivity.this) {
                                @Override
                                public void onHttpSuccess(ConfirmOrderApi.Bean result) {
                                    // The cart is converted with changeCartToArray before the
                                    // result is stored, as on every path that stores a preview.
                                    result.getCart().changeCartToArray();
                                    orderData = result;
                                    updateData();
                                }
                            });
                } else {
                    EasyHttp.post(ModelConfirmOrderActivity.this)
                            .api(new UseCouponApi().setCoupon_code(s).setWithout_points(false).setUse_points_discount(usePoint).setBuynow(StringUtil.isEmpty(productId) ? null : "true"))
                            .interceptor(new ShopRequestInterceptor())
                            .request(new HttpCallbackProxy<ConfirmOrderApi.Bean>(ModelConfirmOrderActivity.this) {
                                @Override
                                public void onHttpSuccess(ConfirmOrderApi.Bean result) {
                                    result.getCart().changeCartToArray();
                                    orderData = result;
                                    updateData();
                                    // The popup is dismissed only after a coupon is applied; after
                                    // a removal it stays open.
                                    popup.dismiss();

                                    // With points on and a cart total of 0 after the coupon, the
                                    // preview is re-requested when the contents total is below the
                                    // points discount. It is also re-requested when the contents
                                    // total is above the discount and points_input differs from
                                    // max_discount_points. For example, contents 30 against a
                                    // discount of 50 triggers a re-request.
                                    if (usePoint) {
                                        if (orderData.getCart().getCart_total() == 0) {
                                            if (orderData.getCart().getCart_contents_total() < orderData.getPoints().getDiscount_amount()) {
                                                requestOrderInfo();
                                            } else if (orderData.getCart().getCart_contents_total() > orderData.getPoints().getDiscount_amount()) {
                                                if (orderData.getPoints().getPoints_input() != orderData.getPoints().getMax_discount_points()) {
                                                    requestOrderInfo();
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                }
            });
        } else if (view.getId() == R.id.ll_points) {
            // Flips the flag and re-requests the preview; the checkbox is then set from the
            // server's answer in updateData.
            usePoint = !usePoint;
            requestOrderInfo();
        } else if (view.getId() == R.id.b_pay) {
            // The order needs a phone and a first name on the preview address; without them a
            // prompt to choose a shipping address is shown and nothing is sent.
            if (StringUtil.isEmpty(orderData.getAddress().getBilling_phone())
                    || StringUtil.isEmpty(orderData.getAddress().getBilling_first_name())) {
                toast("请选择收货地址！");
                return;
            }
            // Submission starts only after this checkout subscription succeeds; its result is not
            // read.
            EasyHttp.get(this)
                    .api(new SubscribeOrderApi().setAction("checkout"))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<SubscribeOrderApi.Bean>(this) {
                        @Override
                        public void onHttpSuccess(SubscribeOrderApi.Bean result) {
                            // The submission carries the preview's address, its chosen shipping
                            // method, a fixed Alipay payment method id, usePoint and the cart
                            // nonce.
                            EasyHttp.post(ModelConfirmOrderActivity.this)
                                    .api(new SubmitOrderApi()
                                            .setBilling_address_1(orderData.getAddress().getBilling_address_1())
                                            .setBilling_city(orderData.getAddress().getBilling_city())
                                            .setBilling_country(orderData.getAddress().getBilling_country().getId())
                                            .setBilling_phone(orderData.getAddress().getBilling_phone())
                                            .setBilling_postcode(orderData.getAddress().getBilling_postcode())
                                            .setBilling_first_name(orderData.getAddress().getBilling_first_name())
                                            .setBilling_state(orderData.getAddress().getBilling_state().getId())
                                            .setShipping_method(orderData.getShipping().getChosen_method())
                                            .setPayment_method("wprs-wc-alipay")
                                            .setWithout_points(false)
                                            .setUse_points_discount(usePoint)
                                            .set_wpnonce(orderData.getCart().get_wpnonce())
                                            .setBuynow(StringUtil.isEmpty(productId) ? null : "true")
                                    )
                                    .interceptor(new ShopRequestInterceptor())
                                    .request(new HttpCallbackProxy<SubmitOrderApi.Bean>(this) {
                                        @Override
                                        public void onHttpSuccess(SubmitOrderApi.Bean result) {
                                            // Only a result string equal to "success" counts as a
                                            // placed order.
                                            if (result != null && result.getResult() != null && result.getResult().equals("success")) {
                                                // Without an order_id, the id is cut from the
                                                // redirect URL. It is the text after
                                                // "/checkout/order-received/", which is 25
                                                // characters long, and before "/?key=". For example,
                                                // ".../checkout/order-received/123/?key=abc" gives
                                                // "123".
                                                if (StringUtil.isEmpty(result.getOrder_id())) {
                                                    String orderId;
                                                    String redirect = result.getRedirect();
                                                    orderId = redirect.substring(redirect.indexOf("/checkout/order-received/") + 25, redirect.indexOf("/?key="));
                                                    EasyHttp.get(ModelConfirmOrderActivity.this)
                                                            .api(new OrderDetailApi(orderId))
                                                            .interceptor(new ShopRequestInterceptor())
                                                            .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(this) {
                                                                @Override
                                                                public void onHttpSuccess(OrderDetailApi.OrderDetailModel detailResult) {
                                                                    // The fetched order details go to PayResultActivity
                                                                    // with type 1; this screen is not finished on this
                                                                    // path.
                                                                    startActivityWithMap(PayResultActivity.class, new HashMap() {
                                                                        {
                                                                            put("type", 1);
                                                                            put("payPrice", detailResult.getReal_total());
                                                                            put("discount", detailResult.getDiscount_total());
                                                                            put("orderNum", detailResult.getOrder_number());
                                                                            put("price", detailResult.getTotal());
                                                                            put("payMethod", detailResult.getPayment_method_title());
                                                                            put("orderId", orderId);
                                                                        }
                                                                    });
                                                                }
                                                            });

                                                } else {
                                                    // With an order_id, PayOrderActivity is opened, and
                                                    // finish is posted 100 ms later rather than called
                                                    // at once.
                                                    HashMap map = new HashMap();
                                                    map.put("order_id", result.getOrder_id());
                                                    startActivityWithMap(PayOrderActivity.class, map);
                                                    postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            finish();
                                                        }
                                                    }, 100);
                                                }
                                            } else if (result != null && result.getMessages() != null) {
                                                // On failure the server's messages are shown as
                                                // HTML, and a generic network error toast is shown
                                                // when there are none.
                                                toast(Html.fromHtml(result.getMessages()));
                                            } else {
                                                toast("网络异常，请稍后再试！");
                                            }
                                        }
                                    });
                        }
                    });

        }
    }

    /**
     * Sends one of two preview requests; both send the chosen address fields or nulls. The first
     * sends product_id and quantity; later ones send the buynow flag and discount_points instead.
     */
    private void requestOrderInfo() {
        if (orderData == null) {
            EasyHttp.get(this)
                    .api(new ConfirmOrderApi()
                            .setProduct_id(productId)
                            .setQuantity(quantity)
                            .setWithout_points(false)
                            .setUse_points_discount(usePoint)
                            .setCountry_id(chooseAddressModel != null ? chooseAddressModel.getBilling_country().getId() : null)
                            .setState(chooseAddressModel != null ? chooseAddressModel.getBilling_state().getId() : null)
                            .setCity(chooseAddressModel != null ? chooseAddressModel.getBilling_city() : null)
                            .setPostcode(chooseAddressModel != null ? chooseAddressModel.getBilling_postcode() : null)
                            .setAddress_1(chooseAddressModel != null ? chooseAddressModel.getBilling_address_1() : null)
                            .setFirst_name(chooseAddressModel != null ? chooseAddressModel.getBilling_first_name() : null)
                            .setPhone(chooseAddressModel != null ? chooseAddressModel.getBilling_phone() : null))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<ConfirmOrderApi.Bean>(ModelConfirmOrderActivity.this) {
                        @Override
                        public void onHttpSuccess(ConfirmOrderApi.Bean result) {
                            // When the cart has errors, their text is shown and the screen closes
                            // without storing the result.
                            if (result.getCart().getErrors() != null && result.getCart().getErrors().size() > 0) {
                                toast(result.getCart().getErrorText());
                                finish();
                            } else {
                                result.getCart().changeCartToArray();
                                orderData = result;
                                updateData();
                            }
                        }
                    });
        } else {
            // discount_points is sent only when pointRatio > 0, points are on, and contents total
            // × ratio is below max_discount_points; otherwise null is sent. For example, contents
            // 30 × ratio 100 = 3000, which is below a max of 5000, so "3000.0" is sent.
            String discount_points = null;
            if (pointRatio > 0 && usePoint) {
                if (orderData.getCart().getCart_contents_total() * pointRatio < orderData.getPoints().getMax_discount_points()) {
                    discount_points = String.valueOf(orderData.getCart().getCart_contents_total() * pointRatio);
                }
            }
            EasyHttp.get(this)
                    .api(new ConfirmOrderApi()
                            .setBuynow(StringUtil.isEmpty(productId) ? null : "true")
                            .setWithout_points(false)
                            .setUse_points_discount(usePoint)
                            .setDiscount_points(discount_points)
                            .setCountry_id(chooseAddressModel != null ? chooseAddressModel.getBilling_country().getId() : null)
                            .setState(chooseAddressModel != null ? chooseAddressModel.getBilling_state().getId() : null)
                            .setCity(chooseAddressModel != null ? chooseAddressModel.getBilling_city() : null)
                            .setPostcode(chooseAddressModel != null ? chooseAddressModel.getBilling_postcode() : null)
                            .setAddress_1(chooseAddressModel != null ? chooseAddressModel.getBilling_address_1() : null)
                            .setFirst_name(chooseAddressModel != null ? chooseAddressModel.getBilling_first_name() : null)
                            .setPhone(chooseAddressModel != null ? chooseAddressModel.getBilling_phone() : null))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<ConfirmOrderApi.Bean>(ModelConfirmOrderActivity.this) {
                        @Override
                        public void onHttpSuccess(ConfirmOrderApi.Bean result) {
                            // Same handling as the first form: on cart errors, toast and close;
                            // otherwise convert, store and redraw.
                            if (result.getCart().getErrors() != null && result.getCart().getErrors().size() > 0) {
                                toast(result.getCart().getErrorText());
                                finish();
                            } else {
                                result.getCart().changeCartToArray();
                                orderData = result;
                                updateData();
                            }
                        }
                    });
        }
    }

    /**
     * Redraws every section from orderData. The null check covers the points task finishing before
     * the first preview.
     */
    private void updateData() {
        if (orderData == null) {
            return;
        }
        if (orderData.getAddress() == null || (StringUtil.isEmpty(orderData.getAddress().getBilling_city())
                && StringUtil.isEmpty(orderData.getAddress().getBilling_phone())
                && StringUtil.isEmpty(orderData.getAddress().getBilling_first_name())
                && StringUtil.isEmpty(orderData.getAddress().getBilling_address_1()))) {
            setGone(R.id.tv_no_address, false);
            setGone(R.id.ll_address, true);
        } else {
            setGone(R.id.tv_no_address, true);
            setGone(R.id.ll_address, false);
            setText(R.id.tv_name, orderData.getAddress().getBilling_first_name() + " " + orderData.getAddress().getBilling_phone());
            setText(R.id.tv_address, orderData.getAddress().getBilling_state().getLabel() + " " + orderData.getAddress().getBilling_city() + " " + orderData.getAddress().getBilling_address_1());
        }

        // The adapter gets the cart items and a full refresh.
        adapter.setItems(orderData.getCart().getCarts());
        adapter.notifyDataSetChanged();

        // With coupons applied, the row reads "selected N coupons" with N in orange. Otherwise it
        // shows the valid count, or a "no available coupons" text when that count is 0.
        if (orderData.getCart().appliedCouponCodes().size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder("已选");
            int length = builder.length();
            builder.append(String.valueOf(orderData.getCart().appliedCouponCodes().size()));
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")), length, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("张优惠券");
            setText(R.id.tv_coupon, builder);
        } else {
            if (orderData.getCoupons().getValid_count() == 0) {
                setText(R.id.tv_coupon, "无可用优惠券");
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(orderData.getCoupons().getValid_count()));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("张可用优惠券");
                setText(R.id.tv_coupon, builder);
            }
        }

        // pointRatio is recomputed on every redraw, so requestOrderInfo always uses the latest
        // preview's ratio.
        pointRatio = (orderData.getPoints().getDiscount_amount() > 0) ?
                orderData.getPoints().getPoints_input() / orderData.getPoints().getDiscount_amount()
                : 0;
        // The deductible amount is max points / ratio. For example, 5000 points at ratio 100 gives
        // 50.
        setText(R.id.tv_points, "当前积分" + orderData.getPoints().getMax_discount_points() + " 可抵扣￥" + (pointRatio > 0 ? orderData.getPoints().getMax_discount_points() / pointRatio : 0));
        // The points row is hidden when the user has no usable points.
        setGone(R.id.ll_points, orderData.getPoints().getMax_discount_points() == 0);

        if (taskModel != null) {
            // A task amount such as "5%" becomes 0.05. Earned points are subtotal × rate cut to an
            // int, so a subtotal of 199 gives 9.
            double rate = Integer.parseInt(taskModel.getAmount().replace("%", "")) / 100.;
            setText(R.id.tv_get_points, (int) (orderData.getCart().getCart_subtotal() * rate) + "积分");
        } else {
            setText(R.id.tv_get_points, 0 + "积分");
        }

        ((CheckBox) findViewById(R.id.checkbox)).setChecked(orderData.getPoints().isUse_points_discount());
        // The server's flag wins over the local toggle, so usePoint always matches the checkbox
        // after a redraw.
        usePoint = orderData.getPoints().isUse_points_discount();

        CommonUtils.setPriceIntoTextView((TextView) findViewById(R.id.tv_price), orderData.getCart().getCart_subtotal());
        // Delivery is shown as shipping plus shipping tax. The points row below shows 0 when
        // points are not used.
        CommonUtils.setPriceIntoTextView((TextView) findViewById(R.id.tv_deliver_price), orderData.getCart().getShipping_total() + orderData.getCart().getShipping_tax_total());
        CommonUtils.setPriceIntoTextView((TextView) findViewById(R.id.tv_discount), orderData.getCart().getDiscount_cart());
        CommonUtils.setPriceIntoTextView((TextView) findViewById(R.id.tv_use_points), orderData.getPoints().isUse_points_discount() ? orderData.getPoints().getDiscount_amount() : 0);
        CommonUtils.setPriceIntoTextView((TextView) findViewById(R.id.tv_total_price), orderData.getCart().getCart_total());


        // Sum of all fee amounts, used in the savings figure below.
        double fTotal = 0;

        // The pre-order fee row is hidden by default and shown only when a fee named "预购费" exists.
        setGone(R.id.ll_advance, true);

        // Fees are read only when they arrive as a Map of entries, each a Map with string "amount"
        // and "name". Any cast or parse exception is swallowed, so fTotal keeps only the amounts
        // added before the failure.
        try {
            if (orderData.getCart().getFees() instanceof Map) {
                Map fees = (Map) orderData.getCart().getFees();
                Set<String> strings = fees.keySet();
                Iterator<String> iterator = strings.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    Map item = (Map) fees.get(next);
                    fTotal += Double.parseDouble((String) item.get("amount"));

                    if ("预购费".equals((String) item.get("name"))) {
                        setGone(R.id.ll_advance, false);
                        CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_advance_price), Double.parseDouble((String) item.get("amount")));
                    }
                }
            }
        } catch (Exception ignored) {

        }

        // Savings = subtotal + fees − total. For example, 100 + 10 − 85 shows 25, passed through
        // FormatUtils.bigDecFormat with 2.
        double favor = orderData.getCart().getCart_subtotal() + fTotal - orderData.getCart().getCart_total();
        setText(R.id.tv_favor_price, "已优惠：" + FormatUtils.bigDecFormat(favor, 2));
    }

    private void requestPointsTask() {
        EasyHttp.get(this)
                .api(new PointsTaskApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<PointsTaskApi.Bean>(null) {
                    @Override
                    public void onHttpSuccess(PointsTaskApi.Bean result) {
                        // The purchase task is stored and the screen redrawn only when tasks are
                        // present.
                        if (result.getTasks() != null) {
                            taskModel = result.getTasks().getPurchase();
                            updateData();
                        }
                    }
                });
    }

}
