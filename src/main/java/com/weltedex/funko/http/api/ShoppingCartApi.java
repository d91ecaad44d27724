/*
 * Fetches the cart from the store host; the check_cart_items flag is fixed when the object is
 * built.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 购物车接口
 */
public class ShoppingCartApi extends ShopApi implements IRequestApi {
    /**
     * No setter exists, so the constructor argument is the only way to choose the flag.
     */
    private boolean check_cart_items;

    public ShoppingCartApi(boolean check_cart_items) {
        this.check_cart_items = check_cart_items;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart";
    }
}
