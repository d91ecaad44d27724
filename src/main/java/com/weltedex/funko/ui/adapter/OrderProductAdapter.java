/*
 * Binds three kinds of product model into one item_order_product layout, choosing fields by
 * instanceof: cart products, order line products and idle products. Each branch loads the image
 * with GlideApp, or clears it when the URL is empty, then fills name, category, price and
 * quantity. Idle products switch to a second image view, blank the category and hide the count.
 * Items of any other type leave the row's views as they were.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.ShoppingCartProductModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class OrderProductAdapter extends BaseQuickAdapter<Object, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, Object obj) {
        // Cart items read name, image, category and price through the nested product, and quantity
        // from the cart entry.
        if (obj instanceof ShoppingCartProductModel) {
            ShoppingCartProductModel model = (ShoppingCartProductModel) obj;

            model.getProduct().getImages();
            ImageView imageView = holder.getView(R.id.iv_image);
            if (!StringUtil.isEmpty(model.getProduct().getImageUrl())) {
                GlideApp.loadImage(getContext(), model.getProduct().getImageUrl(), imageView);
            } else {
                // Resource 0 clears the image so a recycled row does not keep a previous picture.
                imageView.setImageResource(0);
            }

            holder.setText(R.id.tv_name, model.getProduct().getName());
            holder.setText(R.id.tv_classify, model.getProduct().getCategoryText());

            TextView textView = holder.getView(R.id.tv_price);
            CommonUtils.setPriceIntoTextView(textView, model.getProduct().getPrice());
            // Quantity is shown with an X prefix, so 3 becomes "X3".
            holder.setText(R.id.tv_count, "X" + String.valueOf(model.getQuantity()));
        } else if (obj instanceof OrderDetailApi.ProductModel) {
            OrderDetailApi.ProductModel model = (OrderDetailApi.ProductModel) obj;

            ImageView imageView = holder.getView(R.id.iv_image);
            if (!StringUtil.isEmpty(model.getImageUrl())) {
                GlideApp.loadImage(getContext(), model.getImageUrl(), imageView);
            } else {
                imageView.setImageResource(0);
            }

            holder.setText(R.id.tv_name, model.getName());
            holder.setText(R.id.tv_classify, model.getCategoryText());

            TextView textView = holder.getView(R.id.tv_price);
            // Order line items show the subtotal rather than a unit price.
            CommonUtils.setPriceIntoTextView(textView, model.getSubtotal());
            holder.setText(R.id.tv_count, "X" + String.valueOf(model.getQuantity()));
        } else if (obj instanceof IdleProductModel) {
            // Idle products show iv_image2 and hide fl_image. These two visibility calls are made
            // only in this branch.
            holder.setGone(R.id.iv_image2, false);
            holder.setGone(R.id.fl_image, true);

            IdleProductModel model = (IdleProductModel) obj;
            ImageView imageView = holder.getView(R.id.iv_image2);
            if (!StringUtil.isEmpty(model.getProductImgUrl())) {
                GlideApp.loadImage(getContext(), model.getProductImgUrl(), imageView);
            } else {
                imageView.setImageResource(0);
            }

            holder.setText(R.id.tv_name, model.getContent());
            // No category text or quantity is shown for idle products.
            holder.setText(R.id.tv_classify, "");

            TextView textView = holder.getView(R.id.tv_price);
            CommonUtils.setSmallPriceIntoTextView(textView, model.getPrice());
            holder.setGone(R.id.tv_count, true);
        }

    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new QuickViewHolder(R.layout.item_order_product, viewGroup);
    }
}
