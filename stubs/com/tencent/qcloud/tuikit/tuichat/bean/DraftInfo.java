// Stand-in for TUIChat's DraftInfo (com.tencent.liteav.tuikit:tuichat, not served): unsent text a chat opens with.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class DraftInfo {

    private String draftText;

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /** The stand-in chat shows no draft time. */
    public void setDraftTime(long draftTime) {
    }
}
