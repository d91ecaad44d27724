/*
 * Shows the chosen body model in a WebView beside four tabbed pages and repaints the model when a
 * page reports a new look. initData reads the passed "box" and "body" keys, builds four tabs,
 * selects the first and adds one GeneralModelDetailSubFragment per tab. Each fragment gets the
 * body key, the one shared DataModel and this activity as its change listener. Tab taps and page
 * swipes both go through updatePage, which keeps the tab highlight and pager position in step.
 * onChangeData turns the skin key into head, torso and legs paths from the JSON that
 * GeneralModelActivity stored in CommonUtils, then loads them into the WebView.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.model.DataModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.ui.fragment.GeneralModelDetailSubFragment;
import com.weltedex.funko.ui.fragment.GeneralModelListFragment;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.URLUtils;
import com.weldevan.mylibrary.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralModelDetailActivity extends AppActivity implements ViewPager.OnPageChangeListener, GeneralModelListFragment.OnChangeDataListener {
    private RecyclerView recyclerTabView;
    private ConsecutiveScrollerLayout scrollerLayout;
    private ConsecutiveViewPager viewPager;
    private TabbarAdapter tabbarAdapter;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * One instance shared by every sub-fragment, starting with skin "white"; the previous-arrow
     * toast reads its current skin.
     */
    private DataModel dataModel = new DataModel() {{
        setSkin("white");
    }};
    private String box;
    private String body;
    private Map jsonData;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_model_detail;
    }

    @Override
    protected void initView() {
        recyclerTabView = (RecyclerView) findViewById(R.id.recycler_tab);
        scrollerLayout = (ConsecutiveScrollerLayout) findViewById(R.id.scrollerLayout);
        viewPager = (ConsecutiveViewPager) findViewById(R.id.viewPager);

        tabbarAdapter = new TabbarAdapter(2);
        recyclerTabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(BaseQuickAdapter<TabbarModel, ?> adapter, View view, int position) {
                updatePage(position);
            }
        });

        pagerAdapter = new FragmentPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(0x00000000); // Set background color to transparent
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        setOnClickListener(R.id.iv_pre_model, R.id.iv_next_model);

        // Map stored by GeneralModelActivity when its request succeeded; onChangeData reads the
        // "<body>-skin" list from it.
        jsonData = CommonUtils.getModelJSONData();
    }

    @Override
    protected void initData() {
        Map data = getPassedParams();
        box = (String) data.get("box");
        body = (String) data.get("body");

        List<TabbarModel> tabs = new ArrayList<>();
        // Tab ids run 0 to 3, each index gets its own title, and the data field stays null.
        for (int i = 0; i < 4; i++) {
            TabbarModel model = new TabbarModel();
            model.setId(i);
            model.setData(null);
            tabs.add(model);
            if (i == 0) {
                model.setTitle("造型创作");
            } else if (i == 1) {
                model.setTitle("服装搭配");
            } else if (i == 2) {
                model.setTitle("手部装饰");
            } else {
                model.setTitle("宠物");
            }
        }
        tabbarAdapter.setItems(tabs);
        tabbarAdapter.notifyDataSetChanged();

        updatePage(0);

        // One page per tab, added in tab order, so tab index and page index match; every page gets
        // the same body key and DataModel.
        for (TabbarModel model : tabs) {
            pagerAdapter.addFragment(new GeneralModelDetailSubFragment(body, dataModel, this));
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private void updatePage(int position) {
        List<TabbarModel> list = tabbarAdapter.getItems();
        for (TabbarModel model : list) {
            // The index comes from indexOf, so only the tab at the given position is marked
            // selected and all others are cleared; for example, position 2 selects the third tab
            // alone.
            int index = tabbarAdapter.getItems().indexOf(model);
            if (index != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        tabbarAdapter.notifyDataSetChanged();
        // Moving the pager can fire onPageSelected, which calls updatePage again with the same
        // position and keeps the same selection.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pagerAdapter == null) {
            return;
        }
        updatePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pre_model) {
            // The previous arrow only shows a toast with the shared model's current skin key.
            toast("ss=" + dataModel.getSkin());
        } else if (view.getId() == R.id.iv_next_model) {
            // The next arrow calls rotateRight() in the loaded page and ignores the returned
            // value.
            webView.evaluateJavascript("javascript:rotateRight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public void onChangeData(DataModel model) {
        String headPath = null;
        String torsoPath = null;
        String legsPath = null;
        // With a null skin the lookup is skipped and all three paths are sent as null.
        if (model.getSkin() != null) {
            List<Map> skinList = (List<Map>) jsonData.get(body + "-skin");
            // For a body key b1 the list read is "b1-skin"; the entry whose "key" equals the skin
            // supplies head, torso and legs, and with duplicate keys the last match wins.
            for (Map map : skinList) {
                String key = (String) map.get("key");
                if (key.equals(model.getSkin())) {
                    headPath = (String) map.get("head");
                    torsoPath = (String) map.get("torso");
                    legsPath = (String) map.get("legs");
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("headPath", headPath);
        params.put("torsoPath", torsoPath);
        params.put("legsPath", legsPath);
        // URLUtils adds the three paths as parameters to the model-tone route on the model host;
        // reloading that page is how the look on screen changes.
        String url = URLUtils.getURLWithParams(AppConfig.getModelHost() + "#/model-tone", params);

        webView.loadUrl(url);
    }
}
