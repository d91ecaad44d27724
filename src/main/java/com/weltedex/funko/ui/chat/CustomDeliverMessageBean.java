/*
 * Parses a custom chat message whose payload is JSON into a CustomDeliverMessage, then exposes its
 * title, description, type and order id to the message holder and reply quote code.
 * onProcessMessage must run before the getters return real values. Until then, or after a failed
 * parse, each getter returns an empty string.
 */
package com.weltedex.funko.ui.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomOrderMessageReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.io.Serializable;

public class CustomDeliverMessageBean extends TUIMessageBean {

    private CustomDeliverMessage deliverMessage;

    /**
     * Gson keeps these initial values for any field the JSON omits, because the class has a
     * no-argument constructor.
     */
    public static class CustomDeliverMessage implements Serializable {
        public String businessID = "deliver2";
        public String title = "";
        public String desc = "";
        public String type = "";
        public String orderId = "";
    }

    @Override
    public String onGetDisplayString() {
        return getTitle();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The payload bytes are decoded with the platform default charset; a parse exception is
        // only logged and leaves deliverMessage as it was.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        TUIChatLog.d("CustomOrderMessageBean", "data = " + data);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                deliverMessage = gson.fromJson(data, CustomDeliverMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomOrderMessageBean", "exception e = " + e);
            }
        }
        // The extra text records whether parsing produced an object.
        if (deliverMessage != null) {
            setExtra(TUIChatService.getAppContext().getString(R.string.custom_msg));
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }

    public String getDesc() {
        if (deliverMessage != null) {
            return deliverMessage.desc;
        }
        return "";
    }

    public String getTitle() {
        if (deliverMessage != null) {
            return deliverMessage.title;
        }
        return "";
    }

    public String getType() {
        if (deliverMessage != null) {
            return deliverMessage.type;
        }
        return "";
    }

    public String getOrderId() {
        if (deliverMessage != null) {
            return deliverMessage.orderId;
        }
        return "";
    }

    /**
     * Replies that quote this message use the order reply quote bean class.
     */
    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomOrderMessageReplyQuoteBean.class;
    }


}
