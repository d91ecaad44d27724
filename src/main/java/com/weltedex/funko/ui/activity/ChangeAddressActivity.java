/*
 * Shows an order's current billing address and the user's saved addresses, and lets the user pick
 * one to replace it. initData reads the original address (a JSON string under "model") and the
 * order id, fills the header, then loads the saved list with a GET request. selectedIndex is
 * shared by the row tap handler, the adapter's binding and the submit button, so one checked row
 * is the one submitted. On submit, a confirmation dialog leads to a ModifyAddressApi POST. Its
 * success shows a popup, and the popup opens ChangeAddressSuccessActivity with both addresses
 * serialized as JSON.
 */
package com.weltedex.funko.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CreateAddressApi;
import com.weltedex.funko.http.api.ModifyAddressApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.ui.popup.ChangeAddressPopup;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's item click listener, so row taps arrive at onClick(BaseQuickAdapter,
 * View, int), separate from the view onClick that handles the submit button.
 */
public class ChangeAddressActivity extends AppActivity
        implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ChangeAddressAdapter adapter;
    /**
     * Adapter position of the chosen row, or -1 for none; onBindViewHolder checks the row whose
     * position equals it, and the submit handler reads the item at this index.
     */
    private int selectedIndex = -1;
    /**
     * Set only when a non-empty "model" parameter was passed; sent as the order id in
     * ModifyAddressApi.
     */
    private String orderId;
    /**
     * The order's address before the change; shown in the header and forwarded unchanged to the
     * success screen as "originModel".
     */
    private OrderDetailApi.BillingModel originAddressModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_address;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);

        adapter = new ChangeAddressAdapter();
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.b_submit);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // When "model" is missing or empty, the header stays unfilled and orderId stays null, but
        // the address list is still requested; when no parameters were passed at all, nothing is
        // loaded.
        Map params = getPassedParams();
        if (null != params) {
            String paramString = (String) params.get("model");
            if (!StringUtil.isEmpty(paramString)) {
                Gson gson = new Gson();
                originAddressModel = gson.fromJson(paramString, OrderDetailApi.BillingModel.class);
                this.orderId = (String) params.get("orderId");
                setupData();
            }
            requestAddressList();
        }
    }

    private void setupData() {
        setText(R.id.tv_name, originAddressModel.getFirst_name());
        setText(R.id.tv_phone, originAddressModel.getPhone());
        // State label, city and first address line joined by single spaces; a null part is printed
        // as the text "null" by Java string concatenation.
        setText(R.id.tv_address, originAddressModel.getState_label() + " " + originAddressModel.getCity() + " " + originAddressModel.getAddress_1());
    }

    private void requestAddressList() {
        // GET through CreateAddressApi returns the saved addresses, with ShopRequestInterceptor
        // attached to the request.
        EasyHttp.get(this)
                .api(new CreateAddressApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CreateAddressApi.Bean>(this) {
                    @Override
                    public void onHttpSuccess(CreateAddressApi.Bean result) {
                        // The list is replaced only when the response reports success; otherwise
                        // the rows already shown are left as they are.
                        if (result.isSuccess()) {
                            List<Map> list = result.getAddresses();
                            // copy the "default" flag into the "def" key used by AddressModel
                            list.forEach(map -> {
                                if (map.containsKey("default")) {
                                    map.put("def", map.get("default"));
                                }
                            });
                            // The raw maps go through a JSON round trip, serialized by Gson and
                            // parsed by fastjson, so that the copied "def" key maps onto
                            // AddressModel; for example, {"default":true} becomes
                            // {"default":true,"def":true} before parsing.
                            Gson gson = new Gson();
                            String json = gson.toJson(list);
                            List<AddressModel> newList = JSONArray.parseArray(json, AddressModel.class);
                            adapter.setItems(newList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Tapping the checked row clears the selection and tapping another row moves it; for example,
     * with index 2 selected, tapping 2 gives -1 and tapping 0 gives 0. Every row is rebound so at
     * most one checkbox stays checked.
     */
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int i) {
        if (selectedIndex == i) {
            selectedIndex = -1;
        } else {
            selectedIndex = i;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The title bar's right button opens CreateAddressActivity for a result. On RESULT_OK it reads
     * the "editAddress" extra as a JSON array of AddressModel and replaces the whole list. The
     * selection is reset because the old index may now point at a different row.
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        startActivityWithMapForResult(CreateAddressActivity.class, null, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    String json = data.getStringExtra("editAddress");
                    List<AddressModel> lists = JSONArray.parseArray(json, AddressModel.class);
                    selectedIndex = -1;
                    adapter.setItems(lists);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_submit) {
            // Nothing happens when no row is selected (-1) or the index is past the end of the
            // list.
            if (selectedIndex >= 0 && selectedIndex < adapter.getItemCount()) {
                AddressModel model = adapter.getItem(selectedIndex);
                CustomMessageDialog.show(getContext(), "提示", "确定修改为该地址？", "取消", "确定", new CustomMessageDialog.OnConfirmFunction() {
                    @Override
                    public void onConfirm(int which) {
                        // Only which equal to 1 sends the change; any other value does nothing
                        // here.
                        if (which == 1) {
                            // Posts the order id with the chosen address's billing fields; state
                            // and country are sent as the ids of their nested objects, not as
                            // labels.
                            EasyHttp.post(ChangeAddressActivity.this)
                                    .api(new ModifyAddressApi()
                                            .setOrderid(orderId)
                                            .setFirst_name(model.getBilling_first_name())
                                            .setAddress_1(model.getBilling_address_1())
                                            .setCity(model.getBilling_city())
                                            .setState(model.getBilling_state().getId())
                                            .setCountry(model.getBilling_country().getId())
                                            .setPostcode(model.getBilling_postcode())
                                            .setPhone(model.getBilling_phone()))
                                    .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(ChangeAddressActivity.this) {
                                        @Override
                                        public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                                            // After the server accepts the change, the popup shows
                                            // the new address. Its click closes this screen and
                                            // starts the success screen with both addresses under
                                            // the keys "originModel" and "model", which that
                                            // screen reads back.
                                            ChangeAddressPopup.show(ChangeAddressActivity.this, model, new ChangeAddressPopup.OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    finish();
                                                    startActivityWithMap(ChangeAddressSuccessActivity.class, new HashMap<String, String>() {{
                                                        put("originModel", JSON.toJSONString(originAddressModel));
                                                        put("model", JSON.toJSONString(model));
                                                    }});
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * Declared as an inner class, not static, so that binding can read the activity's
     * selectedIndex.
     */
    public class ChangeAddressAdapter extends BaseQuickAdapter<AddressModel, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, @SuppressLint("RecyclerView") int position, AddressModel item) {
            holder.setText(R.id.tv_name, item.getBilling_first_name());
            holder.setText(R.id.tv_phone, item.getBilling_phone());
            holder.setText(R.id.tv_address, item.getBilling_state().getLabel() + " " + item.getBilling_city() + " " + item.getBilling_address_1());
            CheckBox cb = holder.getView(R.id.checkbox);
            // Set on every bind because recycled rows keep their previous checkbox state.
            cb.setChecked(position == selectedIndex);
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup viewGroup, int i) {
            // Every row uses item_change_address; the view type argument is not used.
            return new QuickViewHolder(R.layout.item_change_address, viewGroup);
        }
    }
}
