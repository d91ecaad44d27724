/*
 * Request that marks one address as default. The id is fixed at construction, and there is no
 * setter to change it.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    DefaultAddressApi  设置默认地址
 */
public class DefaultAddressApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/address/default";
    }

    private String id;

    public DefaultAddressApi(String id) {
        this.id = id;
    }
}
