/*
 * Deletes one cart entry on the store host, identified by the cart_key given to the constructor.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class ShopCartDeleteApi extends ShopApi implements IRequestApi {
    /**
     * There is no setter, so the key is fixed for this instance.
     */
    private String cart_key;

    public ShopCartDeleteApi(String cart_key) {
        this.cart_key = cart_key;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart/delete";
    }
}
