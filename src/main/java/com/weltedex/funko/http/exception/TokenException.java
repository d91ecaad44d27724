/*
 * Carries only a message and an optional cause, with no extra fields, so handlers tell it apart
 * from other HttpExceptions by its type alone.
 */
package com.weltedex.funko.http.exception;

import com.hjq.http.exception.HttpException;

/**
 *    desc   : 登录认证失败异常（一般是没有登录，或者 Token 过期）
 */
public final class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
