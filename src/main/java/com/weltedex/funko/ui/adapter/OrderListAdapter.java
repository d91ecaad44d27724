/*
 * Binds a list of orders into item_order_list rows. Each row holds a nested product list, a status
 * line, a row of action buttons and a total. The status string decides which countdown or shipping
 * note appears, which buttons are created, and the wording and source of the total. Taps on the
 * content area, the nested products and the generated buttons all end in one OnClickListener call
 * carrying the row position and an action type string. A running payment countdown is kept as the
 * tag of its TextView so a later bind of the same holder can cancel it.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderListAdapter extends BaseQuickAdapter<OrderDetailApi.OrderDetailModel, QuickViewHolder> implements View.OnClickListener {

    private CountDownTimer countDownTimer;

    /**
     * Receives every tap as (position, type). It may be null, in which case taps are ignored.
     */
    private OnClickListener listener;

    public OrderListAdapter(OnClickListener l) {
        listener = l;
    }


    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, OrderDetailApi.OrderDetailModel model) {
        // Falls back to the number field when order_number is null.
        if (model.getOrder_number() != null) {
            holder.setText(R.id.tv_order_num, "订单号：" + model.getOrder_number());
        } else {
            holder.setText(R.id.tv_order_num, "订单号：" + model.getNumber());
        }

        RecyclerView recyclerView1 = holder.getView(R.id.recycler_view);
        // The nested adapter is created once per holder and reused on later binds; only its items
        // are swapped.
        OrderProductAdapter recyclerWatchAdapter = (OrderProductAdapter) recyclerView1.getAdapter();
        if (recyclerWatchAdapter == null) {
            recyclerWatchAdapter = new OrderProductAdapter();
            recyclerView1.setAdapter(recyclerWatchAdapter);
        }
        recyclerWatchAdapter.setItems(model.getLine_items());
        recyclerWatchAdapter.notifyDataSetChanged();
        // A tap on any nested product is reported as a "content" tap for this order's position,
        // the same as tapping ll_content. The product index p is not passed on.
        recyclerWatchAdapter.setOnItemClickListener((adapter, view, p) -> {
            if (listener != null) {
                listener.onClickChildItem(position, "content");
            }
        });

        holder.setText(R.id.tv_status, model.getStatus_name());
        // A timer from a previous bind is cancelled and cleared first. Otherwise it would keep
        // writing into a TextView that now shows another order.
        Object oldTimer = holder.getView(R.id.tv_leave_time).getTag();
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
            holder.getView(R.id.tv_leave_time).setTag(null);
        }
        if ("pending".equals(model.getStatus())) {
            holder.setGone(R.id.tv_leave_time, false);
            // Pending orders get 1.5 hours (5,400,000 ms) to pay, counted from date_created. An
            // order created 30 minutes ago leaves 5,400,000 − 1,800,000 = 3,600,000 ms. Once the
            // window has passed the value is negative, and the timer finishes at once, showing
            // 0:00.
            double d = new Date().getTime() - TimeUtil.parseDate(model.getDate_created(), "yyyy-MM-dd HH:mm:ss").getTime();
            TextView textView = (TextView) holder.getView(R.id.tv_leave_time);
            startCountdown(textView, (long)(1000 * 60 * 60 * 1.5 - d));
        } else if ("pre-ordered".equals(model.getStatus())) {
            if (model.getPreOrderDate() > 0) {
                holder.setGone(R.id.tv_leave_time, false);
                // preOrderDate is in seconds. Multiplying by 1000L keeps the millisecond value in
                // long arithmetic.
                SpannableStringBuilder tv_leave_timeSSB = new SpannableStringBuilder("预计" + TimeUtil.formatDateByFormat(new Date(model.getPreOrderDate() * 1000L), "yyyy.MM.dd") + "前发货");
                tv_leave_timeSSB.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), 0, tv_leave_timeSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = (TextView) holder.getView(R.id.tv_leave_time);
                textView.setText(tv_leave_timeSSB);
            } else {
                holder.setGone(R.id.tv_leave_time, true);
            }
        } else {
            holder.setGone(R.id.tv_leave_time, true);
        }

        LinearLayout ll_buttons = (LinearLayout) holder.getView(R.id.ll_buttons);
        // Child 0 comes from the layout and is kept. Every child after it is a button added by an
        // earlier bind, so those are removed before this status adds its own. The layout must hold
        // at least one child.
        ll_buttons.removeViews(1, ll_buttons.getChildCount()-1);
        if ("pending".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("取消订单", "cancel", position));
            ll_buttons.addView(createButton("去支付", "pay", position));
        } else if ("cancelled".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("联系客服", "service", position));
        } else if ("processing".equals(model.getStatus()) || "pre-ordered".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("修改地址", "address", position));
        } else if ("shipped".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("确认收货", "confirmReceipt", position));
        } else if ("return-requested".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("取消退款", "cancel-refund", position));
        } else if ("completed".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("评价", "evaluate", position));
        } else if ("return-approved".equals(model.getStatus())) {
            ll_buttons.setVisibility(View.VISIBLE);
            ll_buttons.addView(createButton("联系客服", "service", position));
        } else {
            ll_buttons.setVisibility(View.GONE);
        }

        LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
        // The content area's tag holds type "content" and this row's position, which onClick reads
        // back.
        ll_content.setTag(new HashMap(){{put("type", "content");put("position", position);}});
        holder.getView(R.id.ll_content).setOnClickListener(this);


        String str1 = "共 " + model.getLine_items_count() + " 件商品 ";
        String str2;
        if (model.getStatus().equals("pending")) {
            str2 = str1 + "合计：";
        } else if (model.getStatus().contains("return")) {
            str2 = str1 + "需退款：";
        } else if (model.getStatus().equals("refunded")) {
            str2 = "退款成功 已退款：";
        } else {
            str2 = str1 + "实付款：";
        }
        holder.setText(R.id.tv_total, str2);
        TextView textView = (TextView) holder.getView(R.id.tv_total_price);
        // Only refunded orders show refunded_total. Pending, return and every other status show
        // real_total.
        if (model.getStatus().equals("pending")) {
            CommonUtils.setSmallPriceIntoTextView(textView, model.getReal_total());
        } else if (model.getStatus().contains("return")) {
            CommonUtils.setSmallPriceIntoTextView(textView, model.getReal_total());
        } else if (model.getStatus().equals("refunded")) {
            CommonUtils.setSmallPriceIntoTextView(textView, model.getRefunded_total());
        } else {
            CommonUtils.setSmallPriceIntoTextView(textView, model.getReal_total());
        }
    }

    /**
     * Builds one action button sized dp_68 by dp_26, with a dp_16 end margin and dp_13 corner
     * radius. pay, confirmReceipt and cancel-refund get a filled dark style, evaluate gets an
     * outlined text-color style, and the rest get an outlined hint-color style. The tag map of
     * type and position is what onClick reads.
     */
    private ShapeButton createButton(String str, String type, int position) {
        ShapeButton button = new ShapeButton(getContext());
        // Text size is set in raw pixels from the resolved sp_13 dimension.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_13));
        button.setText(str);
        button.setTag(new HashMap(){{put("type", type);put("position", position);}});

        button.setGravity(Gravity.CENTER);

        // 创建 LayoutParams，并设置宽、高、右 margin
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) getContext().getResources().getDimension(R.dimen.dp_68),
                (int) getContext().getResources().getDimension(R.dimen.dp_26));
        params.setMarginEnd((int) getContext().getResources().getDimension(R.dimen.dp_16));

        button.setLayoutParams(params);

        ShapeDrawableBuilder shapeDrawableBuilder = button.getShapeDrawableBuilder();
        shapeDrawableBuilder.setRadius((int) getContext().getResources().getDimension(R.dimen.dp_13));
        if ("pay".equals(type) || "confirmReceipt".equals(type) || "cancel-refund".equals(type)) {
            shapeDrawableBuilder.setSolidColor(getContext().getResources().getColor(R.color.common_text_color));
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            if ("evaluate".equals(type)) {
                shapeDrawableBuilder.setStrokeSize((int) getContext().getResources().getDimension(R.dimen.dp_1));
                shapeDrawableBuilder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_color));
                button.setTextColor(getContext().getResources().getColor(R.color.common_text_color));
            } else {
                shapeDrawableBuilder.setStrokeSize((int) getContext().getResources().getDimension(R.dimen.dp_1));
                shapeDrawableBuilder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_hint_color));
                button.setTextColor(getContext().getResources().getColor(R.color.common_text_hint_color));
            }
        }
        shapeDrawableBuilder.intoBackground();

        button.setOnClickListener(this);
        return button;
    }

    /**
     * Starts a timer ticking every 1000 ms and stores the started instance as the TextView's tag.
     * onBindViewHolder finds and cancels it through that tag.
     */
    private void startCountdown(TextView textView, long timeInMilliseconds) {
        textView.setTag(new CountDownTimer(timeInMilliseconds, 1000) {
            // 每隔1秒回调一次方法
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimeText(textView, millisUntilFinished);
            }

            // 当倒计时完成时调用
            @Override
            public void onFinish() {
                // Passing zero makes the final text read 0:00.
                updateTimeText(textView, 0);
            }
        }.start());
    }

    /**
     * Writes a fixed prefix, then minutes and zero-padded seconds, coloring only the time part.
     * Minutes are neither padded nor capped at 60: 65,000 ms is 65 s and gives "1:05", while
     * 3,600,000 ms gives "60:00".
     */
    private void updateTimeText(TextView textView, long millisUntilFinished) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("支付剩余：");
        int start = ssb.length();
        long seconds = millisUntilFinished / 1000;
        int remainingSeconds = (int) (seconds % 60);
        ssb.append(String.valueOf(seconds / 60) + ":" + (remainingSeconds < 10 ? "0" : "") + String.valueOf(remainingSeconds));
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new QuickViewHolder(R.layout.item_order_list, viewGroup);
    }

    /**
     * Shared handler for ll_content and every created button. The tag must be a Map with a String
     * "type" and an Integer "position", or the casts fail.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        Map tag = (Map) v.getTag();
        String type = (String) tag.get("type");
        int position = (Integer) tag.get("position");

        if (listener != null) {
            listener.onClickChildItem(position, type);
        }
    }

    /**
     * The type values sent are content, cancel, pay, service, address, confirmReceipt,
     * cancel-refund and evaluate.
     */
    public interface OnClickListener {

        void onClickChildItem(int position, String type);

    }
}
