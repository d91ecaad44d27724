/*
 * Activity implementing StatusAction that supplies layout id 0, performs no view or data setup,
 * and returns null as its status layout.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.widget.StatusLayout;

public class BaseListActivity extends AppActivity implements StatusAction {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public StatusLayout getStatusLayout() {
        return null;
    }
}
