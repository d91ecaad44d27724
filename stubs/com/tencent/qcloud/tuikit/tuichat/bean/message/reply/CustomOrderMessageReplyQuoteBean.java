// Stand-in for TUIChat's CustomOrderMessageReplyQuoteBean (com.tencent.liteav.tuikit:tuichat, not served):
// the quote of an order message, quoted by its display text.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class CustomOrderMessageReplyQuoteBean extends TextReplyQuoteBean {
}
