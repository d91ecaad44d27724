package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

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
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(INTENT_KEY_IMAGES, new ArrayList<>(images))
                .putExtra(INTENT_KEY_INDEX, index);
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
        List<String> images = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        for (String image : images) {
            adapter.addItem(image);
        }
        ViewPager2 viewPager = findViewById(R.id.vp_image_preview_pager);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setText(R.id.tv_image_preview_indicator, (position + 1) + "/" + images.size());
            }
        });
        int index = getIntent().getIntExtra(INTENT_KEY_INDEX, 0);
        viewPager.setCurrentItem(index, false);
        setText(R.id.tv_image_preview_indicator, (index + 1) + "/" + images.size());
    }
}
