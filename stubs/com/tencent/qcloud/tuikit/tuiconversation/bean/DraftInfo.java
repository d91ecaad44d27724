// Stand-in for TUIConversation's DraftInfo (com.tencent.liteav.tuikit:tuiconversation, not served): the unsent
// text left in a chat, with its time in seconds.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

public class DraftInfo {

    private final String draftText;
    private final long draftTime;

    public DraftInfo(String draftText, long draftTime) {
        this.draftText = draftText;
        this.draftTime = draftTime;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTime() {
        return draftTime;
    }
}
