/*
 * Full-screen image browser. A caller passes a list of image strings and a start index through
 * start, and this activity shows them in a RecyclerView that snaps one page at a time. An
 * "n/total" indicator is set for the starting image and updated whenever scrolling comes to rest
 * on a fully visible page.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.ui.adapter.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IMAGES = "images";
    private static final String INTENT_KEY_INDEX = "index";

    public static void start(Context context, List<String> images, int index) {
        // The list is copied into an ArrayList because the Intent extra needs that type; initData
        // reads the index back with a default of 0.
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(INTENT_KEY_IMAGES, new ArrayList<>(images))
                .putExtra(INTENT_KEY_INDEX, index);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Reads the list written by start, and the loop below needs it to be non-null, so this
        // screen must be opened through start.
        List<String> images = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        for (String image : images) {
            adapter.addItem(image);
        }
        RecyclerView pagerView = findViewById(R.id.vp_image_preview_pager);
        pagerView.setAdapter(adapter);
        // Each fling settles on a single image, so the first completely visible position is the
        // current page.
        new PagerSnapHelper().attachToRecyclerView(pagerView);
        pagerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, which the
                // position check filters out. The cast requires the list's layout manager to be a
                // LinearLayoutManager.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position >= 0) {
                    // Position is 0-based, so resting on the third of five images shows "3/5".
                    setText(R.id.tv_image_preview_indicator, (position + 1) + "/" + images.size());
                }
            }
        });
        int index = getIntent().getIntExtra(INTENT_KEY_INDEX, 0);
        pagerView.scrollToPosition(index);
        // Set directly because scrollToPosition raises no scroll-state change, so the listener
        // would not label the initial jump.
        setText(R.id.tv_image_preview_indicator, (index + 1) + "/" + images.size());
    }
}
