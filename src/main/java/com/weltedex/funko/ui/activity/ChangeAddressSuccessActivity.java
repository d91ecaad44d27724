/*
 * Shows the address before and after an order's address change, side by side, with a button that
 * closes the screen. initView parses the two JSON strings that ChangeAddressActivity passes
 * ("originModel" as a BillingModel, "model" as an AddressModel) and then fills both groups of text
 * views. Both keys must be present, because setupData reads both models without null checks.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import com.google.gson.Gson;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.model.AddressModel;

import java.util.Map;

public class ChangeAddressSuccessActivity extends AppActivity {

    private OrderDetailApi.BillingModel originModel;
    private AddressModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_address_success;
    }

    @Override
    protected void initView() {
        Map params = getPassedParams();
        Gson gson = new Gson();
        // A missing key leaves the matching field null, and setupData would then throw, so both
        // keys are required.
        if (params.containsKey("originModel")) {
            String orginModelString = (String) params.get("originModel");
            originModel = gson.fromJson(orginModelString, OrderDetailApi.BillingModel.class);
        }
        if (params.containsKey("model")) {
            String modelString = (String) params.get("model");
            model = gson.fromJson(modelString, AddressModel.class);
        }

        setupData();
        setOnClickListener(R.id.b_confirm);
    }

    private void setupData() {
        setText(R.id.tv_origin_name, originModel.getFirst_name());
        setText(R.id.tv_origin_phone, originModel.getPhone());
        setText(R.id.tv_origin_address, originModel.getState_label() + " " + originModel.getCity() + " " + originModel.getAddress_1());

        setText(R.id.tv_name, model.getBilling_first_name());
        setText(R.id.tv_phone, model.getBilling_phone());
        setText(R.id.tv_address, model.getBilling_state().getLabel() + " " + model.getBilling_city() + " " + model.getBilling_address_1());
    }

    /**
     * Only b_confirm is registered, and clicking it just closes this screen.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        finish();
    }

    /**
     * All loading happens in initView, so there is nothing left to do here.
     */
    @Override
    protected void initData() {

    }
}
