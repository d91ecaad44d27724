/*
 * Screen that only supplies the invite-friend layout; it sets up no views and loads no data of its
 * own.
 */
package com.weltedex.funko.ui.activity;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;

public class InviteFriendActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
