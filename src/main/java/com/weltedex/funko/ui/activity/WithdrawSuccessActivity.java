/*
 * Shows the result of a finished withdrawal: the amount passed in at launch, plus a two-row list
 * of the payout method and the account name with its avatar. initData turns the passed price, way,
 * avatar and name values into row maps, which the nested adapter binds.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class WithdrawSuccessActivity extends AppActivity
{
    private RecyclerView recyclerView;
    private WithdrawSuccessAdapter adapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_withdraw_success;
    }

    @Override
    protected void initView()
    {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new WithdrawSuccessAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData()
    {
        // Expects the price stored as a Double in the launch params; the other three values may be
        // null.
        Map map = getPassedParams();
        double price = (double) map.get("price");
        TextView priceTextView = findViewById(R.id.tv_price);
        CommonUtils.setAmountPriceIntoTextView(priceTextView, price);

        String way = (String) map.get("way");
        String url = (String) map.get("avatar");
        String name = (String) map.get("name");

        // Each row is a map with title and desc. Only the account row adds url, so the method row
        // shows no image.
        adapter.add(new HashMap()
        {
            {
                put("title", "提现方式");
                put("desc", way);
            }
        });

        adapter.add(new HashMap()
        {
            {
                put("title", "提现账号");
                put("desc", name);
                put("url", url);
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a title, a description and an optional image from each row map.
     */
    public static final class WithdrawSuccessAdapter extends BaseQuickAdapter<Map, QuickViewHolder>
    {
        @Override
        protected void onBindViewHolder(QuickViewHolder holder, int position, @Nullable Map item)
        {
            // String.valueOf turns a missing title into the text "null", while a missing desc is
            // shown as empty.
            String title = String.valueOf(item.get("title"));
            String desc = (String) item.get("desc");
            String url = (String) item.get("url");

            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_desc, desc == null ? "" : desc);

            // An empty url hides the image, and a non-empty one shows it again before loading, so
            // a reused view is reset either way.
            if (StringUtil.isEmpty(url)) holder.setGone(R.id.iv_image, true);
            else
            {
                holder.setGone(R.id.iv_image, false);
                ImageView imageView = holder.getView(R.id.iv_image);
                GlideApp.loadImage(getContext(), url, imageView);
            }
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType)
        {
            // Every row inflates the same item layout, whatever the viewType.
            return new QuickViewHolder(R.layout.item_withdraw_result_info, parent);
        }
    }
}
