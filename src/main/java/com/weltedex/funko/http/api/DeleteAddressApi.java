/*
 * Request that deletes one address. Its id is given only through the constructor, so each instance
 * targets exactly one address.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    DeleteAddressApi  删除地址
 */
public class DeleteAddressApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/address/delete";
    }

    private String id;

    public DeleteAddressApi(String id) {
        this.id = id;
    }
}
