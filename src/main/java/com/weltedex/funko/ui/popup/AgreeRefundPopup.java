/*
 * Shows a bottom sheet listing the user's saved addresses so that one can be picked before
 * confirming a refund agreement. When its content is built it requests the address list over HTTP,
 * converts each entry into an AddressModel and preselects the address flagged as default. A row
 * tap moves selectedIndex, which the inner adapter reads on every bind to tick one checkbox.
 * Confirm hands the chosen model to the listener, while the add-address link closes the popup and
 * opens the address-creation screen instead.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CreateAddressApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.ui.activity.CreateAddressActivity;

import java.util.List;
import java.util.Map;

public class AgreeRefundPopup extends BottomPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private OnAgreeRefundListener listener;
    private RecyclerView recyclerView;
    private AgreeRefundAddressAdapter adapter;
    private List<AddressModel> addressModels;
    /**
     * -1 means nothing is chosen; confirm refuses to continue while the value is negative, so it
     * must be reset whenever the list is replaced.
     */
    private int selectedIndex = -1;

    /**
     * Each call builds a new instance, so the address list is fetched again every time the popup
     * is shown; touching outside closes it without calling the listener.
     */
    public static void show(Context context, OnAgreeRefundListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new AgreeRefundPopup(context, listener))
                .show();
    }

    public AgreeRefundPopup(Context context, OnAgreeRefundListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agree_refund;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        findViewById(R.id.b_cancel).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new AgreeRefundAddressAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The popup's context must be an AppActivity, because the HTTP callback proxy below is
        // built from it.
        requestAddressList((AppActivity) getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_address) {
            // This popup does not reload its own list; an address created on the opened screen
            // appears only when the popup is shown again.
            dismiss();
            getContext().startActivity(new Intent(getContext(), CreateAddressActivity.class));
        } else if (view.getId() == R.id.b_cancel) {
            dismiss();
        } else if (view.getId() == R.id.b_confirm) {
            if (selectedIndex < 0) {
                Toaster.show("请选择退货地址！");
                return;
            }
            // The popup is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss();
            if (listener != null) {
                // selectedIndex is non-negative only after the list has loaded or a row was
                // tapped, so addressModels is set whenever this line is reached.
                listener.onConfirmAgreeRefund(addressModels.get(selectedIndex));
            }
        }
    }

    private void requestAddressList(AppActivity activity) {
        // Cleared before the request so an old index cannot point into a list that the response is
        // about to replace.
        selectedIndex = -1;
        EasyHttp.get(this)
                .api(new CreateAddressApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CreateAddressApi.Bean>(activity) {

                    @Override
                    public void onHttpSuccess(CreateAddressApi.Bean result) {
                        // On an unsuccessful result nothing changes: the adapter keeps no items
                        // and confirm keeps showing the toast.
                        if (result.isSuccess()) {
                            List<Map> list = result.getAddresses();
                            list.forEach(map -> {
                                // Each map that carries a "default" entry also gets the same value
                                // under "def" before conversion; the original key is left in
                                // place.
                                if (map.containsKey("default")) map.put("def", map.get("default"));
                            });
                            // The maps go through Gson to a JSON string, which fastjson then
                            // parses into AddressModel objects.
                            addressModels = JSONArray.parseArray(new Gson().toJson(list), AddressModel.class);
                            // If several addresses are flagged default the last one wins, and if
                            // none is flagged the index stays -1; for flags false, true, true the
                            // result is 2.
                            for (int i = 0; i < addressModels.size(); i++) {
                                if (addressModels.get(i).isDef()) selectedIndex = i;
                            }
                            adapter.setItems(addressModels);
                            adapter.notifyDataSetChanged();
                        }

                    }

                });
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Rebinding every row is what clears the tick on the previously selected row.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }


    public interface OnAgreeRefundListener {
        void onConfirmAgreeRefund(AddressModel addressModel);
    }

    /**
     * Declared as an inner class so that binding can read the popup's selectedIndex.
     */
    public class AgreeRefundAddressAdapter extends BaseQuickAdapter<AddressModel, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(QuickViewHolder holder, int position, AddressModel item) {
            holder.setText(R.id.tv_name, item.getBilling_first_name());
            holder.setText(R.id.tv_phone, item.getBilling_phone());
            holder.setGone(R.id.tv_default, !item.isDef());
            // The address line joins the state label, city and first address line with single
            // spaces.
            holder.setText(R.id.tv_address, item.getBilling_state().getLabel() + " " + item.getBilling_city() + " " + item.getBilling_address_1());
            CheckBox imageView = holder.getView(R.id.checkbox);
            imageView.setChecked(position == selectedIndex);
        }

        @Override
        protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_agree_refund, parent);
        }
    }
}
