// Stand-in for EasyHttp (com.hjq.http), not served by the registry: how a request body is built.
package com.hjq.http.config;

public interface IRequestBodyStrategy {
}
