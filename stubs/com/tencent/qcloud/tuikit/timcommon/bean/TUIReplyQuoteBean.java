// Stand-in for TIMCommon's TUIReplyQuoteBean (com.tencent.liteav.tuikit:timcommon, not served): the quote of a
// message being replied to. The stand-in chat has no replies; the type is here for the app's message beans.
package com.tencent.qcloud.tuikit.timcommon.bean;

public abstract class TUIReplyQuoteBean {

    public abstract void onProcessReplyQuoteBean(TUIMessageBean messageBean);
}
