/*
 * About screen whose only work is showing the app's version name, prefixed with a label, in
 * tv_version.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.other.AppConfig;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // If the version cannot be read, only the label shows, because getVersionName then returns
        // an empty string.
        setText(R.id.tv_version, "版本 " + AppConfig.getVersionName());
    }
}
