/*
 * Renders coupon records into item_choose_coupon rows, and the type string picks which coupon
 * screen the rows are styled for. Each bind first builds the amount text, the threshold line and
 * the validity line, then decides whether to show the near-expiry tag. The type then sets which
 * controls are shown, the tint of the cl_limit panel, the used or expired stamp and the name
 * colour. Every visibility and colour is set on each bind, so recycled rows don't keep state from
 * an earlier coupon.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.CouponApi;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public class CouponListAdapter extends BaseQuickAdapter<CouponApi.Bean.Coupon, QuickViewHolder> {


    // coupon table
    // my-coupon
    // notused
    // used
    // expired
    // product-coupon
    // center
    private String type = "my-coupon";

    public CouponListAdapter() {
        super();
    }

    public CouponListAdapter(String type) {
        super();
        this.type = type;
    }

    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, CouponApi.Bean.Coupon coupon) {
        SpannableStringBuilder ssb;

        // Percent coupons show the amount followed by 折, all at sp_32. Other coupons show ¥ at
        // sp_15 and then the amount at sp_32, so amount "20" gives "¥20" with spans [0,1) and
        // [1,3).
        if (coupon.getDiscount_type().equals("percent")) {
            ssb = new SpannableStringBuilder("");
            ssb.append(coupon.getAmount() + "折");
            ssb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_32)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder("¥");
            ssb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(coupon.getAmount());
            ssb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_32)), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.setText(R.id.tv_amount, ssb);
        // An empty or "0" minimum means no spending threshold (无门槛). Otherwise "100" gives
        // 满100元可用, usable once the order reaches 100.
        if(StringUtil.isEmpty(coupon.getMinimum_amount()) || coupon.getMinimum_amount().equals("0")){
            holder.setText(R.id.tv_mini_amount, "无门槛");
        }else{
            holder.setText(R.id.tv_mini_amount, "满"+coupon.getMinimum_amount()+"元可用");
        }

        holder.setText(R.id.tv_name, coupon.getDescription());
        holder.setText(R.id.tv_desc, coupon.getInstruction());
        // 有效时间
        if(StringUtil.isEmpty(coupon.getDate_start())){
            // With no start date and no expiry the text is 永久有效 (valid forever); with no start
            // date but an expiry it is 有效期至 followed by that date.
            if(StringUtil.isEmpty(coupon.getDate_expires())){
                holder.setText(R.id.tv_time, "永久有效");
            }else{
                holder.setText(R.id.tv_time, "有效期至"+coupon.getDate_expires());
            }
        }else{
            // When a start date exists, the start and expiry strings are joined with a hyphen as
            // received.
            holder.setText(R.id.tv_time, coupon.getDate_start()+"-"+coupon.getDate_expires());
        }

        if(StringUtil.isEmpty(coupon.getDate_expires())){
            holder.setGone(R.id.tv_will_expire, true);
        }else{
            // The expiry string is parsed with the yyyy.MM.dd HH:mm:ss pattern.
            Date expiresDate = TimeUtil.parseDate(coupon.getDate_expires(), "yyyy.MM.dd HH:mm:ss");
            Date  currentDate = new Date();
            long diff = expiresDate.getTime() - currentDate.getTime();
            long second_count = diff / 1000;
            // The tag shows when at most 30 days (2,592,000 seconds) remain; 10 days left gives
            // 864,000, which shows it. An expiry already past gives a negative count and shows it
            // too, unless a later branch hides it.
            if(second_count <= 30 * 24 * 60 * 60) holder.setGone(R.id.tv_will_expire, false);
            else holder.setGone(R.id.tv_will_expire, true);
        }


        // 类型
        if(type == "notused" || type == "used" || type == "expired"){
            // Wallet tabs hide the checkbox. notused keeps the action button, while used and
            // expired hide it as well.
            holder.setGone(R.id.checkbox, true);
            holder.setGone(R.id.b_confirm, false);
            if(type == "used" || type == "expired"){
                holder.setGone(R.id.b_confirm, true);

            }
        }else if(type == "product-coupon"){
            holder.setGone(R.id.checkbox, true);
            holder.setGone(R.id.b_confirm, true);
        }else if(type == "center"){
            holder.setGone(R.id.checkbox, true);
            // 去领取
            holder.setGone(R.id.b_confirm, false);
            // The button label is rewritten only here, to 立即领取 (claim now).
            holder.setText(R.id.b_confirm, "立即领取");
        }else{
            holder.setGone(R.id.checkbox, false);
            holder.setGone(R.id.b_confirm, true);
        }

        CheckBox checkBox = holder.getView(R.id.checkbox);
        // The checked state is set from the model on each bind because a recycled CheckBox keeps
        // its previous state.
        if (coupon.isSelected()) checkBox.setChecked(true);
        else checkBox.setChecked(false);

        // The stamp is hidden here and shown again only by the used and expired branches below.
        holder.setGone(R.id.iv_sign, true);



        // notused and center get a solid red panel. used and expired get a grey panel, lose the
        // near-expiry tag and show their stamp. Other types use red for valid coupons and the same
        // red at alpha 0x32 for invalid ones.
        if(type == "notused" || type == "center"){
            ShapeConstraintLayout constraintLayout = holder.getView(R.id.cl_limit);
            ShapeDrawableBuilder shapeDrawableBuilder = constraintLayout.getShapeDrawableBuilder();
            shapeDrawableBuilder.setSolidColor(Color.parseColor("#EB5757"));
            shapeDrawableBuilder.intoBackground();
        }else{
            if(type == "used") {
                ShapeConstraintLayout constraintLayout = holder.getView(R.id.cl_limit);
                ShapeDrawableBuilder shapeDrawableBuilder = constraintLayout.getShapeDrawableBuilder();
                shapeDrawableBuilder.setSolidColor(Color.parseColor("#878787"));
                shapeDrawableBuilder.intoBackground();
                holder.setGone(R.id.tv_will_expire, true);
                holder.setGone(R.id.iv_sign, false);
                holder.setImageResource(R.id.iv_sign, R.mipmap.coupon_used);

            }
            else if(type == "expired"){
                ShapeConstraintLayout constraintLayout = holder.getView(R.id.cl_limit);
                ShapeDrawableBuilder shapeDrawableBuilder = constraintLayout.getShapeDrawableBuilder();
                shapeDrawableBuilder.setSolidColor(Color.parseColor("#878787"));
                shapeDrawableBuilder.intoBackground();
                holder.setGone(R.id.tv_will_expire, true);
                holder.setGone(R.id.iv_sign, false);
                holder.setImageResource(R.id.iv_sign, R.mipmap.coupon_expired);
            }
            else{
                ShapeConstraintLayout constraintLayout = holder.getView(R.id.cl_limit);
                ShapeDrawableBuilder shapeDrawableBuilder = constraintLayout.getShapeDrawableBuilder();
                shapeDrawableBuilder.setSolidColor(coupon.isIs_valid() ? Color.parseColor("#EB5757") : Color.parseColor("#32EB5757"));
                shapeDrawableBuilder.intoBackground();
            }

        }

        TextView name = holder.getView(R.id.tv_name);
        // Valid coupons get a dark name and others a grey one. The center check runs last, so it
        // overrides this colour and always hides the near-expiry tag.
        name.setTextColor(coupon.isIs_valid() ? Color.parseColor("#161615") : Color.parseColor("#878787"));

        if(type == "center") {
            name.setTextColor(Color.parseColor("#161615"));
            holder.setGone(R.id.tv_will_expire, true);
        }

    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_choose_coupon, parent);
    }
}
