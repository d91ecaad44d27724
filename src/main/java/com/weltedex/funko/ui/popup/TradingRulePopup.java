/*
 * Shows a bottom sheet of trading rules and closes it on the confirm button. The two text blocks
 * are built at runtime so that chosen phrases appear in the #FF5520 color. initPopupContent builds
 * each block with SpannableStringBuilder and records the length before and after an appended
 * phrase to get that phrase's character range.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;

/**
 *    desc   : 交易规则
 */
public class TradingRulePopup extends BottomPopupView implements View.OnClickListener {

    public static void show(Context context) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new TradingRulePopup(context))
                .show();
    }

    public TradingRulePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_trading_rule;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView contentTv1 = findViewById(R.id.tv_content1);
        TextView contentTv2 = findViewById(R.id.tv_content2);

        SpannableStringBuilder spannableString =
                new SpannableStringBuilder("在购买前与卖家充分沟通，");
        // always is the length of the opening phrase, so the span starts right after it. The
        // opening phrase keeps the default color, and only the appended sentence ending at trading
        // is colored.
        int always = spannableString.length();
        spannableString.append("确认宝贝细节并达成一致，发货后不支持无理由退。");
        int trading = spannableString.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text that is later inserted at either edge from taking on
        // the color.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF5520")),
                always, trading,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv1.setText(spannableString);

        SpannableStringBuilder spannableString2 =
                new SpannableStringBuilder("若宝贝存在实质问题可退");
        // The span covers the whole builder as it is at this point, for example 0 to 11 for this
        // eleven-character opening. Text appended after it lands past the exclusive end and stays
        // uncolored.
        spannableString2.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF5520")),
                0, spannableString2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.append("，退货运费由卖家承担，若与卖家协商未果，");

        // This uses the same before-and-after length trick, so only the phrase between always2 and
        // trading2 is colored. The clause appended after it is not.
        int always2 = spannableString2.length();
        spannableString2.append("可申请维权");
        int trading2 = spannableString2.length();
        spannableString2.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF5520")),
                always2, trading2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString2.append("，平台将会全力维护你的权益");

        contentTv2.setText(spannableString2);

        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.b_confirm) {
            dismiss();
        }
    }
}
