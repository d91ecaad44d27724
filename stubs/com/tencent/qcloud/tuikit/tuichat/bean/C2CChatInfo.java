// Stand-in for TUIChat's C2CChatInfo (com.tencent.liteav.tuikit:tuichat, not served): a one-to-one chat.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class C2CChatInfo extends ChatInfo {
}
