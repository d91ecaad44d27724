/*
 * Sets the quantity of one cart entry on the store host, using the cart_key and quantity given to
 * the constructor.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class ShopCartQuantityApi extends ShopApi implements IRequestApi {
    private String cart_key;
    /**
     * quantity is sent as a String, so the caller formats the number.
     */
    private String quantity;

    public ShopCartQuantityApi(String cart_key, String quantity) {
        this.cart_key = cart_key;
        this.quantity = quantity;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart/quantity";
    }
}
