/*
 * Shows selectable model-part tiles from maps in either a full or a small layout. When a map
 * carries an "image2" variant, the eyelash value of the adapter's DataModel picks between "image"
 * and "image2". setDataModel must therefore be called before such maps are bound. Selection
 * highlighting follows an optional "selected" Boolean, as in GeneralModelAdapter.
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
import com.weltedex.funko.http.model.DataModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.util.GlideApp;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class GeneralModelSubAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {

    /**
     * 0 selects item_model_sub and any other value selects item_model_sub_small. The value is read
     * in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private int type = 0;

    /**
     * Holds the current eyelash choice used for items that have two images.
     */
    private DataModel dataModel;

    public GeneralModelSubAdapter(){
        super();
    }

    public GeneralModelSubAdapter(int type){
        super();
        this.type = type;
    }

    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, Map map) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        GlideApp.loadImage(getContext(), AppConfig.getModelHost() + map.get("image"), ivImage);

        if(map.containsKey("image2")){
            // "short-eyelashes" keeps the first image; any other eyelash value switches the tile
            // to image2.
            if(dataModel.getEyelash().equals("short-eyelashes")){
                GlideApp.loadImage(getContext(), AppConfig.getModelHost() + map.get("image"), ivImage);
            }else{
                GlideApp.loadImage(getContext(), AppConfig.getModelHost() + map.get("image2"), ivImage);
            }
        }


        ShapeView shape_bg = holder.getView(R.id.shape_bg);
        ShapeDrawableBuilder builder = shape_bg.getShapeDrawableBuilder();
        // A missing or false "selected" clears the stroke and the icon. A true value adds a 2dp
        // stroke and shows the icon.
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
        builder.intoBackground();

    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(type == 0 ? R.layout.item_model_sub : R.layout.item_model_sub_small, parent);
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public int getType() {
        return type;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Affects only view holders created after the call.
     */
    public void setType(int type) {
        this.type = type;
    }
}
