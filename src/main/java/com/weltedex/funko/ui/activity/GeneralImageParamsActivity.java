/*
 * Screen where the user picks an image to upload, types text and sets a tick seek bar, then moves
 * on to the result screen. initView binds the views and sends clicks on the upload area and the
 * confirm button to onClick. The seek bar listener handles no event, so its position is never read
 * here.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.toast.Toaster;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.ui.popup.UploadImagePopup;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

public class GeneralImageParamsActivity extends AppActivity {
    private ShapeConstraintLayout mUploadImageView;
    private EditText mTipsView;
    private LinearLayout mContentView;
    private TickSeekBar seekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_image_params;
    }

    @Override
    protected void initView() {
        mUploadImageView = (ShapeConstraintLayout) findViewById(R.id.ll_upload_image);
        mTipsView = (EditText) findViewById(R.id.et_content);
        seekBar = (TickSeekBar) findViewById(R.id.seek_bar);

        setOnClickListener(R.id.ll_upload_image,R.id.b_confirm);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_upload_image) {
            // The popup gets a callback that only shows a toast, so this activity keeps no
            // reference to any chosen image.
            UploadImagePopup.show(getContext(), () -> Toaster.show("哈哈"));
        } else if (view.getId() == R.id.b_confirm) {
            // Confirm opens the result screen without passing the typed text, the seek value or an
            // image.
            startActivity(GeneralImageResultActivity.class);
        }
    }

    private void setupData() {
        setGone(R.id.ll_add_image, false);
        setGone(R.id.iv_image, true);
    }

    @Override
    protected void initData() {

    }
}
