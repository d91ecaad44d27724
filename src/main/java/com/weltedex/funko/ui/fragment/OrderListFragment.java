/*
 * Shows one status-filtered list of shop orders with pull-to-refresh and load-more, and handles
 * the row buttons the adapter reports. The status is kept in the fragment arguments and read back
 * in initView. It picks one of two list requests: the refund list, which is fetched whole, or the
 * paged order list, which also fetches a date for each product of a pre-ordered order. The shared
 * page counter drives the request and decides whether results replace or extend the adapter. Row
 * actions either open another screen with the order id, or confirm in a dialog and then reload the
 * list or replace the row. Order state changes posted through CommonUtils replace the matching
 * row.
 */
package com.weltedex.funko.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.AdvanceOrderDateApi;
import com.weltedex.funko.http.api.CancelOrderApi;
import com.weltedex.funko.http.api.CancelRefundApi;
import com.weltedex.funko.http.api.ConfirmReceiptApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.api.OrderListApi;
import com.weltedex.funko.http.api.RefundOrderListApi;
import com.weltedex.funko.http.api.WechatServiceUrlApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.activity.ChangeAddressActivity;
import com.weltedex.funko.ui.activity.EvaluateActivity;
import com.weltedex.funko.ui.activity.ModelOrderDetailActivity;
import com.weltedex.funko.ui.activity.PayOrderActivity;
import com.weltedex.funko.ui.adapter.OrderListAdapter;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.WechatServicePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.OrderStateListener;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends AppFragment implements StatusAction, OrderListAdapter.OnClickListener, OrderStateListener {
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private OrderListAdapter adapter;
    /**
     * Next page to fetch, starting at 1. Refresh resets it, load-more increments it before the
     * request, and a failed request steps it back so a retry asks for the same page again.
     */
    private int page = 1;
    /**
     * Filter sent with the order list request. The value "refund" selects the refund list instead
     * and turns off load-more.
     */
    private String status;

    public OrderListFragment() {
    }

    /**
     * The status goes into the arguments as well as the field, because initView reads it back from
     * the arguments. A fragment rebuilt through the no-argument constructor keeps only its
     * arguments.
     */
    public OrderListFragment(String status) {
        this.status = status;
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView() {
        // Arguments must have been set. When the no-argument constructor is used without them,
        // getArguments() returns null and this line throws.
        status = getArguments().getString("status");
        recyclerView = findViewById(R.id.recycler_view);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        adapter = new OrderListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Paired with the removal in onDestroy. While registered, onChangeState can be called with
        // updated orders.
        CommonUtils.addOrderStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.removeOrderStateListener(this);
    }

    @Override
    protected void initData() {
        requestOrderList();
        // 退款售后列表不分页
        refreshLayout.setEnableLoadMore(!"refund".equals(status));
        // Pull-to-refresh goes back to page 1, so the success handler replaces the adapter items
        // instead of appending to them.
        refreshLayout.setOnRefreshListener(p0 -> {
            page = 1;
            requestOrderList();
        });
        refreshLayout.setOnLoadMoreListener(p0 -> {
            // The page is incremented before the request. For example, with page 2 loaded, page
            // becomes 3, and if that call fails the handler sets it back to 2.
            page++;
            requestOrderList();
        });
    }

    private void requestOrderList() {
        if ("refund".equals(status)) {
            // The empty view is hidden before each request. It is shown again only by a success
            // that leaves the adapter with no items.
            hideEmpty();
            EasyHttp.get(this).api(new RefundOrderListApi()).request(new HttpCallbackProxy<List<OrderDetailApi.OrderDetailModel>>(this) {
                @Override
                public void onHttpSuccess(List<OrderDetailApi.OrderDetailModel> result) {
                    // The refund request carries no page and load-more is disabled for it, so page
                    // normally stays 1 here and each response replaces the list.
                    if (page == 1) {
                        adapter.setItems(result);
                    } else {
                        adapter.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty response marks the end of the list. A non-empty one only closes the
                    // load-more spinner.
                    if (result.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    refreshLayout.finishRefresh();
                    // The adapter is counted after the merge, so an empty later page does not show
                    // the empty view while earlier pages are still listed.
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    }
                }

                @Override
                public void onHttpFail(Throwable throwable) {
                    super.onHttpFail(throwable);
                    // Only a load-more raised the page, so only a page above 1 is stepped back.
                    // Both spinners are stopped with a failed flag because either gesture could
                    // have started this request.
                    if (page > 1) {
                        page--;
                    }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            });
        } else {
            hideEmpty();
            // Unlike the refund request, the paged list sends the page and status and goes through
            // ShopRequestInterceptor.
            EasyHttp.get(this)
                    .api(new OrderListApi().setPage(page).setStatus(status))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<List<OrderDetailApi.OrderDetailModel>>(this) {
                        @Override
                        public void onHttpSuccess(List<OrderDetailApi.OrderDetailModel> result) {
                            if (page == 1) {
                                adapter.setItems(result);
                            } else {
                                adapter.addAll(result);
                            }
                            adapter.notifyDataSetChanged();
                            if (result.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            }
                            // Pre-ordered items need their availability date fetched per product
                            for (OrderDetailApi.OrderDetailModel model : result) {
                                // One date request goes out per line item. With two products, the
                                // date from whichever response arrives last is the one left on the
                                // order.
                                if ("pre-ordered".equals(model.getStatus())) {
                                    for (OrderDetailApi.ProductModel productModel : model.getLine_items()) {
                                        requestPreOrderDate(model, productModel.getProduct_id());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            super.onHttpFail(throwable);
                            if (page > 1) {
                                page--;
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    });
        }

    }

    @Override
    public void onClickChildItem(int position, String value) {
        // The value names the button pressed inside the row at this position. Values not matched
        // below do nothing.
        OrderDetailApi.OrderDetailModel model = adapter.getItem(position);
        if ("cancel".equals(value)) {
            CustomMessageDialog.show(getContext(),
                    "提示",
                    "确定取消订单？",
                    "取消",
                    "确定",
                    new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int type) {
                            // Type 1 is the confirm button, as the existing comment marks. Type 0
                            // closes the dialog without a request.
                            switch (type) {
                                case 0:
                                    break;
                                case 1:
                                    //确定
                                    EasyHttp.post(OrderListFragment.this)
                                            .api(new CancelOrderApi(model.getId()))
                                            .interceptor(new ShopRequestInterceptor())
                                            .request(new HttpCallbackProxy<Map>(OrderListFragment.this) {
                                                @Override
                                                public void onHttpSuccess(Map result) {
                                                    // The reply map must contain a "success" key set to
                                                    // true. The list is then reloaded from page 1 so the
                                                    // row shows the new state.
                                                    if (result.containsKey("success") && (boolean) result.get("success")) {
                                                         page = 1;
                                                         requestOrderList();
                                                    }
                                                }
                                            });
                                    break;
                            }
                        }
                    });
        } else if ("service".equals(value)) {
            requestServiceUrl();
        } else if ("pay".equals(value)) {
            // The navigation branches pass the order id under the key order_id.
            startActivityWithMap(PayOrderActivity.class, new HashMap<String, String>() {{
                put("order_id", model.getId());
            }});
        } else if ("confirmReceipt".equals(value)) {
            CustomMessageDialog.show(getContext(),
                    "提示",
                    "确认收货？",
                    "取消",
                    "确定",
                    new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int type) {
                            switch (type) {
                                case 0:
                                    break;
                                case 1:
                                    //确定
                                    EasyHttp.post(OrderListFragment.this)
                                            .api(new ConfirmReceiptApi(model.getId()))
                                            .interceptor(new ShopRequestInterceptor())
                                            .request(new HttpCallbackProxy<Map>(OrderListFragment.this) {
                                                @Override
                                                public void onHttpSuccess(Map result) {
                                                    if (result.containsKey("success") && (boolean) result.get("success")) {
                                                        page = 1;
                                                        requestOrderList();                                                    }
                                                }
                                            });
                                    break;
                            }
                        }
                    });
        } else if ("evaluate".equals(value)) {
            startActivityWithMap(EvaluateActivity.class, new HashMap<String, String>() {{
                put("order_id", model.getId());
            }});
        } else if ("content".equals(value)) {
            startActivityWithMap(ModelOrderDetailActivity.class, new HashMap<String, String>() {{
                put("order_id", model.getId());
            }});
        } else if ("address".equals(value)) {
            startActivityWithMap(ChangeAddressActivity.class, new HashMap<String, String>() {{
                // The shipping address is serialized to JSON with fastjson so it can travel as a
                // string next to the order id.
                put("model", JSON.toJSONString(model.getShipping()));
                put("orderId", model.getId());
            }});
        } else if ("cancel-refund".equals(value)) {
            CustomMessageDialog.show(getContext(),
                    "取消退款",
                    "取消后，售后流程将关闭\n如有需要可再次申请",
                    "取消",
                    "取消退款",
                    new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int type) {
                            switch (type) {
                                case 0:
                                    break;
                                case 1:
                                    //确定
                                    EasyHttp.post(OrderListFragment.this)
                                            .api(new CancelRefundApi().setOrderid(model.getId()))
                                            .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(OrderListFragment.this) {
                                                @Override
                                                public void onHttpSuccess(OrderDetailApi.OrderDetailModel model) {
                                                     // The row at the position captured when the button
                                                     // was tapped is replaced with the order returned by
                                                     // the server, without reloading the list. The
                                                     // parameter here shadows the outer model.
                                                     adapter.set(position, model);
                                                }
                                            });
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void onChangeState(OrderDetailApi.OrderDetailModel model) {
        // The loop scans every item and keeps the index of the last item whose id matches.
        // itemIndexOfFirst then gives the first position holding that same object. For example,
        // with ids A, B and C and an update for B, modelIndex becomes 1 and row 1 is replaced.
        int modelIndex = -1;
        for (OrderDetailApi.OrderDetailModel item : adapter.getItems()) {
            if (item.getId().equals(model.getId())) {
                modelIndex = adapter.itemIndexOfFirst(item);
            }
        }
        // An update for an order that is not in the current list leaves the adapter untouched.
        if (modelIndex >= 0) {
            adapter.set(modelIndex, model);
        }
    }

    private void requestServiceUrl() {
        EasyHttp.get(this).api(new WechatServiceUrlApi().setName("zskf_img")).request(new HttpCallbackProxy<HttpData<Map>>(this) {
            @Override
            public void onHttpSuccess(HttpData<Map> result) {
                // The service link is read from the upload_url key of the response data. The popup
                // appears only when the link is non-empty.
                String url = (String) result.getData().get("upload_url");
                if (!StringUtil.isEmpty(url)) {
                    WechatServicePopup.show(getContext(), url);
                }
            }
        });
    }

    private void requestPreOrderDate(OrderDetailApi.OrderDetailModel orderModel, String productId) {
        // On success the date is stored on the order object taken from the list response. The
        // whole adapter is redrawn because only the model, not its row position, is at hand here.
        EasyHttp.get(this).api(new AdvanceOrderDateApi().setId(productId)).request(new HttpCallbackProxy<HttpData<AdvanceOrderDateApi.Bean>>(null) {
            @Override
            public void onHttpSuccess(HttpData<AdvanceOrderDateApi.Bean> result) {
                orderModel.setPreOrderDate(result.getData().getPre_orders_availability_datetime());
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
