/*
 * Feeds three guide drawables to guide_item pages, one full image per page.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppAdapter;
import com.weldevan.mylibrary.base.BaseAdapter;

public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);

        // Items are drawable resource ids, so the order of these calls sets the page order.
        addItem(R.drawable.guide_1_bg);
        addItem(R.drawable.guide_2_bg);
        addItem(R.drawable.guide_3_bg);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.guide_item);
            // The layout's root view is itself the ImageView, which is why getItemView() is cast.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Sets the drawable from the resource id stored at this position.
            mImageView.setImageResource(getItem(position));
        }
    }
}
