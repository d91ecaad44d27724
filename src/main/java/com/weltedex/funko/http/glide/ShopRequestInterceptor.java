/*
 * Adjusts every request the HTTP library passes through it. It adds the session parameter only
 * while logged in, and always sets a fixed Referer header.
 */
package com.weltedex.funko.http.glide;

import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.weltedex.funko.util.CommonUtils;

public class ShopRequestInterceptor implements IRequestInterceptor {
    @Override
    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
        // The login state is checked on each request rather than cached here.
        if (CommonUtils.isLogin()) {
            params.put("w2w_session", CommonUtils.getW2wSession());
        }
        headers.put("Referer", "https://servicewechat.com/");
    }
}
