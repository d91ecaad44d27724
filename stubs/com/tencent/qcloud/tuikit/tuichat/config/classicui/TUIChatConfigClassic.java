// Stand-in for TUIChat's TUIChatConfigClassic (com.tencent.liteav.tuikit:tuichat, not served).
package com.tencent.qcloud.tuikit.tuichat.config.classicui;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

public class TUIChatConfigClassic {

    /** The stand-in chat's input bar has no "more" menu (photos, calls...), so there is nothing to hide. */
    public static void hideItemsInMoreMenu(int... items) {
    }

    /**
     * Custom messages whose data has "businessID": businessID are built as beanClass and shown through
     * holderClass (constructor taking the row View).
     */
    public static void registerCustomMessage(String businessID, Class<? extends TUIMessageBean> beanClass,
                                             Class<? extends MessageContentHolder> holderClass) {
        TUIChatService.getInstance().registerCustomMessage(businessID, beanClass, holderClass);
    }
}
