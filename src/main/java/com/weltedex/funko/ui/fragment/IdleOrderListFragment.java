/*
 * Shows one paged list of second-hand orders: the buyer's own purchases when type is 0, or the
 * seller's sales for any other type, filtered by the status string sent to the server as the
 * process value. requestOrderList fills IdleOrderListAdapter through pull-to-refresh and
 * load-more. Each row action in onClickChildItem opens a screen, a popup or a server call, and on
 * success most of them call updateOrder to refetch and replace just that row. Shipping and
 * reminders also send a custom Tencent IM message to the other party after CommonUtils.loginIM.
 * The fragment is registered with CommonUtils as an OrderStateListener between onCreate and
 * onDestroy, so changes or deletions reported elsewhere are applied to the list in place.
 */
package com.weltedex.funko.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CheckIMRegisterApi;
import com.weltedex.funko.http.api.CountriesApi;
import com.weltedex.funko.http.api.GeneralIMUserSignApi;
import com.weltedex.funko.http.api.IdleConfirmOrderApi;
import com.weltedex.funko.http.api.IdleModifyOrderApi;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.http.api.IdleOrderListApi;
import com.weltedex.funko.http.api.IdleSaleOrderDetailApi;
import com.weltedex.funko.http.api.IdleSaleOrderListApi;
import com.weltedex.funko.http.api.IdleSendApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.activity.ChatActivity;
import com.weltedex.funko.ui.activity.IdleOrderDetailActivity;
import com.weltedex.funko.ui.activity.IdlePayOrderActivity;
import com.weltedex.funko.ui.adapter.IdleOrderListAdapter;
import com.weltedex.funko.ui.adapter.OrderListAdapter;
import com.weltedex.funko.ui.chat.CustomDeliverMessageBean;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.DeliverChoosePopup;
import com.weltedex.funko.ui.popup.DeliverProductPopup;
import com.weltedex.funko.ui.popup.ModifyOrderPricePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.OrderStateListener;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its adapter rows and as an order-state listener; on every path,
 * the type field decides which party the user is and which APIs are called.
 */
