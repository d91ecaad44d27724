// Stand-in for TUIConversation's ConversationPresenter (com.tencent.liteav.tuikit:tuiconversation, not served):
// the logged-in user's conversations, made from the messages kept by TUIChatService.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConversationPresenter {

    /** One conversation per chat partner, the most recent first. */
    public List<ConversationInfo> loadConversationList() {
        // Builds the whole list at once, unlike TUIConversation's presenter, which loads
        // conversations from the IM SDK page by page.
        List<ConversationInfo> list = new ArrayList<>();
        String self = TUILogin.getLoginUser();
        if (self == null) {
            return list;
        }
        TUIChatService service = TUIChatService.getInstance();
        Map<String, TUIMessageBean> lastMessages = new LinkedHashMap<>();
        for (TUIMessageBean message : service.getAllMessages()) {
            String partner = self.equals(message.getSender()) ? message.getUserId()
                    : self.equals(message.getUserId()) ? message.getSender() : null;
            if (partner != null) {
                lastMessages.remove(partner);
                lastMessages.put(partner, message);
            }
        }
        for (Map.Entry<String, TUIMessageBean> entry : lastMessages.entrySet()) {
            String partner = entry.getKey();
            ChatInfo chatInfo = service.getChatInfo(partner);
            String title = chatInfo != null && !TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getChatName() : partner;
            list.add(0, new ConversationInfo(partner, title, chatInfo != null ? chatInfo.getFaceUrl() : null,
                    entry.getValue().onGetDisplayString(), service.getUnreadCount(partner), service.getDraft(partner)));
        }
        return list;
    }

    public void markAllMessageRead() {
        TUIChatService.getInstance().markAllRead();
    }
}
