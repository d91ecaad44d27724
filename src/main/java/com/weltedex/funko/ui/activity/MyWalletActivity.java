/*
 * Shows the user's wallet balances (available, frozen and withdrawn) above a paged list with two
 * tabs: fund ledger entries and withdrawal records. Both list requests share `page` and
 * `pageSize`, refresh `amountDetail` and feed one `MyWalletAdapter`, which binds each row by its
 * runtime type. Changing tab, or returning from a successful withdrawal, resets `page` to 1 and
 * reloads the selected tab. Load-more bumps `page` first and rolls it back if the request fails.
 * The eye icon toggles `showWallet`, which masks the available balance. The withdraw button opens
 * `WithdrawActivity` with the fee value taken from the wallet response.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.shape.view.ShapeTextView;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.WalletApi;
import com.weltedex.funko.http.api.WithdrawListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.dialog.DateDialog;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.TimeUtil;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends AppActivity implements StatusAction {
    /**
     * Tab strip whose adapter holds the two `TabbarModel` tabs built in `initData`: index 0 is the
     * fund ledger and index 1 is the withdrawal records. Index 0 routes requests to
     * `requestWalletInfo` and any other index to `requestWithdrawList`.
     */
    private RecyclerView recyclerTabView;
    private TabbarAdapter tabbarAdapter = new TabbarAdapter();

    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Items are held as `Object` because the list holds either `WalletApi.FundModel` or
     * `WithdrawListApi.WithdrawModel` rows, depending on the selected tab.
     */
    private MyWalletAdapter adapter;

    /**
     * Starts at the current time and is shown in `tv_date` as year and month. The date dialog
     * replaces it.
     */
    private Date filterDate = new Date();
    /**
     * True shows the available balance in plain digits. False replaces it with asterisks. It
     * starts false.
     */
    private boolean showWallet = false;
    /**
     * Balance block from the most recent successful request of either tab. It stays null until the
     * first success, and `updateData` does nothing while it is null.
     */
    private WalletApi.AmountDetail amountDetail;

    /**
     * Fee configuration passed to `WithdrawActivity`. Only `requestWalletInfo` sets it, so it
     * stays 0 until the wallet request succeeds at least once.
     */
    private double feePrice = 0;

    /**
     * 1-based page of the selected tab. The value 1 makes the next response replace the list, and
     * any higher value makes it append.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        // The withdraw button is registered here and the other clickable views further down. All
        // of them land in `onClick`.
        setOnClickListener(R.id.b_withdraw);

        recyclerTabView = findViewById(R.id.recycler_tab);
        recyclerTabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> baseQuickAdapter, @NonNull View view, int i) {
                updatePage(i);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new MyWalletAdapter();
        recyclerView.setAdapter(adapter);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        setOnClickListener(R.id.ll_time, R.id.iv_show, R.id.iv_ques);
        setText(R.id.tv_date, TimeUtil.formatDateByFormat(filterDate, "yyyy年MM月"));
        // Masks the balance from the start. `amountDetail` is still null, so only the closed-eye
        // icon and the asterisks are set.
        setShowWallet(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the request asks for the next page. The
                // failure handlers decrement it again, so a retry asks for the same page.
                page++;
                // Finds the selected tab's index. If no tab is selected, `pos` stays -1 and the
                // withdrawal-list branch runs.
                int pos = -1;
                for (TabbarModel item: tabbarAdapter.getItems()){
                    if (item.isSelected()){
                        pos = tabbarAdapter.getItems().indexOf(item);
                    }
                }
                if (pos == 0){
                    requestWalletInfo();
                } else {
                    requestWithdrawList();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Builds exactly two tabs and marks only index 0 selected, which matches the wallet
        // request issued at the end of this method.
        for (int i=0; i<2; i++){
            TabbarModel tab = new TabbarModel();
            tabbarAdapter.add(tab);
            if (i == 0){
                tab.setTitle("资金流水");
                tab.setSelected(true);
            } else if (i == 1){
                tab.setTitle("提现记录");
            }
        }
        // Loads page 1 of the ledger. The response also fills the balances and `feePrice`.
        requestWalletInfo();
    }

    /**
     * Showing writes the real available amount only when `amountDetail` is loaded. Hiding always
     * writes asterisks. `updateData` calls this after writing the amount, so the mask survives a
     * data refresh.
     */
    public void setShowWallet(boolean showWallet) {
        this.showWallet = showWallet;
        if (showWallet){
            setImageResource(R.id.iv_show, R.drawable.open_eye_ic);
            if (amountDetail != null) {
                CommonUtils.setAmountPriceIntoTextView(findViewById(R.id.tv_price),amountDetail.getAvailable_amount());
            }
        } else {
            setImageResource(R.id.iv_show, R.drawable.close_eye_ic);
            setText(R.id.tv_price,"******");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_withdraw){
            // Passes the current `feePrice` under the key "feePrice". The anonymous `HashMap`
            // subclass fills itself in an instance initializer.
            startActivityWithMapForResult(WithdrawActivity.class, new HashMap(){
                {
                    put("feePrice",feePrice);
                }
            }, new OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Any other result code leaves the screen unchanged. On `RESULT_OK` the
                    // selected tab reloads from page 1, so both balances and list reflect the new
                    // withdrawal.
                    if (resultCode == RESULT_OK){
                        page = 1;
                        int pos = -1;
                        for (TabbarModel item: tabbarAdapter.getItems()){
                            if (item.isSelected()){
                                pos = tabbarAdapter.getItems().indexOf(item);
                            }
                        }
                        if (pos == 0){
                            requestWalletInfo();
                        } else {
                            requestWithdrawList();
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.ll_time){
            new DateDialog.Builder(this)
                    // 标题可以不用填写
                    .setTitle(getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    // 默认显示时间
                    .setDate(filterDate.getTime())
                    // 不选择日期
                    .setIgnoreDay()
                    .setListener(new DateDialog.OnListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            // `Calendar` starts at now, so only year, month and day are replaced.
                            // The dialog's month is treated as 1-based while `Calendar.MONTH` is
                            // 0-based, so a picked March (3) is stored as 2.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            filterDate = calendar.getTime();
                            setText(R.id.tv_date, TimeUtil.formatDateByFormat(filterDate, "yyyy年MM月"));
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show();
        } else if (v.getId() == R.id.iv_show){
            // Flips the mask. The new state is applied right away through `setShowWallet`.
            setShowWallet(!showWallet);
        } else if (v.getId() == R.id.iv_ques){
            // Explains the frozen amount: frozen assets are the sums still under withdrawal
            // application.
            CustomMessageDialog.show(this, "冻结中", "冻结中的资产指提现申请中的金额。",
                    null, "我知道了", null);
        }
    }

    /**
     * Selects only the tab at `pos` by comparing each item's index and deselecting the rest. It
     * then redraws the strip, scrolls to the tab, resets `page` to 1 and loads that tab's first
     * page.
     */
    private void updatePage(int pos){
        for (TabbarModel item: tabbarAdapter.getItems()){
            if (tabbarAdapter.getItems().indexOf(item) != pos){
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        recyclerTabView.scrollToPosition(pos);
        page = 1;

        if (pos == 0){
            requestWalletInfo();
        } else {
            requestWithdrawList();
        }
    }

    /**
     * Hides any empty view, then GETs the ledger page. On success it refreshes the balances and
     * `feePrice`, replaces the list on page 1 or appends otherwise, and ends load-more. If no rows
     * remain after that, it shows the empty view.
     */
    private void requestWalletInfo(){
        hideEmpty();
        EasyHttp.get(this)
                .api(new WalletApi()
                        .setPage(page)
                        .setPer_page(pageSize))
                .request(new HttpCallbackProxy<HttpData<WalletApi.Bean>>(this) {
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Rolls back the load-more increment but never below 1.
                        // `finishLoadMore(false)` reports the load as failed.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<WalletApi.Bean> result) {
                        // Balances are refreshed on every page, not only page 1.
                        amountDetail = result.getData().getMemberFundAmountDetail();
                        updateData();
                        feePrice = result.getData().getFee_config();
                        if (result.getData().getMemberFundTallyList() != null){
                            // `getResult()` returns an untyped value here, so the rows are cast to
                            // the ledger model.
                            List<WalletApi.FundModel> models = (List<WalletApi.FundModel>) result.getData().getMemberFundTallyList().getResult();
                            PageInfoModel pageInfoModel = result.getData().getMemberFundTallyList().getPageInfo();

                            if (page == 1) {
                                adapter.setItems(models);
                            } else {
                                adapter.addAll(models);
                            }
                            // Stops further loading when the current page equals the page count;
                            // for example, `curPage` 3 of `pageCount` 3 ends the list. A missing
                            // list ends loading too.
                            if (pageInfoModel.getCurPage() == pageInfoModel.getPageCount()){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        adapter.notifyDataSetChanged();
                        // Checked after the redraw, so both an empty first page and a cleared list
                        // show the empty state.
                        if (adapter.getItemCount() == 0){
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Same flow as `requestWalletInfo`, but for withdrawal records. It refreshes the balances yet
     * leaves `feePrice` untouched.
     */
    private void requestWithdrawList(){
        hideEmpty();
        EasyHttp.get(this)
                .api(new WithdrawListApi()
                        .setPage(page)
                        .setPer_page(pageSize))
                .request(new HttpCallbackProxy<HttpData<WithdrawListApi.Bean>>(this) {
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<WithdrawListApi.Bean> result) {
                        amountDetail = result.getData().getMemberFundAmountDetail();
                        updateData();
                        if (result.getData().getMemberWithdrawList() != null){
                            List<WithdrawListApi.WithdrawModel> models = (List<WithdrawListApi.WithdrawModel>) result.getData().getMemberWithdrawList().getResult();
                            PageInfoModel pageInfoModel = result.getData().getMemberWithdrawList().getPageInfo();

                            if (page == 1) {
                                adapter.setItems(models);
                            } else {
                                adapter.addAll(models);
                            }
                            if (pageInfoModel.getCurPage() == pageInfoModel.getPageCount()){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0){
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Writes available, frozen and withdrawn amounts. The available amount goes in unmasked, so
     * the final `setShowWallet(showWallet)` puts the asterisks back when the balance is hidden.
     */
    private void updateData(){
        if (amountDetail == null) return;
        CommonUtils.setAmountPriceIntoTextView(findViewById(R.id.tv_price),amountDetail.getAvailable_amount());
        CommonUtils.setAmountPriceIntoTextView(findViewById(R.id.tv_freeze_price),amountDetail.getFrozen_amount());
        CommonUtils.setAmountPriceIntoTextView(findViewById(R.id.tv_withdraw_price),amountDetail.getWithdraw_amount());

        setShowWallet(showWallet);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Binds both row kinds into the single `item_my_wallet` layout, branching on the item's class.
     * Each branch sets visibility of `tv_status` and `tv_charge` explicitly.
     */
    public class MyWalletAdapter extends BaseQuickAdapter<Object, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable Object item) {
            if (item instanceof WalletApi.FundModel){
                WalletApi.FundModel fundModel = (WalletApi.FundModel)item;
                // 设置标题
                if (fundModel.getMemberFundTallyTypeDetail() != null && fundModel.getMemberFundTallyTypeDetail() instanceof Map){
                    if (fundModel.getMemberFundTallyTypeDetail().containsKey("scname")){
                        holder.setText(R.id.tv_title, (CharSequence) fundModel.getMemberFundTallyTypeDetail().get("scname"));
                    }
                }
                // 是否获得
                boolean isGet = false;
                // `isGet` becomes true only when "method" equals "get". A missing map, missing key
                // or any other value shows the amount with a minus sign.
                if (fundModel.getMemberFundTallyTypeDetail() != null && fundModel.getMemberFundTallyTypeDetail() instanceof Map){
                    if (fundModel.getMemberFundTallyTypeDetail().containsKey("method")){
                        String methodStr = (String) fundModel.getMemberFundTallyTypeDetail().get("method");
                        if ("get".equals(methodStr)){
                            isGet = true;
                        }
                    }
                }
                // Ledger rows hide the status badge here and the fee line below. Withdrawal rows
                // set both themselves.
                holder.setGone(R.id.tv_status, true);
                // 设置时间
                holder.setText(R.id.tv_time, TimeUtil.formatDateByFormat(new Date(fundModel.getItime() * 1000l),"yyyy-MM-dd HH:mm:ss"));
                // 设置金额，如果是支出就是负数
                holder.setText(R.id.tv_price,(isGet ? "+" : "-") + fundModel.getAmount());
                holder.setGone(R.id.tv_charge,true);
            } else if (item instanceof WithdrawListApi.WithdrawModel){
                WithdrawListApi.WithdrawModel withdrawModel = (WithdrawListApi.WithdrawModel)item;
                // 设置标题
                if (withdrawModel.getMemberFundWithdrawTypeDetail() != null && withdrawModel.getMemberFundWithdrawTypeDetail() instanceof Map){
                    if (withdrawModel.getMemberFundWithdrawTypeDetail().containsKey("scname")){
                        holder.setText(R.id.tv_title, (CharSequence) withdrawModel.getMemberFundWithdrawTypeDetail().get("scname"));
                    }
                }
                // 设置状态
                if (withdrawModel.getCommonStatusDetail() != null && withdrawModel.getCommonStatusDetail() instanceof Map){
                    // The badge text is the status "scname". It uses the theme colour only when
                    // the status is "申请中" (under application) and the hint colour otherwise.
                    holder.setGone(R.id.tv_status, false);
                    ShapeTextView shapeTextView = holder.getView(R.id.tv_status);
                    String status = (String)withdrawModel.getCommonStatusDetail().get("scname");
                    shapeTextView.setText(status);
                    if ("申请中".equals(status)){
                        shapeTextView.setTextColor(getResources().getColor(R.color.common_theme_color));
                    } else {
                        shapeTextView.setTextColor(getResources().getColor(R.color.common_text_hint_color));
                    }
                } else {
                    holder.setGone(R.id.tv_status, true);
                }
                // 设置时间
                holder.setText(R.id.tv_time, TimeUtil.formatDateByFormat(new Date(withdrawModel.getItime() * 1000l),"yyyy-MM-dd HH:mm:ss"));
                // 设置提现金额和手续费
                holder.setGone(R.id.tv_charge,false);
                // Withdrawal rows show the requested money and, on the now-visible charge line,
                // the fee.
                holder.setText(R.id.tv_price,"提现金额：" + withdrawModel.getMoney());
                holder.setText(R.id.tv_charge,"手续费：" + withdrawModel.getFee());
            }
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_my_wallet,parent);
        }
    }
}
