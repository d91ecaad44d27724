/*
 * Supplies one trailing item that uses the upload layout with only the add button part visible,
 * the reverse of the per-image items.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter4.BaseSingleItemAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;

public class UploadImageFooterAdapter extends BaseSingleItemAdapter<Object, QuickViewHolder> {

    /**
     * Only the value 1 changes anything: it replaces the title text; any other value keeps
     * whatever text tv_title already has.
     */
    private int type = 0;

    public UploadImageFooterAdapter() {
    }

    public UploadImageFooterAdapter(int type) {
        this.type = type;
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new QuickViewHolder(R.layout.item_upload_image, viewGroup);
    }

    @Override
    protected void onBindViewHolder(QuickViewHolder quickViewHolder, Object o) {
        quickViewHolder.getView(R.id.cl_upload_btn).setVisibility(View.VISIBLE);
        quickViewHolder.getView(R.id.ll_upload_image).setVisibility(View.GONE);
        if(type == 1){
            quickViewHolder.setText(R.id.tv_title, "添加优质\n图片更吸引人");
        }
    }
}
