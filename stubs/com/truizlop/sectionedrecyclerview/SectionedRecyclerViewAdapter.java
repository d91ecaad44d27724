// Stand-in for SectionedRecyclerView's SectionedRecyclerViewAdapter (com.truizlop.sectionedrecyclerview, not served):
// a RecyclerView adapter whose rows are, per section, a header, the section's items and an optional footer.
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    /** Per row: its section, and its position in the section (or TYPE_SECTION_HEADER / TYPE_SECTION_FOOTER). */
    private int[] sectionOfRow = new int[0];
    private int[] positionOfRow = new int[0];

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        // The row tables are rebuilt on every getItemCount call, so getItemViewType and
        // onBindViewHolder read the rows as of the last count. The library's adapter instead
        // counts and indexes its rows when it is attached to a RecyclerView or told of a data
        // change, and its getItemCount only returns that stored count.
        sectionOfRow = new int[count];
        positionOfRow = new int[count];
        int row = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            sectionOfRow[row] = s;
            positionOfRow[row++] = TYPE_SECTION_HEADER;
            for (int p = 0; p < getItemCountForSection(s); p++) {
                sectionOfRow[row] = s;
                positionOfRow[row++] = p;
            }
            if (hasFooterInSection(s)) {
                sectionOfRow[row] = s;
                positionOfRow[row++] = TYPE_SECTION_FOOTER;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int p = positionOfRow[position];
        return p < 0 ? p : getSectionItemViewType(sectionOfRow[position], p);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int section = sectionOfRow[position];
        int p = positionOfRow[position];
        if (p == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (p == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, p);
        }
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
