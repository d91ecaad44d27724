// Stand-in for TUIChat's generated R (com.tencent.liteav.tuikit:tuichat, not served): a stand-in ships no
// resources, so the two strings the app uses are the app's own strings of the same names, looked up by name.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

public final class R {

    public static final class string {

        public static final int custom_msg = find("custom_msg");
        public static final int no_support_msg = find("no_support_msg");

        private static int find(String name) {
            Context context = TUIChatService.getAppContext();
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
    }
}
