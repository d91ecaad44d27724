/*
 * Drives the logged-in app through the points, wallet, help and about/settings screens with
 * AppDriver under Robolectric, asserting on screen text, toasts and what StandInBackend recorded.
 * Each test starts from loggedIn and reaches its first screen from a HomeActivity tab through mine
 * or wallet. It then follows each activity a click starts with next, so clicks and next calls must
 * come in the order the activities are started. Answers that arrive later are awaited with
 * waitUntil rather than read at once. The private finders locate rows and labels by what they
 * show, not by their position.
 */
package com.weltedex.funko.ui.activity;

import static com.weltedex.funko.AppDriver.click;
import static com.weltedex.funko.AppDriver.next;
import static com.weltedex.funko.AppDriver.screenText;
import static com.weltedex.funko.AppDriver.type;
import static com.weltedex.funko.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.fragment.IdleMainFragment;
import com.weltedex.funko.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import standin.StandInBackend;

/** Points, wallet and withdrawal, help, about / invite / settings cache. */
@RunWith(RobolectricTestRunner.class)
public class PointsWalletHelpTest {

    @Test
    public void pointsSignInTaskRecordsAndRule() {
        // The seller account starts at 500 points; signing in and then collecting the sign-in task
        // each add 5, so the count goes 500, 505, 510.
        Activity home = loggedIn("seller", "seller123");
        click(mine(home).findViewById(R.id.ll_sign_in));
        MyPointsActivity points = next(MyPointsActivity.class);
        // earned 500: level 2 of the stand-in's thresholds 100/500/2000/5000
        waitUntil("points, level, days and tasks", () -> screenText(points).contains("500/2000\n还需1500积分可升级")
                && screenText(points).contains("第7天\n+30积分") && screenText(points).contains("每日签到\n每天签到领积分"));
        // The progress text checks out as 2000 − 500 = 1500 points still needed to reach the next
        // level.
        assertEquals("500", text(points, R.id.tv_count));

        click(points.findViewById(R.id.b_sign));
        // After signing in, the button shows its done text and is disabled, so a second sign-in
        // cannot be tried from this screen; the streak reads one day.
        waitUntil("signed in", () -> "今日已签到".equals(text(points, R.id.b_sign)) && "505".equals(text(points, R.id.tv_count)));
        assertFalse(points.findViewById(R.id.b_sign).isEnabled());
        assertTrue(screenText(points).contains("连续签到 1 天"));
        // the task list is asked for again beside the user's info: its answer may come second
        waitUntil("sign task to collect", () -> "领取".equals(((TextView) row(points.findViewById(R.id.recycler_view),
                "每日签到").findViewById(R.id.b_get)).getText().toString()));
        click(row(points.findViewById(R.id.recycler_view), "每日签到").findViewById(R.id.b_get));
        // Collecting the task reward adds another 5 points, 505 to 510, and marks the task as
        // collected.
        waitUntil("task reward", () -> screenText(points).contains("已领取") && "510".equals(text(points, R.id.tv_count)));

        click(points.findViewById(R.id.ll_points_rule));
        waitUntil("points rule", () -> screenText(points).contains("积分规则\n我知道了"));

        // withText climbs from the label to its nearest ancestor with a click listener, since the
        // label itself may have none.
        click(withText(points.getWindow().getDecorView(), "积分明细"));
        PointDetailActivity detail = next(PointDetailActivity.class);
        waitUntil("this month's records", () -> screenText(detail).contains("完成任务：每日签到")
                && screenText(detail).contains("每日签到\n"));
        click(detail.findViewById(R.id.ll_date));
        // The latest dialog is the month picker that the date row just opened; its two pickers
        // take a year and a month.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar month = Calendar.getInstance();
        // Calendar.add also rolls the year back, so in January this picks December of the year
        // before.
        month.add(Calendar.MONTH, -1);
        ((NumberPicker) dialog.findViewById(R.id.rv_date_year)).setValue(month.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.rv_date_month)).setValue(month.get(Calendar.MONTH) + 1);
        // Calendar.MONTH counts from 0 while the picker counts from 1, hence the + 1 above;
        // confirming reloads the records for the chosen month.
        click(dialog.findViewById(R.id.tv_ui_confirm));
        waitUntil("last month: no records", () -> screenText(detail).contains("暂无数据"));
        // The shown date ends in the zero-padded month, e.g. month 3 gives "03月".
        assertTrue(text(detail, R.id.tv_date).endsWith(String.format("%02d月", month.get(Calendar.MONTH) + 1)));

