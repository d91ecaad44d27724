/*
 * End-to-end Robolectric tests of card collecting and the anti-counterfeit check. Each test
 * launches the home screen through AppDriver against StandInBackend, may log in a seeded user,
 * reaches screens by clicking their visible text, and polls the main looper until the expected
 * text or toast appears. setUp grants the camera, empties CommonUtils' static listener lists, and
 * records every activity created through a lifecycle-callback proxy, so that tearDown can destroy
 * the ones still alive. Scanning never starts a camera: scan() feeds a result straight into
 * QRCodeScanActivity and passes that screen's result back to the caller. Backend state is read
 * directly through StandInBackend.user to check what a job stored.
 */
package com.weltedex.funko.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.graphics.ImageFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInBackend;

/** The card collecting and anti-counterfeit jobs, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    /**
     * This is the prefix of a valid scan text, and tests append a ten-digit security code to it.
     * lightenRefusesEmptyCodeAndForeignQrCode builds a text with a different query parameter
     * instead, which the app must refuse.
     */
    private static final String SCAN_URL = "http://127.0.0.1:18080/fw?m=";

    /**
     * Filled by the proxy registered in setUp, so it also holds activities AppDriver does not
     * track, such as the new instance a recreate makes.
     */
    private final List<Activity> opened = new ArrayList<>();

    /**
     * The user has allowed the camera. Each test starts as a fresh app: the app's statics outlive a test here, so
     * the listener lists of earlier tests' screens are emptied.
     */
    @Before
    public void setUp() throws Exception {
        // The camera permission is granted for the whole test; scan() withdraws it only while the
        // scan screen is being created, then grants it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Fields are matched by name only. Each matching field must be a static List, because
        // field.get(null) needs a static field and the cast needs a List.
        for (Field field : CommonUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().endsWith("Listeners")) {
                field.setAccessible(true);
                ((List<?>) field.get(null)).clear();
            }
        }
        // The dynamic proxy implements every ActivityLifecycleCallbacks method with one handler,
        // and only onActivityCreated does anything.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("onActivityCreated")) {
                                opened.add((Activity) args[0]);
                            }
                            // Every method of this interface returns void, so null is a valid
                            // answer for each call the proxy receives.
                            return null;
                        }));
    }

    /** The app ends with the test: its screens are destroyed, so they leave the app's listener lists. */
    @After
    public void tearDown() {
        // The isDestroyed check skips screens that are already gone, such as those
        // AppDriver.launch took down or the old instance a recreate replaced, so none is destroyed
        // twice.
        for (Activity activity : opened) {
            if (!activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
    }

    /** Banner, category tabs, cards with the user's lit count; a category's overview; login asked first. */
    @Test
    public void browseCardCollection() {
        // The app starts logged out, so every step before loginAndReturn shows what an anonymous
        // user sees.
        HomeActivity home = (HomeActivity) AppDriver.launch();
        // text(home) walks the view tree again on each poll, so the wait ends as soon as the
        // backend's reply has been bound. The count text reads as three cards with none lit.
        AppDriver.waitUntil("cards of the first category", () -> text(home).contains("钢铁侠 POP! 手办")
                && text(home).contains("共3张 | 暂未点亮") && text(home).contains("收藏卡"));
        // The banner view wraps a RecyclerView; find returns the topmost visible one inside it,
        // and the seeded data must give exactly two items.
        RecyclerView banner = (RecyclerView) find(home.findViewById(R.id.convenient_banner), v -> v instanceof RecyclerView);
        assertEquals(2, banner.getAdapter().getItemCount());
        // screenText writes one line per TextView in depth-first order, so the three button labels
        // must be adjacent siblings in this order.
        assertTrue(text(home).contains("我的卡牌\n排行榜\n全部分类\n")); // the area's buttons show their words
        // A layout check: the first ranking image must start at or below the bottom edge of the
        // ranking title.
        assertTrue(home.findViewById(R.id.iv_ranking_01).getTop() >= home.findViewById(R.id.tv_ranking_title).getBottom());
        AppDriver.click(banner.findViewHolderForAdapterPosition(0).itemView); // link /activity/lightenranking, logged out
        LightenRankingActivity ranking = AppDriver.next(LightenRankingActivity.class);
        // Logged out, the ranking fills the top entries, but the own-name field stays empty.
        AppDriver.waitUntil("ranking without the own row", () -> "卖家小王".equals(textOf(ranking, R.id.tv_top1)));
        assertEquals("", textOf(ranking, R.id.tv_name));

        // Opening a card while logged out must start the login screen. next consumes that start,
        // so the later AppDriver.login sees only the login screen it opens itself.
        clickText(home, "钢铁侠 POP! 手办");
        AppDriver.next(LoginActivity.class);

        loginAndReturn(home, "seller", "seller123");
        clickText(home, "收藏卡");
        clickText(home, "星球大战");
        // The seller has lit both cards of this category, so the line reads two cards with two
        // lit.
        AppDriver.waitUntil("lit count of the category", () -> text(home).contains("共2张 | 已点亮 2"));
        // The lit-count area is found by id anywhere in the window, topmost first and only on the
        // current pager page, because the same id can occur on pages that are not shown.
        AppDriver.click(find(home.getWindow().getDecorView(), v -> v.getId() == R.id.ll_lighten_show));
        CardDetailActivity overview = AppDriver.next(CardDetailActivity.class);
        AppDriver.waitUntil("category overview", () -> text(overview).contains("星球大战")
                && text(overview).contains("共2张 | 已点亮 2") && text(overview).contains("尤达大师 收藏卡"));
    }

    /** "+" and a security code, then a scan; the category's lit count goes up each time. */
    @Test
    public void lightUpCardByCodeAndByScan() {
        HomeActivity home = loggedIn("buyer", "buyer123");
        // The buyer starts with no lit cards in the first category.
        AppDriver.waitUntil("nothing lit yet", () -> text(home).contains("共3张 | 暂未点亮"));

        lightenPopup(home);
        // A code the backend does not know ends in a toast that is checked after the reply
        // arrives, so waitUntil is used rather than an immediate assert.
        confirmCode(home, "0000000000");
        AppDriver.waitUntil("failure of an unknown code", () -> "防伪码不存在，请检查后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A known code shows a success popup naming the product; confirming it must raise the
        // category count from none to one.
        confirmCode(home, "6101000001");
        confirmSuccess(home, "钢铁侠 POP! 手办");
        AppDriver.waitUntil("count up", () -> text(home).contains("共3张 | 已点亮 1"));

        lightenPopup(home);
        clickText(home, "扫码");
        // The second card is lit through the scan path: the popup's scan entry starts
        // QRCodeScanActivity, which scan() answers.
        scan(home, SCAN_URL + "6102000001");
        confirmSuccess(home, "美国队长 POP! 手办");
        AppDriver.waitUntil("count up after the scan", () -> text(home).contains("共3张 | 已点亮 2"));
    }

    /** Security code checks: an empty code, a QR code without the code parameter. */
    @Test
    public void lightenRefusesEmptyCodeAndForeignQrCode() {
        HomeActivity home = loggedIn("buyer", "buyer123");
        lightenPopup(home);
        // The empty code is refused before any request is made. The click already idles the
        // looper, so the toast can be asserted at once.
        confirmCode(home, "");
        assertEquals("请输入包装盒上防伪码编号！", ShadowToast.getTextOfLatestToast());
        clickText(home, "扫码");
        // A scan text that lacks the expected parameter is refused on the device, again without
        // waiting.
        scan(home, "http://127.0.0.1:18080/fw?code=6101000001");
        assertEquals("错误二维码，请重新扫描！", ShadowToast.getTextOfLatestToast());
        // The backend's record proves that neither refused attempt lit a card for the buyer.
        assertTrue(((List<?>) StandInBackend.user("buyer").get("cards")).isEmpty());
    }

    /** A lit card with its members and recommendations; an unlit one offers its product to buy. */
    @Test
    public void singleCardDetail() {
        HomeActivity home = loggedIn("seller", "seller123");
        CardDetailOneActivity lit = openCard(home, "星球大战", "达斯·维达 收藏卡");
        // A lit card shows how many users lit it, how often this user lit it, and a recommended
        // card of the same category.
        AppDriver.waitUntil("lit card with recommendation", () -> text(lit).contains("已有 1 人点亮")
                && text(lit).contains("1次") && text(lit).contains("尤达大师 收藏卡"));
        // The first detail is finished before the second card is opened from the same home
        // instance.
        lit.finish();

        CardDetailOneActivity unlit = openCard(home, "哈利波特", "赫敏·格兰杰 收藏卡");
        // An unlit card offers a buy button with its product price instead of the lit details.
        AppDriver.waitUntil("unlit card", () -> text(unlit).contains("去购买") && text(unlit).contains("¥19.90"));
        clickText(unlit, "去购买");
        ProductDetailActivity product = AppDriver.next(ProductDetailActivity.class);
        AppDriver.waitUntil("product detail", () -> text(product).contains("赫敏·格兰杰 收藏卡"));
    }

    /** Lit cards and completed categories, from the Mine tab and from the card tab. */
    @Test
    public void myCards() {
        HomeActivity home = loggedIn("seller", "seller123");
        // Tab index 3 is the Mine tab, the same index AppDriver.login uses to reach the login
        // entry.
        home.changeTab(3);
        AppDriver.click(home.findViewById(R.id.ll_cards));
        MyCardListActivity mine = AppDriver.next(MyCardListActivity.class);
        // The seller has two lit cards and one completed category, and both tab titles carry these
        // counts.
        AppDriver.waitUntil("lit cards", () -> text(mine).contains("已点亮(2)") && text(mine).contains("已集齐(1)")
                && text(mine).contains("达斯·维达 收藏卡") && text(mine).contains("尤达大师 收藏卡"));
        clickText(mine, "已集齐(1)");
        AppDriver.waitUntil("completed category", () -> text(mine).contains("星球大战") && text(mine).contains("共2张 | 已点亮 2"));
        // rotate returns the new instance that recreate made. The test taps the completed tab
        // again rather than assuming the selection was restored.
        MyCardListActivity turned = AppDriver.rotate(mine);
        AppDriver.waitUntil("counts after turning the phone", () -> text(turned).contains("已集齐(1)"));
        clickText(turned, "已集齐(1)");
        AppDriver.waitUntil("completed category after turning", () -> text(turned).contains("共2张 | 已点亮 2"));
        turned.finish();

        // Tab 0 is the card tab, and its collecting entry opens the same list screen.
        home.changeTab(0);
        AppDriver.click(home.findViewById(R.id.iv_card_collecting));
        MyCardListActivity fromCards = AppDriver.next(MyCardListActivity.class);
        AppDriver.waitUntil("lit cards from the card tab", () -> text(fromCards).contains("达斯·维达 收藏卡"));
    }

    /** Pick a lit card, give the receiver, confirm: the card moves and the gift is recorded. */
    @Test
    public void giftCardsToAnotherUser() {
        HomeActivity home = loggedIn("seller", "seller123");
        CardDetailOneActivity card = openCard(home, "星球大战", "达斯·维达 收藏卡");
        AppDriver.waitUntil("lit card", () -> text(card).contains("1次"));
        AppDriver.click(card.findViewById(R.id.b_gift));
        // The card is picked by its numbered row; the sheet then counts one selected card.
        clickText(card, "【0001】");
        assertTrue(text(card).contains("选择卡片(共1张)"));
        clickText(card, "下一步");
        GiftToActivity gift = AppDriver.next(GiftToActivity.class);
        // The gift screen shows the quantity as x1 and the points per card.
        AppDriver.waitUntil("points per card", () -> text(gift).contains("x1") && text(gift).contains("10"));

        // Confirming without a receiver ID is refused at once with a toast.
        clickText(gift, "确认转赠");
        assertEquals("请输入转赠对象的专属ID号！", ShadowToast.getTextOfLatestToast());
        AppDriver.type(gift, R.id.et_num, "1002");
        AppDriver.type(gift, R.id.et_phone, "13800000002");
        clickText(gift, "确认转赠");
        // tv_confirm belongs to the confirmation dialog that the second confirm opened.
        AppDriver.click(gift.findViewById(R.id.tv_confirm));
        // peekNextStartedActivity does not consume the start, so next can still read the
        // PayResultActivity intent afterwards.
        AppDriver.waitUntil("gift sent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayResultActivity result = AppDriver.next(PayResultActivity.class);
        assertTrue(text(result).contains("达斯·维达 收藏卡") && text(result).contains("13800000002"));
        clickText(result, "查看记录");
        CardGiftRecordActivity records = AppDriver.next(CardGiftRecordActivity.class);
        AppDriver.waitUntil("gift record", () -> text(records).contains("转赠给：1002 13800000002")
                && text(records).contains("6110000001"));

        // The gifted card now belongs to the buyer. Comparing through Number.doubleValue with
        // delta 0 holds whichever numeric type the backend's map holds.
        assertEquals(6110.0, ((Number) cards("buyer").get(0).get("product_id")).doubleValue(), 0);
        // The seller had two lit cards, so one is left after the gift.
        assertEquals(1, cards("seller").size());
    }

    /** Users ranked by lit cards, with the user's own place. */
    @Test
    public void lightingRanking() {
        HomeActivity home = loggedIn("buyer", "buyer123");
        lightenPopup(home);
        // Lighting one card gives the buyer one lit card against the seller's two.
        confirmCode(home, "6104000001");
        confirmSuccess(home, "米老鼠 POP! 手办");
        AppDriver.click(home.findViewById(R.id.iv_ranking));
        LightenRankingActivity ranking = AppDriver.next(LightenRankingActivity.class);
        // Waiting on the own-place field ensures the reply has been bound before the other fields
        // are asserted without waiting.
        AppDriver.waitUntil("ranking", () -> "2".equals(textOf(ranking, R.id.tv_light_state)));
        assertEquals("卖家小王", textOf(ranking, R.id.tv_top1));
        assertEquals("2", textOf(ranking, R.id.tv_light_count1));
        assertEquals("买家小李", textOf(ranking, R.id.tv_top2));
        assertEquals("1", textOf(ranking, R.id.tv_light_count2));
        assertEquals("1", textOf(ranking, R.id.tv_light_count));
    }

    /** Mine's title bar → anti-counterfeit check: empty, unknown, genuine, scanned. */
    @Test
    public void antiCounterfeitCheck() {
        // No login is needed: the check is reached from the Mine tab by an anonymous user.
        HomeActivity home = (HomeActivity) AppDriver.launch();
        home.changeTab(3);
        clickText(home, "防伪查询");
        SecurityCodeActivity check = AppDriver.next(SecurityCodeActivity.class);
        // Querying with an empty field shows a toast at once, before any request.
        clickText(check, "查询");
        assertEquals("请输入防伪码！", ShadowToast.getTextOfLatestToast());

        AppDriver.type(check, R.id.et_code, "0000000000");
        clickText(check, "查询");
        // An unknown code shows a failure dialog, which must be dismissed before the field is
        // reused.
        AppDriver.waitUntil("failure dialog", () -> text(check).contains("抱歉！防伪验证失败"));
        clickText(check, "我知道了");

        AppDriver.type(check, R.id.et_code, "6105000001");
        clickText(check, "查询");
        // A genuine code shows the same success popup as lighting a card, naming the product.
        confirmSuccess(check, "艾莎公主 POP! 手办");

        // The screen's scan button starts QRCodeScanActivity, which scan() answers with the next
        // genuine code.
        AppDriver.click(check.findViewById(R.id.b_scan));
        scan(check, SCAN_URL + "6106000001");
        confirmSuccess(check, "史迪仔 POP! 手办");
    }

    // ---- helpers ----

    private static HomeActivity loggedIn(String account, String password) {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        loginAndReturn(home, account, password);
        return home;
    }

    /** Logs in, then comes back to the card tab as the home is resumed. */
    private static void loginAndReturn(HomeActivity home, String account, String password) {
        // AppDriver.login has already resumed home once through its controller. The calls below
        // run the platform's own pause and resume path again on the same instance.
        AppDriver.login(home, account, password);
        // the login screen has finished: the home comes back to the front as Android brings it back
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
        // performResume is reached by reflection with a boolean and a reason String.
        // ReflectionHelpers throws if the platform's method does not have exactly these parameter
        // types.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "login"));
        // Login leaves the Mine tab selected, so the card tab is chosen again; idle then runs any
        // reload the resume posted.
        home.changeTab(0);
        AppDriver.idle();
    }

    private static void lightenPopup(HomeActivity home) {
        View add = home.findViewById(R.id.iv_add);
        // The add button must be visible before it is clicked; the lighten popup's code field must
        // then exist in the window.
        assertEquals(View.VISIBLE, add.getVisibility());
        AppDriver.click(add);
        assertNotNull(find(home.getWindow().getDecorView(), v -> v.getId() == R.id.et_code));
    }

    private static void confirmCode(Activity activity, String code) {
        ((EditText) find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.et_code)).setText(code);
        clickText(activity, "点亮");
    }

    /** Waits for the success popup showing that product and confirms it. */
    private static void confirmSuccess(Activity activity, String product) {
        AppDriver.waitUntil("success popup for " + product, () -> {
            // The product name sits next to the confirm button inside the same parent, so the
            // parent's text is checked for the name.
            View name = find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.fl_confirm);
            return name != null && AppDriver.screenText((View) name.getParent()).contains(product);
        });
        AppDriver.click(find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.fl_confirm));
    }

    /** Opens the card tab's category of the second tab (收藏卡), the sign and the card. */
    private static CardDetailOneActivity openCard(HomeActivity home, String sign, String card) {
        // The second tab is chosen first, then the category tab named by sign; the card name must
        // appear before it can be clicked.
        clickText(home, "收藏卡");
        clickText(home, sign);
        AppDriver.waitUntil(card, () -> text(home).contains(card));
        clickText(home, card);
        return AppDriver.next(CardDetailOneActivity.class);
    }

    /**
     * The scan screen the app started hands back the text this call gives it, as its camera analyzer would. The
     * camera is a device: the screen is opened with the camera permission withdrawn, so it asks for it instead of
     * starting the camera; the result then goes to the caller as Android delivers it.
     */
    private static void scan(Activity caller, String text) {
        // The permission is withdrawn before the screen is created, because the screen checks it
        // while starting up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scan = AppDriver.next(QRCodeScanActivity.class);
        // The frame is an empty NV21 buffer with zero metadata; only the Result carries the text,
        // with QR_CODE as its format.
        scan.onScanResultCallback(new AnalyzeResult<>(new byte[0], ImageFormat.NV21, new FrameMetadata(0, 0, 0),
                new Result(text, null, null, BarcodeFormat.QR_CODE)));
        // A handled result must finish the scan screen, which also sets the result code and data
        // delivered below.
        assertTrue(scan.isFinishing());
        ShadowActivity result = shadowOf(scan);
        // receiveResult hands the caller the scan screen's request intent, result code and result
        // data, as onActivityResult would receive them.
        shadowOf(caller).receiveResult(scan.getIntent(), result.getResultCode(), result.getResultIntent());
        // The camera is granted again so later screens in the same test find it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(String user) {
        // The backend returns plain maps, so the list is cast unchecked to string-keyed maps.
        return (List<Map<String, Object>>) StandInBackend.user(user).get("cards");
    }

    private static String text(Activity activity) {
        return AppDriver.screenText(activity);
    }

    private static String textOf(Activity activity, int id) {
        // The id must name a TextView on the screen; otherwise the cast fails or findViewById
        // returns null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no \"" + text + "\" on the screen:\n" + text(activity), view);
        // The climb stops at the decor view, whose parent is not a View. When no ancestor has a
        // click listener, the decor view itself is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    /** The first visible view matching, topmost first (popups lie over the content), current pager pages only. */
    private static View find(View view, Predicate<View> match) {
        // GONE and INVISIBLE subtrees are skipped entirely, so hidden popups and pages never
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned last to first, and a child is tested before its parent, so a
            // match in a later-added popup wins over the content beneath it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Only the page whose left edge equals currentItem times the pager width is
                // searched; for example, item 1 of a 1080-wide pager sits at left 1080.
                if (group instanceof ViewPager
                        && child.getLeft() != ((ViewPager) group).getCurrentItem() * group.getWidth()) {
                    continue;
                }
                View found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return match.test(view) ? view : null;
    }
}
