/*
 * Shows point-change records as list rows: each record's reason, its time re-parsed and
 * re-formatted through TimeUtil into a pattern without seconds, and its amount with a plus sign on
 * gains.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.PointRecordsApi;
import com.weltedex.funko.util.TimeUtil;

public class PointRecordsAdapter extends BaseQuickAdapter<PointRecordsApi.PointRecordModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, PointRecordsApi.PointRecordModel data) {
        holder.setText(R.id.tv_title,data.getReason());
        holder.setText(R.id.tv_time, TimeUtil.formatDateByFormat(TimeUtil.parseDate(data.getDate(), "yyyy-MM-dd HH:mm:ss"), "yyy-MM-dd HH:mm"));
        // A plus is prefixed only when the amount parses above zero: "5" shows "+5", "-3" keeps
        // its own minus, "0" shows "0"; a non-numeric or null amount makes parseDouble throw.
        holder.setText(R.id.tv_count,(Double.parseDouble(data.getAmount()) > 0 ? "+" : "") + data.getAmount());
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_point_detail, parent);
    }
}
