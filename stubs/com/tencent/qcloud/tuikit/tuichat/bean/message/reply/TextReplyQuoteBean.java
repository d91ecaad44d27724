// Stand-in for TUIChat's TextReplyQuoteBean (com.tencent.liteav.tuikit:tuichat, not served): the quoted text of
// a message being replied to. The stand-in chat has no replies; the type is here for the app's message beans.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;

public class TextReplyQuoteBean extends TUIReplyQuoteBean {

    private String text;

    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean messageBean) {
        setText(messageBean.onGetDisplayString());
    }

    public void setText(String text) {
        this.text = text;
    }
}
