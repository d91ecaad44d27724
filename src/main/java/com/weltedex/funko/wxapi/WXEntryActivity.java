/*
 * Receives the result intent, passes it to WechatManager.handleIntent and closes at once. A repeat
 * delivery to a running instance goes through onNewIntent.
 */
package com.weltedex.funko.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltedex.funko.util.third.WechatManager;

/**
 * 微信登录/分享回调：交给 WechatManager 处理
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.get().handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this new intent instead of the first one.
        setIntent(intent);
        WechatManager.get().handleIntent(intent);
        finish();
    }
}
