/*
 * Shows the shop cart and lets the user change quantities, select and delete items in an edit
 * mode, or go on to order confirmation. The cart reloads on every resume. Each quantity change,
 * and the last request of a deletion, returns an updated cart that is redrawn through showCart, so
 * the list and total follow the latest response. The editing flag is shared state. It is toggled
 * from the title bar and copied onto every item shown, and it decides whether tapping a row
 * selects it or opens the product page.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ShopCartDeleteApi;
import com.weltedex.funko.http.api.ShopCartQuantityApi;
import com.weltedex.funko.http.api.ShoppingCartApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ShoppingCartModel;
import com.weltedex.funko.http.model.ShoppingCartProductModel;
import com.weltedex.funko.ui.adapter.ShoppingCartAdapter;
import com.weltedex.funko.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车：改数量、编辑删除、去结算
 */
public final class ShoppingCartActivity extends AppActivity implements ShoppingCartAdapter.OnItemChildClickListener {

    private ShoppingCartAdapter adapter;
    /**
     * False is browsing mode. True is edit mode, where rows are selectable and the delete button
     * replaces the submit button.
     */
    private boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ShoppingCartAdapter();
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        setRightTitle("编辑");
        // The screen starts outside edit mode, so only the submit button shows.
        setGone(R.id.b_delete, true);
        setOnClickListener(R.id.b_submit, R.id.b_delete);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded in onResume so the cart is refreshed after returning from product detail or order
        // confirmation.
        EasyHttp.get(this)
                .api(new ShoppingCartApi(true))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<ShoppingCartModel>(this) {
                    @Override
                    public void onHttpSuccess(ShoppingCartModel result) {
                        showCart(result);
                    }
                });
    }

    private void showCart(ShoppingCartModel cart) {
        List<ShoppingCartProductModel> items = new ArrayList<>();
        // When the response carries no cart, the list is emptied, but the total is still taken
        // from the response.
        if (cart.getCart() != null) {
            // Must run before getCarts, which returns the converted item list.
            cart.changeCartToArray();
            items = cart.getCarts();
        }
        for (ShoppingCartProductModel item : items) {
            // Reloaded items take the current mode, so a refresh during edit mode keeps the rows
            // in edit mode.
            item.setEditing(editing);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        CommonUtils.setPriceIntoTextView(findViewById(R.id.tv_total_price), cart.getCart_contents_total());
    }

    /**
     * Final callback for quantity changes and deletions: it shows any error text from the server,
     * then redraws with the returned cart.
     */
    private HttpCallbackProxy<ShoppingCartModel> cartCallback() {
        return new HttpCallbackProxy<ShoppingCartModel>(this) {
            @Override
            public void onHttpSuccess(ShoppingCartModel result) {
                if (!result.getErrorText().isEmpty()) {
                    toast(result.getErrorText());
                }
                showCart(result);
            }
        };
    }

    private void changeQuantity(ShoppingCartProductModel item, int quantity) {
        // Sends the item's cart key with the new quantity as a string; the response is the whole
        // updated cart.
        EasyHttp.post(this)
                .api(new ShopCartQuantityApi(item.getKey(), String.valueOf(quantity)))
                .interceptor(new ShopRequestInterceptor())
                .request(cartCallback());
    }

    /**
     * Deletes one key per request in list order, using up the list as it goes.
     */
    private void delete(List<String> keys) {
        EasyHttp.post(this)
                .api(new ShopCartDeleteApi(keys.remove(0)))
                .interceptor(new ShopRequestInterceptor())
                .request(keys.isEmpty() ? cartCallback() : new HttpCallbackProxy<ShoppingCartModel>(this) {
                    @Override
                    public void onHttpSuccess(ShoppingCartModel result) {
                        delete(keys);
                    }
                });
    }

    @Override
    public void onItemChildClick(ShoppingCartAdapter adapter, View view, int position) {
        ShoppingCartProductModel item = adapter.getItem(position);
        // In edit mode a row tap toggles its selection; otherwise it opens the product page by
        // product id.
        if (view.getId() == R.id.ll_content) {
            if (editing) {
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(position);
            } else {
                startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
                    put("productId", item.getProduct_id());
                }});
            }
        } else if (view.getId() == R.id.tv_num) {
            // Only sets the item's touch flag and redraws the row; no request is sent.
            item.setTouch(true);
            adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.iv_minus) {
            // The minus button does nothing at quantity 1, so this path never asks for a quantity
            // below 1.
            if (item.getQuantity() > 1) {
                changeQuantity(item, item.getQuantity() - 1);
            }
        } else if (view.getId() == R.id.iv_plus) {
            changeQuantity(item, item.getQuantity() + 1);
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        editing = !editing;
        setRightTitle(editing ? "完成" : "编辑");
        setGone(R.id.b_submit, editing);
        setGone(R.id.b_delete, !editing);
        for (ShoppingCartProductModel item : adapter.getItems()) {
            item.setEditing(editing);
            item.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Submit opens order confirmation only when the cart shows at least one item.
        if (view.getId() == R.id.b_submit) {
            if (adapter.getItemCount() > 0) {
                startActivity(ModelConfirmOrderActivity.class);
            }
            return;
        }
        // Any other registered click is b_delete, which is visible only in edit mode. It collects
        // the keys of the selected items.
        List<String> keys = new ArrayList<>();
        for (ShoppingCartProductModel item : adapter.getItems()) {
            if (item.isSelected()) {
                keys.add(item.getKey());
            }
        }
        if (keys.isEmpty()) {
            toast("请选择要删除的商品！");
            return;
        }
        delete(keys);
    }
}
