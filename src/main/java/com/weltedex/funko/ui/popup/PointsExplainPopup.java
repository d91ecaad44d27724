/*
 * Bottom sheet that shows a caller-supplied title above an HTML explanation rendered in a WebView,
 * closed by its confirm text or an outside tap.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

public class PointsExplainPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * The confirm control is a TextView rather than a Button; any view can carry the click
     * listener.
     */
    private TextView confirmButton;
    private String content;
    private String title;

    public static void show(Context context, String title, String content) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new PointsExplainPopup(context, title, content))
                .show();
    }


    public PointsExplainPopup(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_points_explain;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        WebView webView = findViewById(R.id.webView);
        // The content is rendered from the string itself with no base URL, and the title is set as
        // plain text afterwards.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        TextView titleView =findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }
}
