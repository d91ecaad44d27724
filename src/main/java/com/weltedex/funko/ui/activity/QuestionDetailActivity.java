/*
 * Displays one question's title and HTML body as passed in by the caller. The body renders in a
 * WebView inside a ConsecutiveScrollerLayout.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

import java.util.Map;

/**
 * 问题详情 Activity
 */
public class QuestionDetailActivity extends AppActivity {
    private ConsecutiveScrollerLayout scrollerLayout;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initView() {
        scrollerLayout = findViewById(R.id.scrollerLayout);
        webView = findViewById(R.id.webView);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress update asks the scroller to re-measure, so its scrolling keeps up
                // with the WebView's height as the page renders.
                scrollerLayout.checkLayoutChange();

            }
        });
        webView.setBackgroundColor(Color.parseColor("#F6F6F6"));
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        // With no passed params, neither the title nor the content is set. Both values are cast to
        // String, so a value of any other type throws.
        if (params != null) {
            setText(R.id.tv_title, (String) params.get("title"));
            String content = (String) params.get("content");
            // The content loads as UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, content, "text/html","UTF-8",null);
        }
    }
}
