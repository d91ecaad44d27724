// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the base of the app's request errors.
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
