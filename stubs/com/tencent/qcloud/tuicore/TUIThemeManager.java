// Stand-in for TUICore's TUIThemeManager (com.tencent.liteav.tuikit:tuicore, not served).
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIThemeManager {

    private static final TUIThemeManager INSTANCE = new TUIThemeManager();

    public static TUIThemeManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in chat screens' few own texts are Chinese only: there is no other language to switch to. */
    public void changeLanguage(Context context, String language) {
    }
}