public class IdleOrderListFragment extends AppFragment implements StatusAction, OrderListAdapter.OnClickListener,
    IdleOrderListAdapter.OnClickListener, OrderStateListener {
  // 腾讯云 IM 的 SDKAppID（占位）
  private static final int IM_SDK_APP_ID = 0;

  private RecyclerView recyclerView;
  private StatusLayout statusLayout;
  private RefreshLayout refreshLayout;
  private IdleOrderListAdapter adapter;
  /**
   * A value of 0 means buyer view: lists come from IdleOrderListApi, details from
   * IdleOrderDetailApi, and chats and reminders go to the seller. Any other value means seller
   * view, which uses the sale APIs and treats the buyer as the counterpart.
   */
  private int type;
  /**
   * Order status filter, sent as the process parameter of both list requests.
   */
  private String status;
  /**
   * State list held by getCountryState, taken from the CommonUtils cache or fetched from
   * CountriesApi.
   */
  private List<CountriesApi.Bean.CountryState> states;
  
  /**
   * page is 1-based and moves with refresh and load-more; pageSize 20 is sent as per_page on every
   * list request.
   */
  private int page = 1, pageSize = 20;
  
  /**
   * The system uses this constructor to recreate the fragment; type and status are then read back
   * from the arguments in initView.
   */
  public IdleOrderListFragment() {
  }

  /**
   * Puts status and type into the arguments bundle as well as the fields, so the values survive
   * recreation through the empty constructor.
   */
  public IdleOrderListFragment(String status, int type) {
    this.type = type;
    this.status = status;
    Bundle bundle = new Bundle();
    bundle.putString("status", status);
    bundle.putInt("type", type);
    setArguments(bundle);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and removed in onDestroy, so the list receives onChangeIdleState and
    // onDeleteIdleOrder only while the fragment exists.
    CommonUtils.addOrderStateListener(this);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    CommonUtils.removeOrderStateListener(this);
  }
  
  @Override
  public void onClickChildItem(int position, String action) {
    if ("content".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // The detail screen gets the order number under order_id plus the current type.
      startActivityWithMap(IdleOrderDetailActivity.class, new HashMap() {{
        put("order_id", model.getOrder_no());
        put("type", type);
      }});
    } else if ("contact".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // Already logged in to IM, so the chat opens directly. The counterpart is the seller when
      // type is 0 and the buyer otherwise; its id, first name and avatar go into the bundle with
      // chatType 1.
      if (TUILogin.isUserLogined()) {
        final Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putString("chatId", type == 0 ? model.getSell_mid() : model.getBuy_mid());
        bundle.putString("chatName", (type == 0 ? model.getSellerDetail() : model.getBuyerDetail()).getFirst_name());
        bundle.putString("faceUrl", (type == 0 ? model.getSellerDetail() : model.getBuyerDetail()).getAvatar_url());
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      } else {
        // Not logged in: checks IM registration, then fetches a user sig, then logs in to TUILogin
        // with the current user id. Only when that login succeeds does it open the same chat as
        // above; an empty sig ends the chain without opening anything.
        EasyHttp.get(IdleOrderListFragment.this).
            api(new CheckIMRegisterApi()).
            request(new HttpCallbackProxy<HttpData>(IdleOrderListFragment.this) {
              @Override
              public void onHttpSuccess(HttpData data) {
                EasyHttp.get(IdleOrderListFragment.this).
                    api(new GeneralIMUserSignApi()).
                    request(new HttpCallbackProxy<HttpData<GeneralIMUserSignApi.Bean>>(this) {
                      @Override
                      public void onHttpSuccess(HttpData<GeneralIMUserSignApi.Bean> data) {
                        if (!StringUtil.isEmpty(data.getData().getUserSig())) {
                          TUILogin.login(getContext(), IM_SDK_APP_ID, CommonUtils.getUserId(), data.getData().getUserSig(), new TUICallback() {
                            @Override
                            public void onError(int i, String s) {
                            }
                            
                            @Override
                            public void onSuccess() {
                              final Bundle bundle = new Bundle();
                              bundle.putInt("chatType", 1);
                              bundle.putString("chatId", type == 0 ? model.getSell_mid() : model.getBuy_mid());
                              bundle.putString("chatName", (type == 0 ? model.getSellerDetail() : model.getBuyerDetail()).getFirst_name());
                              bundle.putString("faceUrl", (type == 0 ? model.getSellerDetail() : model.getBuyerDetail()).getAvatar_url());
                              Intent intent = new Intent(getContext(), ChatActivity.class);
                              intent.putExtras(bundle);
                              startActivity(intent);
                            }
                          });
                        }
                      }
                    });
              }
            });
      }
    } else if ("modify".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // The popup starts from the order's current total and freight; confirming posts the new
      // values and then reloads this row from the server.
      ModifyOrderPricePopup.show(getContext(), model.getTotal(), model.getFreight(), new ModifyOrderPricePopup.OnModifyPriceListener() {
        @Override
        public void onConfirm(double price, double freight) {
          EasyHttp.post(IdleOrderListFragment.this).
              api(new IdleModifyOrderApi().setOrder_no(model.getOrder_no()).setNew_price(price).setNew_freight(freight)).
              request(new HttpCallbackProxy<HttpData>(IdleOrderListFragment.this) {
                @Override
                public void onHttpSuccess(HttpData data) {
                  updateOrder(model);
                }
              });
        }
      });
    } else if ("send".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // Choice 0 ships with a logistics number and code (delivery_type "1"); any other choice
      // posts delivery_type "0" with no logistics data. Both end by refreshing the row and
      // messaging the buyer.
      DeliverChoosePopup.show(getContext(), new DeliverChoosePopup.OnClickItemListener() {
        @Override
        public void onClickItem(int position) {
          if (position == 0) {
            // State labels are needed to show a readable address, so the list is taken from the
            // cache or fetched first.
            getCountryState(list -> {
              String states = null;
              // Picks the label whose id equals the order's state id. The address shown is that
              // label, the city and address_1, joined with single spaces.
              for (CountriesApi.Bean.CountryState state : list) {
                if (state.getId().equals(model.getState())) {
                  states = state.getLabel();
                }
              }
              DeliverProductPopup.show(getContext(),
                  states + " " + model.getCity() + " " + model.getAddress_1(),
                  model.getFirst_name(),
                  model.getPhone(),
                  new DeliverProductPopup.OnClickListener() {
                    @Override
                    public void onClickConfirm(DeliverProductPopup popup, String logistics_no, String logistics_code) {
                      EasyHttp.post(IdleOrderListFragment.this).
                          api(new IdleSendApi().setOrder_no(model.getOrder_no()).setDelivery_type("1").setLogistics_no(logistics_no).setLogistics_code(logistics_code)).
                          request(new HttpCallbackProxy<HttpData>(IdleOrderListFragment.this) {
                            @Override
                            public void onHttpSuccess(HttpData data) {
                              // The popup closes only after the server accepts the shipment, so a
                              // failed request leaves the entered numbers in place.
                              popup.dismiss();
                              updateOrder(model);
                              sendRemindMessageToBuyer(model);
                            }
                          });
                    }
                  });
            });
          } else {
            EasyHttp.post(IdleOrderListFragment.this).
                api(new IdleSendApi().setOrder_no(model.getOrder_no()).setDelivery_type("0")).
                request(new HttpCallbackProxy<HttpData>(IdleOrderListFragment.this) {
                  @Override
                  public void onHttpSuccess(HttpData data) {
                    updateOrder(model);
                    sendRemindMessageToBuyer(model);
                  }
                });
          }
        }
      });
    } else if ("remind".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // Buyers (type 0) send a pay-type reminder to the seller, and sellers send a send-type
      // reminder to the buyer. Both run only after CommonUtils.loginIM reports a login.
      if (type == 0) {
        // 买家提醒卖家发货
        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
          @Override
          public void onLogin() {
            CustomDeliverMessageBean.CustomDeliverMessage customDeliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
            customDeliverMessage.title = "我已付款，等待你发货";
            customDeliverMessage.desc = "请双方沟通及时确认价格";
            customDeliverMessage.type = "pay";
            customDeliverMessage.orderId = model.getOrder_no();
            // The message body is the Gson JSON of the custom message, and its title is passed as
            // the text and as bytes.
            TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(new Gson().toJson(customDeliverMessage), customDeliverMessage.title, customDeliverMessage.title.getBytes());
            C2CChatPresenter c2cChatPresenter = new C2CChatPresenter();
            c2cChatPresenter.initListener();
            C2CChatInfo info = new C2CChatInfo();
            info.setId(type == 0 ? model.getSell_mid() : model.getBuy_mid());
            c2cChatPresenter.setChatInfo(info);
            TUIChatService.getInstance().sendMessage(messageBean, model.getSell_mid(), 1, false);
            toast("提醒发货成功！");
          }
        });
      } else {
        // 卖家提醒买家收货
        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
          @Override
          public void onLogin() {
            CustomDeliverMessageBean.CustomDeliverMessage customDeliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
            customDeliverMessage.title = "我已发货，请及时确认收货";
            customDeliverMessage.desc = "请仔细检查商品信息无误，再确认收货";
            customDeliverMessage.type = "send";
            customDeliverMessage.orderId = model.getOrder_no();
            TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(new Gson().toJson(customDeliverMessage), customDeliverMessage.title, customDeliverMessage.title.getBytes());
            C2CChatPresenter c2cChatPresenter = new C2CChatPresenter();
            c2cChatPresenter.initListener();
            C2CChatInfo info = new C2CChatInfo();
            info.setId(type == 0 ? model.getSell_mid() : model.getBuy_mid());
            c2cChatPresenter.setChatInfo(info);
            TUIChatService.getInstance().sendMessage(messageBean, model.getBuy_mid(), 1, false);
            toast("提醒收货成功！");
          }
        });
      }
    } else if ("pay".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // Only the order number is passed; payment itself is handled by IdlePayOrderActivity.
      startActivityWithMap(IdlePayOrderActivity.class, new HashMap() {{
        put("order_id", model.getOrder_no());
      }});
    } else if ("confirm".equals(action)) {
      IdleOrderDetailApi.IdleOrderDetailModel model = adapter.getItem(position);
      // Only a proceed value of 1 posts the receipt confirmation with is_confirm "1", followed by
      // a refresh of the row.
      CustomMessageDialog.show(getContext(), "提示", "确认已经收到货？", "取消", "确认", new CustomMessageDialog.OnConfirmFunction() {
        @Override
        public void onConfirm(int proceed) {
          if (proceed == 1) {
            EasyHttp.post(IdleOrderListFragment.this).
                api(new IdleConfirmOrderApi().setOrder_no(model.getOrder_no()).setIs_confirm("1")).
                request(new HttpCallbackProxy<HttpData>(IdleOrderListFragment.this) {
                  @Override
                  public void onHttpSuccess(HttpData data) {
                    updateOrder(model);
                  }
                });
          }
        }
      });
    } else if ("cancel-refund".equals(action)) {
    
    }
  }
  
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_idle_order_list;
  }
  
  @Override
  protected void initView() {
    // Arguments are read again here, so a fragment rebuilt through the empty constructor still has
    // its status and type.
    status = getArguments().getString("status");
    type = getArguments().getInt("type");
    recyclerView = findViewById(R.id.recycler_view);
    statusLayout = findViewById(R.id.status_layout);
    
    refreshLayout = findViewById(R.id.refresh_layout);
    
    adapter = new IdleOrderListAdapter(this);
    recyclerView.setAdapter(adapter);
  }
  
  @Override
  protected void initData() {
    // Refresh restarts at page 1 so the result replaces the list; load-more bumps page first so
    // the result is appended.
    refreshLayout.setOnRefreshListener(refreshLayout -> {
      page = 1;
      requestOrderList();
    });
    refreshLayout.setOnLoadMoreListener(refreshLayout -> {
      page++;
      requestOrderList();
    });
    requestOrderList();
    // Prefetches the state list with no listener, so it is usually cached before a shipment popup
    // needs it.
    getCountryState(null);
  }
  
  /**
   * Loads the current page for the current side and status. The two branches differ only in the
   * API used and the seller flag set on rows.
   */
  private void requestOrderList() {
    // Clears any earlier empty view before the request so it cannot cover new results.
    hideEmpty();
    if (type == 0) {
      EasyHttp.get(this).
          api(new IdleOrderListApi().setProcess(status).setPage(page).setPer_page(pageSize)).
          request(new HttpCallbackProxy<HttpData<IdleOrderListApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<IdleOrderListApi.Bean> data) {
              if (data.getData().getOrderList() != null) {
                // Every returned row is flagged as not seller, matching the buyer view.
                for (IdleOrderDetailApi.IdleOrderDetailModel model : data.getData().getOrderList().getResult()) {
                  model.setSeller(false);
                }
                // Page 1 replaces the items and later pages append to them.
                if (page == 1) {
                  adapter.setItems(data.getData().getOrderList().getResult());
                } else {
                  adapter.addAll(data.getData().getOrderList().getResult());
                }
                adapter.notifyDataSetChanged();
  
                // 当前页等于总页数时没有更多数据
                if (data.getData().getOrderList().getPageInfo().getCurPage() == data.getData().getOrderList().getPageInfo().getPageCount()) {
                  refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                  refreshLayout.finishLoadMore();
                }
                refreshLayout.finishRefresh();
                // The empty view appears only when the whole list, not just this page, has no
                // items.
                if (adapter.getItemCount() == 0) showEmpty();
              } else {
                // The response has no order list, so both spinners stop and the current items stay
                // as they are.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (adapter.getItemCount() == 0) showEmpty();
              }
            }
            
            @Override
            public void onHttpFail(Throwable throwable) {
              super.onHttpFail(throwable);
              // Undoes the load-more increment so a retry asks for the same page again; page never
              // drops below 1.
              if (page > 1) {
                page--;
              }
              // Passing false tells the refresh layout that the refresh or load failed.
              refreshLayout.finishLoadMore(false);
              refreshLayout.finishRefresh(false);
            }
          });
    } else {
      EasyHttp.get(this).
          api(new IdleSaleOrderListApi().setProcess(status).setPage(page).setPer_page(pageSize)).
          request(new HttpCallbackProxy<HttpData<IdleOrderListApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<IdleOrderListApi.Bean> data) {
              if (data.getData().getOrderList() != null) {
                for (IdleOrderDetailApi.IdleOrderDetailModel model : data.getData().getOrderList().getResult()) {
                  // Rows are flagged as seller rows in this view.
                  model.setSeller(true);
                }
                if (page == 1) {
                  adapter.setItems(data.getData().getOrderList().getResult());
                } else {
                  adapter.addAll(data.getData().getOrderList().getResult());
                }
                adapter.notifyDataSetChanged();
    
                // 当前页等于总页数时没有更多数据
                if (data.getData().getOrderList().getPageInfo().getCurPage() == data.getData().getOrderList().getPageInfo().getPageCount()) {
                  refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                  refreshLayout.finishLoadMore();
                }
                refreshLayout.finishRefresh();
                if (adapter.getItemCount() == 0) showEmpty();
              } else {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (adapter.getItemCount() == 0) showEmpty();
              }
            }
            
            @Override
            public void onHttpFail(Throwable throwable) {
              super.onHttpFail(throwable);
              if (page > 1) {
                page--;
              }
              refreshLayout.finishLoadMore(false);
              refreshLayout.finishRefresh(false);
            }
          });
    }
  }
  
  /**
   * Refetches one order after an action and swaps it into the list by matching id. The buyer view
   * uses IdleOrderDetailApi and the seller view uses IdleSaleOrderDetailApi.
   */
  private void updateOrder(IdleOrderDetailApi.IdleOrderDetailModel model) {
    if (type == 0) {
      EasyHttp.get(this).api(new IdleOrderDetailApi(model.getOrder_no())).
          request(new HttpCallbackProxy<HttpData<IdleOrderDetailApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<IdleOrderDetailApi.Bean> data) {
              if (data.getData().getOrderDetail() != null) {
                IdleOrderDetailApi.IdleOrderDetailModel model = data.getData().getOrderDetail();
                int index = -1;
                // Scans all rows for the same id; if none match, index stays -1 and nothing is
                // replaced.
                for (IdleOrderDetailApi.IdleOrderDetailModel item : adapter.getItems()) {
                  if (item.getId().equals(model.getId())) {
                    index = adapter.getItems().indexOf(item);
                  }
                }
                if (index >= 0) {
                  // The fetched model gets the same seller flag as the other rows of this view
                  // before it replaces the old one.
                  model.setSeller(false);
                  adapter.set(index, model);
                }
                adapter.notifyDataSetChanged();
              }
            }
          });
    } else {
      EasyHttp.get(this).api(new IdleSaleOrderDetailApi().setOrder_no(model.getOrder_no())).
          request(new HttpCallbackProxy<HttpData<IdleSaleOrderDetailApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<IdleSaleOrderDetailApi.Bean> data) {
              if (data.getData().getOrderDetail() != null) {
                IdleOrderDetailApi.IdleOrderDetailModel model = data.getData().getOrderDetail();
                int index = -1;
                for (IdleOrderDetailApi.IdleOrderDetailModel item : adapter.getItems()) {
                  if (item.getId().equals(model.getId())) {
                    index = adapter.getItems().indexOf(item);
                  }
                }
                if (index >= 0) {
                  model.setSeller(true);
                  adapter.set(index, model);
                }
                adapter.notifyDataSetChanged();
              }
            }
          });
    }
  }
  
  /**
   * Hands the states to the listener. They come from the CommonUtils cache if it is set; otherwise
   * they come from CountriesApi through ShopRequestInterceptor and are stored in the cache for
   * later calls. A null listener only fills the cache, and if the request fails the listener is
   * never called.
   */
  private void getCountryState(CountryStateListener listener) {
    if (CommonUtils.getStates() != null) {
      states = CommonUtils.getStates();
      if (listener != null) listener.onCountryStateGet(states);
    } else {
      EasyHttp.get(this).
          api(new CountriesApi()).
          interceptor(new ShopRequestInterceptor()).
          request(new HttpCallbackProxy<CountriesApi.Bean>(this) {
            @Override
            public void onHttpSuccess(CountriesApi.Bean data) {
              states = data.getStates();
              CommonUtils.setStates(states);
              if (listener != null) listener.onCountryStateGet(states);
            }
          });
    }
  }
  
  /**
   * Called through OrderStateListener when an order changes elsewhere. It replaces the row with
   * the same id with the given model as is, and ignores orders that are not in this list.
   */
  @Override
  public void onChangeIdleState(IdleOrderDetailApi.IdleOrderDetailModel model) {
    int index = -1;
    for (IdleOrderDetailApi.IdleOrderDetailModel item : adapter.getItems()) {
      if (item.getId().equals(model.getId())) {
        index = adapter.getItems().indexOf(item);
      }
    }
    if (index >= 0) {
      adapter.set(index, model);
      adapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onDeleteIdleOrder(String orderNo) {
    int index = -1;
    for (IdleOrderDetailApi.IdleOrderDetailModel item : adapter.getItems()) {
      if (item.getOrder_no().equals(orderNo)) {
        index = adapter.getItems().indexOf(item);
      }
    }
    if (index >= 0) {
      adapter.removeAt(index);
      adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * 发货后，向买家发送提醒信息
   */
  private void sendRemindMessageToBuyer(IdleOrderDetailApi.IdleOrderDetailModel model) {
    // Sends the same send-type notice as a seller's manual reminder, always to the buyer's id
    // whatever the type.
    CommonUtils.loginIM(IdleOrderListFragment.this, new CommonUtils.OnLoginIMListener() {
      @Override
      public void onLogin() {
        CustomDeliverMessageBean.CustomDeliverMessage customDeliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
        customDeliverMessage.title = "我已发货，请及时确认收货";
        customDeliverMessage.desc = "请仔细检查商品信息无误，再确认收货";
        customDeliverMessage.type = "send";
        customDeliverMessage.orderId = model.getOrder_no();
        TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(new Gson().toJson(customDeliverMessage), customDeliverMessage.title, customDeliverMessage.title.getBytes());
        C2CChatPresenter c2cChatPresenter = new C2CChatPresenter();
        c2cChatPresenter.initListener();
        C2CChatInfo info = new C2CChatInfo();
        info.setId(model.getBuy_mid());
        c2cChatPresenter.setChatInfo(info);
        TUIChatService.getInstance().sendMessage(messageBean, model.getBuy_mid(), 1, false);
      }
    });
  }
  
  @Override
  public StatusLayout getStatusLayout() {
    return statusLayout;
  }
  
  /**
   * Callback for getCountryState; it may run at once from the cache or later, after the network
   * request.
   */
  public interface CountryStateListener {
    void onCountryStateGet(List<CountriesApi.Bean.CountryState> states);
  }
}
