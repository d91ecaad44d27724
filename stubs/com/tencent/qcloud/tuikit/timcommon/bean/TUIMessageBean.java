// Stand-in for TIMCommon's TUIMessageBean (com.tencent.liteav.tuikit:timcommon, not served): a chat message,
// with its sender and receiver once sent (see TUIChatService).
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;

public abstract class TUIMessageBean {

    private String extra;
    private String sender;
    private String userId;

    /** Reads the message's content (e.g. custom data) into the bean. */
    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    /** The text shown for the message in lists. */
    public String onGetDisplayString() {
        return extra;
    }

    /** The stand-in chat has no replies, so no quote type is needed by default. */
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(TUILogin.getLoginUser());
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /** The receiver of a sent message. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
