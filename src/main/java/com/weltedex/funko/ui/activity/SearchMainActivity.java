/*
 * Shows the search entry screen: a row of saved history keywords from the local keyword store, a
 * row of hot keywords fetched from the server, and a search box. Tapping a chip, pressing the
 * keyboard search action or tapping the search button opens SearchResultActivity with the text
 * under the key "keyword". History chips can be deleted one at a time or all at once. The history
 * row is rebuilt, after clearing it, in initData and again in onStart, so terms saved by the
 * result screen show up on return. The isDelete flag, set by onClick, drives updateDeleteStatus,
 * which shows or hides each history chip's delete icon.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.bean.Keyword;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.database.DaoKeywordUtils;
import com.weldevan.mylibrary.widget.view.ClearEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMainActivity extends AppActivity {
    private LinearLayout navbar;
    private FlexboxLayout flexboxLayout, hotFlexboxLayout;
    private LinearLayout clearBackView;
    private ImageView clearImageView;
    /**
     * True while the history row is in delete mode; it is written only in onClick and read by
     * updateDeleteStatus.
     */
    private boolean isDelete = false;
    private ClearEditText searchEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_main;
    }

    @Override
    protected void initView() {
        navbar = findViewById(R.id.ll_navbar);
        flexboxLayout = findViewById(R.id.flex_box);
        clearBackView = findViewById(R.id.ll_clear_back);
        clearImageView = findViewById(R.id.iv_delete);
        hotFlexboxLayout = findViewById(R.id.flex_box_hot);
        searchEditText = findViewById(R.id.et_search);

        ImmersionBar.setTitleBar(this, navbar);
        // 设置点击监听器
        setOnClickListener(R.id.iv_delete,
                R.id.tv_done,
                R.id.tv_clear_all,
                R.id.iv_close,
                R.id.b_search);
    }

    @Override
    protected void initData() {
        // A term passed in as "searchKeyword" becomes only the hint, not the text, so the search
        // button and keyboard action still do nothing until the user types something.
        String searchKeyword = getPassedParamsByKey("searchKeyword");
        if (!StringUtil.isEmpty(searchKeyword)) {
            searchEditText.setHint(searchKeyword);
        }
        List<Keyword> list = DaoKeywordUtils.getInstance().daoQueryAllKeywordOrderByDate();
        // Clearing first keeps chips from piling up, because onStart rebuilds this same row from
        // the store.
        flexboxLayout.removeAllViews();
        list.forEach(keyword -> {
            // Inflated with a null root, so the item layout's own root layout_ attributes are not
            // applied and the flexbox gives the chip default layout params.
            ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(SearchMainActivity.this).inflate(R.layout.item_search_sign, null);
            TextView textView = constraintLayout.findViewById(R.id.tv_title);
            textView.setText(keyword.getName());
            flexboxLayout.addView(constraintLayout);
            ImageView imageView = constraintLayout.findViewById(R.id.iv_delete);
            // The tag carries the keyword name so the click lambda knows which stored record to
            // delete.
            imageView.setTag(keyword.getName());
            imageView.setOnClickListener(view -> {
                String key = (String) view.getTag();
                DaoKeywordUtils.getInstance().delete(key);
                // The icon's parent is removed from the history row, so the store and the row drop
                // the same chip without a full rebuild.
                flexboxLayout.removeView((View) view.getParent());
            });
            constraintLayout.setOnClickListener(view -> {
                TextView titleTextView = view.findViewById(R.id.tv_title);
                // The anonymous HashMap subclass with an instance initializer builds a one-entry
                // map, and the title is read from the tapped view at click time.
                startActivityWithMap(SearchResultActivity.class, new HashMap<String, String>() {{
                    put("keyword", titleTextView.getText().toString());
                }});
            });
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action even when the box is empty, in which
                // case nothing starts. Other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                        startActivityWithMap(SearchResultActivity.class, new HashMap<String, String>() {{
                            put("keyword", searchEditText.getText().toString());
                        }});
                    }
                    return true;
                }
                return false;
            }
        });

        // Hot keywords arrive asynchronously and go into their own row, separate from the history
        // row.
        requestSearchKeywords();
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<Keyword> list = DaoKeywordUtils.getInstance().daoQueryAllKeywordOrderByDate();
        // This repeats the initData rebuild each time the screen becomes visible, so keywords
        // stored by SearchResultActivity appear when the user comes back.
        flexboxLayout.removeAllViews();
        list.forEach(keyword -> {
            ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(SearchMainActivity.this).inflate(R.layout.item_search_sign, null);
            TextView textView = constraintLayout.findViewById(R.id.tv_title);
            textView.setText(keyword.getName());
            flexboxLayout.addView(constraintLayout);
            ImageView imageView = constraintLayout.findViewById(R.id.iv_delete);
            imageView.setTag(keyword.getName());
            imageView.setOnClickListener(view -> {
                String key = (String) view.getTag();
                DaoKeywordUtils.getInstance().delete(key);
                flexboxLayout.removeView((View) view.getParent());
            });
            constraintLayout.setOnClickListener(view -> {
                TextView titleTextView = view.findViewById(R.id.tv_title);
                startActivityWithMap(SearchResultActivity.class, new HashMap<String, String>() {{
                    put("keyword", titleTextView.getText().toString());
                }});
            });
        });
    }

    /**
     * iv_delete enters delete mode and tv_done leaves it. tv_clear_all empties both the keyword
     * store and the history row. iv_close finishes the screen. b_search searches with the typed
     * text, ignoring the hint.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            isDelete = true;
            updateDeleteStatus();
        } else if (view.getId() == R.id.tv_done) {
            isDelete = false;
            updateDeleteStatus();
        } else if (view.getId() == R.id.tv_clear_all) {
            DaoKeywordUtils.getInstance().deleteAll();
            flexboxLayout.removeAllViews();
        } else if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.b_search) {
            if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                startActivityWithMap(SearchResultActivity.class, new HashMap<String, String>() {{
                    put("keyword", searchEditText.getText().toString());
                }});
            }
        }
    }

    /**
     * In delete mode the header delete icon hides, the clear/done bar shows, and every history
     * chip's own delete icon appears; otherwise the reverse. Only flexboxLayout's children are
     * visited, so hot keyword chips keep whatever icon visibility their layout gives them.
     */
    private void updateDeleteStatus() {
        if (isDelete) {
            clearImageView.setVisibility(View.GONE);
            clearBackView.setVisibility(View.VISIBLE);
            // Each child is cast to ConstraintLayout, which matches the item_search_sign root
            // inflated for every history chip.
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                // 获取子View
                ConstraintLayout child = (ConstraintLayout) flexboxLayout.getChildAt(i);
                // 对子View进行操作
                ImageView imageView = child.findViewById(R.id.iv_delete);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            clearImageView.setVisibility(View.VISIBLE);
            clearBackView.setVisibility(View.GONE);
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                // 获取子View
                ConstraintLayout child = (ConstraintLayout) flexboxLayout.getChildAt(i);
                // 对子View进行操作
                ImageView imageView = child.findViewById(R.id.iv_delete);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void requestSearchKeywords() {
        EasyHttp.get(this)
                .api(new SystemConfigureApi().setName("search_keywords"))
                .request(new HttpCallbackProxy<HttpData<Map>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> result) {
                        // config_value is read as a JSON array of strings; for example ["a","b"]
                        // yields two chips. A missing value skips the hot row entirely.
                        String searchKeywords = (String) result.getData().get("config_value");
                        if (searchKeywords != null) {
                            List<String> keywords = JSON.parseArray(searchKeywords, String.class);
                            for (String keyw : keywords) {
                                ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(SearchMainActivity.this).inflate(R.layout.item_search_sign, null);
                                TextView textView = constraintLayout.findViewById(R.id.tv_title);
                                textView.setText(keyw);
                                // Hot chips get only a title click and no delete listener. The hot
                                // row is not cleared first, so each call appends to it.
                                hotFlexboxLayout.addView(constraintLayout);

                                constraintLayout.setOnClickListener(view -> {
                                    TextView titleTextView = view.findViewById(R.id.tv_title);
                                    startActivityWithMap(SearchResultActivity.class, new HashMap<String, String>() {{
                                        put("keyword", titleTextView.getText().toString());
                                    }});
                                });
                            }
                        }
                    }
                });
    }
}
