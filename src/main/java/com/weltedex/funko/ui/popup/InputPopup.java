/*
 * Centred dialog that shows a title, an editable field prefilled with content, and cancel and
 * confirm buttons, and reports taps to a caller-supplied listener. Setup picks one of two button
 * layouts, depending on whether cancelText is empty. It can also cap the input length and show a
 * live "typed/max" counter, which a text watcher keeps current. Cancel notifies the listener and
 * closes the popup. Either confirm button passes the current text and leaves the popup open for
 * the listener to close.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.util.StringUtil;

public class InputPopup extends CenterPopupView implements View.OnClickListener {

    private String title, content, cancelText, okText;
    private int maxLength;
    private EditText editText;
    private TextView maxLengthView;

    private OnClickListener listener;

    public static void show(
            Context context,
            String title,
            String content,
            String cancelText,
            String okText,
            int maxLength,
            OnClickListener listener
    ) {
        // The keyboard is not opened and the field is not focused automatically when the popup
        // appears.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .autoFocusEditText(false)
                .asCustom(new InputPopup(context, title, content, cancelText, okText, maxLength, listener))
                .show();
    }

    public InputPopup(
            Context context,
            String title,
            String content,
            String cancelText,
            String okText,
            int maxLength,
            OnClickListener listener
    ) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_input;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        editText = findViewById(R.id.et_content);
        editText.setText(content);
        // A maxLength of 0 means no limit: the counter is hidden and no length filter is
        // installed.
        if (maxLength == 0) {
            findViewById(R.id.tv_max_length).setVisibility(GONE);
        } else {
            findViewById(R.id.tv_max_length).setVisibility(VISIBLE);
            InputFilter[] filters = {
                    new InputFilter.LengthFilter(maxLength)
            };
            // The filter is installed after setText, so it only limits later edits; prefilled
            // content longer than maxLength is left as given.
            editText.setFilters(filters);
        }
        maxLengthView = (TextView) findViewById(R.id.tv_max_length);
        // The counter starts from the prefilled text: content "abc" with maxLength 20 shows
        // "3/20". With maxLength 0 it would read "3/0", but it is hidden.
        maxLengthView.setText(editText.getText().length() + "/" + String.valueOf(maxLength));

        TextView cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        TextView okTextView1 = (TextView) findViewById(R.id.tv_confirm);
        // There are two confirm buttons, one beside cancel and one standing alone. Both get the
        // same text and handler, so either layout behaves the same.
        TextView okTextView2 = (TextView) findViewById(R.id.tv_confirm2);

        cancelTextView.setText(cancelText);
        okTextView1.setText(okText);
        okTextView2.setText(okText);

        cancelTextView.setOnClickListener(this);
        okTextView1.setOnClickListener(this);
        okTextView2.setOnClickListener(this);

        // Without a cancel text only the single confirm button is shown
        if (StringUtil.isEmpty(cancelText)) {
            findViewById(R.id.ll_style1).setVisibility(GONE);
            findViewById(R.id.tv_confirm2).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_style1).setVisibility(VISIBLE);
            findViewById(R.id.tv_confirm2).setVisibility(GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is redone after every edit, so typing a fourth character in the
                // example above shows "4/20".
                maxLengthView.setText(editText.getText().toString().length() + "/" + String.valueOf(maxLength));
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            // The listener is told before the popup closes.
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onConfirm(this, editText.getText().toString());
            }
        } else if (v.getId() == R.id.tv_confirm2) {
            if (listener != null) {
                listener.onConfirm(this, editText.getText().toString());
            }
        }
    }

    /**
     * onConfirm may receive an empty string, since the text is not checked before it is passed on.
     */
    public interface OnClickListener {

        void onCancel();

        void onConfirm(InputPopup popupView, String content);
    }
}
