/*
 * Requests "/wp-json/wc/v3/products" on the store host. It implements IRequestServer itself, not
 * through ShopApi, but reads the same AppConfig host.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.weltedex.funko.other.AppConfig;

public class TestApi implements IRequestServer, IRequestApi {
    @Override
    public String getApi() {
        return "/wp-json/wc/v3/products";
    }

    @Override
    public String getHost() {
        return AppConfig.getStoreHost();
    }
}