        // an ongoing "点亮卡片" task leads to the card tab
        click(row(points.findViewById(R.id.recycler_view), "点亮卡片").findViewById(R.id.b_get));
        assertTrue(points.isFinishing());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void walletWithdrawToBoundAlipay() {
        Activity home = loggedIn("seller", "seller123");
        MyWalletActivity wallet = wallet(home);
        // Waiting on the withdrawn amount ensures the wallet's numbers have arrived before the
        // masked balance is checked.
        waitUntil("amounts", () -> "0".equals(text(wallet, R.id.tv_withdraw_price)));
        // The balance stays masked until the eye is tapped; the eye's colour is read before and
        // after the tap to tell its two states apart.
        assertEquals("******", text(wallet, R.id.tv_price));
        ImageView eye = wallet.findViewById(R.id.iv_show);
        int hidden = ((GradientDrawable) eye.getDrawable()).getColor().getDefaultColor();
        click(eye);
        assertEquals("100", text(wallet, R.id.tv_price));
        assertNotEquals(hidden, ((GradientDrawable) eye.getDrawable()).getColor().getDefaultColor()); // the eye's two states look different
        assertEquals("0", text(wallet, R.id.tv_freeze_price));

        click(wallet.findViewById(R.id.b_withdraw));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // The seller has a bound Alipay account, so its holder's name is shown and the whole 100
        // is available.
        waitUntil("available amount", () -> "100".equals(text(withdraw, R.id.tv_available_amount)));
        assertEquals("小王", text(withdraw, R.id.tv_zfb_user_name));
        click(withdraw.findViewById(R.id.b_submit));
        // Submitting an empty amount only shows a toast and starts nothing.
        assertEquals("提现金额不能为空！", ShadowToast.getTextOfLatestToast());

        // A lone period counts as a malformed amount rather than an empty one, so it gets a
        // different toast.
        withdraw.findViewById(R.id.et_value).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        click(withdraw.findViewById(R.id.b_submit));
        assertEquals("请输入正确的提现金额！", ShadowToast.getTextOfLatestToast());
        for (int key : new int[]{KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0}) { // typed as on a keyboard
            withdraw.findViewById(R.id.et_value).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // DEL removes the period, the letter key adds nothing, and 5 then 0 leave exactly "50".
        assertEquals("50", text(withdraw, R.id.et_value));
        click(withdraw.findViewById(R.id.b_submit));
        waitUntil("withdrawn", withdraw::isFinishing);
        WithdrawSuccessActivity success = next(WithdrawSuccessActivity.class);
        assertTrue(screenText(success).contains("50\n提现方式\n支付宝\n提现账号\n小王"));

        // Robolectric hands the withdrawal's result code back to the wallet as if that screen had
        // returned, which makes the wallet reload: 100 − 50 leaves 50 available and 50 withdrawn.
        shadowOf(wallet).receiveResult(withdraw.getIntent(), shadowOf(withdraw).getResultCode(), null);
        waitUntil("moved to withdrawn", () -> "50".equals(text(wallet, R.id.tv_withdraw_price))
                && "50".equals(text(wallet, R.id.tv_price)) && screenText(wallet).contains("提现\n-50"));
        // The records tab lists the application with its fee and its pending state.
        click(withText(wallet.findViewById(R.id.recycler_tab), "提现记录"));
        waitUntil("withdrawal listed", () -> screenText(wallet).contains("提现到支付宝\n提现金额：50.0"));
        assertTrue(screenText(wallet).contains("手续费：0.5\n申请中"));
    }

    @Test
    public void bindingAlipayEndsNotAuthorised() {
        // The buyer account has no Alipay bound, and its authorisation attempt ends in a failure
        // toast.
        Activity home = loggedIn("buyer", "buyer123");
        MyWalletActivity wallet = wallet(home);
        click(wallet.findViewById(R.id.b_withdraw));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        click(withdraw.findViewById(R.id.tv_zfb_bind));
        waitUntil("alipay answer", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is stored on the user and the bind link stays visible, so a failed authorisation
        // leaves the screen as it was.
        assertTrue(StandInBackend.user("buyer").get("alipay") == null);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_zfb_bind).getVisibility());
    }

