// Stand-in for TUIChat's GroupChatInfo (com.tencent.liteav.tuikit:tuichat, not served). Group chats are not part
// of the stand-in (the app's ChatActivity opens one-to-one chats only), so the group settings have nothing to act on.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class GroupChatInfo extends ChatInfo {

    public void setGroupName(String groupName) {
    }

    public void setGroupType(String groupType) {
    }

    public void setNotice(String notice) {
    }
}
