/*
 * End-to-end Robolectric tests of the second-hand market: browsing, search history, publishing
 * with images, detail actions, favourites, buying, and the order and refund flows, each seen by
 * both buyer and seller. Before each test, a fresh home is launched logged out. as() switches the
 * logged-in seed user, while the helpers open the idle tab, tap views by their exact visible text,
 * and poll the main looper until a text or toast appears. The scanner, the picture selector and
 * the address list are never really used: their results are handed back to the waiting screen
 * directly. get reads the backend over HTTP so a test can check what was stored.
 */
package com.weltedex.funko.ui.activity;

import static com.weltedex.funko.AppDriver.click;
import static com.weltedex.funko.AppDriver.next;
import static com.weltedex.funko.AppDriver.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hjq.http.EasyConfig;
import com.king.camera.scan.CameraScan;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.fragment.IdleMainFragment;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The idle (second-hand) market jobs, from the launcher's idle tab, with a seller and a buyer. */
@RunWith(RobolectricTestRunner.class)
public class IdleMarketJobsTest {

    /**
     * Titles of the two listings the tests look for. Taps and waits match these full texts
     * exactly.
     */
    private static final String IRON = "九成新 钢铁侠 POP! 手办，带原盒";
    private static final String HARRY = "哈利波特收藏卡 三张一套 全新";

    /**
     * Set anew by launch before every test; each helper returns to this home to reach the next
     * screen.
     */
    private HomeActivity home;

