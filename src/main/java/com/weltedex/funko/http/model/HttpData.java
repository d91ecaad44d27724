/*
 * Generic envelope for every interface response. It holds a numeric code, where 0 means success
 * and 10001 means token failure, a message that may arrive as text or as a list, and the typed
 * payload.
 */
package com.weltedex.funko.http.model;

import java.util.ArrayList;

/**
 *    desc   : 全局用于包装接口的类，用于获取接口中的消息
 */
public class HttpData<T> {

    /** 状态码 */
    private int errorcode;

    /** 提示语 */
    private Object errormsg;

    /** 数据  */
    private T data;

    public String getMessage() {
        if (errormsg instanceof String){
            return (String) errormsg;
        }else if (errormsg instanceof ArrayList){
            StringBuffer buffer = new StringBuffer();
            ArrayList list = (ArrayList) errormsg;
            for (int i = 0; i < list.size(); i++) {
                buffer.append((String) list.get(i));
                if (i != list.size() - 1) buffer.append("\n");
            }
            return buffer.toString();
        }
        // Any other type falls back to toString, and a null message stays null.
        return errormsg == null ? null : errormsg.toString();
    }

    public int getCode() {
        return errorcode;
    }

    public T getData() {
        return data;
    }

    /**
     * 是否请求成功
     */
    public boolean isRequestSucceed() {
        return errorcode == 0;
    }

    /**
     * 是否 Token 失效
     */
    public boolean isTokenFailure() {
        return errorcode == 10001;
    }
}
