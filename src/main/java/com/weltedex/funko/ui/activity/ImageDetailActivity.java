/*
 * Screen that only inflates activity_image_detail; its view and data setup hooks do nothing.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

public class ImageDetailActivity extends AppActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
