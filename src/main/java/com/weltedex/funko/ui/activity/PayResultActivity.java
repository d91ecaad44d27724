/*
 * Shows the outcome of a completed flow as a price header and a list of title/value rows, chosen
 * by the passed "type". Type 0 is a card gift, 1 a shop payment and 2 a second-hand market
 * payment. initData builds the rows as maps and PayResultAdapter draws each one, formatting the
 * value as a price when the row has a "price" key. The show-order button opens the record or order
 * detail matching type. The done button closes this screen together with the payment and confirm
 * screens left behind it.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CardGiftRecordApi;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayResultActivity extends AppActivity {

    private RecyclerView recyclerView;
    private PayResultAdapter adapter;

    /**
     * Set in initData and read by onClick to pick the screen that the show-order button opens.
     */
    private int type; //0:扭蛋赠送， 1:商店支付，2:二手市场支付
    /**
     * Filled for types 1 and 2 only; type 0 leaves it null.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.b_show_order, R.id.b_done);

    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        adapter = new PayResultAdapter();
        recyclerView.setAdapter(adapter);

        Map map = getPassedParams();
        // type must be passed as an Integer. Any value other than 0, 1 or 2 builds no rows, and
        // onClick then opens nothing.
        int temp = (int) map.get("type");
        type = temp;
        if (temp == 0) {
            setGone(R.id.tv_price, true);
            setText(R.id.tv_discount, "");
            setText(R.id.b_show_order, "查看记录");
            // The gift log needs at least one item. Name and categories come from the first item,
            // while the count row uses the size of the whole list.
            CardGiftRecordApi.LogListModel model = (CardGiftRecordApi.LogListModel) map.get("model");
            CardGiftRecordApi.LogModel m = model.getMemberCollectionCardDonateLogItems().get(0);
            List<Map> l = new ArrayList<>();
            l.add(new HashMap(){{put("title", "产品名称"); put("desc", m.getProductDetail().getName());}});
            StringBuilder sbType = new StringBuilder();
            if (m.getProductDetail().getCategories() != null && !m.getProductDetail().getCategories().isEmpty()) {
                // Joins category names with " | ", skipping the separator after the last one, so
                // names A, B and C give "A | B | C". With no categories the row value stays empty.
                for(Map o:m.getProductDetail().getCategories()){
                    sbType.append(o.get("name"));
                    if (m.getProductDetail().getCategories().indexOf(o) != m.getProductDetail().getCategories().size()-1)
                        sbType.append(" | ");
                }
            }
            l.add(new HashMap(){{put("title", "所属类型"); put("desc", sbType);}});
            l.add(new HashMap(){{put("title", "转赠数量"); put("desc", String.valueOf(model.getMemberCollectionCardDonateLogItems().size()));}});
            l.add(new HashMap(){{put("title", "ID号"); put("desc", model.getReceiver_id());}});
            l.add(new HashMap(){{put("title", "手机号"); put("desc", model.getMobile());}});

            adapter.setItems(l);
            adapter.notifyDataSetChanged();
        } else if (temp == 1) {
            orderId = (String) map.get("orderId");

            // These values are unboxed from the map, so the caller must have put Double values
            // under payPrice, discount and price.
            double price = (double) map.get("payPrice");
            TextView tvPrice = findViewById(R.id.tv_price);
            double discount = (double) map.get("discount");  //优惠
            CommonUtils.setPriceIntoTextView(tvPrice, price);
            setGone(R.id.tv_price, false);
            if (discount > 0) {
                // The discount is rounded to a whole number, so 12.5 shows as "13".
                setText(R.id.tv_discount, "已优惠：" + Math.round(discount));
            } else {
                setText(R.id.tv_discount, "");
            }
            setText(R.id.b_show_order, "查看订单");

            String orderNum = (String) map.get("orderNum");
            double origPrice = (double) map.get("price");
            String payMethod = (String) map.get("payMethod");
            List<Map> l = new ArrayList<>();
            l.add(new HashMap(){{put("title", "订单编号"); put("desc", orderNum);}});
            // Keyed "price" instead of "desc", so the adapter formats it with the small price
            // formatter.
            l.add(new HashMap(){{put("title", "商品价格"); put("price", origPrice);}});
            l.add(new HashMap(){{put("title", "支付方式"); put("desc", payMethod);}});

            adapter.setItems(l);
            adapter.notifyDataSetChanged();

        } else if (temp == 2) {
            orderId = (String) map.get("orderId");

            double price = (double) map.get("payPrice");
            TextView tvPrice = findViewById(R.id.tv_price);
            CommonUtils.setPriceIntoTextView(tvPrice, price);
            setGone(R.id.tv_price, false);
            // Type 2 differs from type 1 only in hiding the discount line instead of filling it.
            setGone(R.id.tv_discount, true);
            setText(R.id.b_show_order, "查看订单");

            String orderNum = (String) map.get("orderNum");
            double origPrice = (double) map.get("price");
            String payMethod = (String) map.get("payMethod");
            List<Map> l = new ArrayList<>();
            l.add(new HashMap(){{put("title", "订单编号"); put("desc", orderNum);}});
            l.add(new HashMap(){{put("title", "商品价格"); put("price", origPrice);}});
            l.add(new HashMap(){{put("title", "支付方式"); put("desc", payMethod);}});

            adapter.setItems(l);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_show_order) {
            if (type == 0) {
                startActivity(CardGiftRecordActivity.class);
            } else if (type == 1){
                startActivityWithMap(ModelOrderDetailActivity.class, new HashMap(){{put("order_id", orderId);}});
            } else if (type == 2) {
                startActivityWithMap(IdleOrderDetailActivity.class, new HashMap(){{put("order_id", orderId);}});
            }

        } else if (view.getId() == R.id.b_done) {
            // Finishing each class through ActivityManager closes whichever flow screens are still
            // open, whether the user came from a shop, gift or second-hand payment.
            finish();
            ActivityManager.getInstance().finishActivity(PayOrderActivity.class);
            ActivityManager.getInstance().finishActivity(ModelConfirmOrderActivity.class);
            ActivityManager.getInstance().finishActivity(GiftToActivity.class);
            ActivityManager.getInstance().finishActivity(IdlePayOrderActivity.class);
            ActivityManager.getInstance().finishActivity(IdleConfirmOrderActivity.class);
        }
    }

    /**
     * Each row is a map with a "title" and either a "desc", shown as text via String.valueOf, or a
     * numeric "price", shown with the small price formatter. A price row must hold a Double,
     * because it is cast to double.
     */
    public static final class PayResultAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable Map item) {
            String title = String.valueOf(item.get("title"));
            String desc = String.valueOf(item.get("desc"));

            holder.setText(R.id.tv_title, title);
            if (item.containsKey("price")) {
                double price = (double) item.get("price");
                final TextView textView = (TextView) holder.getView(R.id.tv_desc);
                CommonUtils.setSmallPriceIntoTextView(textView, price);
            } else {
                holder.setText(R.id.tv_desc, desc);
            }
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_pay_result_info, parent);
        }
    }
}
