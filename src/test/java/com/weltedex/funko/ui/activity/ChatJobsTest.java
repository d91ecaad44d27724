/*
 * Drives the app end to end under Robolectric, starting at the launcher, for three jobs: a buyer
 * messaging a seller, order-status messages in chat that open the matching order, and the figure
 * designer with its custom-image checkout. Each test starts from AppDriver.launch and moves
 * between screens by clicking views. It takes the next started activity with AppDriver.next, or
 * through opened when that activity starts only after a backend reply. The IM login lives in
 * TUILogin's static state, so it is logged out before each test and at each user switch. View
 * lookups are plain recursive walks over the view tree, by text or by class.
 */
package com.weltedex.funko.ui.activity;

import static com.weltedex.funko.AppDriver.click;
import static com.weltedex.funko.AppDriver.fragment;
import static com.weltedex.funko.AppDriver.next;
import static com.weltedex.funko.AppDriver.screenText;
import static com.weltedex.funko.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.fragment.IdleMainFragment;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.ui.fragment.ShopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Chat and the custom figure designer, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Base of every URL the designer's WebViews are expected to load; each assertion appends the
     * hash route and its query to it.
     */
    private static final String MODEL_HOST = "http://127.0.0.1:18080/model/";

    /**
     * Logout callback that ignores both outcomes; the tests only need the logout to be requested,
     * not its result.
     */
    private static final TUICallback NO_CALLBACK = new TUICallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    @Before
    public void noImLoginYet() {
        // Clears any IM login left in TUILogin's static state by an earlier test, so the login
        // user checked in the first test can only come from this test's own actions.
        TUILogin.logout(NO_CALLBACK);
    }

    @Test
    public void textToTheSellerShowsInTheChatAndTheSellersConversations() {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        IdleProductDetailActivity item = openIdleItem(home);
        click(item.findViewById(R.id.tv_im));
        // The chat screen starts only once the backend has answered, hence opened rather than
        // next.
        ChatActivity chat = opened(ChatActivity.class);
        waitUntil("seller header", () -> screenText(chat).contains("卖家小王"));
        assertEquals("1002", TUILogin.getLoginUser()); // the app's IM login with the backend's user signature

        ViewGroup conversation = chat.findViewById(R.id.chat_fragment_container);
        // The first EditText under the chat container is taken as the message input; find searches
        // depth first, so an EditText placed earlier in the tree would be picked instead.
        find(conversation, EditText.class).setText("这个手办还在吗？");
        click(byText(conversation, "发送"));
        assertTrue(screenText(find(conversation, RecyclerView.class)).contains("这个手办还在吗？")); // the message list

        // The seller reads on the same emulated device after a full logout and a fresh login.
        switchUser(home, "seller", "seller123");
        home.changeTab(1);
        clickBanner(fragment(home, ShopFragment.class), 5); // link /activity/noticecenter
        NoticeCenterActivity notices = next(NoticeCenterActivity.class);
        // The buyer's text must reach the seller's conversation list through the backend.
        waitUntil("the seller's conversation", () -> screenText(notices).contains("这个手办还在吗？"));
    }

    @Test
    public void paidAndShippedMessagesOpenTheirOrder() {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        AppDriver.login(home, "buyer", "buyer123");
        IdleProductDetailActivity item = openIdleItem(home);
        click(item.findViewById(R.id.tv_buy));
        IdleConfirmOrderActivity confirm = next(IdleConfirmOrderActivity.class);
        waitUntil("address", () -> screenText(confirm).contains("13800000002"));
        // The pay screen is closed at once, because the order's paid state is set directly in the
        // backend afterwards.
        click(confirm.findViewById(R.id.b_pay));
        opened(IdlePayOrderActivity.class).finish();
        item.finish();
        // The order just created; its number is checked later on both sides, so each chat button
        // must lead to this very order.
        String orderNo = StandInBackend.lastIdleOrderNo();
        StandInBackend.setIdleOrderPaid(orderNo); // the payment service's answer

        tapInMyIdleOrders(home, 1, "提醒发货");
        waitUntil("reminded", () -> "提醒发货成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        switchUser(home, "seller", "seller123");
        ChatActivity chat = tapInMyIdleOrders(home, 2, "联系买家");
        waitUntil("paid message", () -> screenText(chat).contains("我已付款，等待你发货"));
        // The message's action button must open the sold order with the same number and still
        // offer shipping.
        click(byText(chat, "去发货"));
        IdleOrderDetailActivity sold = next(IdleOrderDetailActivity.class);
        waitUntil("sold order", () -> screenText(sold).contains(orderNo) && byText(sold, "去发货") != null);
        click(byText(sold, "去发货"));
        click(sold.findViewById(R.id.ll_not_need_logistic));
        click(sold.findViewById(R.id.b_confirm));
        waitUntil("shipped", () -> screenText(sold).contains("提醒收货"));

        switchUser(home, "buyer", "buyer123");
        // As the buyer again, the shipped message in the chat with the seller opens the bought
        // order, which now offers confirming receipt.
        ChatActivity buyerChat = tapInMyIdleOrders(home, 1, "联系卖家");
        waitUntil("shipped message", () -> screenText(buyerChat).contains("我已发货，请及时确认收货"));
        click(byText(buyerChat, "去收货"));
        IdleOrderDetailActivity bought = next(IdleOrderDetailActivity.class);
        waitUntil("bought order", () -> screenText(bought).contains(orderNo) && screenText(bought).contains("确认收货"));
    }

    @Test
    public void designAFigureAndCheckOutACustomImage() {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        // The designer part runs with nobody logged in; the buyer logs in only before the
        // custom-image checkout.
        home.changeTab(1);
        clickBanner(fragment(home, ShopFragment.class), 3); // link /activity/generalmodel
        GeneralModelActivity model = next(GeneralModelActivity.class);
        RecyclerView bodies = model.findViewById(R.id.recycler_view);
        // The body list fills asynchronously from the model data, with two bodies for the first
        // model.
        waitUntil("bodies of the model data", () -> bodies.getAdapter().getItemCount() == 2);
        assertEquals(MODEL_HOST + "#/model?parentKey=box&childKey=singlepop", loadedUrl(model));

        // With no body chosen, Next must only show a toast; peekNextStartedActivity returning null
        // proves no screen was started.
        click(model.findViewById(R.id.b_next));
        assertEquals("清选择模型！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Switching model changes both the shown name and the WebView route from the single to the
        // double variant.
        click(model.findViewById(R.id.iv_next_model));
        assertEquals("双人盒", ((TextView) model.findViewById(R.id.tv_model_name)).getText().toString());
        assertEquals(MODEL_HOST + "#/model?parentKey=box&childKey=doublepop", loadedUrl(model));
        clickItem(bodies, 1);
        click(model.findViewById(R.id.b_next));
        GeneralModelChooseParamsActivity params = next(GeneralModelChooseParamsActivity.class);
        RecyclerView picker = params.findViewById(R.id.recycler_view);
        assertEquals(2, picker.getAdapter().getItemCount()); // skins of 女款
        clickItem(picker, 1);
        // Each pick reloads the WebView with query parameters for the chosen parts, so the last
        // loaded URL shows the current selection.
        String url = loadedUrl(params);
        assertTrue(url, url.startsWith(MODEL_HOST + "#/model-double-tone?") && url.contains("skin=tan") && url.contains("body=female"));
        clickItem(params.findViewById(R.id.recycler_tab), 3); // 宠物
        // The tab label carries its item count in parentheses.
        assertTrue(screenText(params).contains("狗狗(3)"));
        clickItem(picker, 1);
        assertTrue(loadedUrl(params), loadedUrl(params).contains("pet1=dog-1"));

        model.finish();
        params.finish();
        AppDriver.login(home, "buyer", "buyer123");
        home.changeTab(1);
        clickBanner(fragment(home, ShopFragment.class), 6); // link /activity/chooseimagelist
        ChooseImageListActivity images = next(ChooseImageListActivity.class);
        waitUntil("image list", () -> screenText(images).contains("热门形象"));
        images.finish();
        clickBanner(fragment(home, ShopFragment.class), 7); // link /activity/generalimagedetail
        GeneralImageDetailActivity image = next(GeneralImageDetailActivity.class);
        // Confirming a custom image leads to the model checkout, which must load the logged-in
        // buyer's address.
        click(image.findViewById(R.id.b_confirm));
        ModelConfirmOrderActivity checkout = next(ModelConfirmOrderActivity.class);
        waitUntil("checkout with the buyer's address", () -> screenText(checkout).contains("13800000002"));
    }

    /**
     * Waits until the idle list shows the item, clicks each laid-out row whose text contains it,
     * then takes the detail screen once the seller's name appears. Only rows currently attached to
     * the RecyclerView are checked, so the item must be among those on screen.
     */
    private static IdleProductDetailActivity openIdleItem(HomeActivity home) {
        home.changeTab(2);
        RecyclerView list = fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.recycler_view);
        waitUntil("idle items", () -> screenText(list).contains("九成新 钢铁侠"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains("九成新 钢铁侠")) {
                click(list.getChildAt(i));
            }
        }
        IdleProductDetailActivity item = next(IdleProductDetailActivity.class);
        waitUntil("item detail", () -> screenText(item).contains("卖家小王"));
        return item;
    }

    /** Idle tab → 我的闲置 → page (1 bought, 2 sold) → the order's button; returns the chat it opens, if any. */
    private static ChatActivity tapInMyIdleOrders(HomeActivity home, int page, String button) {
        home.changeTab(2);
        click(fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.ll_idle));
        MyIdleMarketActivity market = next(MyIdleMarketActivity.class);
        ((ViewPager) market.findViewById(R.id.vp_home_pager)).setCurrentItem(page);
        waitUntil(button, () -> byText(market, button) != null);
        click(byText(market, button));
        market.finish();
        // Only buttons whose text starts with 联系 open a chat; any other button, such as the
        // reminder, gets null back. The market screen is finished before the wait for the chat.
        return button.startsWith("联系") ? opened(ChatActivity.class) : null;
    }

    /** Logs out through Settings and logs in as another user, as on that user's own phone (no IM login there yet). */
    private static void switchUser(HomeActivity home, String account, String password) {
        home.changeTab(3);
        click(fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings.findViewById(R.id.b_logout));
        click(byText(settings, "确定"));
        // The Settings logout is not relied on for the IM session; TUILogin is logged out
        // explicitly before the next login.
        TUILogin.logout(NO_CALLBACK);
        AppDriver.login(home, account, password);
    }

    private static void clickBanner(Fragment fragment, int position) {
        // The banner's pages are the first RecyclerView inside the first ConvenientBanner in the
        // fragment's view.
        RecyclerView pages = find(find(fragment.requireView(), ConvenientBanner.class), RecyclerView.class);
        // Waits for the adapter to exist and to hold the position; for example, position 7 needs
        // at least 8 items.
        waitUntil("banners", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > position);
        clickItem(pages, position);
    }

    private static void clickItem(RecyclerView list, int position) {
        // A RecyclerView binds only the positions near the screen, so it scrolls first;
        // findViewHolderForAdapterPosition stays null until that scroll has been laid out.
        list.scrollToPosition(position);
        waitUntil("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The activity the app starts once the backend has answered. */
    private static <T extends Activity> T opened(Class<T> type) {
        // peekNextStartedActivity leaves the start queued, so next can still take it afterwards.
        waitUntil(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    private static String loadedUrl(Activity activity) {
        // Reads the URL last passed to loadUrl on the screen's webView, as recorded by
        // Robolectric's WebView shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static View byText(Activity activity, String text) {
        return byText(activity.getWindow().getDecorView(), text);
    }

    private static View byText(View view, String text) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; contentEquals compares against any CharSequence,
        // including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first, in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, so a view that is already of the type is returned without
        // searching below it.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
