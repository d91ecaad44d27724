/*
 * Web view screen with two start modes. In the first, a url is loaded and the page title becomes
 * the screen title. In the second, a fixed title and an HTML string are rendered directly.
 * initData chooses the mode by whether the url extra is present.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

/**
 * 浏览器：打开网址，或显示单页面的标题和 HTML 内容
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_CONTENT = "content";

    private WebView webView;

    public static void start(Context context, String url) {
        start(context, new Intent(context, BrowserActivity.class).putExtra(INTENT_KEY_URL, url));
    }

    public static void start(Context context, String title, String content) {
        start(context, new Intent(context, BrowserActivity.class)
                .putExtra(INTENT_KEY_TITLE, title)
                .putExtra(INTENT_KEY_CONTENT, content));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A context that is not an Activity, such as the application, needs the new-task flag
            // to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_browser_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        if (url != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    setTitle(title);
                }
            });
            webView.loadUrl(url);
        } else {
            setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
            // The content is rendered as UTF-8 HTML, and the title comes from the title extra
            // instead of the page.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra(INTENT_KEY_CONTENT), "text/html", "UTF-8", null);
        }
    }
}
