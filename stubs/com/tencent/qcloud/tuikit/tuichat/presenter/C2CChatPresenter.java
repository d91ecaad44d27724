// Stand-in for TUIChat's C2CChatPresenter (com.tencent.liteav.tuikit:tuichat, not served): a one-to-one chat's
// messages; once its listener is on, it tells its chat screen about every new message.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.List;

public class C2CChatPresenter {

    private C2CChatInfo chatInfo;
    private Runnable messageListener;

    public void initListener() {
        TUIChatService.getInstance().addPresenter(this);
    }

    public void removeC2CChatEventListener() {
        TUIChatService.getInstance().removePresenter(this);
    }

    public void setChatInfo(C2CChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /** Run when a message is sent while the listener is on. */
    public void setMessageListener(Runnable messageListener) {
        this.messageListener = messageListener;
    }

    public List<TUIMessageBean> loadMessages() {
        return TUIChatService.getInstance().getMessages(chatInfo.getId());
    }

    public void sendTextMessage(String text) {
        TUIChatService.getInstance().sendMessage(ChatMessageBuilder.buildTextMessage(text), chatInfo.getId(), 1, false);
    }

    public void onNewMessage(TUIMessageBean message) {
        if (messageListener != null) {
            messageListener.run();
        }
    }
}
