/*
 * Turns raw HTTP responses into parsed results for the request library and turns failures into
 * HttpException messages. requestSuccess rejects non-2xx codes and reads the body once as text. It
 * returns that text as-is for String targets and otherwise parses it with Gson into the requested
 * type. Only HttpData results are then checked for success, token expiry or business failure, and
 * each failure ends in a thrown exception. requestFail passes HttpException through and wraps
 * everything else with a message.
 */
package com.weltedex.funko.http.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.request.HttpRequest;
import com.weltedex.funko.http.exception.ResultException;
import com.weltedex.funko.http.exception.TokenException;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.util.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 请求结果处理：解析返回数据，按 HttpData 的错误码区分成功、登录失效和业务失败
 */
public class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSuccess(@NonNull HttpRequest<?> request, @NonNull Response response, @NonNull Type type) throws Throwable {
        // A non-2xx status fails before the body is read, and the message carries the status code
        // and reason.
        if (!response.isSuccessful()) {
            throw new ResultException("responseCode：" + response.code() + "，message：" + response.message(), response);
        }

        ResponseBody body = response.body();
        // A missing body becomes an empty string. body.string() consumes the stream, so the body
        // is read only here.
        String text = body == null ? "" : body.string();
        if (String.class.equals(type)) {
            return text;
        }

        Object result;
        try {
            // Object 类型解析为 Map / List
            result = mGson.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new ResultException("数据解析异常", e, text);
        }

        // Results that are not HttpData, such as a Map or List, skip the error-code checks and
        // return as parsed.
        if (!(result instanceof HttpData)) {
            return result;
        }
        HttpData<?> data = (HttpData<?>) result;
        if (data.isRequestSucceed()) {
            return result;
        }
        if (data.isTokenFailure()) {
            // 登录失效：清除登录信息并跳转到登录页
            new Handler(Looper.getMainLooper()).post(() -> {
                CommonUtils.cleanUserData();
                Intent intent = new Intent(mApplication, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(intent);
            });
            // The throw happens right after posting, so the caller still sees a failure while the
            // redirect runs later on the main looper.
            throw new TokenException(data.getMessage());
        }
        throw new ResultException(data.getMessage(), data);
    }

    @Override
    public Throwable requestFail(@NonNull HttpRequest<?> request, @NonNull Throwable throwable) {
        if (throwable instanceof HttpException) {
            return throwable;
        }
        // Timeout is tested before IOException because SocketTimeoutException is a subclass of
        // IOException and would otherwise get the generic network message.
        if (throwable instanceof SocketTimeoutException) {
            return new HttpException("服务器请求超时，请稍后再试", throwable);
        }
        if (throwable instanceof IOException) {
            return new HttpException("网络请求失败，请检查网络连接", throwable);
        }
        return new HttpException(throwable.getMessage(), throwable);
    }
}
