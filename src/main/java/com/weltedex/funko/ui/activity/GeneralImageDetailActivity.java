/*
 * Shows an image detail screen filled with fixed sample values and a confirm button whose label
 * combines a prefix, a currency sign and a price. The label is built as one spanned string with
 * parts at the sp_16 and sp_11 sizes. initView binds the content field and the button, initData
 * fills the texts, and tapping the button opens ModelConfirmOrderActivity.
 */
package com.weltedex.funko.ui.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;

public class GeneralImageDetailActivity extends AppActivity {
    private EditText contentEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_image_detail;
    }

    @Override
    protected void initView() {

        this.contentEditText = findViewById(R.id.et_content);

        setOnClickListener(R.id.b_confirm);
    }

    @Override
    protected void initData() {

        setupData();

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_confirm) {
            // The order screen is opened without any parameters.
            this.startActivity(ModelConfirmOrderActivity.class);
        }
    }


    private void setupData() {

        ImageView imageView = findViewById(R.id.iv_image);
        // The number, status, time and description are fixed text, not loaded from any source.
        setText(R.id.tv_num, "F0001");
        setText(R.id.b_status, "使用中");
        setText(R.id.tv_time, "2024-5-29 14:36");


        setText(R.id.tv_desc, "ssss");
        Button buttonView = findViewById(R.id.b_confirm);

        // Each part is appended and then sized with a span over the characters just added, so the
        // order of append and setSpan matters.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("立即定制：");
        spannableBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16)), 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.append("¥");
        spannableBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableBuilder.length() - 1, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        Double unitPrice = 599.0;
        // The integer part is printed without decimals: 599.0 gives 599.
        int unitInt = (int) Math.floor(unitPrice);
        spannableBuilder.append(String.valueOf(unitInt));
        spannableBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16)), 1, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableBuilder.append(".");
        spannableBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableBuilder.length() - 1, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Cents are taken from the difference scaled by 100: 599.0 gives 0, and 599.05 gives
        // round(59905 - 59900) = 5.
        int unitPoint = (int) Math.round((unitPrice * 100 - unitInt * 100));
        // Values below 10 get a leading zero, so 0 becomes "00" and 5 becomes "05", which makes
        // the label read ¥599.00.
        String unitPointStr = (unitPoint < 10 ? "0" : "") + String.valueOf(unitPoint);
        spannableBuilder.append(unitPointStr);

        spannableBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableBuilder.length() - unitPointStr.length(), spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        buttonView.setText(spannableBuilder);

    }

}
