/*
 * Supplies ten placeholder rows, each inflated from album_item with nothing bound, whatever items
 * the adapter holds.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppAdapter;
import com.weldevan.mylibrary.base.BaseAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(Context context) {
        super(context);
    }

    @Override
    public CopyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CopyAdapter.ViewHolder();
    }

    @Override
    public int getItemCount() {
        // The count is constant, so ten rows appear even when no items were added.
        return 10;
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private ViewHolder() {
            super(R.layout.album_item);
        }

        /**
         * Left empty, so each row keeps its layout's static content.
         */
        @Override
        public void onBindView(int position) {

        }

    }
}
