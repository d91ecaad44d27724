/*
 * Request for the user's profile. The nested UserData class has no fields.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 用户资料
 */
public class CustomerInfoApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/profile";
    }

    public static final class UserData {
    }
}
