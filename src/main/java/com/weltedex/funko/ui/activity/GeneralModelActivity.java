/*
 * Lets the user step through the box styles of a model JSON document and pick one body model
 * before moving on to the parameter screen. initView starts the JSON request. Its success callback
 * stores the whole map in CommonUtils, reads the box list from "box", takes the first box key as
 * boxWay and calls updateBoxWayText. That method refreshes the name, image and arrows and, through
 * updateModels, the body list and the WebView page. The arrows move boxWay along the box list,
 * list taps keep one "selected" flag, and next forwards the chosen box and body keys.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ModelJsonApi;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.adapter.GeneralModelAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralModelActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private GeneralModelAdapter adapter;
    /**
     * Entries of the "box" array, each read for "key", "name" and "image"; it stays null until the
     * request succeeds, so the arrows and updateBoxWayText do nothing before then.
     */
    private List<Map> boxList;
    private String boxWay;
    private Map jsonData;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_model;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(0x00000000);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new GeneralModelAdapter();
        recyclerView.setAdapter(adapter);

        requestModelJson();

        setOnClickListener(R.id.iv_pre_model, R.id.iv_next_model);

        // Runs before the request answers, so boxList is still null here and the visible refresh
        // comes from the success callback.
        updateBoxWayText();
        adapter.setOnItemClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);

        setOnClickListener(R.id.b_next);
    }

    private void requestModelJson() {
        ((GetRequest) EasyHttp.get(this)
                .api(new ModelJsonApi()))
                .request(new HttpCallbackProxy<Map>(this) {
                    @Override
                    public void onHttpSuccess(Map result) {
                        jsonData = result;
                        // Stored for GeneralModelDetailActivity, which reads it back through
                        // CommonUtils.getModelJSONData.
                        CommonUtils.setModelJSONData(jsonData);
                        // A missing or empty "box" array throws inside this block and is
                        // swallowed, so boxWay stays null and nothing is refreshed.
                        try {
                            boxList = (List<Map>) jsonData.get("box");
                            boxWay = (String) boxList.get(0).get("key");
                            updateBoxWayText();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pre_model || view.getId() == R.id.iv_next_model) {
            if (boxList == null) {
                return;
            }
            // Position of the box whose key equals boxWay, or 0 when none matches; with keys a, b,
            // c and boxWay b, index is 1, so previous picks a and next picks c.
            int index = 0;
            for (Map map : boxList) {
                String key = (String) map.get("key");
                if (key.equals(boxWay)) {
                    index = boxList.indexOf(map);
                }
            }

            // At either end the click is ignored, which keeps index - 1 and index + 1 inside the
            // list.
            if ((index == 0 && view.getId() == R.id.iv_pre_model) || (index == boxList.size() - 1 && view.getId() == R.id.iv_next_model)) {
                return;
            } else if (view.getId() == R.id.iv_pre_model) {
                boxWay = (String) boxList.get(index - 1).get("key");
            } else if (view.getId() == R.id.iv_next_model) {
                boxWay = (String) boxList.get(index + 1).get("key");
            }

            updateBoxWayText();
        } else if (view.getId() == R.id.b_next) {
            // Takes the key of the item flagged selected; with none flagged, a toast is shown and
            // the next screen is not opened.
            String selectedKey = null;
            List<Map> list = adapter.getItems();
            for (Map map : list) {
                if (map.containsKey("selected") && (boolean) map.get("selected")) {
                    selectedKey = (String) map.get("key");
                }
            }
            if (selectedKey == null) {
                toast("清选择模型！");
                return;
            }
            String finalBody = selectedKey;
            startActivityWithMap(GeneralModelChooseParamsActivity.class, new HashMap() {
                {
                    put("box", boxWay);
                    put("body", finalBody);
                }
            });
        }
    }

    private void updateBoxWayText() {
        if (boxList == null) {
            return;
        }
        String boxName = "";
        String image = "";
        int index = 0;
        for (Map map : boxList) {
            String key = (String) map.get("key");
            if (key.equals(boxWay)) {
                boxName = (String) map.get("name");
                index = boxList.indexOf(map);
                image = (String) map.get("image");
            }
        }

        setText(R.id.tv_model_name, boxName);
        ImageView imageView = findViewById(R.id.iv_box_image);
        GlideApp.loadImage(this, AppConfig.getModelHost() + image, imageView);

        // The first box gets the disabled previous icon and passes true to setGone for tv_desc;
        // the last box gets the disabled next icon.
        if (index == 0) {
            setImageResource(R.id.iv_pre_model, R.drawable.pre_model_disable_ic);
            setGone(R.id.tv_desc, true);
        } else {
            setImageResource(R.id.iv_pre_model, R.drawable.pre_model_ic);
            setGone(R.id.tv_desc, false);
        }
        if (index == boxList.size() - 1) {
            setImageResource(R.id.iv_next_model, R.drawable.next_model_disable_ic);
        } else {
            setImageResource(R.id.iv_next_model, R.drawable.next_model_ic);
        }

        updateModels();
    }

    private void updateModels() {
        // Only the "singlepop" box lists every body entry; any other box lists the first two,
        // which requires at least two entries in "body".
        if ("singlepop".equals(boxWay)) {
            List<Map> list = (List<Map>) jsonData.get("body");
            adapter.setItems(list);
        } else {
            List<Map> list = (List<Map>) jsonData.get("body");
            adapter.setItems(list.subList(0, 2));
        }
        webView.loadUrl(AppConfig.getModelHost() + "#/model?parentKey=box&childKey=" + boxWay);
        adapter.getItemCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Works on the adapter passed in; tapping position 2 sets "selected" to true on item 2 and
        // false on every other item, leaving exactly one flag for the next button to read.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Map m = (Map) adapter.getItem(i);
            if (position == i) {
                m.put("selected", true);
            } else {
                m.put("selected", false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {

    }
}
