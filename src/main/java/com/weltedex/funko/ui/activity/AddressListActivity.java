/*
 * Lists the user's shipping addresses, fetched from the shop API, and lets the user pick or edit
 * one. In choose mode, a tap returns the address as JSON in the editAddress extra and closes the
 * screen. Otherwise, a tap or the add button opens CreateAddressActivity, and when it returns the
 * list is fetched again whatever the result code. Server maps are reshaped into AddressModel
 * through a Gson round trip.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CreateAddressApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.ui.adapter.AddressListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表；type=CHOOSE_ADDRESS 时选择一个地址返回（editAddress：地址 JSON）
 */
public final class AddressListActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private AddressListAdapter adapter;
    /**
     * True only when the passed params carry type CHOOSE_ADDRESS. It is set in initData before any
     * tap can arrive.
     */
    private boolean choose;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new AddressListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        setOnClickListener(R.id.tv_add_address);
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        choose = params != null && "CHOOSE_ADDRESS".equals(params.get("type"));
        requestAddressList();
    }

    private void requestAddressList() {
        // A GET built from CreateAddressApi and routed through ShopRequestInterceptor; its Bean
        // carries the address list.
        EasyHttp.get(this)
                .api(new CreateAddressApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CreateAddressApi.Bean>(this) {
                    @Override
                    public void onHttpSuccess(CreateAddressApi.Bean result) {
                        // A response that is not a success leaves the list shown as it was.
                        if (!result.isSuccess()) {
                            return;
                        }
                        List<Map> list = result.getAddresses();
                        // 接口的 default 字段对应 AddressModel 的 def
                        list.forEach(map -> map.put("def", map.get("default")));
                        Gson gson = new Gson();
                        // Serialising the maps back to JSON and parsing them again lets Gson fill
                        // AddressModel, including the copied def key.
                        List<AddressModel> addresses = gson.fromJson(gson.toJson(list), new TypeToken<List<AddressModel>>() {}.getType());
                        adapter.setItems(addresses);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The add button opens an empty create form. The list reloads whatever result comes back.
        startActivityWithMapForResult(CreateAddressActivity.class, null, (resultCode, data) -> requestAddressList());
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        AddressModel model = (AddressModel) adapter.getItem(position);
        if (choose) {
            // The whole model is returned as a JSON string, so the caller must parse it back into
            // AddressModel.
            setResult(RESULT_OK, new Intent().putExtra("editAddress", new Gson().toJson(model)));
            finish();
            return;
        }
        // 地址的 id 即其在列表中的位置
        startActivityWithMapForResult(CreateAddressActivity.class, new HashMap<String, Object>() {{
            put("model", model);
            put("id", String.valueOf(position));
        }}, (resultCode, data) -> requestAddressList());
    }
}
