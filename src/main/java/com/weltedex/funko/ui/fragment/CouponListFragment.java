/*
 * Shows a list of coupons of one kind inside a status layout, filled from outside through setList.
 * The kind is kept in the fragment arguments, so it is still available when the fragment is
 * rebuilt with the empty constructor. Tapping a coupon's confirm button calls finishAllActivities
 * with HomeActivity, then moves the bottom HomeActivity to tab 1.
 */
package com.weltedex.funko.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.adapter.CouponListAdapter;
import com.weltedex.funko.widget.StatusLayout;

import java.util.List;

public class CouponListFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemChildClickListener {
    private String type;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private CouponListAdapter adapter;

    public CouponListFragment() {
    }

    /**
     * Puts the type into the arguments so that initView can read it back even when this instance
     * was rebuilt through the no-argument constructor.
     */
    public CouponListFragment(String type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initView() {
        // Reads the type from the arguments, not the field, because the field is unset after a
        // rebuild through the empty constructor.
        type = getArguments().getString("type");
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CouponListAdapter(type);
        recyclerView.setAdapter(adapter);
        // Only clicks on the b_confirm child view reach onItemClick.
        adapter.addOnItemChildClickListener(R.id.b_confirm, this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Null data keeps the current items but still refreshes the empty state. For example, null on
     * an adapter with no items shows the empty view.
     */
    public void setList(List<CouponApi.Bean.Coupon> data) {
        if(data != null){
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        }
        if (adapter.getItemCount() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if(view.getId() == R.id.b_confirm){
            // 可使用
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
            Activity at = ActivityManager.getInstance().getBottomActivity();
            // The tab is switched only when the bottom activity is a HomeActivity. Otherwise
            // nothing further happens.
            if(at instanceof HomeActivity){
                ((HomeActivity)at).changeTab(1);
            }
        }
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        // This stays null until initView has run.
        return statusLayout;
    }
}
