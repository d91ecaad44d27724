// Stand-in for TUIChat's ChatInfo (com.tencent.liteav.tuikit:tuichat, not served): who a chat is with.
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.util.List;

public class ChatInfo {

    private String id;
    private String chatName;
    private String faceUrl;
    private DraftInfo draft;
    private TUIMessageBean locateMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public DraftInfo getDraft() {
        return draft;
    }

    public void setDraft(DraftInfo draft) {
        this.draft = draft;
    }

    /** The message the chat opens at (else at the newest). */
    public TUIMessageBean getLocateMessage() {
        return locateMessage;
    }

    public void setLocateMessage(TUIMessageBean locateMessage) {
        this.locateMessage = locateMessage;
    }

    // The type follows from the class (C2CChatInfo); pinning, @-mentions, calls and rooms are not part of the
    // stand-in chat, so these settings have nothing to act on.
    public void setType(int type) {
    }

    public void setTopChat(boolean topChat) {
    }

    public void setAtInfoList(List atInfoList) {
    }

    public void setEnableAudioCall(boolean enable) {
    }

    public void setEnableVideoCall(boolean enable) {
    }

    public void setEnableRoom(boolean enable) {
    }
}
