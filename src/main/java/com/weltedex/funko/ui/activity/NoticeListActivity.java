/*
 * Shows the `activity_notice_list` layout. `initView` and `initData` are empty, so there is no
 * view setup or data loading.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

/**
 *    desc   : 通知列表
 */
public class NoticeListActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