    @Before
    public void launch() throws Exception {
        // the picture selector keeps its last click time in a static, which outlives a test here
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        home = (HomeActivity) AppDriver.launch();
        // Granted after launch and up front for the scan and image-picking flows, so those screens
        // start without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void browseSearchWithHistoryCategoryFreeShippingSortAndSellerPage() {
        idleTab();
        waitFor(home, HARRY);

        IdleSearchMainActivity search = openSearch();
        AppDriver.type(search, R.id.et_search, "钢铁侠");
        click(search.findViewById(R.id.b_search));
        IdleSearchResultActivity result = next(IdleSearchResultActivity.class);
        // The keyword must bring up only the matching listing, so the other title must be absent.
        waitFor(result, IRON);
        assertFalse(screenText(result).contains(HARRY));
        // A second search is made from the result screen itself, which also adds a second history
        // entry.
        AppDriver.type(result, R.id.et_search, "收藏卡");
        click(result.findViewById(R.id.b_search));
        waitFor(result, HARRY);

        search = openSearch();
        // The history shows one chip per search made above.
        assertEquals(2, ((ViewGroup) search.findViewById(R.id.flex_box)).getChildCount());
        // The screen's delete control is clicked first, then the first chip's own delete icon. A
        // freshly opened search screen shows one entry left, so the removal was stored.
        click(search.findViewById(R.id.iv_delete));
        click(((ViewGroup) search.findViewById(R.id.flex_box)).getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals(1, openSearch().<ViewGroup>findViewById(R.id.flex_box).getChildCount());
        // clear-all acts on the earlier search instance, and a new instance must then show no
        // history at all.
        click(search.findViewById(R.id.tv_clear_all));
        assertEquals(0, openSearch().<ViewGroup>findViewById(R.id.flex_box).getChildCount());

        tap(home, "包邮专区");
        FreeShippingAreaActivity free = next(FreeShippingAreaActivity.class);
        waitFor(free, IRON);
        // The free-shipping area must list one title but not the other.
        assertFalse(screenText(free).contains(HARRY));

        tap(home, "Funko");
        IdleClassifyDetailActivity classify = next(IdleClassifyDetailActivity.class);
        waitFor(classify, HARRY);
        // The default order puts HARRY before IRON; the sort filter must reverse this.
        assertTrue(screenText(classify).indexOf(HARRY) < screenText(classify).indexOf(IRON));
        click(classify.findViewById(R.id.ll_sort));
        tap(classify, "价格降序");
        tap(classify, "确定");
        // The indexOf check against zero first guards against -1: a missing IRON would otherwise
        // pass the less-than test.
        AppDriver.waitUntil("price order", () -> screenText(classify).indexOf(IRON) >= 0
                && screenText(classify).indexOf(IRON) < screenText(classify).indexOf(HARRY));
        click(classify.findViewById(R.id.ll_type));
        tap(classify, "收藏卡");
        tap(classify, "确定");
        // Filtering to the card category must hide the figure listing while keeping the card set.
        AppDriver.waitUntil("category", () -> !screenText(classify).contains(IRON));
        assertTrue(screenText(classify).contains(HARRY));

        // The driver clicks home's views directly, even though other screens were opened above it.
        tap(home, IRON);
        IdleProductDetailActivity detail = next(IdleProductDetailActivity.class);
        waitFor(detail, "卖家小王");
        click(detail.findViewById(R.id.ll_user));
        SellerMainActivity seller = next(SellerMainActivity.class);
        // The seller page counts two items on sale and none sold.
        waitFor(seller, "在售中(2)");
        assertTrue(screenText(seller).contains(HARRY));
        assertTrue(screenText(seller).contains("已售出(0)"));
    }

    @Test
    public void publishWithImagesThroughCosThenEdit() throws Exception {
        as("seller");
        idleTab();
        // The idle fragment's publish entry opens a chooser, whose scan option is tapped once it
        // is shown.
        click(AppDriver.fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.tv_publish));
        waitFor(home, "扫码发布");
        tap(home, "扫码发布");
        // The scan screen's start is consumed without opening it; a RESULT_OK carrying
        // CameraScan.SCAN_RESULT goes straight back to home.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, "https://funko.example/fw?m=6101000001"));
        // arrive is used because the form opens only after the backend has answered the scanned
        // code; it must then show that product.
        PublishIdleActivity publish = arrive(PublishIdleActivity.class);
        waitFor(publish, "钢铁侠 POP! 手办");

        // The checks run in a fixed order: description, then images, then price. Each refusal is
        // asserted at once because it is a local toast.
        click(publish.findViewById(R.id.tv_publish));
        assertEquals("请输入描述宝贝的相关信息！", ShadowToast.getTextOfLatestToast());
        AppDriver.type(publish, R.id.et_content, "全新未拆 钢铁侠手办");
        click(publish.findViewById(R.id.tv_publish));
        assertEquals("请添加优质图片！", ShadowToast.getTextOfLatestToast());
        pickImage(publish, "front.png");
        // A negative price is refused; 99 is accepted in its place.
        AppDriver.type(publish, R.id.et_price, "-1");
        click(publish.findViewById(R.id.tv_publish));
        assertEquals("请输入正确的商品价格！", ShadowToast.getTextOfLatestToast());
        AppDriver.type(publish, R.id.et_price, "99");
        click(publish.findViewById(R.id.ll_deliver_way));
        tap(publish, "自定义运费");
        // The freight popup is the last child of the content view, and its field takes the amount.
        typeIn(popup(publish), R.id.et_content, "10");
        tap(publish, "确定");
        waitFor(publish, "买家支付邮费：10");
        click(publish.findViewById(R.id.tv_publish));
        // Publishing first shows a pledge dialog; its confirm button sends the listing.
        waitFor(publish, "不假冒品牌");
        tap(publish, "确定");

        IdleProductDetailActivity detail = next(IdleProductDetailActivity.class);
        waitFor(detail, "全新未拆 钢铁侠手办");
        // The detail's image counter shows one of one for the single picked image.
        assertTrue(screenText(detail).contains("1/1"));
        String list = new String(get("/xz-product/product-list?keywords=" + java.net.URLEncoder.encode("全新未拆", "UTF-8")),
                StandardCharsets.UTF_8);
        // The greedy leading .* makes the pattern capture the last productImgUrl in the reply;
        // with no match, replaceAll leaves the whole body unchanged.
        String image = list.replaceAll("(?s).*\"productImgUrl\":\"([^\"]*)\".*", "$1");
        // The URL is cut from "/cos/" onward and fetched from the local backend. Its bytes must
        // equal the file name, because pickImage wrote the name as the file's content.
        assertEquals("front.png", new String(get(image.substring(image.indexOf("/cos/"))), StandardCharsets.UTF_8));

        click(detail.findViewById(R.id.b_edit));
        PublishIdleActivity edit = next(PublishIdleActivity.class);
        // The edit form must keep the freight chosen at publish time before the price is changed.
        waitFor(edit, "买家支付邮费：10");
        AppDriver.type(edit, R.id.et_price, "88");
        click(edit.findViewById(R.id.tv_publish));
        waitFor(edit, "不假冒品牌");
        tap(edit, "确定");
        waitFor(next(IdleProductDetailActivity.class), "88");
    }

