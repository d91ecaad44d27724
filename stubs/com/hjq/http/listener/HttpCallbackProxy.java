// Stand-in for EasyHttp (com.hjq.http), not served by the registry: passes each callback on to the listener it wraps (if any).
package com.hjq.http.listener;

import okhttp3.Call;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallbackProxy(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(Call call) {
        if (mListener != null) {
            mListener.onHttpStart(call);
        }
    }

    @Override
    public void onHttpSuccess(T result) {
        if (mListener != null) {
            mListener.onHttpSuccess(result);
        }
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        if (mListener != null) {
            mListener.onHttpFail(throwable);
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        if (mListener != null) {
            mListener.onHttpEnd(call);
        }
    }
}
