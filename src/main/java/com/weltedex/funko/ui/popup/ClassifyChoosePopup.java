/*
 * Dropdown that lists tab models below a given vertical offset and lets the user jump to one. show
 * builds it with no shadow background and closes it on outside taps. initPopupContent fills a
 * ClassifyChooseAdapter with the caller's list, pushes the panel down by offsetY and plays a
 * top-in animation. Tapping a row marks that model selected, clears the others, dismisses the
 * popup and passes the position to the listener.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.ClassifyChooseAdapter;

import java.util.List;

public class ClassifyChoosePopup extends BasePopupView {

    private RecyclerView recyclerView;
    private ClassifyChooseAdapter adapter;
    private int offsetY;
    private List<TabbarModel> models;
    private OnChangePositionListener listener;

    public static void show(Context context, int offsetY, List<TabbarModel> models, OnChangePositionListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .asCustom(new ClassifyChoosePopup(context, offsetY, models, listener))
                .show();
    }

    public ClassifyChoosePopup(@NonNull Context context, int offsetY, List<TabbarModel> models, OnChangePositionListener listener) {
        super(context);
        this.offsetY = offsetY;
        this.models = models;
        this.listener = listener;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.popup_classify_choose;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassifyChooseAdapter();
        recyclerView.setAdapter(adapter);
        // The caller's models are shown as given; the selected flag each model already carries
        // decides the first highlight.
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                updateSignAtPosition(position);
            }
        });
        ConstraintLayout constraintLayout = findViewById(R.id.cl_back);
        // The cast requires cl_back's parent to be a FrameLayout. offsetY becomes its top margin,
        // so passing 300 starts the panel 300 px below the popup's top.
        FrameLayout.LayoutParams cLParams = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
        cLParams.topMargin = offsetY;
        constraintLayout.setLayoutParams(cLParams);
        // Tapping the area outside the panel dismisses without calling the listener.
        findViewById(R.id.v_back).setOnClickListener(v -> dismiss());
        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_top_in));
    }

    /**
     * Marks the item at position as selected and every other item as unselected, then rebinds
     * before closing. For example, tapping position 2 of four items leaves items 0, 1 and 3
     * unselected.
     */
    private void updateSignAtPosition(int position) {
        for (TabbarModel model : adapter.getItems()) {
            if (adapter.getItems().indexOf(model) != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        adapter.notifyDataSetChanged();
        dismiss();
        if (listener != null) {
            listener.onChangePosition(position);
        }
    }

    public interface OnChangePositionListener {
        void onChangePosition(int position);
    }

    /**
     * Adapter over OnChangePositionListener: implementing onData is enough, because the default
     * onChangePosition forwards the position to it.
     */
    public interface Callback extends OnChangePositionListener {
        void onData(int position);

        default void onChangePosition(int position) { onData(position); }
    }

}
