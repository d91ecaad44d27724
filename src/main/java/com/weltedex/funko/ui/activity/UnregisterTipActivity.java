/*
 * Account-cancellation notice. Tapping the confirm button asks again in a message dialog, and only
 * when the dialog reports choice 1 does it post UnregisterAccountApi. On success it shows a toast,
 * clears stored user data, runs the logout listener and calls ActivityManager's
 * finishAllActivities with HomeActivity.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.UnregisterAccountApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.CommonUtils;

/**
 * 注销账号提示
 */
public final class UnregisterTipActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister_tip;
    }

    @Override
    protected void initView() {
        // Only b_confirm is registered, so onClick needs no id check.
        setOnClickListener(R.id.b_confirm);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        CustomMessageDialog.show(this, "提示", "注销后账号数据将无法恢复，确定注销吗？", "取消", "确定", which -> {
            // Any other value returns without sending a request.
            if (which != 1) {
                return;
            }
            EasyHttp.post(this)
                    .api(new UnregisterAccountApi())
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            // These steps run only on a successful response; a failed request
                            // leaves the stored user data in place.
                            toast("账号已注销");
                            CommonUtils.cleanUserData();
                            CommonUtils.executeLogoutListener();
                            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                        }
                    });
        });
    }
}
