/*
 * Exercises the shop side of the app under Robolectric, from HomeActivity's shop tab, against data
 * from StandInBackend. It covers the shop home and category tabs, sorted category listings,
 * paging, search with its history, product detail, favourites and banner links. Lists are checked
 * through their adapter items via names rather than through laid-out rows, while clicks go through
 * clickText, which finds a text in the view tree and clicks its nearest clickable ancestor. shop()
 * waits until every section of the shop home is filled before a test proceeds. The fragments a
 * test reads are looked up again from ShopFragment's child manager on each call, and closeScreens
 * finishes all activities after each test.
 */
package com.weltedex.funko.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;
import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.ui.fragment.ShopFragment;
import com.weltedex.funko.ui.fragment.ShopSubFragment;
import com.weltedex.funko.ui.fragment.ShopSubListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.StandInBackend;

/** The shop browsing jobs, from the launcher's shop tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Product name shared by several tests; product() finds it by exact text in the shop home's
     * tag list.
     */
    private static final String IRON_MAN = "钢铁侠 POP! 手办";

    /** Banner, category strip and tabs, new, pre-sale and tag products; a category tab and its sub-filter. */
    @Test
    public void shopHome() {
        HomeActivity home = shop();
        View sub = sub(home).requireView();
        // The banner's page count is read from the RecyclerView that pager finds inside it.
        assertEquals(8, pager(sub.findViewById(R.id.convenient_banner)).getAdapter().getItemCount());
        // names reads the adapter items, so these lists hold every item, not only the rows on
        // screen.
        assertEquals(List.of("推荐", "POP! 手办", "收藏卡"), names(shopView(home).findViewById(R.id.recycler_tab)));
        assertEquals(List.of("热销榜单", "POP! 手办", "收藏卡", "全部分类"), names(sub.findViewById(R.id.recycler_classify_view)));
        List<String> news = names(sub.findViewById(R.id.recycler_recommend_view));
        assertEquals(10, news.size());
        assertEquals("尤达大师 收藏卡", news.get(0));
        assertEquals(List.of("艾莎公主 POP! 手办"), names(sub.findViewById(R.id.recycler_view_advance)));
        assertEquals(List.of("热门推荐", "猜你喜欢"), names(sub.findViewById(R.id.recycler_filter)));
        assertEquals(List.of(IRON_MAN, "米老鼠 POP! 手办", "史迪仔 POP! 手办", "美国队长 POP! 手办"),
                names(sub.findViewById(R.id.recycler_view)));

        clickText(shopView(home).findViewById(R.id.recycler_tab), "POP! 手办");
        // list(home, 0) is the first ShopSubListFragment in the child manager, the page that
        // tapping the category tab brings up.
        View pop = list(home, 0).requireView();
        AppDriver.waitUntil("the category's products", () -> names(pop.findViewById(R.id.recycler_view)).size() == 6);
        assertEquals(List.of("推荐", "漫威英雄", "迪士尼"), names(pop.findViewById(R.id.recycler_filter)));
        clickText(pop.findViewById(R.id.recycler_filter), "迪士尼");
        AppDriver.waitUntil("the sub-category's products", () -> names(pop.findViewById(R.id.recycler_view))
                .equals(List.of("米老鼠 POP! 手办", "艾莎公主 POP! 手办", "史迪仔 POP! 手办")));

        // After rotate the old activity and its fragments are gone, so the test works through
        // turned and selects the shop tab again.
        HomeActivity turned = AppDriver.rotate(home);
        turned.changeTab(1);
        clickText(shopView(turned).findViewById(R.id.recycler_tab), "POP! 手办");
        AppDriver.waitUntil("the category after turning the phone", () -> {
            // Pages of the old and the restored pager may both sit in the child manager, so only
            // the resumed ShopSubListFragment is checked; returning false keeps waitUntil polling.
            for (Fragment page : AppDriver.fragment(turned, ShopFragment.class).getChildFragmentManager().getFragments()) {
                if (page instanceof ShopSubListFragment && page.isResumed()) { // the page the system restored and shows
                    return names(page.requireView().findViewById(R.id.recycler_filter)).equals(List.of("推荐", "漫威英雄", "迪士尼"))
                            && names(page.requireView().findViewById(R.id.recycler_view)).size() == 6;
                }
            }
            return false;
        });
    }

    /** A category sorted by price both ways and by sales, narrowed by sub-type; hot, all, new, recommended. */
    @Test
    public void categoryListings() {
        HomeActivity home = shop();
        // The shop home's category strip stays reachable while screens are started on top of it,
        // and it is reused below for the hot, all and new lists.
        RecyclerView strip = sub(home).requireView().findViewById(R.id.recycler_classify_view);
        clickText(strip, "POP! 手办");
        ClassifyDetailActivity detail = AppDriver.next(ClassifyDetailActivity.class);
        View list = detail.findViewById(R.id.recycler_view);
        // The header count, 6, matches the six products listed.
        AppDriver.waitUntil("the category", () -> names(list).size() == 6 && text(detail).contains("6 个产品可选购"));
        // sort opens the sort popup, picks the option by its text and confirms; the list reloads
        // later, so each new order is awaited.
        sort(detail, "价格升序");
        AppDriver.waitUntil("cheapest first", () -> names(list).equals(List.of("史迪仔 POP! 手办", "米老鼠 POP! 手办",
                "美国队长 POP! 手办", IRON_MAN, "蜘蛛侠 POP! 手办", "艾莎公主 POP! 手办")));
        sort(detail, "价格降序");
        AppDriver.waitUntil("dearest first", () -> names(list).get(0).equals("艾莎公主 POP! 手办"));
        sort(detail, "按受关注度排序");
        AppDriver.waitUntil("best sold first", () -> names(list).equals(List.of("蜘蛛侠 POP! 手办", "米老鼠 POP! 手办",
                IRON_MAN, "史迪仔 POP! 手办", "美国队长 POP! 手办", "艾莎公主 POP! 手办")));
        // The type popup narrows the list to one sub-type: three of the six products remain and
        // the header names the sub-type.
        AppDriver.click(detail.findViewById(R.id.ll_type));
        clickText(popup(detail), "漫威英雄");
        clickText(popup(detail), "确定");
        AppDriver.waitUntil("one sub-type", () -> names(list).equals(List.of("蜘蛛侠 POP! 手办", IRON_MAN, "美国队长 POP! 手办"))
                && text(detail).contains("漫威英雄"));

        clickText(strip, "热销榜单");
        HotGoodsListActivity hot = AppDriver.next(HotGoodsListActivity.class);
        AppDriver.waitUntil("hot goods", () -> names(hot.findViewById(R.id.recycler_view)).size() == 11);
        assertEquals("哈利·波特 收藏卡", names(hot.findViewById(R.id.recycler_view)).get(0));

        clickText(strip, "全部分类");
        AllClassifyActivity all = AppDriver.next(AllClassifyActivity.class);
        clickText(all.findViewById(R.id.recycler_view), "收藏卡");
        assertFalse(all.isFinishing()); // back from the category returns to all categories
        ClassifyDetailActivity cards = AppDriver.next(ClassifyDetailActivity.class);
        // The collectable-card category holds five products.
        AppDriver.waitUntil("the chosen category", () -> names(cards.findViewById(R.id.recycler_view)).size() == 5);

        // b_show_all on the shop home opens the full new-goods list, which has the same ten items
        // the shop home shows.
        AppDriver.click(sub(home).requireView().findViewById(R.id.b_show_all));
        NewGoodsRecommendActivity news = AppDriver.next(NewGoodsRecommendActivity.class);
        AppDriver.waitUntil("new goods", () -> names(news.findViewById(R.id.recycler_view)).size() == 10);

        // Recommendations opened from this product's detail list the same three products as the
        // sub-type filter above and name that sub-type on the page.
        ProductDetailActivity product = product(home, IRON_MAN);
        AppDriver.click(product.findViewById(R.id.b_show_news));
        RecommendProductsActivity recommended = AppDriver.next(RecommendProductsActivity.class);
        AppDriver.waitUntil("recommended", () -> names(recommended.findViewById(R.id.recycler_view)).equals(
                List.of("蜘蛛侠 POP! 手办", "美国队长 POP! 手办", IRON_MAN)) && text(recommended).contains("漫威英雄"));
    }

    /** A second page is added to the first (tag products, a category tab, search results). */
    @Test
    public void loadMoreAppends() {
        HomeActivity home = shop();
        // Adds 25 products to StandInBackend before any list is refreshed, so each refresh below
        // loads a first page of 20 and more loads the rest.
        for (int i = 1; i <= 25; i++) StandInBackend.addProduct("限量手办 " + i, 59, 101, 1);
        View sub = sub(home).requireView();
        // refresh reloads the tag list so that it picks up the added products.
        refresh(sub.findViewById(R.id.refresh_layout));
        AppDriver.waitUntil("first page of the tag", () -> names(sub.findViewById(R.id.recycler_view)).size() == 20);
        more(sub.findViewById(R.id.refresh_layout));
        // 29 = 20 from the first page plus 9 appended; assertDistinct also fails if the second
        // page repeats items of the first.
        assertDistinct(sub.findViewById(R.id.recycler_view), 29);

        clickText(shopView(home).findViewById(R.id.recycler_tab), "POP! 手办");
        View pop = list(home, 0).requireView();
        refresh(pop.findViewById(R.id.refresh_layout));
        AppDriver.waitUntil("first page of the category", () -> names(pop.findViewById(R.id.recycler_view)).size() == 20);
        more(pop.findViewById(R.id.refresh_layout));
        // 31 = 20 from the first page plus 11 appended from the category's second page.
        assertDistinct(pop.findViewById(R.id.recycler_view), 31);

        SearchResultActivity result = search(home, "限量");
        more(result.findViewById(R.id.refresh_layout));
        // The search list gets its first page from search and its second from more, 16 names in
        // all, none of them repeated.
        assertDistinct(result.findViewById(R.id.recycler_view_search), 16);
    }

    /** The marquee opens the search; results from the stand-in; the keyword is shown on the next visit. */
    @Test
    public void searchWithHistory() {
        HomeActivity home = shop();
        // Only one product name contains this keyword.
        SearchResultActivity result = search(home, "蜘蛛");
        assertEquals(List.of("蜘蛛侠 POP! 手办"), names(result.findViewById(R.id.recycler_view_search)));
        result.finish();
        SearchMainActivity again = searchMain(home);
        // The search saved its keyword, so the next search screen lists it in the history box, and
        // tapping that entry starts a search again.
        assertTrue(text(again).contains("蜘蛛"));
        clickText(again.findViewById(R.id.flex_box), "蜘蛛");
        AppDriver.next(SearchResultActivity.class);
    }

    /** Search rules: an empty search does nothing; one history entry is deleted, then all are cleared. */
    @Test
    public void searchHistoryDeleteAndClear() {
        HomeActivity home = shop();
        SearchMainActivity main = searchMain(home);
        // Searching with an empty field must start no activity, so getNextStartedActivity stays
        // null.
        AppDriver.click(main.findViewById(R.id.b_search));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Two searches leave two history entries; finish closes each result screen.
        search(home, "钢铁").finish();
        search(home, "米老鼠").finish();

        main = searchMain(home);
        ViewGroup history = main.findViewById(R.id.flex_box);
        // The history lists the newest keyword first.
        assertEquals("米老鼠\n钢铁\n", AppDriver.screenText(history));
        // The header's delete icon puts the entries into delete mode, after which an entry's own
        // delete icon removes it; child 1 is the older keyword.
        AppDriver.click(main.findViewById(R.id.iv_delete));
        AppDriver.click(history.getChildAt(1).findViewById(R.id.iv_delete));
        assertEquals("米老鼠\n", AppDriver.screenText(history));
        main.finish();
        main = searchMain(home);
        // The removal persists: a newly opened search screen shows the same single entry.
        assertEquals("米老鼠\n", AppDriver.screenText(main.findViewById(R.id.flex_box)));
        AppDriver.click(main.findViewById(R.id.iv_delete));
        // Clear all is also used in delete mode, and a search screen opened afterwards has no
        // history entries.
        AppDriver.click(main.findViewById(R.id.tv_clear_all));
        main.finish();
        assertEquals(0, ((ViewGroup) searchMain(home).findViewById(R.id.flex_box)).getChildCount());
    }

    /** Name, price, images, comments, recommendations and the valid coupons' hint; favouriting flips in_favor; an image opens big. */
    @Test
    @SuppressWarnings("unchecked")
    public void productDetail() {
        HomeActivity home = shop();
        AppDriver.login(home, "buyer", "buyer123");
        for (String code : new String[]{"FULL30", "ZHE9"}) { // 满200减30 does not apply to ¥99, 九折 does
            ((List<Object>) StandInBackend.user("buyer").get("coupons")).add(Map.of("code", code, "received", System.currentTimeMillis() / 1000));
        }
        home.changeTab(1);
        ProductDetailActivity detail = product(home, IRON_MAN);
        // The coupon hint follows from the two coupons: only the 10% one applies to ¥99.00, and
        // 10% of 99 is 9.9; "1/3" is the first of three images.
        List<String> parts = List.of("¥99.00", "1/3", "120人已购", "玩具控小王", "漫威迷", "美国队长 POP! 手办", "加入购物车", "1张可用，最高可减9.9元");
        AppDriver.waitUntil("price, images, sales, comments, recommendations", () -> parts.stream().allMatch(text(detail)::contains));
        AppDriver.click(detail.findViewById(R.id.ll_collect));
        AppDriver.waitUntil("favourite", () -> text(detail).contains("已收藏"));
        // The favourite is recorded on the user as the product's id string.
        assertEquals(List.of("6101"), StandInBackend.user("buyer").get("favors"));

        AppDriver.click(detail.findViewById(R.id.ll_show_comments));
        CommentListActivity comments = AppDriver.next(CommentListActivity.class);
        AppDriver.waitUntil("all comments", () -> text(comments).contains("正品，已经点亮防伪码"));

        // Scrolling the image pager to position 1 and laying it out makes its view holder
        // clickable; the preview then shows the second of three images, "2/3".
        RecyclerView images = pager(detail.findViewById(R.id.convenient_banner));
        images.scrollToPosition(1);
        relayout(images);
        AppDriver.click(images.findViewHolderForAdapterPosition(1).itemView);
        ImagePreviewActivity preview = AppDriver.next(ImagePreviewActivity.class);
        assertTrue(text(preview).contains("2/3"));
    }

    /** Product detail rules: logged out, favourite / cart / buy go to login and change nothing; a pre-sale item shows its stock. */
    @Test
    public void productDetailLoggedOut() {
        HomeActivity home = shop();
        ProductDetailActivity detail = product(home, IRON_MAN);
        // Each of favourite, add to cart and buy must start LoginActivity; next takes each login
        // screen so the following click is checked on its own.
        for (int id : new int[]{R.id.ll_collect, R.id.tv_add_shop_cart, R.id.tv_confirm}) {
            AppDriver.click(detail.findViewById(id));
            AppDriver.next(LoginActivity.class);
        }
        // No favourite was stored, and the detail still shows the not-favourited state.
        assertTrue(((List<?>) StandInBackend.user("buyer").get("favors")).isEmpty());
        assertTrue(!text(detail).contains("已收藏"));

        // The pre-sale list on the shop home opens a detail that shows the remaining stock.
        clickText(sub(home).requireView().findViewById(R.id.recycler_view_advance), "艾莎公主 POP! 手办");
        ProductDetailActivity presale = AppDriver.next(ProductDetailActivity.class);
        AppDriver.waitUntil("pre-sale stock", () -> text(presale).contains("预售商品剩余 15 个"));
    }

    /** The favourites are listed; unfavouriting one removes it from the list. */
    @Test
    public void favourites() {
        HomeActivity home = shop();
        AppDriver.login(home, "buyer", "buyer123");
        home.changeTab(1);
        // Each product is favourited from its own detail screen, which is closed before the next
        // product is opened from the shop home.
        for (String name : new String[]{IRON_MAN, "米老鼠 POP! 手办"}) {
            ProductDetailActivity detail = product(home, name);
            AppDriver.click(detail.findViewById(R.id.ll_collect));
            AppDriver.waitUntil("favourite", () -> text(detail).contains("已收藏"));
            detail.finish();
        }
        home.changeTab(3);
        AppDriver.click(AppDriver.fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_collect));
        CollectGoodsActivity collect = AppDriver.next(CollectGoodsActivity.class);
        View list = collect.findViewById(R.id.recycler_view);
        // The favourites list shows the newest favourite first, the reverse of the order in which
        // they were added.
        AppDriver.waitUntil("favourites", () -> names(list).equals(List.of("米老鼠 POP! 手办", IRON_MAN)));

        clickText(list, IRON_MAN);
        ProductDetailActivity detail = AppDriver.next(ProductDetailActivity.class);
        AppDriver.waitUntil("detail", () -> text(detail).contains("已收藏"));
        AppDriver.click(detail.findViewById(R.id.ll_collect));
        AppDriver.waitUntil("unfavourite", () -> text(detail).contains("收藏") && !text(detail).contains("已收藏"));
        detail.finish();
        // A refresh reloads the list from StandInBackend, after which only one product remains.
        refresh(collect.findViewById(R.id.refresh_layout));
        AppDriver.waitUntil("one left", () -> names(list).equals(List.of("米老鼠 POP! 手办")));
    }

    /** Banner links: /activity/<name>?k=v, by://news?name=, http…, and the shop's by://scroll. */
    @Test
    public void bannerRouting() {
        HomeActivity home = shop();
        View sub = sub(home).requireView();
        View banner = sub.findViewById(R.id.convenient_banner);
        // banner scrolls the pager to a page and clicks it; page 0 links to a product detail.
        banner(banner, 0);
        ProductDetailActivity product = AppDriver.next(ProductDetailActivity.class);
        AppDriver.waitUntil("routed product", () -> text(product).contains(IRON_MAN));

        product.finish();
        banner(banner, 1);
        // Page 1's activity is started later, so the test waits until it is started before next
        // takes it; its title comes from the link.
        AppDriver.waitUntil("the single page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BrowserActivity page = AppDriver.next(BrowserActivity.class);
        assertEquals("售后说明", page.getTitle().toString());

        banner(banner, 2);
        BrowserActivity web = AppDriver.next(BrowserActivity.class);
        // Page 2 opens its http link in the browser's WebView as given.
        assertEquals("http://127.0.0.1:18080/page/privacy_policy",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());

        banner(banner, 4);
        // Page 4 starts no screen; it scrolls the shop home's tag list, which then begins with a
        // different product.
        AppDriver.waitUntil("scrolled to the tag", () -> names(sub.findViewById(R.id.recycler_view)).get(0).equals("蜘蛛侠 POP! 手办"));
    }

    /** Leaves no screen of this test open for the next one (they would still hear login changes). */
    @After
    public void closeScreens() {
        ActivityManager.getInstance().finishAllActivities();
    }

    // ---- helpers -----------------------------------------------------------------------------------------

    private static HomeActivity shop() {
        // Launches the app logged out and switches to the shop tab, index 1.
        HomeActivity home = (HomeActivity) AppDriver.launch();
        home.changeTab(1);
        AppDriver.waitUntil("the shop home", () -> {
            View sub = sub(home).requireView();
            RecyclerView banner = pager(sub.findViewById(R.id.convenient_banner));
            // Every section must be filled: banner pages, tag products, more than two strip
            // entries, new goods and pre-sale goods.
            return banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0
                    && names(sub.findViewById(R.id.recycler_view)).size() > 0 && names(sub.findViewById(R.id.recycler_classify_view)).size() > 2
                    && names(sub.findViewById(R.id.recycler_recommend_view)).size() > 0
                    && names(sub.findViewById(R.id.recycler_view_advance)).size() > 0;
        });
        return home;
    }

    private static View shopView(HomeActivity home) {
        return AppDriver.fragment(home, ShopFragment.class).requireView();
    }

    private static ShopSubFragment sub(HomeActivity home) {
        // The shop home is the first ShopSubFragment among ShopFragment's child fragments.
        return child(home, ShopSubFragment.class, 0);
    }

    private static ShopSubListFragment list(HomeActivity home, int index) {
        return child(home, ShopSubListFragment.class, index);
    }

    /**
     * Collects ShopFragment's child fragments of the given type in the manager's order and returns
     * the one at index; with fewer matches get throws IndexOutOfBoundsException. The lookup runs
     * on every call, so recreated fragments are found.
     */
    private static <T extends Fragment> T child(HomeActivity home, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        for (Fragment f : AppDriver.fragment(home, ShopFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
        }
        return found.get(index);
    }

    private static ProductDetailActivity product(HomeActivity home, String name) {
        // Opens the product from the shop home's tag list by its exact name, then waits until the
        // detail shows that name and its sales count.
        clickText(sub(home).requireView().findViewById(R.id.recycler_view), name);
        ProductDetailActivity detail = AppDriver.next(ProductDetailActivity.class);
        AppDriver.waitUntil("product detail", () -> text(detail).contains(name) && text(detail).contains("人已购"));
        return detail;
    }

    private static SearchMainActivity searchMain(HomeActivity home) {
        // The marquee gets children only once search keywords have arrived; clicking its current
        // view opens the search screen.
        MarqueeView marquee = shopView(home).findViewById(R.id.marqueeView);
        AppDriver.waitUntil("search keywords", () -> marquee.getChildCount() > 0);
        AppDriver.click(marquee.getCurrentView());
        return AppDriver.next(SearchMainActivity.class);
    }

    private static SearchResultActivity search(HomeActivity home, String keyword) {
        SearchMainActivity main = searchMain(home);
        AppDriver.type(main, R.id.et_search, keyword);
        AppDriver.click(main.findViewById(R.id.b_search));
        // The search screen is finished after submitting; since the wait needs a non-empty result
        // list, only keywords with at least one match work here.
        main.finish();
        SearchResultActivity result = AppDriver.next(SearchResultActivity.class);
        AppDriver.waitUntil("search results", () -> !names(result.findViewById(R.id.recycler_view_search)).isEmpty());
        return result;
    }

    private static void sort(ClassifyDetailActivity detail, String how) {
        AppDriver.click(detail.findViewById(R.id.ll_sort));
        clickText(popup(detail), how);
        clickText(popup(detail), "确定");
    }

    /** The popup shown last over the activity's content. */
    private static View popup(Activity activity) {
        // If no popup is open, the last child is the activity's own content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void banner(View banner, int page) {
        RecyclerView pages = pager(banner);
        pages.scrollToPosition(page);
        relayout(pages);
        AppDriver.click(pages.findViewHolderForAdapterPosition(page).itemView);
    }

    private static RecyclerView pager(View banner) {
        ViewGroup group = (ViewGroup) banner;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) return (RecyclerView) group.getChildAt(i);
        }
        throw new AssertionError("no pages in the banner");
    }

    /**
     * Measures at the view's current size, exactly, and lays it out at its current bounds, so the
     * RecyclerView binds the holder for the position just scrolled to and
     * findViewHolderForAdapterPosition can return it.
     */
    private static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** Pull up to load the next page, as the list's footer does. */
    private static void more(View refreshLayout) {
        ((SmartRefreshLayout) refreshLayout).autoLoadMore();
        // Advancing the main looper by two seconds runs the load and the layout's delayed
        // callbacks before the caller checks the list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void refresh(View refreshLayout) {
        ((SmartRefreshLayout) refreshLayout).autoRefresh();
        // Same two-second advance as in more, so the reloaded first page is in place when the
        // caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertDistinct(View list, int count) {
        // Waits for at least count names, then requires exactly count and no duplicate names, so
        // an extra or repeated item fails.
        AppDriver.waitUntil("second page", () -> names(list).size() >= count);
        assertEquals(count, names(list).size());
        assertEquals(count, new HashSet<>(names(list)).size());
    }

    /** The names of the items a list holds (products, categories, tabs). */
    private static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        // Reads all adapter items; an item that is neither a ProductModel nor a ClassifyModel must
        // be a TabbarModel, or the cast fails.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getItems()) {
            out.add(o instanceof ProductModel ? ((ProductModel) o).getName()
                    : o instanceof ClassifyModel ? ((ClassifyModel) o).getTitle() : ((TabbarModel) o).getTitle());
        }
        return out;
    }

    private static String text(Activity activity) {
        return AppDriver.screenText(activity);
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        AppDriver.click(v);
    }

    private static View find(View root, String text) {
        // Matches the whole text exactly, searching depth-first in child order; returns null if no
        // TextView matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
