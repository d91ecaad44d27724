/*
 * Shows the idle card area layout, with no view wiring or data loading of its own.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

public class IdleCardAreaActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_card_area;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }
}
