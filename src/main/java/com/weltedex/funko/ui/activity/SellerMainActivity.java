/*
 * Shows one seller's profile and that seller's paginated product list, filtered by three tabs:
 * all, in stock and sold. initData reads the seller passed under "userInfo" and fills the header
 * and tabs through setupData, which selects tab 0 and starts the first page load. Tab clicks,
 * pull-to-refresh and load-more all call getProductList and share the page and status fields. Each
 * response replaces or appends list items, finishes the refresh layout and refreshes the header
 * and tab counts through setSellerInfo. When the user is logged in, member-level thresholds are
 * fetched and setupData runs again so the level badge uses them. The IM button opens a chat with
 * the seller, or the login screen when logged out.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetMemberLevelApi;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.api.SellerProductsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SellerMainActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener<IdleProductModel> {

    /**
     * Stock filter sent with every list request: null for tab 0, "1" for tab 1 and "0" for tab 2.
     * Only updateSignAtPosition sets it, so refresh and load-more keep the current tab's filter.
     */
    private String status;

    private RecyclerView recyclerFilterView;
    private RecyclerView recyclerView;
    private SignsAdapter2 signsAdapter;
    private IdleProductListAdapter adapter;
    /**
     * Pull-to-refresh and load-more container. Every request path finishes it, and the
     * no-more-data flag is reset when page 1 is loaded.
     */
    private RefreshLayout refreshLayout;

    /**
     * One-based page number shared by all requests. Tab changes and refresh set it to 1, load-more
     * increments it before requesting, and a failure rolls it back.
     */
    private int page = 1;
    /**
     * Page size sent as per_page on every product request.
     */
    private int pageSize = 20;

    /**
     * Seller passed in by the caller. setupData skips everything when it is null, but
     * getProductList and the IM click read its id, so they need it to be non-null.
     */
    private IdleProductModel.IdleMemberDetailModel userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_main;
    }

    @Override
    protected void initView() {
        recyclerFilterView = findViewById(R.id.recycler_filter);
        signsAdapter = new SignsAdapter2();
        recyclerFilterView.setAdapter(signsAdapter);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        setOnClickListener(R.id.b_im);

        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(BaseQuickAdapter<TabbarModel, ?> adapter, View view, int position) {
                updateSignAtPosition((int)position);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again at page 1 makes the success handler replace the list instead of
                // appending to it.
                page = 1;
                getProductList(status);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. onHttpFail decrements it, so a failed load-more
                // retries the same page next time.
                page++;
                getProductList(status);
            }
        });

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Key under which the caller passes the seller model; the value is cast without a type
        // check.
        userInfo = (IdleProductModel.IdleMemberDetailModel) getPassedParamsByKey("userInfo");

        setupData();

        // Thresholds are fetched only when logged in. Otherwise the badge in setupData compares
        // points against whatever CommonUtils currently holds.
        if(CommonUtils.isLogin()){
            requestMemberLevel();
        }
    }

    private void setupData(){
        if(userInfo != null){
            ImageView ivAvatar = findViewById(R.id.iv_avatar);
            if(StringUtil.isEmpty(userInfo.getAvatar_url())){
                ivAvatar.setImageResource(R.mipmap.default_user_avatar);
            }else{
                GlideApp.loadCircleImage(getContext(),userInfo.getAvatar_url(),ivAvatar);
            }
            setText(R.id.tv_name,userInfo.getDisplay_name());

            TextView tvCount = findViewById(R.id.tv_count);
            {
                // Three spans: grey prefix, white count and grey suffix. For a count of 12, the
                // prefix "共卖出 " spans 0–4, "12" spans 4–6 and " 件宝贝" spans 6–10.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("共卖出 ");
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),
                        0,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int s = builder.length();
                builder.append(String.valueOf(userInfo.getProduct_count()));
                int e = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s = builder.length();
                builder.append(" 件宝贝");
                e = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),
                        s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCount.setText(builder);
            }

            // Builds three tabs with ids 0 to 2 and zero counts as placeholders. Real counts
            // replace them when a response brings member detail.
            List<TabbarModel> items = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TabbarModel model = new TabbarModel();
                model.setId(i);
                if(i == 0){
                    model.setTitle("全部(0)");
                }else if(i == 1){
                    model.setTitle("在售中(0)");
                }else if(i == 2){
                    model.setTitle("已售出(0)");
                }
                items.add(model);
            }
            signsAdapter.setItems(items);
            // Selecting tab 0 sets status to null and loads page 1, so the first list load starts
            // here. With a null userInfo no load happens.
            updateSignAtPosition(0);

            ImageView ivUserLevel = findViewById(R.id.iv_user_level);
            // Badge by points. Below level1 shows badge 1, level1 up to level2 shows badge 2, and
            // level2 up to level3 shows badge 3. Anything else shows badge 4. With thresholds
            // 100/500/1000 and 600 points, badge 3 is shown.
            if(userInfo.getW2w_point_points() < CommonUtils.getLevel1()){
                ivUserLevel.setImageResource(R.mipmap.mine_vip_level1);
            }else if(userInfo.getW2w_point_points() >= CommonUtils.getLevel1() && userInfo.getW2w_point_points() < CommonUtils.getLevel2()){
                ivUserLevel.setImageResource(R.mipmap.mine_vip_level2);
            }else if(userInfo.getW2w_point_points() >= CommonUtils.getLevel2() && userInfo.getW2w_point_points() < CommonUtils.getLevel3()){
                ivUserLevel.setImageResource(R.mipmap.mine_vip_level3);
            }else{
                ivUserLevel.setImageResource(R.mipmap.mine_vip_level4);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.b_im){

            if(CommonUtils.isLogin()){
                // 已登录
                CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
                    @Override
                    public void onLogin() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatType",1);
                        bundle.putString("chatId", userInfo.getId());
                        bundle.putString("chatName", userInfo.getDisplay_name());
                        bundle.putString("faceUrl", userInfo.getAvatar_url());
                        bundle.putString("productCount", String.valueOf(userInfo.getProduct_count())); // 在售商品数量
                        bundle.putString("salesCount", String.valueOf(userInfo.getSales_count())); // 已经卖了商品数量
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }else{
                // 未登录
                startActivity(LoginActivity.class);
            }
        }
    }

    /**
     * Marks only the item whose indexOf matches position as selected, redraws the tabs and scrolls
     * to that tab. It then maps the tab to a status and reloads from page 1.
     */
    private void updateSignAtPosition(int position){
        for (TabbarModel st : signsAdapter.getItems()) {
            if(signsAdapter.getItems().indexOf(st) != position){
                st.setSelected(false);
            }else{
                st.setSelected(true);
            }
        }
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(position);

        // 更新
        {
            // Any position other than 0 or 1 maps to "0", the sold filter.
            if(position == 0){
                status = null;
            }else if(position == 1){
                status = "1";
            }else{
                status = "0";
            }
        }
        page = 1;
        getProductList(status);
    }

    private void getProductList(String stockStatus) {
        // 刷新重置分页状态
        if (page == 1) {
            // Clears an earlier no-more-data state, so load-more works again after a refresh or a
            // tab change.
            refreshLayout.resetNoMoreData();
        }
        EasyHttp.get(this)
                .api(new SellerProductsApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setMember_id(userInfo.getId())
                        .setStock_status(stockStatus)
                )
                .request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {

                    @Override
                    public void onHttpStart(Call call) {
                        // The loading dialog appears only for the first page, while onHttpEnd
                        // hides it for every request.
                        if(page == 1){
                            showDialog();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Page 1 is never decremented. Both finish calls are made because this
                        // handler serves refreshes and load-mores alike.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                        try{
                            if(result != null && result.getData() != null){
                                // Each response with member detail refreshes the header and all
                                // three tab counts.
                                if(result.getData().getMemberDetail() != null){
                                    setSellerInfo(result.getData().getMemberDetail());
                                }

                                // A null product list clears the items, marks no more data and
                                // zeroes only the current tab's title. It returns before any
                                // pagination handling.
                                if (result.getData().getProductList() == null) {
                                    adapter.setItems(new ArrayList<>());
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefreshWithNoMoreData();
                                    refreshLayout.finishLoadMoreWithNoMoreData();

                                    if(stockStatus == null){
                                        signsAdapter.getItem(0).setTitle("全部(0)");
                                    }else if(stockStatus.equals("1")){
                                        signsAdapter.getItem(1).setTitle("在售中(0)");
                                    }else if(stockStatus.equals("0")){
                                        signsAdapter.getItem(2).setTitle("已售出(0)");
                                    }
                                    signsAdapter.notifyDataSetChanged();

                                    return;
                                }

                                // Page 1 replaces the items; later pages append to them.
                                if (page == 1) {
                                    adapter.setItems(result.getData().getProductList().getResult());
                                } else {
                                    adapter.addAll(result.getData().getProductList().getResult());
                                }
                                adapter.notifyDataSetChanged();

                                int size = adapter.getItemCount();
                                // The end is reached when the current page equals the page count;
                                // for example, page 3 of 3 disables load-more.
                                if(result.getData().getProductList().getPageInfo().getCurPage() == result.getData().getProductList().getPageInfo().getPageCount()){
                                    refreshLayout.finishRefreshWithNoMoreData();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }

                                int total = result.getData().getProductList().getPageInfo().getTotal();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    /**
     * Requests the same endpoint with the current page, page size and given filter. It only uses
     * the returned total to set that filter's tab title, and writes 0 when the product list is
     * null.
     */
    private void getProductListCount(String stockStatus) {
        EasyHttp.get(this)
                .api(new SellerProductsApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setMember_id(userInfo.getId())
                        .setStock_status(stockStatus)
                )
                .request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(null) {

                    @Override
                    public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                        try{
                            if(result != null && result.getData() != null){
                                if(result.getData() == null || result.getData().getProductList() == null){

                                    if(stockStatus == null){
                                        signsAdapter.getItem(0).setTitle("全部(0)");
                                    }else if(stockStatus.equals("1")){
                                        signsAdapter.getItem(1).setTitle("在售中(0)");
                                    }else if(stockStatus.equals("0")){
                                        signsAdapter.getItem(2).setTitle("已售出(0)");
                                    }
                                    signsAdapter.notifyDataSetChanged();

                                    return;
                                }

                                // For example, a total of 7 with filter "1" makes tab 1 read
                                // "在售中(7)".
                                int total = result.getData().getProductList().getPageInfo().getTotal();

                                if(stockStatus == null){
                                    signsAdapter.getItem(0).setTitle("全部(" + total + ")");
                                }else if(stockStatus.equals("1")){
                                    signsAdapter.getItem(1).setTitle("在售中(" + total + ")");
                                }else if(stockStatus.equals("0")){
                                    signsAdapter.getItem(2).setTitle("已售出(" + total + ")");
                                }
                                signsAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){

                        }
                    }

                });
    }

    @Override
    public void onClick(BaseQuickAdapter<IdleProductModel, ?> adapter, View view, int position) {
        // Opens the product detail screen with the tapped item's id under "productId".
        IdleProductModel item = adapter.getItem(position);
        startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {
            {
                put("productId",item.getId());
            }
        });
    }

    /**
     * On success, stores the four thresholds in CommonUtils and runs setupData again to redraw the
     * badge. That rerun also rebuilds the tabs with zero counts, reselects tab 0 and reloads page
     * 1.
     */
    private void requestMemberLevel(){
        EasyHttp.get(this)
                .api(new GetMemberLevelApi())
                .request(new HttpCallbackProxy<HttpData<GetMemberLevelApi.Bean>>(null) {

                    @Override
                    public void onHttpSuccess(HttpData<GetMemberLevelApi.Bean> result) {
                        CommonUtils.setLevel1(result.getData().getLevel1());
                        CommonUtils.setLevel2(result.getData().getLevel2());
                        CommonUtils.setLevel3(result.getData().getLevel3());
                        CommonUtils.setLevel4(result.getData().getLevel4());

                        setupData();
                    }

                });
    }

    /**
     * Latest seller detail taken from a product-list response.
     */
    private IdleProductListApi.IdleSellerInfo sellerInfo;

    /**
     * Fills the header from list-response data rather than from userInfo: the name comes from
     * first_name and the tab titles from the three product counts. getItem(0..2) needs the tabs
     * that setupData created.
     */
    public void setSellerInfo(IdleProductListApi.IdleSellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;

        // 更新用户信息。
        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        if(StringUtil.isEmpty(sellerInfo.getAvatar_url())){
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
        }else{
            GlideApp.loadCircleImage(getContext(),sellerInfo.getAvatar_url(),ivAvatar);
        }
        setText(R.id.tv_name,sellerInfo.getFirst_name());

        TextView tvCount = findViewById(R.id.tv_count);
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("共卖出 ");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),
                    0,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int s = builder.length();
            builder.append(String.valueOf(sellerInfo.getProduct_count()));
            int e = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                    s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s = builder.length();
            builder.append(" 件宝贝");
            e = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),
                    s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCount.setText(builder);
        }

        // Each tab takes its own count field: all, in-stock and out-of-stock.
        signsAdapter.getItem(0).setTitle("全部(" + sellerInfo.getAll_product_count() + ")");
        signsAdapter.getItem(1).setTitle("在售中(" + sellerInfo.getInstock_product_count() + ")");
        signsAdapter.getItem(2).setTitle("已售出(" + sellerInfo.getOutstock_product_count() + ")");
        signsAdapter.notifyDataSetChanged();
    }

}
