/*
 * Drives each account job from the launcher through AppDriver, with StandInBackend answering the
 * app's requests. The jobs are SMS and password login, their input checks, third-party login
 * attempts, the agreement pages, nickname and avatar edits, phone binding and change, password
 * change, account binding, unregistering, logout and an expired session. openLogin and
 * openSettings both go through the Mine tab's ll_login, which opens LoginActivity when logged out
 * and SettingsActivity when logged in. sendSms handles the graphic captcha shared by every SMS
 * step, and the tests' checks read the backend's records and the latest toast.
 */
package com.weltedex.funko.ui.activity;

import static com.weltedex.funko.AppDriver.click;
import static com.weltedex.funko.AppDriver.screenText;
import static com.weltedex.funko.AppDriver.type;
import static com.weltedex.funko.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.BasePopupView;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.ui.popup.GraphicVerificationPopup;
import com.weltedex.funko.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInBackend;

/** The account jobs, each from the launcher, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The number the SMS checks on the buyer's own screens send to; each code is read back from
     * StandInBackend by this number.
     */
    private static final String BUYER_PHONE = "13800000002";

    /** A fresh start holds no login: CommonUtils keeps the last one in static fields across tests. */
    @Before
    @After
    public void notLoggedIn() {
        CommonUtils.cleanUserData();
    }

    /**
     * The phone is not one of the seeded accounts, so the non-null user(phone) afterwards shows
     * the backend created it on login. The Mine tab is then expected to name the user 用户 plus the
     * last four digits, 0009.
     */
    @Test
    public void smsLoginRegistersThePhoneThroughTheCaptcha() {
        Activity home = AppDriver.launch();
        LoginActivity login = openLogin(home);
        String phone = "13900000009";
        type(login, R.id.et_phone, phone);
        sendSms(login, R.id.cv_register_countdown, phone);
        // The code typed is the one StandInBackend recorded for this phone during sendSms.
        type(login, R.id.et_code, StandInBackend.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement box is ticked first; without it submit only toasts the agreement notice,
        // as the next test shows.
        click(login.findViewById(R.id.submit_button));
        waitUntil("sms login", login::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonUtils.isLogin());
        assertNotNull(StandInBackend.user(phone));
        // The same home activity is polled, since Mine refreshes only after the login reply has
        // been handled.
        waitUntil("Mine shows the new user", () -> screenText(home).contains("用户0009"));
    }

    @Test
    public void loginChecksPhoneAgreementAndPassword() {
        LoginActivity login = openLogin(AppDriver.launch());
        // A ten-digit phone is refused locally when the code is requested, before any captcha
        // popup appears.
        type(login, R.id.et_phone, "1390000000");
        click(login.findViewById(R.id.cv_register_countdown));
        assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast());
        // With the bad phone still entered and the box unticked, submit reports the agreement
        // rather than the phone.
        click(login.findViewById(R.id.submit_button));
        assertEquals("请先阅读并同意相关协议政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((CommonTabLayout) login.findViewById(R.id.tabLayout)).setCurrentTab(1);
        // Tab 1 is the password form. An empty password is refused locally, so the toast is there
        // at once without waiting.
        type(login, R.id.et_account, "buyer");
        click(login.findViewById(R.id.submit_button));
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // A wrong password does reach the backend, so its error toast is awaited rather than
        // asserted directly.
        type(login, R.id.et_password, "wrong");
        click(login.findViewById(R.id.submit_button));
        waitUntil("the stand-in's error", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonUtils.isLogin());
    }

    @Test
    public void passwordLogin() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        waitUntil("Mine shows the buyer", () -> screenText(home).contains("买家小李"));
    }

    @Test
    public void wechatAndAlipayLoginEndInTheAppsMessage() {
        LoginActivity login = openLogin(AppDriver.launch());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // Under Robolectric there is no app to hand the login to. Both buttons end in a toast, and
        // the login screen stays open with no login stored.
        click(login.findViewById(R.id.iv_wechat));
        waitUntil("no WeChat", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        click(login.findViewById(R.id.iv_zfb));
        waitUntil("Alipay auth fails", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonUtils.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyPagesOpenInTheBrowser() {
        Activity home = AppDriver.launch();
        LoginActivity login = openLogin(home);
        TextView protocol = login.findViewById(R.id.tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertPage(started(BrowserActivity.class), "用户协议", "注册即表示您同意本协议");

        AppDriver.login(home, "buyer", "buyer123");
        // The privacy page is reached from Settings, which needs a login first because ll_login
        // opens Settings only when logged in.
        click(openSettings(home).findViewById(R.id.ll_private));
        assertPage(started(BrowserActivity.class), "隐私政策", "妥善保护您的个人信息");
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        SettingsActivity settings = openSettings(home);
        click(settings.findViewById(R.id.ll_nickname));
        // The nickname popup is added to the settings activity's content view, so et_content is
        // found through settings itself.
        View popup = popup(settings);
        type(settings, R.id.et_content, "小李新名字");
        click(popup.findViewById(R.id.tv_confirm));
        waitUntil("nickname saved", () -> "修改昵称成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keeps the nickname in its first_name field.
        assertEquals("小李新名字", StandInBackend.user("buyer").get("first_name"));
        // Settings is closed and reopened so the name shown has to come from a fresh user-info
        // reply.
        settings.finish();
        SettingsActivity again = openSettings(home);
        waitUntil("reloaded nickname", () -> "小李新名字".equals(text(again, R.id.tv_user_name)));

        // the gallery is a device: the test hands the picture selector's result listener the image it "picked"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // With the three permissions granted beforehand, the tap is expected to start
        // PictureSelectorSupporterActivity directly.
        click(again.findViewById(R.id.ll_avatar));
        AppDriver.idle();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        File image = File.createTempFile("avatar", ".png");
        // Seven bytes are written; the upload size asserted at the end must match this count.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(image.getPath());
        // The selector's result listener is called directly with a LocalMedia whose real path is
        // the temp file, in place of a user's pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Arrays.asList(media)));
        // The wait needs both sides: the backend holds a non-empty avatar_url, and the app's
        // cached user info shows the same URL, so the upload and the info refresh both happened.
        waitUntil("avatar uploaded", () -> !"".equals(StandInBackend.user("buyer").get("avatar_url"))
                && StandInBackend.user("buyer").get("avatar_url").equals(CommonUtils.getUserInfo().getAvatar_url()));
        String url = CommonUtils.getUserInfo().getAvatar_url();
        assertTrue(url.startsWith("http://127.0.0.1:18080/store/wp-content/uploads/avatar-"));
        // The path from /wp-content onward is the key StandInBackend files the upload under; its
        // byte count is the 7 written above.
        assertEquals(7, StandInBackend.upload(url.substring(url.indexOf("/wp-content"))).length);
    }

    @Test
    public void changePhoneVerifiesOldThenNew() {
        Activity home = AppDriver.launch();
        // With no phone on the account, ll_phone leads to BindPhoneMobileActivity, while the
        // buyer, who has one, gets the verify-then-change pair below.
        AppDriver.login(home, "collector", "collector123"); // a member without a phone binds one
        click(openSettings(home).findViewById(R.id.ll_phone));
        BindPhoneMobileActivity bind = AppDriver.next(BindPhoneMobileActivity.class);
        type(bind, R.id.et_phone, "13900000066");
        sendSms(bind, R.id.cv_register_countdown, "13900000066");
        type(bind, R.id.et_code, StandInBackend.smsCode("13900000066"));
        click(bind.findViewById(R.id.b_confirm));
        waitUntil("phone bound", bind::isFinishing);
        assertEquals("13900000066", StandInBackend.user("collector").get("phone"));

        home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        click(openSettings(home).findViewById(R.id.ll_phone));
        // The old number is verified first; its countdown and code fields use the same ids as on
        // the other SMS screens.
        ChangeBindVerifyPhoneActivity verify = AppDriver.next(ChangeBindVerifyPhoneActivity.class);
        sendSms(verify, R.id.cv_register_countdown, BUYER_PHONE);
        type(verify, R.id.et_code, StandInBackend.smsCode(BUYER_PHONE));
        click(verify.findViewById(R.id.b_confirm));
        // ChangeBindPhone2Activity starts only after the verify reply, so started waits for it.
        // Its new-number step uses its own countdown and code ids.
        ChangeBindPhone2Activity change = started(ChangeBindPhone2Activity.class);
        String phone = "13900000077";
        type(change, R.id.et_phone, phone);
        sendSms(change, R.id.cv_new_register_countdown, phone);
        type(change, R.id.et_new_code, StandInBackend.smsCode(phone));
        click(change.findViewById(R.id.b_confirm));
        waitUntil("phone changed", change::isFinishing);
        assertEquals("更换手机号成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, StandInBackend.user("buyer").get("phone"));
    }

    @Test
    public void changePasswordBySms() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        SettingsActivity settings = openSettings(home);
        click(settings.findViewById(R.id.ll_password));
        // On this screen et_code takes the SMS code, et_phone the new password and et_password its
        // repeat.
        ChangeBindPhoneActivity change = AppDriver.next(ChangeBindPhoneActivity.class);
        sendSms(change, R.id.cv_register_countdown, BUYER_PHONE);
        type(change, R.id.et_code, StandInBackend.smsCode(BUYER_PHONE));
        type(change, R.id.et_phone, "newpass8");
        type(change, R.id.et_password, "newpass8");
        click(change.findViewById(R.id.b_confirm));
        waitUntil("password changed", change::isFinishing);
        assertEquals("更换密码成功！", ShadowToast.getTextOfLatestToast());

        // After logging out, the old password must be refused and the new one accepted, which
        // shows the backend stored the change.
        logout(settings);
        LoginActivity login = openLogin(home);
        ((CommonTabLayout) login.findViewById(R.id.tabLayout)).setCurrentTab(1);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        type(login, R.id.et_account, "buyer");
        type(login, R.id.et_password, "buyer123");
        click(login.findViewById(R.id.submit_button));
        waitUntil("old password refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "newpass8");
        click(login.findViewById(R.id.submit_button));
        // Login counts as done only when the stored login and the finished login screen are both
        // seen.
        waitUntil("new password accepted", () -> CommonUtils.isLogin() && login.isFinishing());
    }

    @Test
    public void settingsChecksNicknameAndPasswords() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        SettingsActivity settings = openSettings(home);
        click(settings.findViewById(R.id.ll_nickname));
        View popup = popup(settings);
        // An empty nickname is refused locally with a toast, with no request.
        type(settings, R.id.et_content, "");
        click(popup.findViewById(R.id.tv_confirm));
        assertEquals("请输入用户昵称！", ShadowToast.getTextOfLatestToast());

        click(settings.findViewById(R.id.ll_password));
        ChangeBindPhoneActivity change = AppDriver.next(ChangeBindPhoneActivity.class);
        // The SMS code was never sent here; the mismatch of the two password entries is caught
        // before any request, and the backend's password is still the seeded one.
        type(change, R.id.et_code, "123456");
        type(change, R.id.et_phone, "newpass8");
        type(change, R.id.et_password, "newpass9");
        click(change.findViewById(R.id.b_confirm));
        assertEquals("登录密码输入不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("buyer123", StandInBackend.user("buyer").get("password"));
    }

    @Test
    public void bindEndsInTheAppsMessageUnbindClearsTheBinding() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "seller", "seller123");
        SettingsActivity settings = openSettings(home);
        // The seeded seller starts with Alipay bound and WeChat not bound, and these labels show
        // that state once user info has arrived.
        waitUntil("bindings shown", () -> "已绑定".equals(text(settings, R.id.tv_zfb))
                && "未绑定".equals(text(settings, R.id.tv_wechat)));
        click(settings.findViewById(R.id.ll_wechat));
        waitUntil("no WeChat", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        click(settings.findViewById(R.id.ll_zfb));
        // A tap on a bound ll_zfb asks for confirmation in a popup before unbinding.
        click(popup(settings).findViewById(R.id.tv_confirm));
        waitUntil("Alipay unbound", () -> "未绑定".equals(text(settings, R.id.tv_zfb)));
        assertEquals("已成功解绑支付宝账号！", ShadowToast.getTextOfLatestToast());
        // Unbinding removes the alipay entry from the backend's user record.
        assertNull(StandInBackend.user("seller").get("alipay"));

        // Now unbound, the same tap starts authorisation instead, which fails here and leaves the
        // label unchanged.
        click(settings.findViewById(R.id.ll_zfb));
        waitUntil("Alipay auth fails", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", text(settings, R.id.tv_zfb));
    }

    @Test
    public void unregisterAfterSmsCheck() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        click(openSettings(home).findViewById(R.id.ll_unregister));
        VerifyPhoneActivity verify = AppDriver.next(VerifyPhoneActivity.class);
        sendSms(verify, R.id.cv_register_countdown, BUYER_PHONE);
        type(verify, R.id.et_code, StandInBackend.smsCode(BUYER_PHONE));
        click(verify.findViewById(R.id.b_confirm));
        // The tip screen starts only after the verify reply; its confirm button then asks again in
        // a popup before the account is removed.
        UnregisterTipActivity tip = started(UnregisterTipActivity.class);
        click(tip.findViewById(R.id.b_confirm));
        click(popup(tip).findViewById(R.id.tv_confirm));
        waitUntil("account removed", () -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        // The account is gone from the backend, the local login is cleared, and the home's Mine
        // tab shows the login prompt again.
        assertNull(StandInBackend.user("buyer"));
        assertFalse(CommonUtils.isLogin());
        assertTrue(screenText(home).contains("立即登录/注册"));
    }

    @Test
    public void logoutAndExpiredSession() {
        Activity home = AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        logout(openSettings(home));
        assertTrue(screenText(home).contains("立即登录/注册"));

        AppDriver.login(home, "buyer", "buyer123");
        // The app still believes it is logged in, so ll_login opens Settings. The Settings request
        // then fails as a token failure, which starts LoginActivity and clears the login.
        StandInBackend.reset(); // the backend forgets its sessions: the next reply is errorcode 10001
        click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
        AppDriver.next(SettingsActivity.class);
        started(LoginActivity.class);
        assertFalse(CommonUtils.isLogin());
    }

    // ---- helpers ----

    private static LoginActivity openLogin(Activity home) {
        ((HomeActivity) home).changeTab(3);
        // Tab 3 is the Mine tab, whose fragment holds ll_login; logged out, that tap leads to
        // LoginActivity.
        click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
        return AppDriver.next(LoginActivity.class);
    }

    /**
     * The same path as openLogin, taken while logged in.
     */
    private static SettingsActivity openSettings(Activity home) {
        ((HomeActivity) home).changeTab(3);
        click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
        SettingsActivity settings = AppDriver.next(SettingsActivity.class);
        // Any text in tv_phone is the sign used here that the user-info reply has been bound to
        // the screen.
        waitUntil("user info", () -> !text(settings, R.id.tv_phone).isEmpty());
        return settings;
    }

    /**
     * A confirm popup follows b_logout. The screen finishing and the login being cleared are
     * asserted without waiting, so both are expected to happen during the click.
     */
    private static void logout(SettingsActivity settings) {
        click(settings.findViewById(R.id.b_logout));
        click(popup(settings).findViewById(R.id.tv_confirm));
        assertTrue(settings.isFinishing());
        assertFalse(CommonUtils.isLogin());
    }

    /** Taps "get code", answers the graphic captcha the stand-in drew, and waits for the SMS to be "sent". */
    private static void sendSms(Activity activity, int countdownId, String phone) {
        // The tap opens the graphic captcha popup first; the SMS request goes out only after that
        // popup is confirmed.
        click(activity.findViewById(countdownId));
        waitUntil("captcha popup", () -> popup(activity) instanceof GraphicVerificationPopup);
        View popup = popup(activity);
        // The captcha image must have been loaded before the code is typed.
        assertNotNull(((ImageView) popup.findViewById(R.id.iv_image)).getDrawable());
        type(activity, R.id.et_content, StandInBackend.captchaCode());
        click(popup.findViewById(R.id.tv_confirm));
        // Done when the popup has left the view tree and StandInBackend holds a code for this
        // phone.
        waitUntil("sms sent", () -> popup.getParent() == null && StandInBackend.smsCode(phone) != null);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
    }

    /** The popup shown last over the activity, or null. */
    private static View popup(Activity activity) {
        // Popups are added last to the activity's content view, so only its last child is checked;
        // any other last child means no popup is showing.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof BasePopupView ? last : null;
    }

    /** The activity the app starts once replies have arrived. */
    private static <T extends Activity> T started(Class<T> type) {
        waitUntil(type.getSimpleName() + " started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppDriver.next(type);
    }

    /**
     * The page text is loaded into the WebView with loadDataWithBaseURL, so the shadow's last such
     * call holds the HTML checked here.
     */
    private static void assertPage(BrowserActivity browser, String title, String content) {
        assertTrue(screenText(browser).contains(title));
        WebView web = browser.findViewById(R.id.wv_browser_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(content));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
