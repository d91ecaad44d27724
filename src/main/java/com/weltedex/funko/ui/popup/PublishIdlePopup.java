/*
 * Bottom sheet of seller rules for publishing an item, made of three styled paragraphs plus a scan
 * action whose look depends on type. The fee passed to show is written into the third paragraph.
 * Tapping the scan row dismisses the sheet and then calls onScan on the listener, while the close
 * icon just dismisses.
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

public class PublishIdlePopup extends BottomPopupView implements View.OnClickListener {

    public static void show(Context context, int type, double fee, PublishIdleListener listener) {
        new XPopup.Builder(context).dismissOnTouchOutside(true)
                .asCustom(new PublishIdlePopup(context, type, fee, listener)).show();
    }

    private PublishIdleListener listener;
    private int type;
    private double fee;

    public PublishIdlePopup(@NonNull Context context, int type, double fee, PublishIdleListener listener) {
        super(context);
        this.listener = listener;
        this.type = type;
        this.fee = fee;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_publish_idle;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请真实完整的描述宝贝细节，");
        // Each highlighted clause is marked by recording the length before appending it and
        // spanning up to the length after, so the colour covers exactly that clause. Here the span
        // starts right after the first sentence.
        int start = builder.length();
        builder.append("不发布虚假信息、不隐瞒瑕疵、不销售假冒伪劣商品。");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("出现上述问题需承担退货运费，根据违规行为的严重程度，平台有权采取相应的处罚措施，包括但不限于警告、下架商品、限制交易、封禁账号等。");
        TextView view = findViewById(R.id.tv_publish_desc1);
        view.setText(builder);

        SpannableStringBuilder builder4 = new SpannableStringBuilder();
        // The builder is still empty, so start4 is 0 and the colour begins at the very first
        // character.
        int start4 = builder4.length();
        builder4.append("平台不支持无理由退");
        builder4.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start4, builder4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder4.append("，若遇到买家以无理由拒收、损坏物品、无故申请退款等恶意行为，");
        int start5 = builder4.length();
        builder4.append("可申请维权");
        builder4.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start5, builder4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder4.append("，我们将会全力维护您的权益。");
        view = findViewById(R.id.tv_publish_desc2);
        view.setText(builder4);

        SpannableStringBuilder builder9 = new SpannableStringBuilder();
        builder9.append("未确认收货的金额将被冻结，冻结中的资产需等买家确认收货才能解冻转化为可提现资产。");
        int start7 = builder9.length();
        // The fee is joined as Java's double text, so a fee of 2 reads 2.0 and 1.5 reads 1.5. The
        // colour span covers the whole limit-and-fee sentence, including its trailing comma.
        builder9.append("每日提现金额限￥200每笔提现手续费为" + fee + "，");
        builder9.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                start7, builder9.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder9.append("申请提现1-3个工作日内到账，周末和节假日延后至工作日发放。");
        view = findViewById(R.id.tv_reward);
        view.setText(builder9);

        // The scan row is clickable in both modes; type changes only the icon and the label.
        findViewById(R.id.ll_scan).setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_confirm);
        // type 0 shows the scan icon with a scan-to-publish label. Any other value hides the icon
        // and shows an acknowledgement label instead.
        if (type == 0) {
            findViewById(R.id.iv_scan).setVisibility(VISIBLE);
            textView.setText("扫码发布");
        } else {
            findViewById(R.id.iv_scan).setVisibility(GONE);
            textView.setText("我已知晓");
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_scan) {
            // The sheet is dismissed first and then onScan runs; with no listener the tap only
            // closes it.
            dismiss();
            if (listener != null) {
                listener.onScan();
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public interface PublishIdleListener {
        void onScan();
    }
}
