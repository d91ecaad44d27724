/*
 * Bottom sheet that collects a return tracking number and passes it to a listener. Confirm rejects
 * an empty entry with a toast and keeps the popup open. Otherwise it closes the popup first and
 * then hands the number over, so the listener runs after dismiss has been requested.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.util.StringUtil;

public class LogisticsPopup extends BottomPopupView implements View.OnClickListener {

    private OnClickListener listener;

    public static void show(Context context, OnClickListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new LogisticsPopup(context, listener))
                .show();
    }

    public LogisticsPopup(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.b_confirm) {
            // The field is looked up on each confirm rather than kept in a field of the class.
            EditText editText = findViewById(R.id.et_content);
            String logisticsOrderNo = editText.getText().toString();
            if (StringUtil.isEmpty(logisticsOrderNo)) {
                Toaster.show("请输入退货物流订单号！");
                return;
            }
            // Dismissing before the callback means the listener never needs a reference to the
            // popup.
            dismiss();
            if (listener != null) {
                listener.onConfirm(logisticsOrderNo);
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_logistics;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    /**
     * content is never empty, because confirm returns early on empty input.
     */
    public interface OnClickListener {

        void onConfirm(String content);
    }
}
