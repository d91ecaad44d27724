/*
 * Fills the quoted text of a reply with the delivery message title; other bean types leave the
 * text unchanged.
 */
package com.weltedex.funko.ui.chat;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean;

public class CustomDeliverReplyQuoteBean extends TextReplyQuoteBean {

    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean messageBean) {
        if (messageBean instanceof CustomDeliverMessageBean) {
            CustomDeliverMessageBean customOrderMessageBean = (CustomDeliverMessageBean) messageBean;
            setText(customOrderMessageBean.getTitle());
        }
    }
}
