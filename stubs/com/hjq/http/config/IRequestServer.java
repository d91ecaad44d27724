// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the host of a request and how its body is sent.
package com.hjq.http.config;

import com.hjq.http.model.RequestBodyType;

public interface IRequestServer {

    String getHost();

    default IRequestBodyStrategy getBodyType() {
        return RequestBodyType.FORM;
    }
}
