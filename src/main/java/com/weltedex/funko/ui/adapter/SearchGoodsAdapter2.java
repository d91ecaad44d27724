/*
 * Drives a sectioned RecyclerView of fixed shape: two sections, three items in the first and ten
 * in the second, each followed by a footer. The base class combines the count and type callbacks
 * into adapter positions, and the create callbacks inflate layouts through the stored context,
 * giving first-section items item_good and every other row item_address.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

public class SearchGoodsAdapter2 extends SectionedRecyclerViewAdapter<SearchGoodsAdapter2.SearchGoodsHeaderViewHolder, SearchGoodsAdapter2.SearchGoodsItemViewHolder, SearchGoodsAdapter2.SearchGoodsFooterViewHolder> {


    /**
     * Used only for inflation; getLayoutInflater obtains the inflater from it on each call, so it
     * must be able to inflate the app's layouts.
     */
    protected Context context;

    public SearchGoodsAdapter2(Context context) {
        this.context = context;
    }

    protected LayoutInflater getLayoutInflater(){
        return LayoutInflater.from(context);
    }

    /**
     * Returning true for every section makes the base class request a footer view holder after
     * each section's items.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return true;
    }



    @Override
    protected SearchGoodsHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = getLayoutInflater().inflate(R.layout.item_address, parent, false);
        return new SearchGoodsHeaderViewHolder(view);
    }

    @Override
    protected SearchGoodsFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = getLayoutInflater().inflate(R.layout.item_address, parent, false);
        return new SearchGoodsFooterViewHolder(view);
    }

    @Override
    protected SearchGoodsItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // -4 is the type getSectionItemViewType gives section 0 items; any other type, including
        // the -5 of section 1, falls through to item_address.
        if (viewType == -4){
            view = getLayoutInflater().inflate(R.layout.item_good, parent, false);
            return new SearchGoodsItemViewHolder(view);
        }
        view = getLayoutInflater().inflate(R.layout.item_address, parent, false);
        return new SearchGoodsItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(SearchGoodsHeaderViewHolder holder, int position) {

    }

    @Override
    protected void onBindSectionFooterViewHolder(SearchGoodsFooterViewHolder holder, int position) {

    }

    @Override
    protected void onBindItemViewHolder(SearchGoodsItemViewHolder holder, int section, int position) {

    }

    /**
     * Section 0 yields 3 items and any other index 10; with getSectionCount at 2 that is 13 items,
     * not counting headers and footers.
     */
    @Override
    protected int getItemCountForSection(int section) {
        if (section == 0) {
            return 3;
        }
        return 10;
    }

    @Override
    protected int getSectionCount() {
        return 2;
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        if (section == 0) {
            return -4;
        }
        return -5;
    }

    public class SearchGoodsItemViewHolder extends RecyclerView.ViewHolder {

        public SearchGoodsItemViewHolder(View itemView) {
            super(itemView);
        }

        public void render() {

        }
    }

    public class SearchGoodsHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public SearchGoodsHeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void render(String title) {

        }
    }

    public class SearchGoodsFooterViewHolder extends RecyclerView.ViewHolder {

        public SearchGoodsFooterViewHolder(View itemView) {
            super(itemView);
        }

        public void render(final String footerTitle) {

        }
    }
}
