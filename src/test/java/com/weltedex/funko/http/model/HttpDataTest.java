/*
 * Parses server envelopes with Gson and checks how HttpData reports success, token failure and its
 * message. An errormsg given as an array is expected to come back with its entries joined by a
 * newline.
 */
package com.weltedex.funko.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class HttpDataTest {

    private HttpData<Object> parse(String json) {
        // The anonymous TypeToken subclass keeps the generic type HttpData<Object> for Gson, which
        // a plain class literal would lose.
        return new Gson().fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
    }

    @Test
    public void envelopeTellsSuccessTokenFailureAndMessage() {
        HttpData<Object> ok = parse("{\"errorcode\":0,\"errormsg\":\"\",\"data\":{}}");
        assertTrue(ok.isRequestSucceed());
        assertFalse(ok.isTokenFailure());

        HttpData<Object> expired = parse("{\"errorcode\":10001,\"errormsg\":\"登录已过期\"}");
        assertFalse(expired.isRequestSucceed());
        assertTrue(expired.isTokenFailure());
        assertEquals("登录已过期", expired.getMessage());

        HttpData<Object> errors = parse("{\"errorcode\":1,\"errormsg\":[\"手机号不能为空\",\"验证码错误\"]}");
        assertEquals("手机号不能为空\n验证码错误", errors.getMessage());
    }
}
