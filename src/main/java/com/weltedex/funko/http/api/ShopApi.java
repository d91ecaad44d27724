/*
 * Supplies the store host; any request class extending it is sent to AppConfig.getStoreHost()
 * instead of the default server.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestServer;
import com.weltedex.funko.other.AppConfig;

/**
 * 商城相关接口
 */
public class ShopApi implements IRequestServer {
    @Override
    public String getHost() {
        return AppConfig.getStoreHost();
    }
}
