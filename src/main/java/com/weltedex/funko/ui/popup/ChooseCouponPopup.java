/*
 * Bottom sheet that splits the given coupons into valid and invalid lists, shows each in its own
 * recycler view and labels both with their counts. On setup each coupon's selected flag is reset
 * from whether its code is in selectedCodes, which changes the caller's coupon objects directly.
 * Only the valid list reacts to taps: a tap toggles that coupon's flag, redraws the list and
 * passes the coupon's code to the listener. The popup stays open after a tap and closes only
 * through the close icon or an outside touch, and dragging is turned off.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.ui.adapter.CouponListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponPopup extends BottomPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView availableRecyclerView;
    private RecyclerView noAvailableRecyclerView;
    private CouponListAdapter availableAdapter;
    private CouponListAdapter noAvailableAdapter;
    private String type;
    private List<CouponApi.Bean.Coupon> coupons;
    private OnChooseListener listener;
    /**
     * Codes of the coupons already chosen; a null value means none is chosen.
     */
    private List<String> selectedCodes;

    public static void show(Context context, String type, List<CouponApi.Bean.Coupon> coupons, List<String> selectedCoupons, OnChooseListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .enableDrag(false)
                .asCustom(new ChooseCouponPopup(context, type, coupons, selectedCoupons, listener))
                .show();
    }

    public ChooseCouponPopup(Context context, String type, List<CouponApi.Bean.Coupon> coupons, List<String> selectedCoupons, OnChooseListener listener) {
        super(context);
        this.type = type;
        this.coupons = coupons;
        this.listener = listener;
        this.selectedCodes = selectedCoupons;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_coupon;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        availableRecyclerView = findViewById(R.id.available_recycler_view);
        noAvailableRecyclerView = findViewById(R.id.no_available_recycler_view);
        availableAdapter = new CouponListAdapter(type);
        availableRecyclerView.setAdapter(availableAdapter);
        noAvailableAdapter = new CouponListAdapter(type);
        noAvailableRecyclerView.setAdapter(noAvailableAdapter);

        List<CouponApi.Bean.Coupon> available = new ArrayList<>();
        List<CouponApi.Bean.Coupon> noAvailable = new ArrayList<>();
        // Validity decides the list and the selected flag is recomputed separately; for example,
        // three coupons with only the second valid give counts of 1 and 2.
        for (CouponApi.Bean.Coupon coupon : coupons) {
            if (coupon.isIs_valid()) {
                available.add(coupon);
            } else {
                noAvailable.add(coupon);
            }
            // Because the flag is rewritten for every coupon on each open, any selection left over
            // from an earlier popup is overwritten.
            if (selectedCodes != null && selectedCodes.contains(coupon.getCode())) {
                coupon.setSelected(true);
            } else {
                coupon.setSelected(false);
            }
        }
        availableAdapter.setItems(available);
        availableAdapter.notifyDataSetChanged();
        noAvailableAdapter.setItems(noAvailable);
        noAvailableAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.tv_valid_count)).setText("可用优惠券(" + available.size() + ")");
        ((TextView) findViewById(R.id.tv_invalid_count)).setText("不可用优惠券(" + noAvailable.size() + ")");
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Only the valid list gets an item listener, so rows in the invalid list cannot be
        // toggled.
        availableAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter here is always availableAdapter, the only one with this listener registered.
        CouponApi.Bean.Coupon coupon = (CouponApi.Bean.Coupon) adapter.getItem(position);
        coupon.setSelected(!coupon.isSelected());
        availableAdapter.notifyDataSetChanged();
        if (listener != null) {
            // The code is reported both when a coupon is selected and when it is deselected; the
            // listener can read the new state from the coupon's selected flag.
            listener.onChoose(this, coupon.getCode());
        }
    }

    public interface OnChooseListener {
        void onChoose(ChooseCouponPopup dialog, String couponCode);
    }
}
