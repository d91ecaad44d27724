/*
 * Renders a delivery message card in the chat list. layoutVariableViews copies the title,
 * description, type and order id from the bean, and colours the text by whether the message is the
 * user's own. It shows an action button only for the other party's pay or send messages. A click
 * on that button opens the order detail route, built from the stored type and order id.
 */
package com.weltedex.funko.ui.chat;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltedex.funko.R;
import com.weltedex.funko.util.RouterUtils;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;

public class CustomDeliverMessageHolder extends MessageContentHolder implements View.OnClickListener {
    public static final String TAG = "CustomDeliverMessageHolder";

    private TextView titleView;
    private TextView descView;
    private View lineView;
    private Button sendBtn;
    /**
     * Kept from the most recent bind so that onClick can build its route.
     */
    private String type;
    private String orderId;

    public CustomDeliverMessageHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        lineView = itemView.findViewById(R.id.v_line);
        sendBtn = itemView.findViewById(R.id.b_send);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_custom_deliver_message;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean messageInfo, int i) {
        String title = "";
        String desc = "";
        // type is reset on each bind, but orderId keeps its previous value when the bean is not a
        // CustomDeliverMessageBean.
        type = "";
        if (messageInfo instanceof CustomDeliverMessageBean) {
            title = ((CustomDeliverMessageBean) messageInfo).getTitle();
            desc = ((CustomDeliverMessageBean) messageInfo).getDesc();
            type = ((CustomDeliverMessageBean) messageInfo).getType();
            orderId = ((CustomDeliverMessageBean) messageInfo).getOrderId();
        }
        titleView.setText(title);
        descView.setText(desc);
        if (messageInfo.isSelf()) {
            titleView.setTextColor(titleView.getResources().getColor(R.color.white));
            descView.setTextColor(descView.getResources().getColor(R.color.white));
            lineView.setBackgroundColor(Color.parseColor("#579AFF"));
        } else {
            titleView.setTextColor(titleView.getResources().getColor(R.color.common_text_color));
            descView.setTextColor(descView.getResources().getColor(R.color.common_text_hint_color));
            lineView.setBackgroundColor(lineView.getResources().getColor(R.color.common_gray_bg));
        }
        // Own messages never get the button; for the other party's messages, pay and send each get
        // their own label.
        if (!messageInfo.isSelf() && "pay".equals(type)) {
            //对方付款，卖方发货
            sendBtn.setVisibility(View.VISIBLE);
            sendBtn.setText("去发货");
        } else if (!messageInfo.isSelf() && "send".equals(type)) {
            //对方发货，买方收货
            sendBtn.setVisibility(View.VISIBLE);
            sendBtn.setText("去收货");
        } else {
            sendBtn.setVisibility(View.GONE);
        }
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_send) {
            // pay maps to type=1 and anything else to 0; for example, pay with order id 42 routes
            // to /activity/idleorderdetail?type=1&order_id=42.
            RouterUtils.to(itemView.getContext(), "/activity/idleorderdetail?type=" + (type.equals("pay") ? 1 : 0) + "&order_id=" + orderId);
        }
    }
}
