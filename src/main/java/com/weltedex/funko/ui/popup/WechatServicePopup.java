/*
 * Shows a centred popup with an image loaded from a URL. It closes when the user taps its close
 * icon or touches outside it. The static show() builds and displays it in one call.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.util.GlideApp;

/**
 * 联系客服：显示客服微信二维码
 */
public class WechatServicePopup extends CenterPopupView {

    /**
     * Passed unchanged to GlideApp.loadImage once the content is built.
     */
    private final String url;

    public static void show(Context context, String url) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new WechatServicePopup(context, url))
                .show();
    }

    public WechatServicePopup(@NonNull Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_wechat_service;
    }

    @Override
    protected void initPopupContent() {
        // The super call comes first so the layout's views exist for the findViewById calls below.
        super.initPopupContent();
        GlideApp.loadImage(getContext(), url, findViewById(R.id.iv_image));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
