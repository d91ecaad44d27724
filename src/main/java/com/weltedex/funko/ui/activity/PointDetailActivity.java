/*
 * Shows the points records of one calendar month as a paged list. filterDate picks the month:
 * initView shows it in the header, the date dialog changes it, and requestRecordList turns it into
 * a first-day-to-last-day range for each request. The shared page counter is set to 1 by
 * pull-to-refresh and by a new month, raised by load-more, and stepped back when a request fails.
 * Each response replaces or extends the adapter and settles the refresh footer. The status layout
 * shows the empty state when no records remain.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.PointRecordsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.adapter.PointRecordsAdapter;
import com.weltedex.funko.ui.dialog.DateDialog;
import com.weltedex.funko.util.TimeUtil;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * 积分明细 Activity
 */
public class PointDetailActivity extends AppActivity implements StatusAction {
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PointRecordsAdapter adapter;
    /**
     * Only its year and month reach the request. It starts at the current moment, so the first
     * load covers the current month.
     */
    private Date filterDate = new Date();
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_detail;
    }

    @Override
    protected void initView() {
        setText(R.id.tv_date, TimeUtil.formatDateByFormat(filterDate, "yyyy年MM月"));
        statusLayout = findViewById(R.id.sl_status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        adapter = new PointRecordsAdapter();
        recyclerView.setAdapter(adapter);

        // A refresh restarts from the first page. The success handler then replaces the items
        // rather than appending, because the server reports current page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            requestRecordList();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page = page + 1;
            requestRecordList();
        });

        setOnClickListener(R.id.ll_date);
    }

    @Override
    protected void initData() {
        requestRecordList();
    }

    private void requestRecordList() {
        // startDate is always day 01 of filterDate's month. endDate joins the same year-month with
        // the unpadded day count that TimeUtil returns, so a 30-day month ends at ...-30.
        String startDate = TimeUtil.formatDateByFormat(filterDate, "yyyy-MM-01");
        int[] detail = TimeUtil.getDateDetail(filterDate);
        int monthLast = TimeUtil.getDaysOfMonth(detail[0], detail[1]-1);
        String endDate = TimeUtil.formatDateByFormat(filterDate,"yyyy-MM") + "-" + monthLast;
        // Clears any empty view left from an earlier month before the new result arrives.
        hideEmpty();
        EasyHttp.get(this)
                .api(new PointRecordsApi()
                        .setPage(page)
                        .setPagesize(pageSize)
                        .setStart_date(startDate)
                        .setEnd_date(endDate))
                .request(new HttpCallbackProxy<HttpData<PointRecordsApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The proxy's start handling runs only for the first load into an empty
                        // list. Refreshes, load-more and month changes with rows already shown
                        // skip it.
                        if (page == 1 && adapter.getItemCount() == 0) {
                            super.onHttpStart(call);
                        }
                    }

                    @Override
                    public void onHttpSuccess(HttpData<PointRecordsApi.Bean> result) {
                        // If any step that reads the nested response throws, the exception is
                        // discarded and the steps after it in this block do not run.
                        try {
                            // Replace or append is chosen by the page number the server echoes,
                            // not by the local page field. Current page 1 replaces the items; any
                            // other page appends.
                            if (result.getData().getPointsRecordsList().getPageInfo().getCurPage() == 1) {
                                adapter.setItems(result.getData().getPointsRecordsList().getResult());
                            } else {
                                adapter.addAll(result.getData().getPointsRecordsList().getResult());
                            }
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            }
                            PointRecordsApi.PageInfo pageInfo = result.getData().getPointsRecordsList().getPageInfo();
                            // When the server's current page reaches its page count, for example
                            // page 3 of 3, load-more is closed off. Otherwise the footer just
                            // finishes and stays usable.
                            if (pageInfo.getCurPage() >= pageInfo.getPageCount()) {
                                // 设置成没有更多数据
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the load-more increment so that the same page is asked for again.
                        // A failed request for page 3 leaves page at 2, so the next load-more asks
                        // for 3 again.
                        if (page > 1) {
                            page = page - 1;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_date) {
            new DateDialog.Builder(this)
                    .setTitle(getString(R.string.date_title))
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_confirm))
                    // 取消按钮文本
                    .setCancel(getString(R.string.common_cancel))
                    // 设置日期
                    .setDate(filterDate.getTime())
                    // 不选择天数
                    .setIgnoreDay()
                    // 设置监听器
                    .setListener(new DateDialog.OnListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            // Only the year and month from the dialog matter, since days are
                            // ignored. The dialog's month is 1-based and Calendar.MONTH is
                            // 0-based, so month 3 is stored as 2. Time-of-day fields keep their
                            // current values.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month-1);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            filterDate = calendar.getTime();
                            setText(R.id.tv_date, TimeUtil.formatDateByFormat(filterDate, "yyyy年MM月"));
                            page = 1;
                            requestRecordList();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {}
                    })
                    // 显示对话框
                    .show();
        }
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
