// Stand-in for TUIChat's TextMessageBean (com.tencent.liteav.tuikit:tuichat, not served): a message shown as plain
// text: a text message typed in the chat, or a custom message of a type nobody registered (its description).
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public class TextMessageBean extends TUIMessageBean {

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        setExtra(v2TIMMessage.getCustomElem().getDescription());
    }
}
