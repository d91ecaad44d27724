/*
 * The settings screen shows the signed-in user's profile and lets the user change avatar,
 * nickname, phone, password and linked WeChat or Alipay accounts, open the agreement pages, clear
 * the cache, open notification settings and log out. The user model cached through CommonUtils is
 * the shared state. getUserInfo fetches the profile, reshapes it into a UserInfoModel, stores it
 * with CommonUtils.setUserInfo, and then reloadData draws every row from that cache. Edits either
 * refetch through getUserInfo or change the cached model directly and call reloadData, so the rows
 * always mirror whatever the cache holds.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.toast.Toaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.BindAlipayApi;
import com.weltedex.funko.http.api.BindWechatApi;
import com.weltedex.funko.http.api.CustomerInfoApi;
import com.weltedex.funko.http.api.EditUserInfoApi;
import com.weltedex.funko.http.api.GetZfbAuthInfoApi;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.api.UnbindAlipayApi;
import com.weltedex.funko.http.api.UnbindWechatApi;
import com.weltedex.funko.http.api.UploadAvatarApi;
import com.weltedex.funko.http.api.UserInfoApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.manager.CacheDataManager;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.InputPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;
import com.weltedex.funko.util.third.AlipayManager;
import com.weltedex.funko.util.third.AppPaymentResult;
import com.weltedex.funko.util.third.WechatManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingsActivity extends AppActivity {

    /**
     * Holds the subscription created by subscribeThirdPartyPay's doOnSubscribe during the Alipay
     * authorization flow.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        // Every row shares one listener, and onClick tells them apart by view id.
        setOnClickListener(R.id.ll_nickname, R.id.ll_address, R.id.ll_phone, R.id.ll_password, R.id.ll_wechat, R.id.ll_protocol, R.id.ll_private, R.id.ll_unregister, R.id.b_logout, R.id.ll_notification,
                R.id.ll_avatar, R.id.ll_zfb, R.id.ll_cache);

        // The address row is hidden, but reloadData still fills tv_address and onClick still has a
        // branch for the row.
        setGone(R.id.ll_address, true);
    }

    @Override
    protected void initData() {
        setText(R.id.tv_version, "版本号v" + AppConfig.getVersionName());
        // The size text is computed here and refreshed again only by the ll_cache branch after
        // clearing.
        setText(R.id.tv_cache, CacheDataManager.getTotalCacheSize(this));
        // reloadData draws the cached profile at once. getUserInfo then draws it again and, when
        // logged in, replaces it with server data.
        reloadData();
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up changes made in screens started from here, such as
        // phone binding or notification settings.
        getUserInfo();
    }

    /**
     * Reads only the cached model and makes no request. With no cached user it returns early and
     * leaves the layout as it was.
     */
    private void reloadData() {
        UserInfoModel userInfoModel = CommonUtils.getUserInfo();
        if (userInfoModel == null) return;
        ImageView iv_avatar = findViewById(R.id.iv_avatar);
        if (StringUtil.isEmpty(userInfoModel.getAvatar_url())) {
            iv_avatar.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(getContext(), userInfoModel.getAvatar_url(), iv_avatar);
        }

        setText(R.id.tv_user_name, userInfoModel.getFirst_name());
        setText(R.id.tv_user_id, String.valueOf(userInfoModel.getId()));
        if (userInfoModel.getAddressList() == null) {
            setText(R.id.tv_address, "未添加");
        } else {
            if (userInfoModel.getAddressList().size() > 0) {
                // For a list of 2 addresses this builds the prefix, then "2", then the suffix.
                // start is the length after the prefix and its trailing space, so only the count
                // is bold.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append("已添加 ");
                int start = stringBuilder.length();
                stringBuilder.append(String.valueOf(userInfoModel.getAddressList().size()));
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold span from spreading onto the suffix
                // appended on the next line.
                stringBuilder.setSpan(bold, start, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(" 个地址");
                setText(R.id.tv_address, stringBuilder);
            } else {
                setText(R.id.tv_address, "未添加");
            }
        }
        if (StringUtil.isEmpty(userInfoModel.getPhone())) {
            setText(R.id.tv_phone, "未绑定");
        } else {
            String phone = userInfoModel.getPhone();
            // Keeps the first three and the last four characters. For example, 13812345678 becomes
            // 138****5678.
            setText(R.id.tv_phone, phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        }

        // 微信
        if (userInfoModel.isBindWechat()) {
            setText(R.id.tv_wechat, "已绑定");
        } else {
            setText(R.id.tv_wechat, "未绑定");
        }

        // 支付宝
        if (userInfoModel.getSocialAlipayDetail() != null && userInfoModel.getSocialAlipayDetail().keySet().size() > 0) {
            setText(R.id.tv_zfb, "已绑定");
        } else {
            setText(R.id.tv_zfb, "未绑定");
        }

        // Read fresh on each call. Returning from system notification settings goes through
        // onResume and getUserInfo, so the label updates.
        boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpen) {
            setText(R.id.tv_notification, "已允许");
        } else {
            setText(R.id.tv_notification, "去授权");
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_avatar) {
            // The gallery opens only after the permission request succeeds. With max 1 and direct
            // single return, the result holds at most one image, and each entry is uploaded.
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(SettingsActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(1)
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true)
                            .isDisplayCamera(true)
                            .isOriginalSkipCompress(true)
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia media : result) {
                                        requestUploadImage(new File(media.getRealPath()));
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        } else if (v.getId() == R.id.ll_nickname) {
            // The current nickname is pre-filled, which reads the cached user without a null
            // check.
            InputPopup.show(this, "修改昵称", CommonUtils.getUserInfo().getFirst_name(), null, "确定", 10, new InputPopup.OnClickListener() {
                @Override
                public void onConfirm(InputPopup popup, String content) {
                    if (StringUtil.isEmpty(content)) {
                        toast("请输入用户昵称！");
                    } else {
                        EasyHttp.post(SettingsActivity.this)
                                .interceptor(new ShopRequestInterceptor())
                                .api(new EditUserInfoApi()
                                        .setNickname(content))
                                .request(new HttpCallbackProxy<CustomerInfoApi.UserData>(SettingsActivity.this) {
                                    @Override
                                    public void onHttpSuccess(CustomerInfoApi.UserData result) {
                                        toast("修改昵称成功！");
                                        // On success the profile is refetched rather than edited
                                        // in the cache. The popup is dismissed only then, so after
                                        // a failed request the user can edit and confirm again.
                                        getUserInfo();
                                        popup.dismiss();
                                    }
                                });
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        } else if (v.getId() == R.id.ll_address) {
            startActivity(AddressListActivity.class);
        } else if (v.getId() == R.id.ll_phone) {

            UserInfoModel userInfoModel = CommonUtils.getUserInfo();

            // No cached user or an empty phone leads to the binding screen. Otherwise the change
            // flow starts and receives the current phone.
            if (userInfoModel == null || StringUtil.isEmpty(userInfoModel.getPhone())) {
                // 跳到手机号绑定页面
                startActivity(BindPhoneMobileActivity.class);
            } else {
                // 更换手机号绑定
                startActivityWithMap(ChangeBindVerifyPhoneActivity.class, new HashMap<String, String>() {
                    {
                        put("phone", userInfoModel.getPhone());
                    }
                });
            }

        } else if (v.getId() == R.id.ll_password) {
            UserInfoModel userInfoModel = CommonUtils.getUserInfo();
            // Resetting the password needs a bound phone for SMS verification. Without one, the
            // click does nothing.
            if (userInfoModel != null && !StringUtil.isEmpty(userInfoModel.getPhone())) {
                // 重置密码，短信验证
                startActivityWithMap(ChangeBindPhoneActivity.class, new HashMap<String, String>() {
                    {
                        put("phone", userInfoModel.getPhone());
                        put("type", "password");
                    }
                });
            }
        } else if (v.getId() == R.id.ll_wechat) {
            UserInfoModel userInfoModel = CommonUtils.getUserInfo();
            // The bound flag here comes from getUserInfo or an earlier bind or unbind. Bound asks
            // to unbind, and unbound starts authorization.
            if (userInfoModel.isBindWechat()) {
                // 提示是否解绑
                CustomMessageDialog.show(this, "提示", "确定解绑微信号？", "取消", "确定", button -> {
                    // Only button index 1 sends the request. Any other index closes the dialog
                    // with no change.
                    if (button == 1) {
                        // 解除绑定
                        EasyHttp.post(SettingsActivity.this)
                                .api(new UnbindWechatApi().setStatus(0))
                                .request(new HttpCallbackProxy<HttpData>(SettingsActivity.this) {
                                    @Override
                                    public void onHttpSuccess(HttpData result) {
                                        toast("已成功解绑微信！");
                                        // Unbinding edits the model captured at click time and
                                        // stores it back, without a refetch. reloadData then shows
                                        // the unbound text.
                                        userInfoModel.setBindWechat(false);
                                        CommonUtils.setUserInfo(userInfoModel);
                                        reloadData();
                                    }
                                });
                    }
                });
            } else {
                // 去微信授权，然后成功后绑定
                showDialog();
                // The progress dialog shown just before is hidden in both the result and the error
                // callback. A result type other than SUCCESSFUL or FAILED just closes it.
                WechatManager.get().authorize()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            hideDialog();
                            switch (result.resultType) {
                                case SUCCESSFUL:
                                    // The code returned by WeChat authorization is sent to the
                                    // server. Only after the server succeeds is the cached flag
                                    // set to true.
                                    EasyHttp.get(SettingsActivity.this)
                                            .api(new BindWechatApi().setCode(result.wechatCode))
                                            .request(new HttpCallbackProxy<HttpData>(SettingsActivity.this) {
                                                @Override
                                                public void onHttpSuccess(HttpData result) {
                                                    toast("已成功绑定微信！");
                                                    userInfoModel.setBindWechat(true);
                                                    CommonUtils.setUserInfo(userInfoModel);
                                                    reloadData();
                                                }
                                            });

                                    break;
                                case FAILED:
                                    toast(result.message);
                                    break;
                            }
                        }, e -> {
                            hideDialog();
                            toast("微信授权失败！");
                        });
            }
        } else if (v.getId() == R.id.ll_protocol) {
            // 用户服务协议
            gotoSinglePage("service_agreement");
        } else if (v.getId() == R.id.ll_private) {
            // 隐私协议
            gotoSinglePage("privacy_policy");
        } else if (v.getId() == R.id.ll_unregister) {
            UserInfoModel userInfoModel = CommonUtils.getUserInfo();
            // With a phone, the user verifies it before unregistering. Otherwise the tip screen
            // opens directly.
            if (!StringUtil.isEmpty(userInfoModel.getPhone())) {
                startActivityWithMap(VerifyPhoneActivity.class, new HashMap<String, String>() {
                    {
                        put("phone", userInfoModel.getPhone());
                    }
                });

            } else {
                startActivity(UnregisterTipActivity.class);
            }
        } else if (v.getId() == R.id.b_logout) {
            // Confirming clears the stored user data, then notifies the logout listeners, then
            // closes this screen.
            CustomMessageDialog.show(getContext(), "提示", "确认退出登录吗？", "取消", "确定", button -> {
                if (button == 1) {
                    // 清除登录数据
                    CommonUtils.cleanUserData();
                    // 退出
                    CommonUtils.executeLogoutListener();
                    finish();
                }
            });

        } else if (v.getId() == R.id.ll_cache) {
            // Clears first and then recomputes, so the label shows the size left after clearing.
            CacheDataManager.clearAllCache(this);
            setText(R.id.tv_cache, CacheDataManager.getTotalCacheSize(this));
        } else if (v.getId() == R.id.ll_notification) {
            // 到通知授权页面
            Intent intent = new Intent();
            // Opens the system notification settings page for this app's package. The state shown
            // here updates on return through onResume.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zfb) {
            UserInfoModel userInfoModel = CommonUtils.getUserInfo();
            // Uses the same bound test as reloadData, so the action always matches the label
            // shown.
            if (userInfoModel.getSocialAlipayDetail() != null && userInfoModel.getSocialAlipayDetail().keySet().size() > 0) {
                // 解绑
                CustomMessageDialog.show(this, "提示", "确定解绑支付宝账号？", "取消", "确定", button -> {
                    if (button == 1) {
                        // 解除绑定
                        EasyHttp.post(SettingsActivity.this)
                                .api(new UnbindAlipayApi().setStatus(0))
                                .request(new HttpCallbackProxy<HttpData>(SettingsActivity.this) {
                                    @Override
                                    public void onHttpSuccess(HttpData result) {
                                        toast("已成功解绑支付宝账号！");
                                        // Setting the detail to null makes reloadData's non-null
                                        // and non-empty test fail, so the row reads as unbound.
                                        userInfoModel.setSocialAlipayDetail(null);
                                        CommonUtils.setUserInfo(userInfoModel);
                                        reloadData();
                                    }
                                });
                    }
                });
            } else {
                // 绑定
                EasyHttp.get(this).api(new GetZfbAuthInfoApi()).request(new HttpCallbackProxy<HttpData<GetZfbAuthInfoApi.Bean>>(SettingsActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData<GetZfbAuthInfoApi.Bean> result) {
                        if (!StringUtil.isEmpty(result.getData().getUrl())) {
                            String orderInfo = result.getData().getUrl();
                            showDialog();
                            // The dialog shown just before is hidden inside subscribeThirdPartyPay
                            // on each outcome.
                            subscribeThirdPartyPay(AlipayManager.get().auth(SettingsActivity.this, orderInfo)
                                    .doOnSuccess(aliPayResult -> Log.d("MemberChargeActivity", "callAliPay result: " + aliPayResult.toString()))
                                    .doOnError(throwable -> Log.w("MemberChargeActivity", "callAliPay failed.", throwable)));
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns the Alipay auth Single into an Observable, delivers results on the main thread and
     * records the subscription in disposables. On SUCCEED it pulls out the auth code and binds it
     * on the server. After the bind, getUserInfo refetches so the Alipay detail comes from the
     * server. Unbinding edits the cache instead.
     */
    private void subscribeThirdPartyPay(Single<AppPaymentResult> paymentFlow) {
        paymentFlow.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    disposables.add(disposable);
                })
                .subscribe(result -> {
                    switch (result.resultType) {
                        case SUCCEED:
                            hideDialog();
                            // Reads the auth_code entry from the parameters that
                            // URLUtils.getParams pulls from the result string. The cast assumes
                            // that entry is a String.
                            String auth_code = (String) URLUtils.getParams(result.result).get("auth_code");
                            EasyHttp.get(SettingsActivity.this)
                                    .api(new BindAlipayApi().setCode(auth_code))
                                    .request(new HttpCallbackProxy<HttpData>(SettingsActivity.this) {
                                        @Override
                                        public void onHttpSuccess(HttpData result) {
                                            toast("已成功绑定支付宝账号！");
                                            getUserInfo();
                                        }
                                    });

                            break;
                        // FAILED shows the message from the auth result. A result type other than
                        // SUCCEED or FAILED leaves the dialog open.
                        case FAILED:
                            hideDialog();
                            Toaster.show(result.message);
                            break;
                    }
                }, err -> {
                    // An error from the auth flow, including one logged by doOnError upstream,
                    // ends here and hides the dialog.
                    err.printStackTrace();
                    hideDialog();
                    toast("支付宝授权失败！");
                });
    }

    /**
     * Fetches the page named by the key, such as service_agreement or privacy_policy, and opens
     * BrowserActivity with the page's scname as title and its content as body.
     */
    private void gotoSinglePage(String name) {
        EasyHttp.get(this)
                .api(new SinglePageApi().setName(name))
                .request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(SettingsActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData<SinglePageApi.Bean> result) {
                        BrowserActivity.start(SettingsActivity.this, result.getData().getSingleDetail().getScname(), result.getData().getSingleDetail().getContent());
                    }
                });
    }


    /**
     * When logged in, the cache is drawn first so the screen isn't empty while the request runs,
     * and again after the response. When logged out, only the cached state is drawn.
     */
    private void getUserInfo() {
        if (CommonUtils.isLogin()) {
            reloadData();
            EasyHttp.get(this)
                    .api(new UserInfoApi())
                    .request(new HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(null) {
                        @Override
                        public void onHttpSuccess(HttpData<UserInfoApi.Bean> result) {
                            // Rebuilds the member model from the response's separate detail
                            // objects before caching it. The WeChat flag is true only when the
                            // WeChat detail map has keys. The Alipay detail is copied as it is,
                            // and the phone comes from the phone detail or falls back to "".
                            CommonUtils.setUserId(result.getData().getLogin_member_id());
                            result.getData().getLoginMemberDetail().setBindWechat(result.getData().getSocialWechatDetail() != null && result.getData().getSocialWechatDetail().keySet().size() > 0);
                            result.getData().getLoginMemberDetail().setSocialAlipayDetail(result.getData().getSocialAlipayDetail());
                            if (result.getData().getSocialPhoneDetail() != null) {
                                result.getData().getLoginMemberDetail().setPhone(result.getData().getSocialPhoneDetail().getPhone());
                            } else {
                                // The empty string makes reloadData show the phone as unbound and
                                // sends a click on ll_phone to the binding screen.
                                result.getData().getLoginMemberDetail().setPhone("");
                            }
                            // The reshaped member detail replaces the cached user, and the
                            // reloadData call after it draws from this new cache.
                            CommonUtils.setUserInfo(result.getData().getLoginMemberDetail());
                            reloadData();
                        }
                    });
        } else {
            reloadData();
        }
    }


    /**
     * Uploads one image file and shows the dialog when the call starts. Progress is ignored, and
     * both success and failure hide the dialog.
     */
    private void requestUploadImage(File file) {
        EasyHttp.post(this)
                .api(new UploadAvatarApi()
                        .setImage(file))
                .interceptor(new ShopRequestInterceptor())
                .request(new OnUpdateListener<Map>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onUpdateProgressChange(int progress) {

                    }

                    @Override
                    public void onUpdateSuccess(Map result) {
                        hideDialog();
                        // On success, the URL under the avatar key is written into the cached
                        // model, and reloadData loads it through Glide. A null result leaves the
                        // cached avatar unchanged.
                        if (result != null) {
                            // 更新成功
                            String img_url = (String) result.get("avatar");
                            UserInfoModel userInfoModel = CommonUtils.getUserInfo();
                            userInfoModel.setAvatar_url(img_url);
                            CommonUtils.setUserInfo(userInfoModel);
                            reloadData();
                        }
                    }

                    @Override
                    public void onUpdateFail(Throwable error) {
                        hideDialog();
                    }
                });
    }
}
