/*
 * Renders colour swatches from raw Maps. The "color" entry is a colour string painted into the
 * inner shape view. A "selected" Boolean decides whether the outer frame is filled with the theme
 * colour or left transparent, and intoBackground applies each rebuilt drawable.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeView;
import com.weltedex.funko.R;

import java.util.Map;

public class ChooseColorAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable Map item) {
        boolean selected = false;
        // A missing "selected" key counts as unselected. A key that is present must hold a
        // Boolean, because the cast unboxes it.
        if (item.containsKey("selected")) {
            selected = (boolean) item.get("selected");
        }
        ShapeDrawableBuilder drawableBuilder = ((ShapeFrameLayout) holder.getView(R.id.fl_color)).getShapeDrawableBuilder();
        drawableBuilder.setSolidColor(selected ? getContext().getResources().getColor(R.color.common_theme_color) : getContext().getResources().getColor(R.color.transparent));
        drawableBuilder.intoBackground();

        ShapeDrawableBuilder shapeDrawableBuilder = ((ShapeView) holder.getView(R.id.v_color)).getShapeDrawableBuilder();
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for one it cannot parse.
        shapeDrawableBuilder.setSolidColor(Color.parseColor((String) item.get("color")));
        shapeDrawableBuilder.intoBackground();
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_model_choose_color, parent);
    }

}
