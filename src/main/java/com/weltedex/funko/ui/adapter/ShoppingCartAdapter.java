/*
 * Binds shopping-cart lines into rows and routes taps on four child views to one callback. Each
 * bind shows the quantity either as read-only "x" text or as an editable stepper, shows the
 * checkbox only in edit mode, and tags the tappable views with the row position, which onClick
 * turns back into a position for the registered listener.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ShoppingCartProductModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class ShoppingCartAdapter extends BaseQuickAdapter<ShoppingCartProductModel, QuickViewHolder> implements View.OnClickListener {


    /**
     * Public and assigned directly by the owner; while it is null, taps on row children are
     * dropped.
     */
    public OnItemChildClickListener listener;
    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, ShoppingCartProductModel data) {
        CheckBox checkBox = holder.getView(R.id.checkbox);
        checkBox.setChecked(data.isSelected());
        holder.setText(R.id.tv_num,"x" + String.valueOf(data.getQuantity()));
        holder.setText(R.id.et_num,String.valueOf(data.getQuantity()));
        // isTouch switches between the two quantity views: true shows the stepper and hides the
        // x-text, false the reverse, so exactly one is visible.
        holder.setGone(R.id.ll_stepper,!data.isTouch());
        holder.setGone(R.id.tv_num,data.isTouch());

        ImageView imageView = holder.getView(R.id.iv_image);
        if (!StringUtil.isEmpty(data.getProduct().getImageUrl())) {
            GlideApp.loadImage(getContext(), data.getProduct().getImageUrl(), imageView);
        }else{
            // Resource 0 clears the image so a recycled row does not keep another product's
            // picture.
            imageView.setImageResource(0);
        }
        holder.setText(R.id.tv_name,data.getProduct().getName());
        holder.setText(R.id.tv_category,data.getProduct().getCategoryText());
        TextView tv_price = holder.getView(R.id.tv_price);
        CommonUtils.setPriceIntoTextView(tv_price, data.getProduct().getPrice());
        holder.setGone(R.id.checkbox,!data.isEditing());
        LinearLayout ll_content = holder.getView(R.id.ll_content);
        // The tag holds the position at bind time; onClick casts it back to Integer, so each of
        // these four views must have it set here.
        ll_content.setTag(position);
        ll_content.setOnClickListener(this);
        TextView numView = holder.getView(R.id.tv_num);
        numView.setTag(position);
        numView.setOnClickListener(this);
        ImageView iv_minus =  holder.getView(R.id.iv_minus);
        iv_minus.setTag(position);
        iv_minus.setOnClickListener(this);
        ImageView iv_plus = holder.getView(R.id.iv_plus);
        iv_plus.setTag(position);
        iv_plus.setOnClickListener(this);
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_shopping_cart, parent);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemChildClick(this,v, (Integer) v.getTag());
        }
    }

    public interface OnItemChildClickListener {

        void onItemChildClick(ShoppingCartAdapter adapter, View view, int position);

    }
}
