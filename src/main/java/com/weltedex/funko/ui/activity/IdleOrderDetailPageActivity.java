/*
 * Draws a five-step order progress bar (buyer pays, seller ships, platform authenticates, platform
 * ships, buyer receives) and highlights the steps up to a given index. `initData` calls
 * `changeOrderProcessStepper` with step 3. That method styles each step's included layout and the
 * four connector lines between the steps.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeTextView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

public class IdleOrderDetailPageActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_order_detail_page;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Index 3 is the fourth step, "platform ships". Steps 0 to 3 are drawn as done or current,
        // and step 4 as pending.
        changeOrderProcessStepper(3);
    }

    /**
     * `currentStep` is 0-based, from 0 to 4. Each step's dot is filled, and its label is dark,
     * when the step index is less than or equal to `currentStep`.
     */
    private void changeOrderProcessStepper(int currentStep) {
        for (int i = 0; i < 5; i++) {
            LinearLayout llStepper = null;
            if (i == 0) {
                llStepper = findViewById(R.id.progress_stepper1);
            } else if (i == 1) {
                llStepper = findViewById(R.id.progress_stepper2);
            } else if (i == 2) {
                llStepper = findViewById(R.id.progress_stepper3);
            } else if (i == 3) {
                llStepper = findViewById(R.id.progress_stepper4);
            } else {
                llStepper = findViewById(R.id.progress_stepper5);
            }
            View vLineLeft = llStepper.findViewById(R.id.v_line_left);
            View vLineRight = llStepper.findViewById(R.id.v_line_right);
            ShapeTextView tvDotProcess = llStepper.findViewById(R.id.tv_dot_process);
            TextView tvProcess = llStepper.findViewById(R.id.tv_process);
            // Hides the outer half-line on the first step's left and on the last step's right, so
            // the bar has no loose ends.
            if(i == 0){
                vLineLeft.setVisibility(View.INVISIBLE);
            }else if(i == 4){
                vLineRight.setVisibility(View.INVISIBLE);
            }
            // The left half-line is dark only on the current step, and the right half-line only on
            // completed steps. With step 3, the right half-lines of steps 0 to 2 and the left
            // half-line of step 3 are dark.
            vLineLeft.setBackgroundColor(getColor(i == currentStep ? R.color.common_text_color : R.color.common_text_hint_color));
            vLineRight.setBackgroundColor(getColor(i < currentStep ? R.color.common_text_color : R.color.common_text_hint_color));
            tvDotProcess.setTextColor(getColor(i <= currentStep ? R.color.white : R.color.common_text_hint_color));
            ShapeDrawableBuilder builder = tvDotProcess.getShapeDrawableBuilder();
            // Dots that are done or current get a solid dark fill and stroke. Pending dots are
            // transparent with a hint-coloured stroke.
            builder.setSolidColor(getColor(i <= currentStep ? R.color.common_text_color : R.color.transparent))
                    .setStrokeColor(getColor(i <= currentStep ? R.color.common_text_color : R.color.common_text_hint_color))
                    .intoBackground();

            tvProcess.setTextColor(getColor(i <= currentStep ? R.color.common_text_color : R.color.common_text_hint_color));

            if (i == 0) {
                tvProcess.setText("买家付款");
                tvDotProcess.setText("1");
            } else if (i == 1) {
                tvProcess.setText("卖家发货");
                tvDotProcess.setText("2");
            } else if (i == 2) {
                tvProcess.setText("平台鉴定");
                tvDotProcess.setText("3");
            } else if (i == 3) {
                tvProcess.setText("平台发货");
                tvDotProcess.setText("4");
            } else {
                tvProcess.setText("买家收货");
                tvDotProcess.setText("5");
            }
        }
        View vLine1 = findViewById(R.id.v_line1);
        View vLine2 = findViewById(R.id.v_line2);
        View vLine3 = findViewById(R.id.v_line3);
        View vLine4 = findViewById(R.id.v_line4);

        // Connector N lies between step N-1 and step N, and it is dark when `currentStep` is at
        // least N. With step 3, connectors 1 to 3 are dark and connector 4 uses the hint colour.
        vLine1.setBackgroundColor(getColor(currentStep > 0 ? R.color.common_text_color : R.color.common_text_hint_color));
        vLine2.setBackgroundColor(getColor(currentStep > 1 ? R.color.common_text_color : R.color.common_text_hint_color));
        vLine3.setBackgroundColor(getColor(currentStep > 2 ? R.color.common_text_color : R.color.common_text_hint_color));
        vLine4.setBackgroundColor(getColor(currentStep > 3 ? R.color.common_text_color : R.color.common_text_hint_color));
    }
}
