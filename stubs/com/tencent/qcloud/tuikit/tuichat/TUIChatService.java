// Stand-in for TUIChat's TUIChatService (com.tencent.liteav.tuikit:tuichat, not served). The IM server can't be
// had: messages, unread marks, drafts and chat partners' names live in memory in this process, and custom
// message types are registered here (TUIChatConfigClassic.registerCustomMessage).
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.tencent.qcloud.tuikit.tuiconversation.bean.DraftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TUIChatService {

    private static final TUIChatService INSTANCE = new TUIChatService();

    private final List<TUIMessageBean> messages = new ArrayList<>();
    private final Set<TUIMessageBean> unread = new HashSet<>();
    private final Map<String, Class<? extends TUIMessageBean>> beanClasses = new HashMap<>();
    private final Map<Class<?>, Class<? extends MessageContentHolder>> holderClasses = new HashMap<>();
    private final Map<String, ChatInfo> chatInfos = new HashMap<>();
    private final Map<String, DraftInfo> drafts = new HashMap<>();
    private final List<C2CChatPresenter> presenters = new ArrayList<>();

    public static TUIChatService getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    /** Sends a C2C message from the logged-in user to userId. */
    public void sendMessage(TUIMessageBean message, String userId, int chatType, boolean onlineUserOnly) {
        String self = TUILogin.getLoginUser();
        // Without a login the message is dropped with only a log entry and nothing reaches the
        // caller, whereas the IM SDK reports a failed send through its callback.
        if (self == null) {
            TUIChatLog.e("TUIChatService", "sendMessage: not logged in");
            return;
        }
        message.setSender(self);
        message.setUserId(userId);
        messages.add(message);
        // Every sent message counts as unread for its receiver until markRead or markAllRead
        // removes it.
        unread.add(message);
        for (C2CChatPresenter presenter : new ArrayList<>(presenters)) {
            // Presenters hear of the message at once on the caller's thread, with no network round
            // trip as with the IM SDK.
            presenter.onNewMessage(message);
        }
    }

    public void registerCustomMessage(String businessId, Class<? extends TUIMessageBean> beanClass,
                                      Class<? extends MessageContentHolder> holderClass) {
        beanClasses.put(businessId, beanClass);
        holderClasses.put(beanClass, holderClass);
    }

    public Class<? extends TUIMessageBean> getMessageBeanClass(String businessId) {
        return beanClasses.get(businessId);
    }

    public Class<? extends MessageContentHolder> getMessageHolderClass(Class<?> beanClass) {
        return holderClasses.get(beanClass);
    }

    /** All messages of this process, oldest first. */
    public List<TUIMessageBean> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** The messages between the logged-in user and partner, oldest first. */
    public List<TUIMessageBean> getMessages(String partner) {
        List<TUIMessageBean> list = new ArrayList<>();
        String self = TUILogin.getLoginUser();
        for (TUIMessageBean m : messages) {
            if (self != null && (self.equals(m.getSender()) && partner.equals(m.getUserId())
                    || partner.equals(m.getSender()) && self.equals(m.getUserId()))) {
                list.add(m);
            }
        }
        return list;
    }

    public int getUnreadCount(String partner) {
        int count = 0;
        for (TUIMessageBean m : unread) {
            if (partner.equals(m.getSender()) && m.getUserId().equals(TUILogin.getLoginUser())) {
                count++;
            }
        }
        return count;
    }

    public void markRead(String partner) {
        unread.removeIf(m -> partner.equals(m.getSender()) && m.getUserId().equals(TUILogin.getLoginUser()));
    }

    public void markAllRead() {
        unread.removeIf(m -> m.getUserId().equals(TUILogin.getLoginUser()));
    }

    public void putChatInfo(ChatInfo chatInfo) {
        chatInfos.put(chatInfo.getId(), chatInfo);
    }

    public ChatInfo getChatInfo(String id) {
        return chatInfos.get(id);
    }

    /** Keeps (or, for empty text, drops) the logged-in user's unsent text to partner. */
    public void setDraft(String partner, String text) {
        String key = TUILogin.getLoginUser() + "/" + partner;
        if (text.isEmpty()) {
            drafts.remove(key);
        } else {
            drafts.put(key, new DraftInfo(text, System.currentTimeMillis() / 1000));
        }
    }

    public DraftInfo getDraft(String partner) {
        return drafts.get(TUILogin.getLoginUser() + "/" + partner);
    }

    public void addPresenter(C2CChatPresenter presenter) {
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    public void removePresenter(C2CChatPresenter presenter) {
        presenters.remove(presenter);
    }
}
