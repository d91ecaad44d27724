// Stand-in for TUIChat's ChatMessageBuilder (com.tencent.liteav.tuikit:tuichat, not served): builds message beans.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ChatMessageBuilder {

    public static TUIMessageBean buildTextMessage(String text) {
        TextMessageBean bean = new TextMessageBean();
        bean.setExtra(text);
        return bean;
    }

    /** extension is a push-notification field of the IM server; the stand-in has no pushes. */
    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension) {
        return buildMessage(new V2TIMMessage(new V2TIMCustomElem(data.getBytes(StandardCharsets.UTF_8), description)));
    }

    /** The bean of the registered type of the message's businessID (else a TextMessageBean), or null for null. */
    public static TUIMessageBean buildMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        Class<? extends TUIMessageBean> beanClass = null;
        try {
            String businessId = new JSONObject(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8))
                    .optString("businessID");
            beanClass = TUIChatService.getInstance().getMessageBeanClass(businessId);
        } catch (JSONException e) {
            TUIChatLog.e("ChatMessageBuilder", "custom data is not JSON: " + e);
        }
        TUIMessageBean bean;
        try {
            bean = beanClass != null ? beanClass.getDeclaredConstructor().newInstance() : new TextMessageBean();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + beanClass, e);
        }
        bean.onProcessMessage(message);
        return bean;
    }
}
