/*
 * Binds idle-order rows, showing the other party's avatar and name, a status label and a row of
 * action buttons that depends on whether the current user is the seller. Every clickable view (the
 * content area and each generated button) carries a tag map with a "type" string and the bound
 * position, and all of them use this adapter as their click listener. onClick reads that map back
 * and forwards position and type to the OnClickListener given to the constructor, so the content
 * tag and createButton must keep those two keys for clicks to reach the caller.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class IdleOrderListAdapter extends BaseQuickAdapter<IdleOrderDetailApi.IdleOrderDetailModel, QuickViewHolder>
        implements View.OnClickListener {

    /**
     * Receives every row and button click; when it is null, onClick drops the event.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        /**
         * type is the clicked view's tag value: "content" for the row body, or a button type such
         * as "contact", "pay" or "send".
         */
        void onClickChildItem(int position, String type);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The tag is the map set in onBindViewHolder or createButton; unboxing position relies on
        // the "position" key, which both of them always put.
        Map map = (Map) v.getTag();
        String type = (String) map.get("type");
        int position = (int) map.get("position");
        if (listener != null)
            listener.onClickChildItem(position, type);
    }

    public IdleOrderListAdapter(OnClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_idle_order_list, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable IdleOrderDetailApi.IdleOrderDetailModel item) {
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // When the user is the seller the row shows the buyer, otherwise the seller; an empty
        // avatar URL falls back to the bundled default image.
        if (StringUtil.isEmpty((item.isSeller() ? item.getBuyerDetail() : item.getSellerDetail()).getAvatar_url())) {
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(getContext(), (item.isSeller() ? item.getBuyerDetail() : item.getSellerDetail()).getAvatar_url(), ivAvatar);
        }
        holder.setText(R.id.tv_user_name, (item.isSeller() ? item.getBuyerDetail() : item.getSellerDetail()).getFirst_name());
        // 0:取消 1:正常 5:退款中
        if (item.getStatus() == 0) {
            // Status 0 shows the closed label in the hint colour, and the process code is not
            // looked at.
            holder.setText(R.id.tv_status, "订单关闭");
            holder.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.common_text_hint_color));
        } else if (item.getStatus() == 5) {
            holder.setTextColor(R.id.tv_status, Color.parseColor("#EB5757"));
            holder.setText(R.id.tv_status, "退款中");
        } else {
            // For status 5 and any status other than 0, the accent colour is set before the
            // process check; only process 10107 switches back to the hint colour, and a process
            // code outside the four listed sets no text here.
            holder.setTextColor(R.id.tv_status, Color.parseColor("#EB5757"));
            // 10101 等待买家付款 10103 等待卖家发货 10105 等待买家收货 10107 交易成功
            if (item.getProcess() == 10101) {
                // 等待买家付款
                holder.setText(R.id.tv_status, "等待买家付款");
            } else if (item.getProcess() == 10103) {
                // 等待卖家发货
                holder.setText(R.id.tv_status, "等待卖家发货");
            } else if (item.getProcess() == 10105) {
                // 等待买家收货
                holder.setText(R.id.tv_status, "等待买家收货");
            } else if (item.getProcess() == 10107) {
                holder.setText(R.id.tv_status, "交易成功");
                holder.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.common_text_hint_color));
            }
        }
        // Only the first order item is shown; when there are no items, the image, title and
        // classify views are not set in this bind.
        if (item.getOrderItems() != null && !item.getOrderItems().isEmpty()) {
            // 这里只用第一个商品
            IdleOrderDetailApi.OrderProductModel productModel = (IdleOrderDetailApi.OrderProductModel) item.getOrderItems().get(0);
            ImageView ivImage = holder.getView(R.id.iv_image);
            GlideApp.loadImage(getContext(), productModel.getProductImgUrl(), ivImage, (int) getContext().getResources().getDimension(R.dimen.dp_10));
            holder.setText(R.id.tv_name, productModel.getProduct_title());
            // The classify text is cleared for every row that has items.
            holder.setText(R.id.tv_classify, "");
        }
        TextView tvPrice = holder.getView(R.id.tv_price);
        CommonUtils.setSmallPriceIntoTextView(tvPrice, item.getPayment_price());
        // The count view is hidden on every order row.
        holder.setGone(R.id.tv_count, true);
        LinearLayout llButtons = holder.getView(R.id.ll_buttons);
        // Buttons are rebuilt on each bind because the holder is recycled; without clearing,
        // buttons from an earlier order would stay in the row.
        llButtons.removeAllViews();
        llButtons.setVisibility(View.VISIBLE);
        // A contact button always comes first, and a second role-specific action is added only
        // while status is 1. For example, a seller at process 10103 gets contact plus send, while
        // a buyer at 10107 gets contact alone.
        if (item.isSeller()) {
            //是否为卖家
            llButtons.addView(createButton("联系买家", "contact", position));
            // 1 正常
            if (item.getStatus() == 1) {
                // 等待买家付款
                if (item.getProcess() == 10101) {
                    llButtons.addView(createButton("修改价格", "modify", position));
                }
                // 10103 等待卖家发货
                else if (item.getProcess() == 10103) {
                    llButtons.addView(createButton("去发货", "send", position));
                }
                // 10105 等待买家收货
                else if (item.getProcess() == 10105) {
                    llButtons.addView(createButton("提醒收货", "remind", position));
                }
            }
        } else {
            llButtons.addView(createButton("联系卖家", "contact", position));
            if (item.getStatus() == 1) {
                // 10101 等待买家付款
                if (item.getProcess() == 10101) {
                    llButtons.addView(createButton("立即付款", "pay", position));
                }
                // 10103 等待卖家发货
                else if (item.getProcess() == 10103) {
                    llButtons.addView(createButton("提醒发货", "remind", position));
                }
                // 10105 等待买家收货
                else if (item.getProcess() == 10105) {
                    llButtons.addView(createButton("确认收货", "confirm", position));
                }
            }
        }
        LinearLayout llContent = holder.getView(R.id.ll_content);
        // The anonymous HashMap subclass holds the same two keys that onClick reads; position is
        // the adapter position at bind time.
        llContent.setTag(new HashMap() {{
            put("type", "content");
            put("position", position);
        }});
        holder.getView(R.id.ll_content).setOnClickListener(this);
    }

    /**
     * Builds one action button sized from dimension resources, tags it with its type and row
     * position, and wires it to this adapter's onClick.
     */
    private ShapeButton createButton(String text, String type, int position) {
        ShapeButton button = new ShapeButton(getContext());
        // getDimension already returns pixels, so the unit is PX; passing the value as SP would
        // scale it a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_13));
        button.setText(text);
        button.setTag(new HashMap() {{
            put("type", type);
            put("position", position);
        }});
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dp_68), (int) getContext().getResources().getDimension(R.dimen.dp_26));
        layoutParams.setMarginEnd((int) getContext().getResources().getDimension(R.dimen.dp_16));
        button.setLayoutParams(layoutParams);

        ShapeDrawableBuilder normalDrawableBuilder = button.getShapeDrawableBuilder();
        normalDrawableBuilder.setRadius((int) getContext().getResources().getDimension(R.dimen.dp_13));

        // Styling is chosen by type. modify, send, remind, confirm and cancel-refund get a dark
        // solid fill with white text, and pay gets the theme colour. Anything else, such as
        // contact, gets a hint-coloured outline and hint-coloured text.
        if ("modify".equals(type) || "send".equals(type) || "remind".equals(type) || "confirm".equals(type) || "cancel-refund".equals(type)) {
            // 实心深色
            normalDrawableBuilder.setSolidColor(getContext().getResources().getColor(R.color.common_text_color));
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if ("pay".equals(type)) {
            // 实心可用
            normalDrawableBuilder.setSolidColor(getContext().getResources().getColor(R.color.common_theme_color));
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            // 默认状态
            normalDrawableBuilder.setStrokeSize((int) getContext().getResources().getDimension(R.dimen.dp_1));
            normalDrawableBuilder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_hint_color));
            button.setTextColor(getContext().getResources().getColor(R.color.common_text_hint_color));
        }
        // Applies the radius, fill or stroke set above as the button's background; until this call
        // the builder changes are not shown.
        normalDrawableBuilder.intoBackground();
        button.setOnClickListener(this);
        return button;
    }
}
