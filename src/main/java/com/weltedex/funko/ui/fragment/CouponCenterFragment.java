/*
 * Lists the coupons offered by the coupon center and lets the user claim one by its code. initData
 * loads the list through the shop interceptor and switches the empty state based on the item
 * count. Tapping a row's confirm button posts a claim request with that coupon's code. A failure
 * whose message contains "responseCode：400" is shown as "already claimed", and any other failure
 * goes to the default handler.
 */
package com.weltedex.funko.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.http.api.CouponCenterApi;
import com.weltedex.funko.http.api.GetCouponApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.adapter.CouponListAdapter;
import com.weltedex.funko.widget.StatusLayout;

import java.util.List;

public class CouponCenterFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemChildClickListener {
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private CouponListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_center;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // The "center" mode string selects how the adapter presents these coupons.
        adapter = new CouponListAdapter("center");
        recyclerView.setAdapter(adapter);
        // Only clicks on a row's b_confirm child reach onItemClick.
        adapter.addOnItemChildClickListener(R.id.b_confirm, this);
    }

    @Override
    protected void initData() {
        requestCouponCenter();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if(view.getId() == R.id.b_confirm){
            // The cast expects the Coupon items that requestCouponCenter put in the adapter.
            CouponApi.Bean.Coupon c = (CouponApi.Bean.Coupon) adapter.getItem(position);
            EasyHttp.post(this)
                    .api(new GetCouponApi().setCode(c.getCode()))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<HttpData>(this){
                        @Override
                        public void onHttpSuccess(HttpData data) {
                            toast("领取成功！");
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                            // The match is on a substring of the message, including the full-width
                            // colon, so a 400 error reported with different wording goes to the
                            // default handler instead.
                            if(throwable.getMessage().contains("responseCode：400")){
                                toast("你已领取过此优惠券");
                            }else {
                                super.onHttpFail(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Replaces all adapter items with the server's list. There is no failure override, so a failed
     * request gets the default handling and leaves the list and empty state as they were.
     */
    public void requestCouponCenter() {
        EasyHttp.get(this)
                .api(new CouponCenterApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<List<CouponApi.Bean.Coupon>>(this) {
                    @Override
                    public void onHttpSuccess(List<CouponApi.Bean.Coupon> data) {
                        adapter.setItems(data);
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            showEmpty();
                        } else {
                            hideEmpty();
                        }
                    }
                });
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
