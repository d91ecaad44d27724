// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a request built from an api object and sent through OkHttp.
// URL = host + getApi(); the api object's non-null fields (named by @HttpRename if present) and the interceptor's
// params go into the query (GET) or a form body (POST/PUT), multipart when a field is a File or List<File>.
// The handler turns the response into the result; callbacks run on the main thread and are dropped once the
// LifecycleOwner is destroyed (its call is cancelled then).
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    /** Set when the owner is destroyed: its call is cancelled and nothing is delivered to it any more. */
    private volatile boolean mDestroyed;
    private final String mMethod;
    private IRequestApi mApi;
    private IRequestInterceptor mInterceptor;
    private IRequestHandler mHandler;

    HttpRequest(LifecycleOwner lifecycleOwner, String method) {
        mLifecycleOwner = lifecycleOwner;
        mMethod = method;
    }

    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    public T interceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return (T) this;
    }

    public T handler(IRequestHandler handler) {
        mHandler = handler;
        return (T) this;
    }

    public void request(OnHttpListener<?> listener) {
        if (isDestroyed()) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        IRequestInterceptor interceptor = mInterceptor != null ? mInterceptor : config.getInterceptor();
        IRequestHandler handler = mHandler != null ? mHandler : config.getHandler();
        IRequestServer server = mApi instanceof IRequestServer ? (IRequestServer) mApi : config.getServer();

        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                HttpRename rename = field.getAnnotation(HttpRename.class);
                try {
                    params.put(rename != null ? rename.value() : field.getName(), field.get(mApi));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (interceptor != null) {
            interceptor.interceptArguments(this, params, headers);
        }

        HttpUrl.Builder url = HttpUrl.get(server.getHost() + mApi.getApi()).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean upload = false;
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            List<?> files = value instanceof File ? Collections.singletonList(value) : null;
            if (value instanceof List && !((List) value).isEmpty() && ((List) value).get(0) instanceof File) {
                files = (List<?>) value;
            }
            if ("GET".equals(mMethod)) {
                url.addQueryParameter(key, String.valueOf(value));
            } else if (files != null) {
                for (Object file : files) {
                    String name = ((File) file).getName();
                    String type = URLConnection.guessContentTypeFromName(name);
                    multipart.addFormDataPart(key, name, RequestBody.create(
                            MediaType.parse(type != null ? type : "application/octet-stream"), (File) file));
                    upload = true;
                }
            } else {
                form.add(key, String.valueOf(value));
                multipart.addFormDataPart(key, String.valueOf(value));
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (!"GET".equals(mMethod)) {
            // Only a form or multipart body is built here, whereas EasyHttp can send the params as
            // a JSON body when the body type asks for it.
            builder.method(mMethod, upload ? multipart.build() : form.build());
        }

        OnHttpListener callback = listener;
        Type type = findType(listener.getClass());
        // Upload progress reaches an OnUpdateListener just once, as 100 after the response is
        // handled, whereas EasyHttp reports it step by step while the body is written.
        boolean progress = upload && listener instanceof OnUpdateListener;
        Call call = config.getClient().newCall(builder.build());
        runOnMain(() -> {
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        mDestroyed = true;
                        call.cancel();
                    }
                });
            }
            callback.onHttpStart(call);
        });
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = handler.requestSuccess(HttpRequest.this, response, type);
                } catch (Throwable e) {
                    fail(handler, callback, call, e);
                    return;
                } finally {
                    response.close();
                }
                runOnMain(() -> {
                    if (progress) {
                        ((OnUpdateListener) callback).onUpdateProgressChange(100);
                    }
                    callback.onHttpSuccess(result);
                    callback.onHttpEnd(call);
                });
            }
        });
    }

    private void fail(IRequestHandler handler, OnHttpListener callback, Call call, Throwable e) {
        Throwable error = handler.requestFail(this, e);
        runOnMain(() -> {
            callback.onHttpFail(error);
            callback.onHttpEnd(call);
        });
    }

    private boolean isDestroyed() {
        return mDestroyed || mLifecycleOwner != null
                && mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!isDestroyed()) {
                runnable.run();
            }
        } else {
            MAIN_HANDLER.post(() -> runOnMain(runnable));
        }
    }

    /** The T of the listener's class: HttpCallbackProxy<T> subclass or OnUpdateListener<T> implementation. */
    private static Type findType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            Type[] interfaces = c.getGenericInterfaces();
            Type[] types = new Type[interfaces.length + 1];
            types[0] = c.getGenericSuperclass();
            System.arraycopy(interfaces, 0, types, 1, interfaces.length);
            for (Type t : types) {
                if (t instanceof ParameterizedType && OnHttpListener.class
                        .isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
