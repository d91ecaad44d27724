/*
 * Request to add a product to the cart; it carries a product id and a quantity, both as strings,
 * and gives its path through getApi.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 加入购物车
 */
public class AddToShopCartApi extends ShopApi implements IRequestApi {
    /**
     * Both fields are set only by the constructor and are the values sent with the request.
     */
    private String product_id;
    private String quantity;

    public AddToShopCartApi(String product_id, String quantity) {
        this.product_id = product_id;
        this.quantity = quantity;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart/add";
    }
}
