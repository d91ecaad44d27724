/*
 * Binds untyped maps into item_model tiles, each showing an image under the model host, the name
 * in 【】 brackets and a selection highlight. Selection comes from an optional Boolean under
 * "selected" and appears as a 2dp stroke plus a check icon; a missing key counts as unselected.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeView;
import com.weltedex.funko.R;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.util.GlideApp;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class GeneralModelAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {


    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, Map map) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // The "image" value is a path appended to AppConfig.getModelHost().
        GlideApp.loadImage(getContext(), AppConfig.getModelHost() + map.get("image"), ivImage);
        holder.setText(R.id.tv_num, "【"+map.get("name")+"】");
        String key = (String)map.get("key");
        ShapeView shape_bg = holder.getView(R.id.shape_bg);
        ShapeDrawableBuilder builder = shape_bg.getShapeDrawableBuilder();
        // Both outcomes set the stroke and the icon, so a recycled tile loses any earlier
        // highlight.
        if(map.containsKey("selected")){
            Boolean result = (Boolean) map.get("selected");
            if(result){
                builder.setStrokeSize((int) getContext().getResources().getDimension(R.dimen.dp_2));
                holder.setGone(R.id.iv_selected, false);
            }else{
                builder.setStrokeSize(0);
                holder.setGone(R.id.iv_selected, true);
            }
        }else{
            builder.setStrokeSize(0);
            holder.setGone(R.id.iv_selected, true);
        }
        // Pushes the edited stroke into the view's background drawable.
        builder.intoBackground();
    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_model, parent);
    }


}
