/*
 * Makes GET requests with query parameters through one shared OkHttpClient and returns the
 * response body as an RxJava Observable. The request is built and sent only when the Observable is
 * subscribed. It runs on the subscribing thread, because execute() blocks.
 */
package com.weltedex.funko.util.third;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *    desc   : 第三方开放平台接口的简单 GET 请求（订阅时才发起）
 */
public final class Network {

    private static Network sInstance;

    /**
     * One client for all calls, so OkHttp can reuse its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    private Network() {
    }

    public static synchronized Network getInstance() {
        if (sInstance == null) {
            sInstance = new Network();
        }
        return sInstance;
    }

    /**
     * GET 请求，返回响应内容
     */
    public Observable<String> get(String url, Map<String, String> params) {
        // Any exception thrown inside, such as an invalid URL in HttpUrl.get or an I/O failure,
        // reaches subscribers as onError. params must not be null.
        return Observable.fromCallable(() -> {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes the key and value.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            // try-with-resources closes the response, and with it the body, after it is read.
            try (Response response = mClient.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-2xx status is turned into an error that carries the status code.
                    throw new IOException("responseCode：" + response.code());
                }
                return response.body().string();
            }
        });
    }
}
