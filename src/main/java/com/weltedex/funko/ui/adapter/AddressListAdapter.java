/*
 * Binds each AddressModel to an item_address row: the first line joins billing first name and
 * phone with a space, the second joins the state's label, the city and the first address line, and
 * a default badge shows only for the address whose isDef() is true.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.AddressModel;

public class AddressListAdapter extends BaseQuickAdapter<AddressModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable AddressModel item) {

        holder.setText(R.id.tv_name, item.getBilling_first_name()+" "+item.getBilling_phone());
        holder.setText(R.id.tv_address, item.getBilling_state().getLabel()+" "+item.getBilling_city()+" "+item.getBilling_address_1());
        // setGone hides the badge when isDef() is false and shows it when true, so every bind
        // writes the badge state and a recycled row cannot keep another address's badge.
        holder.setGone(R.id.tv_default, !item.isDef());

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_address, parent);
    }

}
