/*
 * Bottom sheet that renders caller-supplied HTML rules in a WebView and closes through its confirm
 * button or an outside tap.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

public class PointRulePopup extends BottomPopupView implements View.OnClickListener {

    private Button confirmButton;
    private String content;

    public static void show(Context context, String content) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new PointRulePopup(context, content))
                .show();
    }


    public PointRulePopup(@NonNull Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_point_rule;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        WebView webView = findViewById(R.id.webView);
        // The string is loaded as inline HTML with no base URL, so the page is rendered from the
        // content itself rather than fetched.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
