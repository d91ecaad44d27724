/*
 * Bottom sheet that asks for the anti-counterfeit code printed on a package, either typed in or
 * scanned. Views are wired in initPopupContent, so onClick relies on codeEditText having been set
 * there first. Confirm refuses an empty code with a toast and otherwise hands the text to the
 * listener. Scan only notifies the listener, and neither action closes the popup.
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

public class LightenCardPopup extends BottomPopupView implements View.OnClickListener {

    private LightenCardPopupListener listener;
    private EditText codeEditText;

    public static void show(Context context, LightenCardPopupListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new LightenCardPopup(context, listener))
                .show();
    }

    public LightenCardPopup(Context context, LightenCardPopupListener listener) {
        super(context);
        this.listener = listener;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.b_confirm) {
            String content = codeEditText.getText().toString();
            // Only emptiness is checked; the format of the code is left to the listener.
            if (StringUtil.isEmpty(content)) {
                Toaster.show("请输入包装盒上防伪码编号！");
                return;
            }
            if (null != listener) {
                listener.onConfirm(this, content);
            }
        } else if (v.getId() == R.id.scan_code) {
            if (null != listener) {
                // The listener receives the popup so that it can dismiss it after scanning.
                listener.onScan(this);
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_lighten_card;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
        findViewById(R.id.scan_code).setOnClickListener(this);
        codeEditText = findViewById(R.id.et_code);
    }

    /**
     * onConfirm receives a non-empty code; onScan carries no input.
     */
    public interface LightenCardPopupListener {

        void onConfirm(LightenCardPopup popup, String code);

        void onScan(LightenCardPopup popup);
    }
}
