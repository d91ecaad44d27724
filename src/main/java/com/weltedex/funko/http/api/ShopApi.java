package com.weltedex.funko.http.api;

import com.weltedex.funko.other.AppConfig;
import com.hjq.http.config.IRequestServer;

/**
 * 商城相关接口
 */
public class ShopApi implements IRequestServer {
    @Override
    public String getHost() {
        return AppConfig.getStoreHost();
    }
}
