/*
 * Centered message dialog with a title, content, and either a cancel/confirm pair or a single
 * confirm button. cancelText decides the layout: when it is empty, the ll_style1 pair is hidden
 * and tv_confirm2 is shown, otherwise the reverse. Every button dismisses the dialog and then
 * reports an index to confirmFunction, and outside taps do not close it. The nested interfaces let
 * callers implement a differently named method that the default onConfirm forwards to.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.util.StringUtil;

public class CustomMessageDialog extends CenterPopupView implements View.OnClickListener {
    private TextView titleView, contentView;
    private String title;
    /**
     * Kept as a CharSequence and handed straight to setText, so spans in styled content stay
     * intact.
     */
    private CharSequence content;
    private TextView cancelButton, confirmButton, confirmButton2;

    private OnConfirmFunction confirmFunction;
    private String cancelText;
    private String okText;

    public static void show(Context context, String title, CharSequence content, String cancelText, String okText, OnConfirmFunction confirmFunction) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomMessageDialog(context, title, content, cancelText, okText, confirmFunction))
                .show();

    }

    public CustomMessageDialog(@NonNull Context context, String title, CharSequence content, String cancelText, String okText, OnConfirmFunction confirmFunction) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.confirmFunction = confirmFunction;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_message;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton2 = findViewById(R.id.tv_confirm2);
        // All three buttons get text and listeners even though only one layout is visible, so the
        // visibility switch below is all that picks the style.
        titleView.setText(title);
        contentView.setText(content);
        cancelButton.setText(cancelText);
        confirmButton.setText(okText);
        confirmButton2.setText(okText);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton2.setOnClickListener(this);
        // Uses StringUtil.isEmpty on cancelText to choose between the two-button row and the
        // single button.
        if (StringUtil.isEmpty(cancelText)) {
            findViewById(R.id.ll_style1).setVisibility(View.GONE);
            findViewById(R.id.tv_confirm2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_style1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_confirm2).setVisibility(View.GONE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Buttons are matched by reference against the fields set in initPopupContent. Cancel
        // reports 0 and the paired confirm reports 1, and each path dismisses before the callback.
        if (view == cancelButton) {
            dismiss();
            if (confirmFunction != null) {
                confirmFunction.onConfirm(0);
            }
        } else if (view == confirmButton) {
            dismiss();
            if (confirmFunction != null) {
                confirmFunction.onConfirm(1);
            }
        } else if (view == confirmButton2) {
            dismiss();
            if (confirmFunction != null) {
                confirmFunction.onConfirm(0);
            }
        }
    }

    public interface OnConfirmFunction {
        void onConfirm(int index);
    }

    /**
     * Both subinterfaces only rename the callback: implement onSelected here or onAction below,
     * and the default onConfirm passes the index through unchanged.
     */
    public interface OnListener extends OnConfirmFunction {
        void onSelected(int which);

        default void onConfirm(int index) { onSelected(index); }
    }

    public interface OnDialogActionListener extends OnConfirmFunction {
        void onAction(int action);

        default void onConfirm(int index) { onAction(index); }
    }

}
