// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the path of a request; its fields are the parameters.
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}
