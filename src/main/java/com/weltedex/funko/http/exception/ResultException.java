/*
 * Besides the message and optional cause, it carries the raw server payload, untyped and possibly
 * null, which getData hands back unchanged.
 */
package com.weltedex.funko.http.exception;

import com.hjq.http.exception.HttpException;

/**
 *    desc   : 请求服务器成功，返回结果信息回来，但结果码不对导致的失败异常
 */
public final class ResultException extends HttpException {

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    public ResultException(String message, Throwable cause, Object data) {
        super(message, cause);
        mData = data;
    }

    /**
     * 服务器返回参数
     */
    public Object getData() {
        return mData;
    }
}
