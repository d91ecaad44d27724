/*
 * Shows each picked or already uploaded image in the shared upload item layout, hiding the add
 * button part and loading the picture through GlideApp.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.io.File;

public class UploadImageAdapter extends BaseQuickAdapter<LocalMediaModel, QuickViewHolder> {
    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_upload_image, parent);
    }

    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, LocalMediaModel item) {
        // The same layout also holds the add button that the footer adapter shows, so both parts
        // are toggled on every bind.
        holder.getView(R.id.cl_upload_btn).setVisibility(View.GONE);
        holder.getView(R.id.ll_upload_image).setVisibility(View.VISIBLE);

        ImageView iv = (ImageView) holder.getView(R.id.iv_image);
        // A local real path takes priority over the URL; with no path and an empty URL, nothing is
        // loaded into the view.
        if (item.getRealPath() != null) {
            GlideApp.loadImage(getContext(), new File(item.getRealPath()), iv);
        } else {
            if (!StringUtil.isEmpty(item.getUrl())) {
                GlideApp.loadImage(getContext(), item.getUrl(), iv);
            }
        }
    }


}
