/*
 * Binds point-earning tasks into item_my_points_task rows: reward count, title and remark, plus a
 * claim button. The button's text, enabled state and fill follow the task's progress detail. When
 * a detail object is present, multi-step tasks get a progress suffix on the title, the button is
 * styled by the process value, and the background is rebuilt once at the end. Without a detail
 * object only the three texts are set.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.MyPointTasksApi;

public class MyPointActivityAdapter extends BaseQuickAdapter<MyPointTasksApi.MyPointTaskModel, QuickViewHolder> {
    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, MyPointTasksApi.MyPointTaskModel model) {
        // The reward is shown with a leading plus sign, so 5 becomes "+5".
        holder.setText(R.id.tv_count, "+"+ model.getGive_counts());
        holder.setText(R.id.tv_title, model.getTitle());
        holder.setText(R.id.tv_desc, model.getRemark());

        if (model.getMemberActivityTaskDetail() != null) {
            // Only tasks that need more than one completion get a progress suffix in full-width
            // parentheses. For example, 2 done of 5 required gives "Title（2/5）", which overwrites
            // the plain title set above.
            if (model.getMemberActivityTaskDetail().getRequired_counts() > 1) {
                holder.setText(R.id.tv_title, model.getTitle() + "（" + model.getMemberActivityTaskDetail().getCompleted_counts() + "/" + model.getMemberActivityTaskDetail().getRequired_counts() + "）");
            }

            ShapeButton view = holder.getView(R.id.b_get);
            ShapeDrawableBuilder shapeDrawableBuilder = view.getShapeDrawableBuilder();
            // "completed" enables the button on the theme fill, and "received" disables it on a
            // light fill. "ongoing" uses the text-color fill and picks the call-to-action label
            // from the task type.
            if ("completed".equals(model.getMemberActivityTaskDetail().getProcess())) {
                holder.setText(R.id.b_get, "领取");
                holder.setEnabled(R.id.b_get, true);
                shapeDrawableBuilder.setSolidColor(getContext().getColor(R.color.common_theme_color));
            } else if ("received".equals(model.getMemberActivityTaskDetail().getProcess())) {
                holder.setText(R.id.b_get, "已领取");
                holder.setEnabled(R.id.b_get, false);
                shapeDrawableBuilder.setSolidColor(Color.parseColor("#F6F6F6"));
            } else if ("ongoing".equals(model.getMemberActivityTaskDetail().getProcess())) {
                shapeDrawableBuilder.setSolidColor(getContext().getColor(R.color.common_text_color));
                if ("lighted_card".equals(model.getTask_type())) {
                    holder.setText(R.id.b_get, "去点亮");
                    holder.setEnabled(R.id.b_get, true);
                } else if ("sign".equals(model.getTask_type())) {
                    holder.setText(R.id.b_get, "去签到");
                    holder.setEnabled(R.id.b_get, true);
                }
            }
            // The solid color chosen in whichever branch ran is only applied to the button here.
            shapeDrawableBuilder.intoBackground();
        }
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new QuickViewHolder(R.layout.item_my_points_task, viewGroup);
    }
}
