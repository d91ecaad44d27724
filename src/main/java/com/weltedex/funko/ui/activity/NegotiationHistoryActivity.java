/*
 * Lists the negotiation history records handed in by the caller under the key "list", each row
 * showing a timestamp and a remark. No request is made; the list is shown once in `initData`.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class NegotiationHistoryActivity extends AppActivity {
    private RecyclerView recyclerView;
    private NegotiationHistoryAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_neotiation_history;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new NegotiationHistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Reads the passed "list" parameter. When it is null, the adapter stays empty.
        List<IdleOrderDetailApi.IdleOrderRejectRefundModel> list = (List<IdleOrderDetailApi.IdleOrderRejectRefundModel>) getPassedParamsByKey("list");
        if (list != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    public class NegotiationHistoryAdapter extends BaseQuickAdapter<IdleOrderDetailApi.IdleOrderRejectRefundModel, QuickViewHolder> {
        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable IdleOrderDetailApi.IdleOrderRejectRefundModel models) {
            // `itime` is multiplied by 1000 (seconds to milliseconds) before building the `Date`;
            // for example, 1 becomes 1000 ms.
            holder.setText(R.id.tv_time, TimeUtil.formatDateByFormat(new Date(models.getItime() * 1000l), "yyyy-MM-dd HH:mm:ss"));
            holder.setText(R.id.tv_title, models.getRemark());
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_negotiation_history, parent);
        }
    }
}
