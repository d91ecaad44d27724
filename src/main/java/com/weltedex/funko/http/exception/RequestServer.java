/*
 * Supplies the HTTP library with the server host, read from AppConfig on every call rather than
 * cached, and asks for request parameters to be sent as a form body.
 */
package com.weltedex.funko.http.exception;

import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.RequestBodyType;
import com.weltedex.funko.other.AppConfig;

/**
 *    desc   : 服务器环境配置
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }

    @Override
    public IRequestBodyStrategy getBodyType() {
        return RequestBodyType.FORM;
    }
}
