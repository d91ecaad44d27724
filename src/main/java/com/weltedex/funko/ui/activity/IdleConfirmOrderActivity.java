/*
 * Runs the order-confirmation screen for a single idle product bought at quantity 1. initData
 * starts the product-detail request and the address request, and each success handler calls
 * renderUI, so whichever finishes last draws the complete state. renderUI draws nothing until
 * productModel is loaded, and it shows a no-address hint while addressModel is null. The address
 * can be replaced from the address list screen. Paying needs both models, builds nested maps that
 * fastjson serialises to JSON strings, submits the order and opens the payment screen with the
 * first returned order number.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CreateAddressApi;
import com.weltedex.funko.http.api.IdleProductDetailApi;
import com.weltedex.funko.http.api.IdleSubmitOrderApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.adapter.OrderProductAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weldevan.mylibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdleConfirmOrderActivity extends AppActivity {

    private RecyclerView recyclerView;
    private OrderProductAdapter adapter;

    /**
     * Set by requestProductDetail; renderUI returns early while it is null.
     */
    private IdleProductModel productModel;
    private String productId;
    /**
     * Starts as the default address (or the first one) from requestAddressList, and is replaced by
     * any address picked in AddressListActivity.
     */
    private AddressModel addressModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_confirm_order;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);

        OrderProductAdapter adapter = new OrderProductAdapter();
        this.adapter = adapter;

        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.ll_address_content, R.id.b_pay);
    }

    @Override
    protected void initData() {
        // productId must be passed as a String under "productId"; it is used for the detail
        // request and for the order item.
        productId = (String) getPassedParams().get("productId");

        requestProductDetail();
        // The two requests run at the same time and may finish in either order.
        requestAddressList();
    }

    private void requestProductDetail(){
        EasyHttp.get(this)
                .api(new IdleProductDetailApi().setId(productId))
                .request(new HttpCallbackProxy<HttpData<IdleProductDetailApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleProductDetailApi.Bean> result) {
                        productModel = result.getData().getProductDetail();
                        renderUI();
                    }
                });
    }

    private void renderUI(){
        // If the address arrives first, nothing is drawn yet; the later product callback renders
        // the address along with the product.
        if (productModel == null){
            return;
        }
        // The adapter always gets a one-element list holding the loaded product.
        adapter.setItems(new ArrayList<IdleProductModel>(){{
            add(productModel);
        }});
        adapter.notifyDataSetChanged();

        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_price), productModel.getPrice());
        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_deliver_price), productModel.getFreight());
        // Both the real price and the total price are price plus freight; for example, a price of
        // 100 and freight of 8 give 108.
        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_real_price), productModel.getPrice() + productModel.getFreight());
        CommonUtils.setPriceIntoTextView(findViewById(R.id.tv_total_price), productModel.getPrice() + productModel.getFreight());

        // Exactly one of the no-address hint and the address block is made visible, depending on
        // whether an address is loaded.
        if (addressModel == null){
            setGone(R.id.tv_no_address, false);
            setGone(R.id.ll_address, true);
        }else{
            setGone(R.id.tv_no_address, true);
            setGone(R.id.ll_address, false);
            setText(R.id.tv_name, addressModel.getBilling_first_name() + " " + addressModel.getBilling_phone());
            setText(R.id.tv_address, addressModel.getBilling_state().getLabel() + " " + addressModel.getBilling_city() + " " + addressModel.getBilling_address_1());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_address_content){
            // The address list opens with type CHOOSE_ADDRESS; the callback reads the chosen
            // address as JSON from the "editAddress" extra.
            startActivityWithMapForResult(AddressListActivity.class, new HashMap<String, String>(){{
                put("type", "CHOOSE_ADDRESS");
            }}, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Any other result code leaves the current address unchanged.
                    if (resultCode == RESULT_OK) {
                        String stringExtra = data.getStringExtra("editAddress");
                        Gson gson = new Gson();
                        AddressModel addressModel = gson.fromJson(stringExtra, AddressModel.class);
                        IdleConfirmOrderActivity.this.addressModel = addressModel;
                        renderUI();
                    }
                }
            });
        }else if (v.getId() == R.id.b_pay){
            //创建订单
            // Product or address not loaded yet: nothing to submit
            if (productModel == null || addressModel == null){
                return;
            }

            // The submitted structure is items = {"0": {sell_mid, shop_items: [{product_id, qty:
            // 1}]}}, and it is sent as a JSON string.
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> shopItem = new HashMap<String, Object>(){{
                put("product_id", productId);
                put("qty", 1);
            }};
            param.put("sell_mid", productModel.getSell_mid());
            param.put("shop_items", new ArrayList<Map>(){{
                add(shopItem);
            }});

            Map<String, Map> items = new HashMap<String, Map>(){{
                put("0", param);
            }};

            // The recipient fields come from the chosen address; state and country are sent as
            // their ids and email as an empty string.
            Map<String, Object> recipient = new HashMap<String, Object>(){{
                put("first_name", addressModel.getBilling_first_name());
                put("last_name", addressModel.getBilling_first_name());
                put("phone", addressModel.getBilling_phone());
                put("address_1", addressModel.getBilling_address_1());
                put("address_2", addressModel.getBilling_address_1());
                put("city", addressModel.getBilling_city());
                put("state", addressModel.getBilling_state().getId());
                put("postcode", addressModel.getBilling_postcode());
                put("country", addressModel.getBilling_country().getId());
                put("email", "");
            }};

            EasyHttp.post(IdleConfirmOrderActivity.this)
                    .api(new IdleSubmitOrderApi().setItems(JSONObject.toJSONString(items)).setRecipient(JSONObject.toJSONString(recipient)))
                    .request(new HttpCallbackProxy<HttpData<IdleSubmitOrderApi.Bean>>(IdleConfirmOrderActivity.this) {
                        @Override
                        public void onHttpSuccess(HttpData<IdleSubmitOrderApi.Bean> result) {
                            // Only a non-empty order_no list leads to payment. This screen
                            // finishes before IdlePayOrderActivity starts, so going back skips it.
                            if (result.getData().getOrder_no() != null && result.getData().getOrder_no() instanceof List){
                                if (result.getData().getOrder_no().size() > 0){
                                    finish();
                                    startActivityWithMap(IdlePayOrderActivity.class, new HashMap(){{
                                        //取第一个order_id
                                        put("order_id", result.getData().getOrder_no().get(0));
                                    }});
                                }
                            }
                        }
                    });
        }
    }

    private void requestAddressList(){
        // ShopRequestInterceptor is attached to this request only, and the response is read as a
        // bare Bean rather than HttpData.
        EasyHttp.get(this)
                .api(new CreateAddressApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CreateAddressApi.Bean>(this){
                    @Override
                    public void onHttpSuccess(CreateAddressApi.Bean bean) {
                        if (bean.isSuccess()){

                            List list = bean.getAddresses();
                            // Each raw address map gets its "default" value copied to "def" so the
                            // converted AddressModel reports it through isDef.
                            list.forEach(it -> {
                                Map map = (Map) it;
                                if (map.containsKey("default")){
                                    map.put("def", map.get("default"));
                                }
                            });
                            Gson gson = new Gson();
                            // The raw list is serialised with Gson and parsed back with fastjson
                            // into typed AddressModel objects.
                            List<AddressModel> addressList = JSONArray.parseArray(gson.toJson(list), AddressModel.class);
                            // The first address is the fallback and the last one flagged def
                            // overrides it; an empty list leaves addressModel null, so renderUI
                            // shows the hint.
                            if (addressList.size() > 0){
                                AddressModel aModel = addressList.get(0);
                                for (AddressModel model : addressList){
                                    if (model.isDef()){
                                        aModel = model;
                                    }
                                }
                                addressModel = aModel;
                            }
                            renderUI();
                        }
                    }
                });
    }
}
