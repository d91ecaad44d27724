/*
 * Glide data fetcher that downloads an image address with an OkHttp call factory. loadData builds
 * a request from the GlideUrl and its headers, runs it synchronously and hands back either the
 * body stream or a failure. cancel can stop the call from another thread. cleanup closes the
 * response once Glide is done with the stream, so the response has to stay open between
 * onDataReady and cleanup.
 */
package com.weltedex.funko.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 *    desc   : 用 OkHttp 下载图片的 Glide 数据获取器
 */
public final class OkHttpFetcher implements DataFetcher<InputStream> {

    private final Call.Factory mCallFactory;
    private final GlideUrl mGlideUrl;

    /**
     * volatile because cancel can run on a different thread from loadData.
     */
    private volatile Call mCall;
    private Response mResponse;

    OkHttpFetcher(Call.Factory factory, GlideUrl url) {
        mCallFactory = factory;
        mGlideUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(mGlideUrl.toStringUrl());
        // Copies each header carried by the GlideUrl onto the request.
        for (Map.Entry<String, String> header : mGlideUrl.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        mCall = mCallFactory.newCall(builder.build());
        try {
            // Glide 在后台线程调用，这里同步执行
            mResponse = mCall.execute();
            // A response that is not 2xx, or that has no body, is reported as an HttpException
            // with its message and status code. For example, a 404 fails with code 404.
            if (!mResponse.isSuccessful() || mResponse.body() == null) {
                callback.onLoadFailed(new HttpException(mResponse.message(), mResponse.code()));
                return;
            }
            // The stream stays open after this returns. cleanup closes it through the response.
            callback.onDataReady(mResponse.body().byteStream());
        } catch (IOException e) {
            // Network errors are reported here, and so is a call that cancel stopped while
            // running.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
    }

    @Override
    public void cancel() {
        // Reads the volatile field once into a local, so the null check and the cancel use the
        // same call.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network rather than from a local source.
        return DataSource.REMOTE;
    }
}
