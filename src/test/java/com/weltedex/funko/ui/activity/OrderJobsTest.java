/*
 * Drives the app under Robolectric as a user would, from the launcher, and checks what the screens
 * show, which toasts appear and the orders and reviews that StandInBackend records. Each test
 * reaches its screens through the Mine tab or the product list of the home() activity, which is
 * launched and logged in once per test. The shared helpers poll through AppDriver.waitUntil until
 * text, a popup, a toast or a started activity appears. find() walks the view tree for a text or a
 * class and looks only at the current page of a pager. The @Before method has to run first,
 * because the login and the listener lists live in statics.
 */
package com.weltedex.funko.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.ui.popup.CancelOrderPopup;
import com.weltedex.funko.ui.popup.ChangeAddressPopup;
import com.weltedex.funko.ui.popup.ChooseCouponPopup;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.LogisticsPopup;
import com.weltedex.funko.ui.popup.WechatServicePopup;
import com.weltedex.funko.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.StandInBackend;

/** Address book, cart, checkout, payment, shop orders, evaluation, after-sale and coupons, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Null until home() first needs it. JUnit builds a new instance for each test, so each test
     * launches and logs in at most once.
     */
    private HomeActivity home;

    /**
     * The app keeps the login and its listener lists in statics: the user of an earlier test is logged out, and its
     * screens (never destroyed here) must not hear this one. The picture selector keeps its last tap time.
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        CommonUtils.cleanUserData();
        // The three private statics are read by reflection, and their places in this array matter:
        // indexes 0 and 1 are the listener lists and index 2 is the click time.
        java.lang.reflect.Field[] fields = {CommonUtils.class.getDeclaredField("loginStateListeners"),
                CommonUtils.class.getDeclaredField("orderStateListeners"), DoubleUtils.class.getDeclaredField("lastClickTime")};
        for (java.lang.reflect.Field field : fields) {
            field.setAccessible(true);
        }
        ((java.util.List<?>) fields[0].get(null)).clear();
        ((java.util.List<?>) fields[1].get(null)).clear();
        // A boxed long is stored, so the selector's last tap time no longer holds a tap made in an
        // earlier test.
        fields[2].set(null, 0L);
    }

    @Test
    public void addressBookAddsEditsMakesDefaultAndDeletes() {
        // addresses() already checks that the seeded address is listed, and this line checks that
        // it starts as the default.
        AddressListActivity list = addresses();
        assertTrue(row(list, "李小红 13800000002").findViewById(R.id.tv_default).isShown());

        // addAddress also checks the empty-name toast before it fills the form, and it returns the
        // form so its region label can be read.
        CreateAddressActivity create = addAddress(list, "张三", "13900000003", "广东省 深圳市 南山区", "科苑路100号");
        assertEquals("广东省 深圳市 南山区", ((TextView) create.findViewById(R.id.tv_area)).getText().toString());
        see(list, "广东省 深圳市 南山区 科苑路100号");

        // Tapping a row opens the same form for editing, and form() waits until its regions have
        // loaded.
        tap(list, "张三 13900000003");
        CreateAddressActivity edit = form();
        AppDriver.type(edit, R.id.et_name, "张三丰");
        ((CheckBox) edit.findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(edit.findViewById(R.id.confirm_button));
        // Robolectric does not hand a finished activity's result to its caller by itself, so
        // back() does it before the list is read.
        back(list, edit);
        see(list, "张三丰 13900000003");
        // Only one row shows the default badge: it moves from the seeded address to the edited
        // one.
        assertTrue(row(list, "张三丰 13900000003").findViewById(R.id.tv_default).isShown());
        assertFalse(row(list, "李小红 13800000002").findViewById(R.id.tv_default).isShown());

        // deleteAddress returns the form, so back() can deliver its result. The deletion is then
        // awaited, because the row leaves the list only after the list updates.
        back(list, deleteAddress(list, "李小红 13800000002"));
        AppDriver.waitUntil("address deleted", () -> !screen(list).contains("李小红"));
        see(list, "张三丰 13900000003");
    }

    @Test
    public void cartAddsCountsChangesQuantityChecksOutAndDeletes() {
        ProductDetailActivity product = product("美国队长 POP! 手办");
        AppDriver.click(product.findViewById(R.id.tv_add_shop_cart));
        // Adding to the cart shows a toast and sets the cart badge to 1.
        toast("已添加！");
        assertEquals("1", ((TextView) product.findViewById(R.id.tv_shopping_cart_count)).getText().toString());

        AppDriver.click(product.findViewById(R.id.ll_shop_car));
        ShoppingCartActivity cart = AppDriver.next(ShoppingCartActivity.class);
        see(cart, "美国队长 POP! 手办", "x1", "¥89.00");
        AppDriver.click(row(cart, "美国队长 POP! 手办").findViewById(R.id.iv_plus));
        // The plus button doubles both the count and the price, from ¥89.00 at x1 to ¥178.00 at
        // x2.
        see(cart, "x2", "¥178.00");

        AppDriver.click(cart.findViewById(R.id.b_submit));
        // The confirm screen takes the default address and the cart total of ¥178.00.
        ModelConfirmOrderActivity confirm = AppDriver.next(ModelConfirmOrderActivity.class);
        see(confirm, "美国队长 POP! 手办", "李小红 13800000002", "¥178.00");

        // The cart activity is still alive under the confirm screen, so the test goes back to it.
        // It switches to edit mode, selects the item and deletes it, and then waits for an empty
        // cart with a ¥0.00 total.
        tap(cart, "编辑");
        tap(cart, "美国队长 POP! 手办");
        AppDriver.click(cart.findViewById(R.id.b_delete));
        AppDriver.waitUntil("cart emptied", () -> !screen(cart).contains("美国队长") && screen(cart).contains("¥0.00"));
    }

    @Test
    public void checkoutWithOtherAddressCouponAndPointsOpensPayment() {
        // A coupon is taken first, so the confirm screen offers one coupon that can be used.
        takeCoupon("新人专享券");
        toast("领取成功！");
        AppDriver.click(product("钢铁侠 POP! 手办").findViewById(R.id.b_buy));
        ModelConfirmOrderActivity confirm = AppDriver.next(ModelConfirmOrderActivity.class);
        see(confirm, "李小红 13800000002", "1张可用优惠券", "¥99.00");

        // Tapping the address opens the address list as a picker, and tapping a row there finishes
        // the list with the chosen address as its result.
        AppDriver.click(confirm.findViewById(R.id.ll_address_content));
        AddressListActivity list = AppDriver.next(AddressListActivity.class);
        addAddress(list, "王五", "13900000005", "四川省 成都市 武侯区", "人民南路1号");
        tap(list, "王五 13900000005");
        back(confirm, list);
        see(confirm, "王五 13900000005", "四川省 成都市 武侯区 人民南路1号");

        AppDriver.click(confirm.findViewById(R.id.ll_coupon));
        tap(popup(confirm, ChooseCouponPopup.class), "新人专享券");
        // Choosing the coupon brings ¥99.00 down to ¥89.00, and using points then brings it to
        // ¥84.00, five less.
        see(confirm, "已选1张优惠券", "¥89.00");
        AppDriver.click(confirm.findViewById(R.id.ll_points));
        see(confirm, "¥84.00");

        AppDriver.click(confirm.findViewById(R.id.b_pay));
        // The pay screen starts only after the backend replies to the order, so await() polls for
        // it instead of calling next() at once.
        PayOrderActivity pay = await(PayOrderActivity.class);
        see(pay, "¥84.00");
        // The order on the backend carries the picked address, not the default one, in its billing
        // name and its region state code.
        assertEquals("王五", billing(StandInBackend.lastOrderId()));
        assertEquals("SC", ((java.util.Map<?, ?>) StandInBackend.order(StandInBackend.lastOrderId()).get("billing")).get("state"));
    }

    @Test
    public void checkoutWithoutAddressAsksForOne() {
        // The only address is deleted and its form is not handed back, since nothing here reads
        // the list again.
        deleteAddress(addresses(), "李小红 13800000002");

        AppDriver.click(product("钢铁侠 POP! 手办").findViewById(R.id.b_buy));
        ModelConfirmOrderActivity confirm = AppDriver.next(ModelConfirmOrderActivity.class);
        see(confirm, "¥99.00");
        AppDriver.click(confirm.findViewById(R.id.b_pay));
        toast("请选择收货地址！");
        // No order reaches the backend when the address is missing, so lastOrderId stays null.
        assertEquals(null, StandInBackend.lastOrderId());
    }

    @Test
    public void paymentFailsWithoutWechatOrAlipayAndTheOrderStaysPending() {
        PayOrderActivity pay = placeOrder("美国队长 POP! 手办");
        // The default payment method fails with a not-installed toast, and the ll_alipay method
        // then fails as well. Either way the order stays pending on the backend.
        AppDriver.click(pay.findViewById(R.id.b_pay));
        toast("未安装微信");
        AppDriver.click(pay.findViewById(R.id.ll_alipay));
        AppDriver.click(pay.findViewById(R.id.b_pay));
        toast("支付失败");
        assertEquals("pending", StandInBackend.order(StandInBackend.lastOrderId()).get("status"));

        // The unpaid entry of the Mine tab lists the order with its pay button.
        OrderListActivity orders = orders(R.id.cl_unpay);
        see(orders, "美国队长 POP! 手办", "去支付");
    }

    @Test
    public void shopOrdersCancelChangeAddressLogisticsConfirmAndService() {
        placeOrder("米老鼠 POP! 手办");
        // lastOrderId changes with each placed order, so each id is saved right after its order.
        String first = StandInBackend.lastOrderId();
        placeOrder("史迪仔 POP! 手办");
        String second = StandInBackend.lastOrderId();

        OrderListActivity orders = orders(R.id.cl_unpay);
        see(orders, "米老鼠 POP! 手办", "史迪仔 POP! 手办");
        tap(row(orders, "米老鼠 POP! 手办"), "取消订单");
        tap(popup(orders, CustomMessageDialog.class), "确定");
        // The cancelled order leaves the unpaid list only after the list reloads, so the test
        // waits for it.
        AppDriver.waitUntil("cancelled order leaves 待付款", () -> !screen(orders).contains("米老鼠"));
        // rotate returns the recreated activity, and the check goes on with that one. The list
        // must still leave out the cancelled order after it is restored.
        OrderListActivity turned = AppDriver.rotate(orders);
        see(turned, "史迪仔 POP! 手办");
        assertFalse(screen(turned).contains("米老鼠"));
        OrderListActivity all = orders(R.id.ll_all_orders);
        see(all, "已取消", "联系客服", "米老鼠 POP! 手办");
        // A cancelled order's row in the all-orders list offers the customer service button, which
        // opens the service popup.
        tap(row(all, "已取消"), "联系客服");
        popup(all, WechatServicePopup.class);

        // Setting the status to processing moves the second order into the to-deliver list. There
        // it can still change its address, and it has no return tracking field.
        StandInBackend.setOrderStatus(second, "processing");
        ModelOrderDetailActivity detail = detail(R.id.cl_deliver, "史迪仔 POP! 手办");
        see(detail, "待发货", "李小红 13800000002", "北京市 北京市 朝阳区 建国路88号", "¥69.00");
        assertFalse(screen(detail).contains("填写退货物流单号"));
        AppDriver.click(detail.findViewById(R.id.b_modify_address));
        ChangeAddressActivity change = AppDriver.next(ChangeAddressActivity.class);
        tap(change, "新增地址");
        CreateAddressActivity create = form();
        fillAddress(create, "赵六", "13900000006", "广东省 深圳市 南山区", "海岸城2号");
        // performClick goes through the click listener, unlike the setChecked call in the address
        // book test.
        create.findViewById(R.id.checkbox).performClick();
        AppDriver.click(create.findViewById(R.id.confirm_button));
        back(change, create);
        tap(change, "赵六");
        AppDriver.click(change.findViewById(R.id.b_submit));
        // Changing the address takes a confirm dialog and then the confirm button of a popup, and
        // only after that does the success screen start from the backend reply.
        tap(popup(change, CustomMessageDialog.class), "确定");
        AppDriver.click(popup(change, ChangeAddressPopup.class).findViewById(R.id.b_confirm));
        see(await(ChangeAddressSuccessActivity.class), "李小红", "赵六", "广东省 深圳市 南山区 海岸城2号");
        // The backend's billing name and state code now come from the new address.
        assertEquals("赵六", billing(second));
        assertEquals("GD", ((java.util.Map<?, ?>) StandInBackend.order(second).get("billing")).get("state"));

        // Once shipped, the order shows in the to-receive list with the new receiver and the
        // courier, and its logistics detail opens from the status row.
        StandInBackend.setOrderStatus(second, "shipped");
        detail = detail(R.id.cl_receive, "史迪仔 POP! 手办");
        see(detail, "待收货", "赵六 13900000006", "顺丰速运");
        AppDriver.click(detail.findViewById(R.id.ll_logistics_status));
        see(AppDriver.next(ModelOrderLogisticsDetailActivity.class), "顺丰速运已收取快件");
        tap(detail, "确认收货");
        tap(popup(detail, CustomMessageDialog.class), "确定");
        // Confirming receipt turns the open detail into a completed order that can be reviewed.
        // The first order stays cancelled the whole time.
        see(detail, "已完成", "评价");
        assertEquals("cancelled", StandInBackend.order(first).get("status"));
    }

    /** A list reloads from its first page after a cancel or a receipt on its second page. */
    @Test
    public void orderListsReloadFromTheFirstPageAfterCancelAndReceipt() {
        // Twelve orders fill more than one list page: page one shows 10 and the next load adds the
        // remaining 2.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Each pay screen is finished, so the next order starts from a clean stack.
            placeOrder("米老鼠 POP! 手办").finish();
            ids.add(StandInBackend.lastOrderId());
        }
        // The tapped order is cancelled, which leaves 11. The loop below moves those through
        // processing to shipped, one status at a time, so the to-receive list holds 11 across its
        // two pages.
        tapOnTheSecondPage(orders(R.id.cl_unpay), 12, "取消订单");

        for (String id : ids) {
            if (!"cancelled".equals(StandInBackend.order(id).get("status"))) {
                StandInBackend.setOrderStatus(id, "processing");
                StandInBackend.setOrderStatus(id, "shipped");
            }
        }
        tapOnTheSecondPage(orders(R.id.cl_receive), 11, "确认收货");
    }

    /** Loads the second page of the list, taps the button of an order and confirms: the list is its first page again. */
    private static void tapOnTheSecondPage(OrderListActivity orders, int count, String button) {
        // A page holds 10 rows. After more(), the count must reach the full total, and after the
        // confirmed action it must fall back to 10, which shows the list reloaded from page one.
        AppDriver.waitUntil("the first page", () -> rows(orders) == 10);
        more(orders);
        AppDriver.waitUntil("the second page", () -> rows(orders) == count);
        // Every row shows the same product. row() picks the last match in view order, which is a
        // row loaded on the second page when the list shows more than 10.
        tap(row(orders, "米老鼠 POP! 手办"), button);
        tap(popup(orders, CustomMessageDialog.class), "确定");
        AppDriver.waitUntil("the first page after " + button, () -> rows(orders) == 10);
    }

    @Test
    public void evaluationWithImagesShowsInTheProductComments() throws Exception {
        placeOrder("艾莎公主 POP! 手办");
        String id = StandInBackend.lastOrderId();
        // Statuses are set step by step, from processing to shipped to completed, which puts the
        // order in the to-review list.
        StandInBackend.setOrderStatus(id, "processing");
        StandInBackend.setOrderStatus(id, "shipped");
        StandInBackend.setOrderStatus(id, "completed");
        OrderListActivity orders = orders(R.id.cl_evaluate);
        see(orders, "艾莎公主 POP! 手办");
        tap(row(orders, "艾莎公主 POP! 手办"), "评价");
        EvaluateActivity evaluate = AppDriver.next(EvaluateActivity.class);
        see(evaluate, "艾莎公主 POP! 手办");
        // Submitting with no text shows a toast, which proves the form checks for it.
        AppDriver.click(evaluate.findViewById(R.id.b_submit));
        toast("请输入评论内容！");

        pickImages(evaluate, R.id.upload_recycler_view, 2);
        ((com.weldevan.mylibrary.widget.view.SimpleRatingBar) evaluate.findViewById(R.id.rating_bar)).setGrade(4);
        AppDriver.type(evaluate, R.id.et_content, "做工精致，很喜欢");
        AppDriver.click(evaluate.findViewById(R.id.b_submit));
        toast("评价成功！");

        ProductDetailActivity product = product("艾莎公主 POP! 手办");
        AppDriver.click(product.findViewById(R.id.ll_show_comments));
        CommentListActivity comments = AppDriver.next(CommentListActivity.class);
        see(comments, "做工精致，很喜欢");
        // The review is read back from the backend under the key "6105", and it must keep the
        // grade of 4 and both images.
        java.util.Map<String, Object> review = StandInBackend.reviews("6105").get(0);
        assertEquals(4, ((Number) review.get("rating")).intValue());
        assertEquals(2, ((java.util.List<?>) review.get("images")).size());
    }

    @Test
    public void afterSaleRefundStepsShowInTheOrderDetail() throws Exception {
        placeOrder("钢铁侠 POP! 手办");
        String id = StandInBackend.lastOrderId();
        StandInBackend.setOrderStatus(id, "processing");
        StandInBackend.setOrderStatus(id, "shipped");
        ModelOrderDetailActivity detail = detail(R.id.cl_receive, "钢铁侠 POP! 手办");
        // Submitting with no reason is refused by a toast before refund() fills in the form.
        ApplyAfterSaleActivity apply = applyFor(detail);
        AppDriver.click(apply.findViewById(R.id.b_submit));
        toast("请选择退货原因！");
        String reason = refund(apply, "盒子破损");

        OrderListActivity refunds = orders(R.id.cl_after_sale);
        see(refunds, "钢铁侠 POP! 手办");
        // Loading more adds nothing, so the after-sale list still has exactly one row.
        more(refunds); // the refund list comes in one page
        assertEquals(1, rows(refunds));
        // The refund list is closed before the same entry is opened again to reach the detail.
        refunds.finish();
        detail = detail(R.id.cl_after_sale, "钢铁侠 POP! 手办");
        see(detail, "售后申请中", reason, "盒子破损");
        // The detail shows the reason returned by refund() together with the text, and holds one
        // refund record.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view_refund)).getAdapter().getItemCount());
        tap(detail, "取消退款");
        // The confirm button of the cancel dialog reads the same as the cancel button itself.
        tap(popup(detail, CustomMessageDialog.class), "取消退款");
        see(detail, "待收货");

        refund(applyFor(detail), "少了配件");
        // Once the backend approves the return, the detail shows where to send the goods and lets
        // the user enter a tracking number. The refund then waits to be paid out.
        StandInBackend.setOrderStatus(id, "return-approved");
        detail = detail(R.id.cl_after_sale, "钢铁侠 POP! 手办");
        see(detail, "少了配件", "Funko 售后中心", "广东省 深圳市 南山区 售后中心1号");
        tap(detail, "填写退货物流单号");
        LogisticsPopup logistics = popup(detail, LogisticsPopup.class);
        ((TextView) logistics.findViewById(R.id.et_content)).setText("SF1234567890");
        AppDriver.click(logistics.findViewById(R.id.b_confirm));
        toast("退货单号提交成功！");
        see(detail, "SF1234567890", "待退款");
    }

    @Test
    public void couponCentreTakeOnceMyCouponsAndUseNow() {
        CouponListActivity coupons = takeCoupon("新人专享券");
        see(coupons, "满减券", "九折券");
        toast("领取成功！");
        // Taking the same coupon again shows the already-taken toast, not a second coupon.
        tap(row(coupons, "新人专享券"), "立即领取");
        toast("你已领取过此优惠券");

        coupons.finish();
        coupons = takeCouponList();
        ((ViewPager) coupons.findViewById(R.id.vp_home_pager)).setCurrentItem(1);
        see(coupons, "我的优惠券(1)", "未使用(1)", "新人专享券");
        tap(row(coupons, "新人专享券"), "立即使用");
        // Use now switches the home pager to its product tab and finishes the coupon list.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        assertTrue(coupons.isFinishing());
    }

    // ---- the paths the jobs share ----

    private HomeActivity home(int tab) {
        // The launch and login happen only once per test, but the tab is changed on every call.
        if (home == null) {
            home = (HomeActivity) AppDriver.launch();
            AppDriver.login(home, "buyer", "buyer123");
        }
        home.changeTab(tab);
        return home;
    }

    private View mine(int id) {
        home(3);
        // The Mine tab is index 3 of home(). requireView throws if the fragment has no view yet.
        return AppDriver.fragment(home, MineFragment.class).requireView().findViewById(id);
    }

    private AddressListActivity addresses() {
        AppDriver.click(mine(R.id.ll_address));
        AddressListActivity list = AppDriver.next(AddressListActivity.class);
        // The seeded default address must be present before any test changes the book.
        see(list, "李小红 13800000002", "北京市 北京市 朝阳区 建国路88号");
        return list;
    }

    private CouponListActivity takeCouponList() {
        AppDriver.click(mine(R.id.ll_coupon));
        return AppDriver.next(CouponListActivity.class);
    }

    private CouponListActivity takeCoupon(String name) {
        CouponListActivity coupons = takeCouponList();
        see(coupons, name);
        // The take button on the coupon's row is tapped, and the caller checks the toast it shows.
        tap(row(coupons, name), "立即领取");
        return coupons;
    }

    private ProductDetailActivity product(String name) {
        // Tab 1 lists the products, and tapping a product's name opens its detail.
        see(home(1), name);
        tap(home, name);
        ProductDetailActivity product = AppDriver.next(ProductDetailActivity.class);
        see(product, name);
        return product;
    }

    /**
     * Buys the product at once with the seeded address and returns the pay screen with its
     * countdown shown. The new order's id is then StandInBackend.lastOrderId().
     */
    private PayOrderActivity placeOrder(String name) {
        AppDriver.click(product(name).findViewById(R.id.b_buy));
        ModelConfirmOrderActivity confirm = AppDriver.next(ModelConfirmOrderActivity.class);
        see(confirm, "李小红 13800000002");
        AppDriver.click(confirm.findViewById(R.id.b_pay));
        PayOrderActivity pay = await(PayOrderActivity.class);
        see(pay, "支付剩余时间");
        return pay;
    }

    private static ApplyAfterSaleActivity applyFor(ModelOrderDetailActivity detail) {
        AppDriver.click(detail.findViewById(R.id.b_after_sale));
        ApplyAfterSaleActivity apply = AppDriver.next(ApplyAfterSaleActivity.class);
        see(apply, "钢铁侠 POP! 手办");
        return apply;
    }

    /** Applies with the first reason, the text and one image; returns the reason. */
    private static String refund(ApplyAfterSaleActivity apply, String text) throws Exception {
        AppDriver.click(apply.findViewById(R.id.ll_chooseReason));
        CancelOrderPopup reasons = popup(apply, CancelOrderPopup.class);
        // The first reason in the popup's list is taken. Its text is read back from tv_reason, so
        // callers need not know the reasons.
        AppDriver.click(((ViewGroup) reasons.findViewById(R.id.recycler_view)).getChildAt(0));
        AppDriver.click(reasons.findViewById(R.id.b_confirm));
        String reason = ((TextView) apply.findViewById(R.id.tv_reason)).getText().toString();
        AppDriver.type(apply, R.id.et_content, text);
        pickImages(apply, R.id.upload_recycler_view, 1);
        AppDriver.click(apply.findViewById(R.id.b_submit));
        tap(popup(apply, CustomMessageDialog.class), "确认");
        // Confirming the dialog must finish the apply screen, which shows that the request was
        // sent.
        assertTrue(apply.isFinishing());
        return reason;
    }

    /**
     * The Mine tab view clicked decides which list page the order screen opens on.
     */
    private OrderListActivity orders(int entry) {
        AppDriver.click(mine(entry));
        return AppDriver.next(OrderListActivity.class);
    }

    /** The list on the current page of the order screen. */
    private static View page(OrderListActivity orders) {
        ViewPager pager = orders.findViewById(R.id.vp_home_pager);
        // Takes the fragment of the pager's current item from the adapter. requireView throws if
        // that fragment has no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView();
    }

    private static int rows(OrderListActivity orders) {
        // Counts the adapter's items, not its laid-out children, so rows scrolled off screen count
        // as well.
        return ((RecyclerView) page(orders).findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Pull up to load the next page, as the list's footer does. */
    private static void more(OrderListActivity orders) {
        ((SmartRefreshLayout) page(orders).findViewById(R.id.refresh_layout)).autoLoadMore();
        // Moves the main looper's clock on two seconds, so that tasks the load posts with a delay
        // can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private ModelOrderDetailActivity detail(int entry, String product) {
        OrderListActivity orders = orders(entry);
        see(orders, product);
        tap(orders, product);
        ModelOrderDetailActivity detail = AppDriver.next(ModelOrderDetailActivity.class);
        see(detail, product);
        return detail;
    }

    /** The address form, once it has the regions it sends the state with (a user reads the form first). */
    private static CreateAddressActivity form() {
        CreateAddressActivity create = AppDriver.next(CreateAddressActivity.class);
        // Polls the private states field by reflection. If the field is missing, the test fails at
        // once with an AssertionError instead of waiting.
        AppDriver.waitUntil("regions", () -> {
            try {
                java.lang.reflect.Field states = CreateAddressActivity.class.getDeclaredField("states");
                states.setAccessible(true);
                return states.get(create) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return create;
    }

    private static CreateAddressActivity deleteAddress(AddressListActivity list, String address) {
        tap(list, address);
        CreateAddressActivity old = AppDriver.next(CreateAddressActivity.class);
        AppDriver.click(old.findViewById(R.id.b_delete));
        // Returns the form, so a caller can pass it to back() once it finishes.
        tap(popup(old, CustomMessageDialog.class), "删除");
        return old;
    }

    private static Object billing(String orderId) {
        // The receiver's name is read from the first_name of the order's billing map.
        return ((java.util.Map<?, ?>) StandInBackend.order(orderId).get("billing")).get("first_name");
    }

    private static CreateAddressActivity addAddress(AddressListActivity list, String name, String phone, String region, String detail) {
        AppDriver.click(list.findViewById(R.id.tv_add_address));
        CreateAddressActivity create = form();
        // The empty form is submitted first, so the name-required toast is checked before the real
        // data goes in.
        AppDriver.click(create.findViewById(R.id.confirm_button));
        toast("请输入收货人姓名！");
        fillAddress(create, name, phone, region, detail);
        AppDriver.click(create.findViewById(R.id.confirm_button));
        back(list, create);
        // The list shows each address as its name and phone joined by a space.
        see(list, name + " " + phone);
        return create;
    }

    /** Fills the form, the region ("省 市 区") chosen in AddressDialog as a user turns its wheels. */
    private static void fillAddress(CreateAddressActivity create, String name, String phone, String region, String detail) {
        AppDriver.type(create, R.id.et_name, name);
        AppDriver.type(create, R.id.et_phone, phone);
        AppDriver.type(create, R.id.et_address, detail);
        AppDriver.click(create.findViewById(R.id.ll_area));
        // The dialog opened by the ll_area click is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // region must have exactly three space-separated parts. For example "广东省 深圳市 南山区" gives
        // province, city and area, which are turned in that order. Fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] parts = region.split(" ");
        turn(dialog.findViewById(R.id.np_address_province), parts[0]);
        turn(dialog.findViewById(R.id.np_address_city), parts[1]);
        turn(dialog.findViewById(R.id.np_address_area), parts[2]);
        AppDriver.click(dialog.findViewById(R.id.tv_ui_confirm));
    }

    private static void turn(NumberPicker picker, String value) {
        int old = picker.getValue();
        // The value's position among the displayed values is used as the picker value, which
        // matches when the picker's minimum is 0.
        int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value);
        picker.setValue(index);
        // NumberPicker.setValue does not notify the value-change listener, so it is called here
        // with the old and new index, as a turn by hand would do.
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(picker, old, index);
        }
    }

    /** Taps the gallery entry of an upload list; the picture selector (a device) hands back images the test made. */
    private static void pickImages(Activity activity, int listId, int count) throws Exception {
        // Granting the permissions lets the selector open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        RecyclerView list = activity.findViewById(listId);
        // a second on: the selector ignores a tap within 600 ms of the last one
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The last cell of the upload list is the one that opens the gallery.
        AppDriver.click(list.getChildAt(list.getChildCount() - 1));
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Writes count files named photo0.png, photo1.png and so on into the cache, each
            // holding the same decoded image bytes.
            File file = new File(activity.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
            }
            LocalMedia media = LocalMedia.create();
            media.setRealPath(file.getPath());
            media.setWidth(1);
            media.setHeight(1);
            chosen.add(media);
        }
        // The chosen images go to the selector's result listener, as if the user had picked them.
        // Idling then lets the screen show them.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        AppDriver.idle();
    }

    /** The activity the app starts after a reply from the backend. */
    private static <T extends Activity> T await(Class<T> type) {
        AppDriver.waitUntil(type.getSimpleName() + " started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppDriver.next(type);
    }

    /** Hands the result of a finished activity back to the one that started it, as Android does. */
    private static void back(Activity caller, Activity started) {
        AppDriver.waitUntil(started.getClass().getSimpleName() + " finishes", started::isFinishing);
        // The caller receives the intent, result code and data of the finished activity. Idling
        // afterwards lets the caller's handler run before the next check.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        AppDriver.idle();
    }

    private static void see(Activity activity, String... texts) {
        try {
            seeAll(activity, texts);
        } catch (AssertionError e) {
            // On failure, the visible texts are added to the message, so the screen can be read in
            // the test report.
            throw new AssertionError(e.getMessage() + "; screen:\n" + screen(activity));
        }
    }

    private static void seeAll(Activity activity, String... texts) {
        // All texts are tested against one snapshot of the screen per poll, so they must all show
        // at the same time.
        AppDriver.waitUntil(String.join(", ", texts) + " in " + activity.getClass().getSimpleName(), () -> {
            String screen = screen(activity);
            for (String text : texts) {
                if (!screen.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void toast(String text) {
        // Only the latest toast counts. String.valueOf turns a missing toast into "null", which
        // matches no expected text used here.
        AppDriver.waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the visible text, as a finger does: the nearest view that takes the click gets it. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen:\n" + screen(root), view);
        // Climbs from the text to the first ancestor with a click listener, which assumes one
        // exists below the window root.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    /** The row of a list that shows the text (of the outer list, where lists nest). */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        View row = null;
        // Walks all the way up and keeps the last view whose parent is a RecyclerView, so nested
        // lists yield the outer list's row. Text outside any list gives null.
        for (; view.getParent() instanceof View; view = (View) view.getParent()) {
            row = view.getParent() instanceof RecyclerView ? view : row;
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T popup(Activity activity, Class<T> type) {
        // Popups are views in the activity's window, so they are found by class in the decor view.
        AppDriver.waitUntil(type.getSimpleName(), () -> find(activity.getWindow().getDecorView(), type) != null);
        return (T) find(activity.getWindow().getDecorView(), type);
    }

    private static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    /** The visible texts, one a line (of a pager, its current page). */
    private static String screen(View root) {
        StringBuilder builder = new StringBuilder();
        // With a StringBuilder, find() returns nothing useful and appends each non-empty visible
        // TextView's text instead.
        find(root, builder);
        return builder.toString();
    }

    /**
     * Whether the child is the pager's current page (a pager of fragments may lay its pages out anywhere; after a
     * rotation it shows the pages the system restored, the one resumed being current).
     */
    private static boolean onPage(ViewPager pager, View child) {
        // A fragment pager's current page is its current fragment's view. If that fragment has no
        // view yet, AppDriver.onPage decides.
        if (pager.getAdapter() instanceof FragmentPagerAdapter) {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            return page != null ? page == child : AppDriver.onPage(pager, child);
        }
        // Other pagers lay out their pages side by side, so page 1 of a pager 1080 wide starts at
        // left 1080.
        return child.getLeft() == pager.getCurrentItem() * pager.getWidth();
    }

    /** The topmost visible view that is of the class or shows the text; with a StringBuilder, collects the texts. */
    private static View find(View view, Object what) {
        // A hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return null;
        }
        // In collect mode a TextView adds its text and its children are still walked. A view that
        // matches a class or text is returned before its children are looked at.
        if (what instanceof StringBuilder && view instanceof TextView && ((TextView) view).length() > 0) {
            ((StringBuilder) what).append(((TextView) view).getText()).append('\n');
        } else if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && ((TextView) view).getText().toString().contains(String.valueOf(what))) {
            return view;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Pages of a pager other than the current one are skipped.
                if (!(group instanceof ViewPager) || onPage((ViewPager) group, child)) {
                    View f = find(child, what);
                    // A later child's match replaces an earlier one, so the last match in child
                    // order, the one drawn on top, wins.
                    found = f != null ? f : found;
                }
            }
        }
        return found;
    }
}
