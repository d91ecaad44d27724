// Stand-in for TIMCommon's TUIConfigMinimalist (com.tencent.liteav.tuikit:timcommon, not served).
package com.tencent.qcloud.tuikit.timcommon.config.minimalistui;

public class TUIConfigMinimalist {

    /** The stand-in message list shows no avatars, so there is no radius to apply. */
    public static void setMessageListAvatarRadius(int radius) {
    }
}
