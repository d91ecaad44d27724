/*
 * Home screen that places a HomeWorksFragment in fragment_container, wires clicks on five views
 * and lets the user close a login banner. The generate button opens ChooseYourImagePopup, and the
 * index it returns picks which activity starts next. On load it shows iv_model_none, hides
 * iv_model_image and sets the count text to a fixed "(5)". The status-bar settings invert whatever
 * the base class returns.
 */
package com.weltedex.funko.ui.fragment;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.ui.activity.ChooseImageListActivity;
import com.weltedex.funko.ui.activity.GeneralImageDetailActivity;
import com.weltedex.funko.ui.activity.GeneralModelActivity;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.popup.ChooseYourImagePopup;

public class HomeFragment extends TitleBarFragment<HomeActivity> {

    private ConsecutiveScrollerLayout scrollerLayout;

    private boolean showLogin = true;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initView() {
        // The transaction goes through the parent fragment manager, so fragment_container is
        // resolved in the host's view hierarchy.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, new HomeWorksFragment());
        ft.commit();
        scrollerLayout = findViewById(R.id.sl_content);
        ImmersionBar.setTitleBar(getAttachActivity(), findViewById(R.id.v_status));
        // Registers clicks for the help row, the generate button, the custom-model row, the login
        // button and the banner close icon.
        setOnClickListener(R.id.ll_ques, R.id.iv_generate,R.id.ll_custom_model,R.id.b_login,R.id.iv_login_close);
    }

    @Override
    protected void initData() {
        setupData();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Both status-bar overrides return the opposite of the base class value, whatever that
        // value is.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return !super.isStatusBarDarkFont();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_ques) {
        } else if (view.getId() == R.id.iv_generate) {
            ChooseYourImagePopup.show(getContext(), (index) -> {
                // Index 0 opens GeneralModelActivity, and any other index opens
                // ChooseImageListActivity.
                if (index == 0) {
                    startActivity(GeneralModelActivity.class);
                } else {
                    startActivity(ChooseImageListActivity.class);
                }
            });
        } else if (view.getId() == R.id.ll_custom_model) {
            startActivity(GeneralImageDetailActivity.class);
        } else if (view.getId() == R.id.b_login) {

        }  else if (view.getId() == R.id.iv_login_close) {
            // This is the only branch that writes showLogin, so once closed the banner stays gone
            // while this fragment lives.
            showLogin = false;
            updateLoginStyle();
        }
    }

    /**
     * Maps showLogin onto ll_login through setGone, with true passed when the banner is to be
     * gone.
     */
    private void updateLoginStyle() {
        if (showLogin) {
            setGone(R.id.ll_login,false);
        } else {
            setGone(R.id.ll_login,true);
        }
    }

    private void setupData() {
        setGone(R.id.iv_model_none,false);
        setGone(R.id.iv_model_image,true);
        setText(R.id.tv_count,"(5)");
    }

}
