/*
 * Shows a centered consent dialog for the service agreement and privacy policy that touching
 * outside cannot close. The body is built as spannable text with two clickable ranges: the
 * agreement link reports 0 and the privacy link reports 1 through onClickLink. The confirm and
 * cancel buttons report 0 and 1 through onClickButton. No path here dismisses the popup, so
 * closing it is left entirely to the listener.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

public class AgreementTipsPopup extends CenterPopupView implements View.OnClickListener {
    private OnClickPopupListener listener;

    public static void show(Context context, OnClickPopupListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new AgreementTipsPopup(context, listener))
                .show();
    }

    public AgreementTipsPopup(Context context, OnClickPopupListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agreement_tips;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ((TextView) findViewById(R.id.tv_title)).setText("服务协议与隐私政策");
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Eight spaces serve as a first-line indent for each paragraph.
        ssb.append("        ");
        ssb.append("请你务必谨慎阅读、充分理解\"服务协议\"和\"隐私政策\"各项条款，包括但不限于：为了更好地向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能，还需要运行应用自启动或关联启动，用于发送离线推送消息，方便离线消息用户及时知晓，且会获取用户许可，不会侵犯用户行为。\n");
        ssb.append("        ");
        ssb.append("你可阅读");
        // The length is taken before and after appending the title, so the span covers exactly the
        // bracketed agreement title.
        int start = ssb.length();
        ssb.append("《服务协议》");
        int end = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickLink(0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in a fixed blue with the default underline turned off.
                ds.setColor(Color.parseColor("#5E78FF"));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
        ssb.append("和");
        // Same pattern as above: the bounds bracket only the privacy-policy title.
        int ppStart = ssb.length();
        ssb.append("《隐私政策》");
        int ppEnd = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickLink(1);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5E78FF"));
                ds.setUnderlineText(false);
            }
        }, ppStart, ppEnd, 0);
        ssb.append("了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan
        // handlers.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the spans attached to the text so that both links stay clickable.
        tvContent.setText(ssb, TextView.BufferType.SPANNABLE);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Neither button dismisses the popup here; the listener receives only the index and must
        // close it if needed.
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onClickButton(0);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onClickButton(1);
            }
        }
    }

    public interface OnClickPopupListener {
        void onClickButton(int result);

        void onClickLink(int result);
    }
}