    @Test
    public void helpQuestionsAndFeedback() {
        Activity home = loggedIn("buyer", "buyer123");
        click(mine(home).findViewById(R.id.ll_helper));
        HelperCenterActivity help = next(HelperCenterActivity.class);
        waitUntil("common questions", () -> screenText(help).contains("多久发货？\n如何点亮卡片？\n如何修改手机号？"));
        click(help.findViewById(R.id.ll_ques));
        QuestionCenterActivity center = next(QuestionCenterActivity.class);
        waitUntil("question types", () -> screenText(center).contains("订单问题\n集卡问题\n账号问题\n多久发货？\n如何申请售后？"));
        click(withText(center.findViewById(R.id.rv_home_tab), "集卡问题"));
        waitUntil("card questions", () -> screenText(center).contains("卡片可以转赠吗？"));
        // rotate returns the recreated activity; the chosen tab is expected not to survive it, so
        // order questions show again until the card tab is tapped once more.
        QuestionCenterActivity turned = AppDriver.rotate(center);
        waitUntil("order questions after turning the phone", () -> screenText(turned).contains("多久发货？")
                && !screenText(turned).contains("卡片可以转赠吗？"));
        click(withText(turned.findViewById(R.id.rv_home_tab), "集卡问题"));
        waitUntil("card questions after turning", () -> screenText(turned).contains("卡片可以转赠吗？"));
        click(withText(turned.getWindow().getDecorView(), "卡片可以转赠吗？"));
        QuestionDetailActivity detail = next(QuestionDetailActivity.class);
        assertEquals("卡片可以转赠吗？", text(detail, R.id.tv_title));
        // The answer is loaded into the WebView as data, so the shadow's last loadDataWithBaseURL
        // call holds its text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("转赠"));

        // help is still alive beneath the question screens, so its feedback row can be clicked
        // directly.
        click(help.findViewById(R.id.ll_feedback));
        FeedbackActivity feedback = next(FeedbackActivity.class);
        type(feedback, R.id.et_content, "希望增加更多款式");
        click(feedback.findViewById(R.id.b_submit));
        // Content alone is not enough: while the email field is empty, submitting only shows a
        // toast.
        assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());
        // The email goes into the field whose id is et_phone.
        type(feedback, R.id.et_phone, "buyer@example.com");
        click(feedback.findViewById(R.id.b_submit));
        waitUntil("feedback sent", feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // The first feedback entry StandInBackend holds is the one just sent.
        Map<String, Object> sent = StandInBackend.feedback().get(0);
        assertEquals("buyer@example.com", sent.get("email"));
        assertEquals("希望增加更多款式", sent.get("content"));
    }

    @Test
    public void aboutInviteAndSettingsCache() throws Exception {
        Activity home = loggedIn("buyer", "buyer123");
        click(mine(home).findViewById(R.id.ll_about));
        assertTrue(screenText(next(AboutUsActivity.class)).contains("Funko中国\n版本 1.0.0"));
        click(mine(home).findViewById(R.id.ll_invite));
        assertTrue(screenText(next(InviteFriendActivity.class)).contains("邀请好友"));

        // A 3 × 1024 = 3072-byte file is written into the app cache so the settings screen has a
        // non-zero size to show.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "image.cache"))) {
            out.write(new byte[3 * 1024]);
        }
        click(mine(home).findViewById(R.id.ll_login));
        SettingsActivity settings = next(SettingsActivity.class);
        // The size must start with a non-zero digit and end in K; on failure, the message is the
        // text actually shown.
        assertTrue(text(settings, R.id.tv_cache), text(settings, R.id.tv_cache).matches("[1-9][0-9.]*K"));
        click(settings.findViewById(R.id.ll_cache));
        // Clearing sets the shown size to 0K at once, with no wait.
        assertEquals("0K", text(settings, R.id.tv_cache));
    }

    /**
     * Starts the app and logs in on the launched home activity; every test then reaches its
     * screens from that activity.
     */
    private static Activity loggedIn(String account, String password) {
        Activity home = AppDriver.launch();
        AppDriver.login(home, account, password);
        return home;
    }

    /**
     * Switches HomeActivity to tab 3 and returns MineFragment's view; it is called before each row
     * click so that tab is showing.
     */
    private static View mine(Activity home) {
        ((HomeActivity) home).changeTab(3);
        return AppDriver.fragment(home, MineFragment.class).requireView();
    }

    /**
     * Opens the wallet from tab 2's IdleMainFragment and returns the MyWalletActivity that click
     * starts.
     */
    private static MyWalletActivity wallet(Activity home) {
        ((HomeActivity) home).changeTab(2);
        click(AppDriver.fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.ll_wallet));
        return next(MyWalletActivity.class);
    }

    /**
     * Reads the view's current text; a view that is not a TextView fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The item view of a list that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Only the list's current children are searched, so a row that is not laid out is not
        // found; the first child whose text contains the given text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** The visible view under root whose text is this text, or the clickable view holding it. */
    private static View withText(View root, String text) {
        // find returns the first visible TextView with exactly this text; the loop then climbs to
        // the nearest ancestor with a click listener, stops at the top view if none has one, and
        // leaves null as null.
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View root, String text) {
        // Only the matching TextView's own visibility is checked, not its ancestors'; the search
        // is depth-first in child order.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