    @Test
    public void detailWantFavouriteChatThenOwnerRepricesAndDeletes() throws Exception {
        idleTab();
        waitFor(home, IRON);
        tap(home, IRON);
        IdleProductDetailActivity detail = next(IdleProductDetailActivity.class);
        waitFor(detail, "卖家小王");
        // Logged out, both buying and chatting start the login screen; each next consumes one such
        // start.
        click(detail.findViewById(R.id.tv_buy));
        next(LoginActivity.class);
        click(detail.findViewById(R.id.tv_im));
        next(LoginActivity.class);

        as("buyer");
        // The same detail instance is driven after logging in, without being reopened.
        click(detail.findViewById(R.id.ll_collect));
        // contentEquals compares against the CharSequence without converting it to a String.
        AppDriver.waitUntil("favourite", () -> "1".contentEquals(
                detail.<TextView>findViewById(R.id.tv_collect_count).getText()));
        click(detail.findViewById(R.id.tv_im));
        // The chat screen opens only after the backend's reply, hence arrive; wanting the item
        // then shows on the detail as one person.
        waitFor(arrive(ChatActivity.class), "卖家小王");
        waitFor(detail, "1人想要");
        // The backend's favourites for the buyer must include this listing.
        assertTrue(StandInBackend.user("buyer").get("idle_collect").toString().contains("9001"));

        as("seller");
        idleTab();
        click(AppDriver.fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.ll_idle));
        MyIdleMarketActivity mine = next(MyIdleMarketActivity.class);
        waitFor(mine, IRON);
        tap(mine, IRON);
        IdleProductDetailActivity owner = next(IdleProductDetailActivity.class);
        waitFor(owner, "1人想要");
        click(owner.findViewById(R.id.b_modify_price));
        // A price of only a dot is refused by a toast before any request, then 55 is accepted.
        typeIn(popup(owner), R.id.et_content, ".");
        tap(owner, "确定");
        assertEquals("请输入正确的价格！", ShadowToast.getTextOfLatestToast());
        typeIn(popup(owner), R.id.et_content, "55");
        tap(owner, "确定");
        waitToast("修改成功！");
        waitFor(owner, "55");
        click(owner.findViewById(R.id.b_delete));
        tap(owner, "确定");
        waitToast("删除成功！");
        // Deleting finishes the owner's detail, and the backend's product list no longer holds the
        // title.
        assertTrue(owner.isFinishing());
        assertFalse(new String(get("/xz-product/product-list"), StandardCharsets.UTF_8).contains(IRON));
    }

    @Test
    public void favouritedItemListedUnderCollectIdle() {
        as("buyer");
        idleTab();
        waitFor(home, HARRY);
        tap(home, HARRY);
        IdleProductDetailActivity detail = next(IdleProductDetailActivity.class);
        waitFor(detail, "卖家小王");
        click(detail.findViewById(R.id.ll_collect));
        AppDriver.waitUntil("favourite", () -> "1".contentEquals(
                detail.<TextView>findViewById(R.id.tv_collect_count).getText()));

        home.changeTab(3);
        // Mine's favourites screen has a separate tab for idle items, where the favourited listing
        // must appear.
        click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_collect));
        CollectGoodsActivity collect = next(CollectGoodsActivity.class);
        tap(collect, "闲置");
        waitFor(collect, HARRY);
    }

    @Test
    public void buyWithChosenAddressWhilePaymentServicesAnswerUnpaid() throws Exception {
        as("buyer");
        // The address is chosen from the list, and the pay screen then shows the total.
        IdlePayOrderActivity pay = buy(HARRY, true);
        waitFor(pay, "53");
        click(pay.findViewById(R.id.b_pay));
        // The default payment channel fails locally with a toast, so no payment screen starts.
        waitToast("未安装微信");
        click(pay.findViewById(R.id.ll_alipay));
        click(pay.findViewById(R.id.b_pay));
        waitToast("支付失败");
        // No activity may be started after the failed payments; the order stays unpaid on the
        // buyer's side.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        waitFor(order("我买到的", HARRY), "请您尽快付款");
    }

    @Test
    public void ordersCancelRepriceShipConfirmAndDeleteSeenByBothSides() {
        as("buyer");
        buy(IRON, false);
        buy(HARRY, false);
        // Read right after the second purchase, so it is HARRY's order number.
        String harryOrder = StandInBackend.lastIdleOrderNo();
        IdleOrderDetailActivity order = order("我买到的", IRON);
        waitFor(order, "请您尽快付款");
        tap(order, "取消订单");
        tap(order, "确定");
        waitFor(order, "订单关闭");

        as("seller");
        // The buyer's cancel is seen on the seller's side as a closed order.
        waitFor(order("我卖出的", IRON), "订单关闭");
        IdleOrderDetailActivity sold = order("我卖出的", HARRY);
        waitFor(sold, "等待买家付款");
        tap(sold, "修改价格");
        // The new price is 40 with postage 0, typed into the price popup's two fields.
        typeIn(popup(sold), R.id.et_price, "40");
        typeIn(popup(sold), R.id.et_poster, "0");
        tap(sold, "确定");
        AppDriver.waitUntil("new price", () -> sold.<TextView>findViewById(R.id.tv_pay_price).getText().toString()
                .contains("40"));
        // The payment is marked in the backend, since no payment channel succeeds here; the order
        // is then reopened to see its paid state.
        StandInBackend.setIdleOrderPaid(harryOrder);
        IdleOrderDetailActivity paid = order("我卖出的", HARRY);
        ship(paid);

        as("buyer");
        IdleOrderDetailActivity received = order("我买到的", HARRY);
        waitFor(received, "卖家已发货，待确认收货");
        // The tracking number typed in ship() must be visible to the buyer.
        assertTrue(screenText(received).contains("SF1234567890123"));
        tap(received, "确认收货");
        tap(received, "确认");
        waitFor(received, "交易完成");
        tap(received, "删除订单");
        tap(received, "确定");
        waitToast("删除成功！");

        as("seller");
        // The seller still sees the completed order after the buyer deleted it.
        waitFor(order("我卖出的", HARRY), "交易完成");
    }

    @Test
    public void refundRejectInterveneAgreeReturnConfirmHistoryAndCancel() throws Exception {
        as("buyer");
        buy(IRON, false);
        // Both orders are marked paid, but only IRON is shipped, so HARRY can be refunded without
        // a return.
        StandInBackend.setIdleOrderPaid(StandInBackend.lastIdleOrderNo());
        buy(HARRY, false);
        StandInBackend.setIdleOrderPaid(StandInBackend.lastIdleOrderNo());
        as("seller");
        ship(order("我卖出的", IRON));

        as("buyer");
        IdleOrderDetailActivity order = order("我买到的", IRON);
        waitFor(order, "卖家已发货，待确认收货");
        // The refund button may appear only after the rest of the detail, so it is awaited on its
        // own.
        waitFor(order, "我要退款");
        tap(order, "我要退款");
        tap(order, "退货退款");
        tap(order, "确定");
        IdleApplyRefundActivity apply = next(IdleApplyRefundActivity.class);
        assertEquals("退货退款", apply.<TextView>findViewById(R.id.tv_refund_title).getText().toString());
        click(apply.findViewById(R.id.b_submit));
        // Submitting without a reason is refused at once with a toast.
        assertEquals("请选择退货原因！", ShadowToast.getTextOfLatestToast());
        reason(apply, "与卖家协商一致");
        AppDriver.type(apply, R.id.et_desc, "盒子压坏了");
        pickImage(apply, "box.png");
        click(apply.findViewById(R.id.b_submit));
        waitToast("提交成功！");
        waitFor(order("我买到的", IRON), "已申请退货退款，待卖家处理");
        IdleOrderDetailActivity other = order("我买到的", HARRY);
        waitFor(other, "我要退款");
        tap(other, "我要退款");
        // On an unshipped order, the confirm goes straight to the refund-only form without a type
        // choice.
        tap(other, "确定");
        IdleApplyRefundActivity only = next(IdleApplyRefundActivity.class);
        reason(only, "卖家反馈缺货");
        click(only.findViewById(R.id.b_submit));
        waitToast("提交成功！");
        other = order("我买到的", HARRY);
        waitFor(other, "已申请仅退款，待卖家处理");
        // Cancelling the refund returns the order to paid and waiting for shipment.
        tap(other, "撤销退款");
        tap(other, "确认撤销");
        waitFor(other, "已付款，等待卖家发货");

        as("seller");
        order = order("我卖出的", IRON);
        waitFor(order, "买家申请退货退款，请尽快处理");
        tap(order, "拒绝申请");
        IdleRejectRefundActivity reject = next(IdleRejectRefundActivity.class);
        reason(reject, "商品已发出");
        AppDriver.type(reject, R.id.et_desc, "发货时完好");
        pickImage(reject, "proof.png");
        click(reject.findViewById(R.id.b_submit));
        waitToast("提交成功！");

        as("buyer");
        order = order("我买到的", IRON);
        waitFor(order, "卖家已拒绝退货退款申请");
        tap(order, "平台介入");
        IdleInterventionActivity intervene = next(IdleInterventionActivity.class);
        reason(intervene, "与卖家协商一致");
        click(intervene.findViewById(R.id.b_submit));
        waitToast("提交成功！");

        as("seller");
        order = order("我卖出的", IRON);
        waitFor(order, "买家申请平台介入");
        tap(order, "同意退款");
        waitFor(order, "王小明");
        // Agreeing to a return first needs a return address, which is picked from the list by its
        // name line before confirming.
        tap(order, "王小明");
        tap(order, "同意退货");
        waitFor(order, "已同意买家退款");

        as("buyer");
        order = order("我买到的", IRON);
        waitFor(order, "卖家已同意退货退款");
        tap(order, "填写退货物流单号");
        typeIn(popup(order), R.id.et_content, "YT2002");
        tap(order, "确定");
        waitToast("提交成功！");
        waitFor(order, "等待卖家退款");
        tap(order, "协商历史");
        NegotiationHistoryActivity history = next(NegotiationHistoryActivity.class);
        // Each step of the history must appear, but the waits check only presence, not order.
        for (String step : new String[]{"买家申请退货退款：与卖家协商一致", "卖家拒绝退款：商品已发出，发货时完好",
                "买家申请平台介入：与卖家协商一致", "卖家同意退款", "买家已填写退货物流单号：YT2002"}) {
            waitFor(history, step);
        }

        as("seller");
        order = order("我卖出的", IRON);
        waitFor(order, "买家已填写退货物流单号");
        tap(order, "确认退款");
        // The first tap hits the order's button. The second hits the dialog's button of the same
        // text, because find prefers the later-drawn view.
        tap(order, "确认退款");
        waitToast("已确认退款！");
        waitFor(order, "退款成功");
    }

    // ---- helpers --------------------------------------------------------------------------------------

    private void idleTab() {
        // Tab index 2 is the idle market tab.
        home.changeTab(2);
    }

    /** Buyer: item on the idle tab → 立即购买 → confirm (default address, or one chosen from the list) → pay. */
    private IdlePayOrderActivity buy(String title, boolean chooseAddress) {
        idleTab();
        waitFor(home, title);
        tap(home, title);
        IdleProductDetailActivity detail = next(IdleProductDetailActivity.class);
        waitFor(detail, "卖家小王");
        click(detail.findViewById(R.id.tv_buy));
        IdleConfirmOrderActivity confirm = next(IdleConfirmOrderActivity.class);
        // The confirm screen must first show the default address before anything else happens.
        waitFor(confirm, "李小红 13800000002");
        if (chooseAddress) {
            click(confirm.findViewById(R.id.ll_address_content));
            AddressListActivity list = next(AddressListActivity.class);
            waitFor(list, "朝阳区");
            tap(list, "李小红 13800000002");
            // Tapping an address finishes the list screen, and its result is handed to the confirm
            // screen as Android would deliver it.
            assertTrue(list.isFinishing());
            shadowOf(confirm).receiveResult(list.getIntent(), shadowOf(list).getResultCode(),
                    shadowOf(list).getResultIntent());
            waitFor(confirm, "北京市 北京市 朝阳区 建国路88号");
        }
        click(confirm.findViewById(R.id.b_pay));
        // The pay screen starts only after the order has been created on the backend, hence
        // arrive.
        return arrive(IdlePayOrderActivity.class);
    }

    /** The order with that item in 我的闲置 (idle tab) under 我买到的 / 我卖出的, opened. */
    private IdleOrderDetailActivity order(String tab, String title) {
        idleTab();
        // Each call opens a new MyIdleMarketActivity from home, so the list is loaded fresh.
        click(AppDriver.fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.ll_idle));
        MyIdleMarketActivity mine = next(MyIdleMarketActivity.class);
        tap(mine, tab);
        waitFor(mine, title);
        // After the rotation, the tab is tapped and the title awaited again, so restored pages are
        // also shown to work.
        mine = AppDriver.rotate(mine); // the phone turned: the system restores the pages
        tap(mine, tab);
        waitFor(mine, title);
        // Rows show the other side's name: the seller's under bought orders, the buyer's under
        // sold ones.
        assertTrue(screenText(mine).contains("我买到的".equals(tab) ? "卖家小王" : "买家小李")); // the other side's name
        tap(mine, title);
        return next(IdleOrderDetailActivity.class);
    }

    /** Seller: 去发货 → 需要物流 → tracking number (an empty one is refused; its form tells the company) → shipped. */
    private static void ship(IdleOrderDetailActivity order) {
        waitFor(order, "买家已付款");
        tap(order, "去发货");
        tap(order, "确定");
        waitFor(order, "请选择快递公司");
        tap(order, "确定");
        // An empty tracking number is refused at once with a toast.
        assertEquals("请输入发货物流订单号！", ShadowToast.getTextOfLatestToast());
        typeIn(popup(order), R.id.et_content, "1001"); // a form no company uses
        // The number's lookup runs as an OkHttp call. Waiting until the dispatcher has no running
        // calls, then idling, delivers its reply before the label is read.
        AppDriver.waitUntil("the look-up", () -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        AppDriver.idle();
        // The number has no known form, so the company label keeps its prompt text.
        assertEquals("请选择快递公司", ((TextView) popup(order).findViewById(R.id.tv_logistics_name)).getText().toString());
        // Each typed number starts a new lookup, and the label must follow the latest one.
        typeIn(popup(order), R.id.et_content, "YT5566778899");
        waitFor(order, "圆通速递");
        typeIn(popup(order), R.id.et_content, "SF1234567890123");
        waitFor(order, "顺丰速运");
        tap(order, "确定");
        waitFor(order, "已发货，等待买家确认收货");
    }

    /** Picks a reason in the reason popup of a refund screen. */
    private static void reason(Activity activity, String text) {
        click(activity.findViewById(R.id.ll_refund_reason));
        tap(activity, text);
        // The popup's confirm button is found in the last child of the content view.
        click(popup(activity).findViewById(R.id.b_confirm));
    }

    private IdleSearchMainActivity openSearch() {
        idleTab();
        click(AppDriver.fragment(home, IdleMainFragment.class).requireView().findViewById(R.id.tv_home_hint));
        // Each call opens a new search screen through the idle fragment's search hint.
        return next(IdleSearchMainActivity.class);
    }

    /** Logs out (Mine → settings → 退出登录) if someone is logged in, then logs in as that seed user. */
    private void as(String user) {
        if (CommonUtils.isLogin()) {
            home.changeTab(3);
            // When logged in, Mine's ll_login leads to settings rather than to the login form.
            click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
            SettingsActivity settings = next(SettingsActivity.class);
            click(settings.findViewById(R.id.b_logout));
            tap(settings, "确定");
        }
        // Each seed user's password is its name followed by "123".
        AppDriver.login(home, user, user + "123");
    }

    /** The picture selector is a device: hands back one image file, the way its screen returns a choice. */
    private static void pickImage(Activity activity, String name) throws Exception {
        // idleFor moves the main looper's clock one second ahead and runs whatever falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activity, "上传图片");
        // The selector's screen start is consumed and checked, but never opened.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file holds its own name as content, which the publish test reads back from the
        // backend.
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>(List.of(media));
        // The listener the app set on the selector config when it opened the selector receives one
        // chosen image, as on a real choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        AppDriver.idle();
    }

    /** The activity the app starts once the backend's reply has come. */
    private static <T extends Activity> T arrive(Class<T> type) {
        // peekNextStartedActivity leaves the start in place for next to consume.
        AppDriver.waitUntil("start of " + type.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** What the stand-in backend answers on that path (a test's own look at what it holds). */
    private static byte[] get(String path) throws Exception {
        // try-with-resources closes the stream even when the read fails.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Popups here are attached as the content view's last child, so the newest one is
        // returned.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void typeIn(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling runs what the text change posted, such as the tracking lookup in ship().
        AppDriver.idle();
    }

    private static void waitFor(Activity activity, String text) {
        try {
            AppDriver.waitUntil(text, () -> screenText(activity).contains(text));
        } catch (AssertionError e) {
            // On a timeout, the message also lists the screen's whole text, so the cause can be
            // read from the failure.
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ":\n"
                    + screenText(activity));
        }
    }

    private static void waitToast(String text) {
        try {
            // Only the latest toast counts, so a later toast of different text hides an earlier
            // match.
            AppDriver.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Clicks the top-most visible view showing exactly that text (or its clickable parent). */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' on " + activity.getClass().getSimpleName() + ":\n" + screenText(activity), view);
        // This climbs to the first clickable ancestor, whereas CardJobsTest climbs by attached
        // click listeners.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact full-text match; a view counts even when a descendant also matches.
        View hit = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // AppDriver.onPage keeps only the current page, preferring the resumed fragment
                // page after a rotation.
                if (group instanceof ViewPager && !AppDriver.onPage((ViewPager) group, child)) {
                    continue;
                }
                View found = find(child, text);
                // Later children overwrite earlier hits, and a descendant's hit replaces its
                // ancestor's, so the last-drawn, deepest match is returned.
                hit = found != null ? found : hit;
            }
        }
        return hit;
    }
}
