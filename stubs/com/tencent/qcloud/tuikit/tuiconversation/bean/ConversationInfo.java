// Stand-in for TUIConversation's ConversationInfo (com.tencent.liteav.tuikit:tuiconversation, not served): one
// conversation of the logged-in user. The stand-in has one-to-one conversations only, none pinned.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import java.util.List;

public class ConversationInfo {

    private final String id;
    private final String title;
    private final String iconPath;
    private final String lastMessage;
    private final int unreadCount;
    private final DraftInfo draft;

    /**
     * Takes every field at once and has no setters, unlike TUIConversation's ConversationInfo,
     * which is filled through setters.
     */
    public ConversationInfo(String id, String title, String iconPath, String lastMessage, int unreadCount, DraftInfo draft) {
        this.id = id;
        this.title = title;
        this.iconPath = iconPath;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.draft = draft;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public DraftInfo getDraft() {
        return draft;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isTop() {
        return false;
    }

    public String getGroupType() {
        return null;
    }

    public List<Object> getGroupAtInfoList() {
        return null;
    }
}
