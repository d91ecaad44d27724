/*
 * Bottom sheet confirming that an item was published. It repeats the seller rules in two styled
 * paragraphs and cannot be closed by an outside tap. Each paragraph is built piece by piece: plain
 * pieces get a dark colour span, and emphasized pieces get an orange colour span plus bold.
 * Pressing confirm dismisses the sheet and then tells the listener through onSuccess.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;

public class PublishIdleSuccessPopup extends BottomPopupView implements View.OnClickListener {

    public static void show(Context context, OnClickListener listener) {
        // Outside taps are ignored, leaving the confirm button as the sheet's own way to close.
        new XPopup.Builder(context).dismissOnTouchOutside(false)
                .asCustom(new PublishIdleSuccessPopup(context, listener)).show();
    }

    private OnClickListener listener;

    public PublishIdleSuccessPopup(@NonNull Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_publish_idle_success;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.b_confirm).setOnClickListener(this);

        TextView view = findViewById(R.id.tv_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请真实完整的描述宝贝细节，");
        // The span for the first piece starts at 0 because the builder held nothing before it.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")),
                0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start and end bracket the piece just appended: start is the length before the append and
        // end the length after. A span over them covers exactly that piece and no other text.
        int start = builder.length();
        builder.append("不隐瞒瑕疵，不假冒品牌。");
        int end = builder.length();
        // Bold and orange are two separate spans over the same range, so the piece shows both
        // styles.
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append("出现上述问题需承担退货运费");
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);


        view = findViewById(R.id.tv_desc2);
        // A fresh builder is used for the second paragraph; reusing the first would carry its text
        // and spans into tv_desc2.
        builder = new SpannableStringBuilder();
        builder.append("平台不支持无理由退");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The opening piece of the second paragraph gets both orange and bold, each spanning from
        // 0 to its end.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append("，若遇到买家以无理由拒收、损坏物品、无理砍价为由申请退款等恶意行为，");
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append("可申请维权");
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = builder.length();
        builder.append("，我们将会全力维护您的权益");
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_confirm) {
            // The sheet is dismissed first and then onSuccess runs; without a listener the tap
            // only closes the sheet.
            dismiss();
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Callback for the confirm tap, fired after the sheet has been dismissed.
     */
    public interface OnClickListener {
        void onSuccess();
    }
}
