/*
 * Search entry screen showing two rows of keyword chips: local history, read from
 * DaoIdleKeywordUtils in date order, and hot keywords from the idle_search_keywords server
 * setting. Tapping a chip, pressing the keyboard search key or pressing the search button opens
 * IdleSearchResultActivity with the keyword in a map. An edit mode, toggled by the header icons,
 * shows a delete icon on each history chip. Deleting a chip removes it from the database and the
 * layout, and clear-all empties both. onStart rebuilds the history row, so it matches the stored
 * keywords each time the screen starts.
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
import com.weltedex.funko.bean.IdleKeyword;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.database.DaoIdleKeywordUtils;
import com.weldevan.mylibrary.widget.view.ClearEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdleSearchMainActivity extends AppActivity {

    private FlexboxLayout flexboxLayout;
    private FlexboxLayout hotFlexboxLayout;
    private LinearLayout clearBackView;
    private ImageView clearImageView;
    /**
     * True while history is in edit mode, where each history chip shows its delete icon;
     * updateDeleteStatus applies it to the views.
     */
    private boolean isDelete = false;
    private LinearLayout navbar;
    private ClearEditText searchEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_search_main;
    }

    @Override
    protected void initView() {
        navbar = findViewById(R.id.ll_navbar);
        flexboxLayout = findViewById(R.id.flex_box);
        clearBackView = findViewById(R.id.ll_clear_back);
        clearImageView = findViewById(R.id.iv_delete);
        hotFlexboxLayout = findViewById(R.id.flex_box_hot);
        searchEditText = findViewById(R.id.et_search);

        ImmersionBar.setTitleBar(IdleSearchMainActivity.this, new View[]{navbar});

        setOnClickListener(R.id.iv_delete, R.id.tv_done, R.id.tv_clear_all, R.id.iv_close, R.id.b_search);
    }

    @Override
    protected void initData() {
        // A passed keyword is set only as the hint; the field stays empty, so a search still needs
        // typed text.
        String searchString = (String) getPassedParamsByKey("searchKeyword");
        if (!StringUtil.isEmpty(searchString)) {
            searchEditText.setHint(searchString);
        }

        List<IdleKeyword> list = DaoIdleKeywordUtils.getInstance().daoQueryAllKeywordOrderByDate();

        // Cleared before filling so chips are not duplicated.
        flexboxLayout.removeAllViews();

        list.forEach(l -> {
            ConstraintLayout signLayout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.item_search_sign, null);
            TextView keywordTv = signLayout.findViewById(R.id.tv_title);
            keywordTv.setText(l.getName());
            flexboxLayout.addView(signLayout);

            ImageView iv_delete = signLayout.findViewById(R.id.iv_delete);
            // The tag carries the keyword, so the delete handler can remove the matching record by
            // name.
            iv_delete.setTag(l.getName());
            iv_delete.setOnClickListener(v -> {
                String s = (String) v.getTag();
                DaoIdleKeywordUtils.getInstance().delete(s);
                // The icon's parent is the chip layout, so this removes the whole chip.
                flexboxLayout.removeView((View) v.getParent());
            });
            //跳转到搜索结果
            signLayout.setOnClickListener(v -> {
                startActivityWithMap(IdleSearchResultActivity.class, new HashMap<String, String>() {
                    {
                        // The keyword is read back from the tapped chip's title.
                        put("keyword", ((TextView) (v.findViewById(R.id.tv_title))).getText().toString());
                    }
                });
            });
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed even when the field is empty, in which case nothing
                // opens; other editor actions return false and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                        startActivityWithMap(IdleSearchResultActivity.class, new HashMap<String, String>() {
                            {
                                put("keyword", searchEditText.getText().toString());
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
        requestSearchKeywords();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the history row from the database on every start, replacing the chips made
        // earlier. Any exception during the rebuild is swallowed, leaving the row empty or partly
        // filled.
        flexboxLayout.removeAllViews();
        try {
            List<IdleKeyword> list = DaoIdleKeywordUtils.getInstance().daoQueryAllKeywordOrderByDate();
            list.forEach(l -> {
                ConstraintLayout signLayout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.item_search_sign, null);
                TextView keywordTv = signLayout.findViewById(R.id.tv_title);
                keywordTv.setText(l.getName());
                flexboxLayout.addView(signLayout);

                ImageView iv_delete = signLayout.findViewById(R.id.iv_delete);
                iv_delete.setTag(l.getName());
                iv_delete.setOnClickListener(v -> {
                    String s = (String) v.getTag();
                    DaoIdleKeywordUtils.getInstance().delete(s);
                    flexboxLayout.removeView((View) v.getParent());
                });
                signLayout.setOnClickListener(v -> {
                    startActivityWithMap(IdleSearchResultActivity.class, new HashMap<String, String>() {
                        {
                            put("keyword", ((TextView) (v.findViewById(R.id.tv_title))).getText().toString());
                        }
                    });
                });
            });
        } catch (Exception ignored) {

        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // This is the header trash icon, bound in initView before any chip exists; chip icons that
        // share the id have their own listeners.
        if (v.getId() == R.id.iv_delete) {
            isDelete = true;
            updateDeleteStatus();
        } else if (v.getId() == R.id.tv_done) {
            isDelete = false;
            updateDeleteStatus();
        } else if (v.getId() == R.id.tv_clear_all) {
            // Clears stored history and its chips; the hot keywords stay.
            DaoIdleKeywordUtils.getInstance().deleteAll();
            flexboxLayout.removeAllViews();
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.b_search) {
            if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                startActivityWithMap(IdleSearchResultActivity.class, new HashMap<String, String>() {
                    {
                        put("keyword", searchEditText.getText().toString());
                    }
                });
            }
        }
    }

    /**
     * Edit mode swaps the header trash icon for the done/clear-all bar and shows each history
     * chip's delete icon; leaving edit mode reverses both. Only history chips are touched, never
     * hot ones.
     */
    private void updateDeleteStatus() {
        if (isDelete) {
            clearImageView.setVisibility(View.GONE);
            clearBackView.setVisibility(View.VISIBLE);
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                ConstraintLayout item = (ConstraintLayout) flexboxLayout.getChildAt(i);
                item.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
            }
        } else {
            clearImageView.setVisibility(View.VISIBLE);
            clearBackView.setVisibility(View.GONE);
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                ConstraintLayout item = (ConstraintLayout) flexboxLayout.getChildAt(i);
                item.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            }
        }
    }

    private void requestSearchKeywords() {
        EasyHttp.get(IdleSearchMainActivity.this)
                .api(new SystemConfigureApi().setName("idle_search_keywords"))
                .request(new HttpCallbackProxy<HttpData<Map>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> result) {
                        // config_value holds a JSON array of strings, so ["a","b"] gives two
                        // chips; a missing value adds none.
                        String keywords = (String) result.getData().get("config_value");
                        if (keywords != null) {
                            List<String> keywordList = JSON.parseArray(keywords, String.class);
                            for (String k : keywordList) {
                                ConstraintLayout signLayout = (ConstraintLayout) LayoutInflater.from(IdleSearchMainActivity.this).inflate(R.layout.item_search_sign, null);
                                TextView keywordTv = signLayout.findViewById(R.id.tv_title);
                                keywordTv.setText(k);
                                // Hot chips are appended without clearing the row first, and they
                                // get a click handler but no delete handler.
                                hotFlexboxLayout.addView(signLayout);
                                //跳转到搜索结果
                                signLayout.setOnClickListener(v -> {
                                    startActivityWithMap(IdleSearchResultActivity.class, new HashMap<String, String>() {
                                        {
                                            put("keyword", ((TextView) (v.findViewById(R.id.tv_title))).getText().toString());
                                        }
                                    });
                                });
                            }
                        }

                    }
                });
    }

}
