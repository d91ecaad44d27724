/*
 * Centered dialog shown after new-user coupons are granted, capped at the screen width and not
 * closed by outside taps. It fills a list with five rows of one coupon item layout, and either the
 * get button or the close icon dismisses it.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.util.ScreenUtil;

public class NewUserSuccessGetCouponPopup extends CenterPopupView implements View.OnClickListener {

    public static void show(Context context) {
        // maxWidth caps the dialog at the screen width that ScreenUtil reports for this context.
        new XPopup.Builder(context).dismissOnTouchOutside(false)
                .maxWidth(ScreenUtil.getScreenWidth(context))
                .asCustom(new NewUserSuccessGetCouponPopup(context)).show();
    }

    private RecyclerView recyclerView;
    private NewUserCouponsAdapter adapter;

    public NewUserSuccessGetCouponPopup( Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_new_user_success_get_coupon;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new NewUserCouponsAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.cl_get).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Five empty strings are added so that the adapter reports five rows. The bind step reads
        // no item, so each row shows the item layout as inflated and the values themselves never
        // matter.
        for (int i = 0; i < 5; i ++) {
            adapter.add("");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss, and no result is passed back to the caller.
        if (v.getId() == R.id.cl_get || v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Adapter typed on Object with an empty bind step: every row inflates the same item layout,
     * and nothing per item is written into it.
     */
    public static final class NewUserCouponsAdapter extends BaseQuickAdapter<Object, QuickViewHolder> {

        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_new_user_coupon, parent);
        }

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable Object item) {

        }
    }
}
