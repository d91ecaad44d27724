/*
 * Lets the user dress a figure model shown in a WebView by choosing skin, eyelashes, hair, beard,
 * outfits, glasses, accessories for each hand and a pet, and reloads the page after each pick.
 * Four top tabs each fill a row of sub-tabs. A sub-tab decides whether a color row and a category
 * row are shown and which list fills the main grid. The grid is a single RecyclerView whose
 * adapter is swapped between a two-column and a four-column adapter. Its view tag names the
 * attribute on show, and the click listeners read that tag to choose which DataModel field to set.
 * Option lists come from the JSON returned by CommonUtils.getModelJSONData(), narrowed by the body
 * key passed in and then by the currently chosen skin.
 */
package com.weltedex.funko.ui.activity;

import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.model.DataModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.adapter.ChooseColorAdapter;
import com.weltedex.funko.ui.adapter.ChooseTitleAdapter;
import com.weltedex.funko.ui.adapter.GeneralModelSubAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weltedex.funko.ui.adapter.TabbarAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralModelChooseParamsActivity extends AppActivity {

    /**
     * Adapter for the four top tabs, whose item positions 0 to 3 are the values tabbarIndex takes.
     */
    private TabbarAdapter tabbarAdapter;
    /**
     * Position of the selected top tab, set only by updatePage; updateAllData and
     * updateSignAtPosition branch on it to decide what to show.
     */
    private int tabbarIndex;
    private RecyclerView recyclerTabView;
    /**
     * Shows the model page; reloadModel replaces its URL, and the rotate buttons call JavaScript
     * functions defined by that page.
     */
    private WebView webView;
    /**
     * Items of the sub-tab row; updateAllData replaces them whenever the top tab changes.
     */
    private SignsAdapter2 signsAdapter;
    private RecyclerView recyclerFilterView;
    /**
     * Row of color swatches; its tag, "hair" or "beard", tells the swatch click listener which
     * color field to update.
     */
    private RecyclerView recyclerColorView;
    private ChooseColorAdapter colorAdapter;
    /**
     * Row of categories; its tag, "hair", "outfits", "accessory1", "accessory2" or "pet", tells
     * the category click listener which key to change.
     */
    private RecyclerView recyclerChildrenView;
    private ChooseTitleAdapter titleAdapter;
    /**
     * Main grid. Its tag is one of skin, eyelash, hair, beard, outfits, glasses, accessory1,
     * accessory2 or pet. Its layout manager is cast to GridLayoutManager everywhere, so the layout
     * must supply one.
     */
    private RecyclerView recyclerView;
    /**
     * Two-column adapter, attached only while skin or eyelashes are shown, so its listener only
     * handles those two tags.
     */
    private GeneralModelSubAdapter adapter;
    /**
     * Adapter used for every four-column list: hair, beard, outfits, glasses, accessories and
     * pets.
     */
    private GeneralModelSubAdapter smallAdapter;
    private ConsecutiveScrollerLayout scrollerLayout;

    /**
     * The current selection, and the only source reloadModel reads. The initializer block presets
     * skin, eyelashes, hair and both accessories so the first page load already has values. Both
     * grid adapters are handed this same instance.
     */
    private DataModel dataModel = new DataModel() {
        {
            setSkin("white");
            setEyelash("long-eyelashes");
            setHair("none");
            setAccessory1("none");
            setAccessory2("none");
        }
    };
    /**
     * Current hair swatch, kept with its leading '#'. It is copied into dataModel only when a hair
     * item is picked, so changing the swatch alone does not change the loaded model. The default
     * equals the first entry of colors.
     */
    private String hairColor = "#000000";
    /**
     * Current beard swatch, handled like hairColor and copied into dataModel only when a beard
     * item is picked. The default equals the first entry of beardColors.
     */
    private String beardColor = "#000000";
    /**
     * Key of the selected outfits category. It is empty until updateOutfitsCategories seeds it
     * with the first category. The value "bottoms" routes picks to the bottoms field instead of
     * outfits.
     */
    private String outfitsKey = "";
    /**
     * Category key chosen for the first accessory slot; the second slot has its own key below, so
     * each side remembers its category separately.
     */
    private String accessoryKey1 = "";
    private String accessoryKey2 = "";
    /**
     * Key of the selected pet category, empty until updatePetCategories seeds it with the first
     * category.
     */
    private String petKey = "";

    /**
     * Hair swatches, each a map of "color" and "selected". The color string is used directly as a
     * key into the current skin's "hair" map, so every swatch needs a matching entry there. The
     * "selected" flags are recomputed from hairColor each time the hair sub-tab opens.
     */
    private List<Map> colors = new ArrayList() {
        {
            add(new HashMap() {
                {
                    put("color", "#000000");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#91675b");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#f96738");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#debe71");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#c0c0c0");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#ed9ebb");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#9da1a4");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#604237");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#644d9f");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#0092d0");
                    put("selected", false);
                }
            });
        }
    };
    /**
     * The three hair categories, whose positions 0, 1 and 2 match hairIndex. updateHairCategories
     * overwrites each "name" with a title plus a count, so the base titles here are replaced on
     * first display.
     */
    private List<Map> hairCategories = new ArrayList() {
        {
            add(new HashMap() {
                {
                    put("name", "短发");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("name", "长发");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("name", "帽子");
                    put("selected", false);
                }
            });
        }
    };
    /**
     * Beard swatches in the same shape as colors. updateBeardData shows a list only when the
     * current skin's "beard" map has this color as a key.
     */
    private List<Map> beardColors = new ArrayList() {
        {
            add(new HashMap() {
                {
                    put("color", "#000000");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#624237");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#966554");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#f96738");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#dcbf6f");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#c1bfc2");
                    put("selected", false);
                }
            });
            add(new HashMap() {
                {
                    put("color", "#595959");
                    put("selected", false);
                }
            });

        }
    };
    /**
     * Selected hair category: 0 picks the short-hair list, 1 the long-hair list, and any other
     * value the hats list.
     */
    private int hairIndex = 0;


    private String box;
    /**
     * Body key passed in by the caller. It selects skinData in initData and is sent unchanged as
     * the "body" parameter of every page load.
     */
    private String body;
    /**
     * Skin entries of the chosen body. Each entry is looked up by its "key" against dataModel's
     * skin and holds the head, hair, hats, beard, outfits and glasses lists. The option maps
     * inside are mutated in place to store their "selected" flags.
     */
    private List<Map> skinData;
    /**
     * Whole model JSON. Its top-level "body", "accessory" and "pet" entries are read here, so
     * accessories and pets do not depend on the skin.
     */
    private Map jsonData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_model_choose_params;
    }

    /**
     * Finds the views and wires every click listener. All single-select lists follow the same
     * pattern: mark only the clicked index as selected, refresh, then act on the view's tag.
     * jsonData is set at the end, and initData depends on it.
     */
    @Override
    protected void initView() {
        recyclerTabView = findViewById(R.id.recycler_tab);
        scrollerLayout = findViewById(R.id.scrollerLayout);
        tabbarAdapter = new TabbarAdapter(2);
        recyclerTabView.setAdapter(tabbarAdapter);
        tabbarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> baseQuickAdapter, @NonNull View view, int i) {
                updatePage(i);
            }
        });

        webView = findViewById(R.id.webView);
        // A color of 0 is fully transparent, so whatever the layout draws behind the WebView shows
        // through.
        webView.setBackgroundColor(0); // 设置背景色
        /* 启用JavaScript */
        webView.getSettings().setJavaScriptEnabled(true);
        // Installing a plain WebViewClient keeps page loads inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());

        recyclerFilterView = findViewById(R.id.recycler_filter);
        signsAdapter = new SignsAdapter2();
        recyclerFilterView.setAdapter(signsAdapter);
        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> baseQuickAdapter, @NonNull View view, int i) {
                updateSignAtPosition(i);
            }
        });

        recyclerColorView = findViewById(R.id.recycler_color);
        colorAdapter = new ChooseColorAdapter();
        recyclerColorView.setAdapter(colorAdapter);

        recyclerChildrenView = findViewById(R.id.recycler_children);
        titleAdapter = new ChooseTitleAdapter();
        recyclerChildrenView.setAdapter(titleAdapter);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new GeneralModelSubAdapter();
        recyclerView.setAdapter(adapter);
        // Skin or eyelash pick. Picking a skin changes which skinData entry every later lookup
        // uses, so hair, beard, outfits and glasses lists follow the new skin the next time their
        // sub-tab is opened.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<Map, ?> baseQuickAdapter, @NonNull View view, int index) {
                for (int i = 0; i < baseQuickAdapter.getItemCount(); i++) {
                    Map item = baseQuickAdapter.getItem(i);
                    if (index == i) {
                        item.put("selected", true);
                    } else {
                        item.put("selected", false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();

                if (recyclerView.getTag().equals("skin")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setSkin((String) item.get("key"));
                } else if (recyclerView.getTag().equals("eyelash")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setEyelash((String) item.get("key"));
                }

                // Every pick reloads the whole page with the updated selection.
                reloadModel();
            }
        });

        smallAdapter = new GeneralModelSubAdapter(1);
        // Pick from any four-column list. The grid's tag, set by whichever update method attached
        // this adapter, decides which DataModel field receives the item's "key".
        smallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<Map, ?> baseQuickAdapter, @NonNull View view, int index) {
                for (int i = 0; i < baseQuickAdapter.getItemCount(); i++) {
                    Map item = baseQuickAdapter.getItem(i);
                    if (index == i) {
                        item.put("selected", true);
                    } else {
                        item.put("selected", false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();

                if (recyclerView.getTag().equals("hair")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setHair((String) item.get("key"));
                    // The swatch color is stored together with the hair key. updateHairData relies
                    // on this pairing to decide which item to highlight.
                    dataModel.setHairColor(hairColor);
                } else if (recyclerView.getTag().equals("beard")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setBeard((String) item.get("key"));
                    dataModel.setBeardColor(beardColor);
                } else if (recyclerView.getTag().equals("outfits")) {
                    Map item = baseQuickAdapter.getItem(index);
                    // Items of the "bottoms" category go to a separate field, so a top and a
                    // bottom can both be set at the same time.
                    if (outfitsKey.equals("bottoms")) {
                        dataModel.setBottoms((String) item.get("key"));
                    } else {
                        dataModel.setOutfits((String) item.get("key"));
                    }
                } else if (recyclerView.getTag().equals("glasses")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setGlasses((String) item.get("key"));
                } else if (recyclerView.getTag().equals("accessory1")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setAccessory1((String) item.get("key"));
                } else if (recyclerView.getTag().equals("accessory2")) {
                    Map item = baseQuickAdapter.getItem(index);
                    dataModel.setAccessory2((String) item.get("key"));
                } else if (recyclerView.getTag().equals("pet")) {
                    Map item = baseQuickAdapter.getItem(index);
                    // A new one-element list replaces any earlier pets, so only one pet is ever
                    // stored and reloadModel sends it as pet1.
                    List<String> pets = new ArrayList<>();
                    pets.add((String) item.get("key"));
                    dataModel.setPets(pets);
                }

                reloadModel();
            }
        });
        // Both adapters receive the same dataModel, so they read the same current selection.
        adapter.setDataModel(dataModel);
        smallAdapter.setDataModel(dataModel);

        // Swatch pick. For hair, the category counts are rebuilt before the grid because each
        // color has its own short- and long-hair lists. Beard has no category row, so only its
        // grid is refreshed. Neither branch reloads the page.
        colorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<Map, ?> baseQuickAdapter, @NonNull View view, int index) {
                for (int i = 0; i < baseQuickAdapter.getItemCount(); i++) {
                    Map item = baseQuickAdapter.getItem(i);
                    if (index == i) {
                        item.put("selected", true);
                    } else {
                        item.put("selected", false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();

                if (recyclerColorView.getTag().equals("hair")) {
                    Map item = baseQuickAdapter.getItem(index);
                    hairColor = (String) item.get("color");
                    updateHairCategories();
                    updateHairData();

                } else if (recyclerColorView.getTag().equals("beard")) {
                    Map item = baseQuickAdapter.getItem(index);
                    beardColor = (String) item.get("color");
                    updateBeardData();
                }
            }
        });

        // Category pick. Hair keeps only the index. The other categories store the clicked map's
        // "key", built by the update*Categories methods, and then rebuild the grid for that key.
        titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {

            @Override
            public void onClick(@NonNull BaseQuickAdapter<Map, ?> baseQuickAdapter, @NonNull View view, int index) {
                for (int i = 0; i < baseQuickAdapter.getItemCount(); i++) {
                    Map item = baseQuickAdapter.getItem(i);
                    if (index == i) {
                        item.put("selected", true);
                    } else {
                        item.put("selected", false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();

                if (recyclerChildrenView.getTag().equals("hair")) {
                    hairIndex = index;
                    updateHairData();
                } else if (recyclerChildrenView.getTag().equals("outfits")) {
                    Map item = baseQuickAdapter.getItem(index);
                    outfitsKey = (String) item.get("key");
                    updateOutfitsList();
                } else if (recyclerChildrenView.getTag().equals("accessory1")) {
                    Map item = baseQuickAdapter.getItem(index);
                    accessoryKey1 = (String) item.get("key");
                    updateAccessoryList(0);
                } else if (recyclerChildrenView.getTag().equals("accessory2")) {
                    Map item = baseQuickAdapter.getItem(index);
                    accessoryKey2 = (String) item.get("key");
                    updateAccessoryList(1);
                } else if (recyclerChildrenView.getTag().equals("pet")) {
                    Map item = baseQuickAdapter.getItem(index);
                    petKey = (String) item.get("key");
                    updatePetList();
                }
            }
        });

        // Loaded here because initData reads jsonData right away to find the body's skins.
        jsonData = CommonUtils.getModelJSONData();
        // The three ids are handled in onClick below.
        setOnClickListener(R.id.tv_done, R.id.iv_pre_model, R.id.iv_next_model);
    }

    /**
     * Reads the caller's parameters, finds the skins for the body, builds the four top tabs and
     * shows the first one. Then it loads the page with the preset selection. The call chain
     * updatePage(0), then updateAllData, then updateSignAtPosition(0) leaves the skin grid on
     * screen.
     */
    @Override
    protected void initData() {
        // The passed map has to contain "body"; body.equals below runs on every body entry, so a
        // missing value fails there.
        Map params = getPassedParams();

        box = (String) params.get("box");
        body = (String) params.get("body");
        List<Map> modelJSONBody = (List<Map>) jsonData.get("body");
        // The first body whose "key" equals the passed body wins. If none matches, skinData stays
        // null.
        for (Map map : modelJSONBody) {
            String key = (String) map.get("key");
            if (body.equals(key)) {
                skinData = (List<Map>) map.get("skin");
                break;
            }
        }


        List<TabbarModel> models = new ArrayList<>();
        // Tab ids 0 to 3 are the same numbers tabbarIndex is compared against throughout.
        for (int i = 0; i < 4; i++) {
            TabbarModel model = new TabbarModel();
            model.setId(i);
            model.setData(null);
            models.add(model);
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
        tabbarAdapter.setItems(models);
        tabbarAdapter.notifyDataSetChanged();
        updatePage(0);

        // Initial load, using the defaults set in dataModel's initializer.
        reloadModel();
    }

    /**
     * 更新标签
     */
    private void updatePage(int index) {
        // Marks only the tab at index as selected. tabbarIndex is assigned before updateAllData
        // because that method branches on it.
        for (TabbarModel model : tabbarAdapter.getItems()) {
            if (tabbarAdapter.getItems().indexOf(model) != index) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        this.tabbarIndex = index;
        tabbarAdapter.notifyDataSetChanged();

        updateAllData();
    }


    /**
     * 切换标签索引
     */
    private void updateSignAtPosition(int position) {
        // Highlights the sub-tab at position and then rebuilds the rows below it for the current
        // top tab. The divider v_line is shown exactly when the category row is visible.
        for (TabbarModel model : signsAdapter.getItems()) {
            if (signsAdapter.getItems().indexOf(model) != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
        }
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(position);

        // Top tab 0 has sub-tabs 0 to 3: skin, eyelashes, hair and beard.
        if (tabbarIndex == 0) {
            if (position == 0) {
                recyclerColorView.setVisibility(View.GONE);
                recyclerChildrenView.setVisibility(View.GONE);
                setGone(R.id.v_line, true);
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(2);
                // The "selected" flags are written into the skinData maps themselves, so they
                // persist for as long as the JSON is held.
                for (Map map : skinData) {
                    if (((String) map.get("key")).equals(dataModel.getSkin())) {
                        map.put("selected", true);
                    } else {
                        map.put("selected", false);
                    }

                }
                recyclerView.setTag("skin");
                recyclerView.setAdapter(adapter);
                adapter.setItems(skinData);
                adapter.notifyDataSetChanged();
            } else if (position == 1) {
                recyclerColorView.setVisibility(View.GONE);
                recyclerChildrenView.setVisibility(View.GONE);
                setGone(R.id.v_line, true);
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(2);
                List<Map> eyelashData = new ArrayList<>();
                // The eyelash options are the "head" list of the current skin. If no skin key
                // matches, the grid is filled with an empty list.
                for (Map map : skinData) {
                    if (((String) map.get("key")).equals(dataModel.getSkin())) {
                        eyelashData = (List<Map>) map.get("head");
                    }
                }
                for (Map map : eyelashData) {
                    if (((String) map.get("key")).equals(dataModel.getEyelash())) {
                        map.put("selected", true);
                    } else {
                        map.put("selected", false);
                    }

                }
                recyclerView.setTag("eyelash");
                recyclerView.setAdapter(adapter);
                adapter.setItems(eyelashData);
                adapter.notifyDataSetChanged();
            } else if (position == 2) {
                recyclerColorView.setVisibility(View.VISIBLE);
                recyclerChildrenView.setVisibility(View.VISIBLE);
                setGone(R.id.v_line, false);
                // Highlights the swatch equal to hairColor. Because the default is "#000000", the
                // first swatch is highlighted on first entry.
                for (Map map : colors) {
                    if (((String) map.get("color")).equals(hairColor)) {
                        map.put("selected", true);
                    } else {
                        map.put("selected", false);
                    }
                }
                recyclerColorView.setTag("hair");
                colorAdapter.setItems(colors);
                colorAdapter.notifyDataSetChanged();
                // Category counts depend on both skin and hairColor, so they are rebuilt on every
                // entry to this sub-tab, and then the grid follows.
                updateHairCategories();
                updateHairData();
            } else if (position == 3) {
                recyclerColorView.setVisibility(View.VISIBLE);
                recyclerChildrenView.setVisibility(View.GONE);
                setGone(R.id.v_line, true);
                // The beard sub-tab shows swatches but no category row, so the divider is hidden
                // too.
                for (Map map : beardColors) {
                    if (((String) map.get("color")).equals(beardColor)) {
                        map.put("selected", true);
                    } else {
                        map.put("selected", false);
                    }
                }
                recyclerColorView.setTag("beard");
                colorAdapter.setItems(beardColors);
                colorAdapter.notifyDataSetChanged();
                updateBeardData();
            }
        } else if (tabbarIndex == 1) { // 服装搭配
            // Categories must be built first: on first use updateOutfitsCategories seeds
            // outfitsKey, and without it updateOutfitsList would find no matching category and
            // show an empty grid.
            if (position == 0) {
                recyclerColorView.setVisibility(View.GONE);
                recyclerChildrenView.setVisibility(View.VISIBLE);
                setGone(R.id.v_line, false);
                updateOutfitsCategories();
                updateOutfitsList();
            } else if (position == 1) {
                recyclerColorView.setVisibility(View.GONE);
                recyclerChildrenView.setVisibility(View.GONE);
                setGone(R.id.v_line, true);
                updateGlassesData();
            }
        } else if (tabbarIndex == 2) { // 手部装饰
            // For top tab 2, position is used directly as the slot: 0 edits accessory1 and 1 edits
            // accessory2. Categories are built first for the same seeding reason as outfits.
            recyclerColorView.setVisibility(View.GONE);
            recyclerChildrenView.setVisibility(View.VISIBLE);
            setGone(R.id.v_line, false);
            updateAccessoryCategories(position);
            updateAccessoryList(position);
        } else if (tabbarIndex == 3) {
            // The pet tab has no sub-tab row, so position is always 0 here and is not read.
            recyclerColorView.setVisibility(View.GONE);
            recyclerChildrenView.setVisibility(View.VISIBLE);
            setGone(R.id.v_line, false);
            updatePetCategories();
            updatePetList();
        }
    }

    /**
     * 更新标签内容
     */
    private void updateAllData() {
        // Rebuilds the sub-tab row for the selected top tab: four entries for tab 0, two for tabs
        // 1 and 2, none for tab 3. It then always opens sub-tab 0.
        if (tabbarIndex == 0) { // 造型创作
            recyclerFilterView.setVisibility(View.VISIBLE);
            List<TabbarModel> models = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                TabbarModel model = new TabbarModel();
                model.setId(i);
                model.setData(null);
                models.add(model);
                if (i == 0) {
                    model.setTitle("肤色");
                } else if (i == 1) {
                    model.setTitle("睫毛");
                } else if (i == 2) {
                    model.setTitle("发型");
                } else {
                    model.setTitle("胡须");
                }
            }
            signsAdapter.setItems(models);
            updateSignAtPosition(0);
        } else if (tabbarIndex == 1) { // 服装搭配
            recyclerFilterView.setVisibility(View.VISIBLE);
            List<TabbarModel> models = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                TabbarModel model = new TabbarModel();
                model.setId(i);
                model.setData(null);
                models.add(model);
                if (i == 0) {
                    model.setTitle("衣服");
                } else if (i == 1) {
                    model.setTitle("眼镜");
                }
            }
            signsAdapter.setItems(models);
            updateSignAtPosition(0);
        } else if (tabbarIndex == 2) { // 手部装饰
            recyclerFilterView.setVisibility(View.VISIBLE);
            List<TabbarModel> models = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                TabbarModel model = new TabbarModel();
                model.setId(i);
                model.setData(null);
                models.add(model);
                if (i == 0) {
                    model.setTitle("右边装饰");
                } else if (i == 1) {
                    model.setTitle("左边装饰");
                }
            }
            signsAdapter.setItems(models);
            updateSignAtPosition(0);
        } else if (tabbarIndex == 3) {
            // With the sub-tab row hidden, the call below only serves to fill the category row and
            // grid with pets.
            recyclerFilterView.setVisibility(View.GONE);
            updateSignAtPosition(0);
        } else {
            recyclerFilterView.setVisibility(View.GONE);
        }
    }

    //更新发型分类
    private void updateHairCategories() {
        // Looks up the current skin's per-color hair map and its hats list. It returns early when
        // no skin matched, because the map then stays empty.
        Map map = new HashMap();
        List<Map> hats = new ArrayList<>();
        for (Map item : skinData) {
            if (((String) item.get("key")).equals(dataModel.getSkin())) {
                map = (Map) item.get("hair");
                hats = (List<Map>) item.get("hats");
            }
        }
        if (map.keySet().size() == 0) {
            return;
        }
        // The hair map is keyed by swatch color, and each color holds "short-hair" and "long-hair"
        // lists.
        List<Map> short_hair = (List<Map>) ((Map) map.get(hairColor)).get("short-hair");
        List<Map> long_hair = (List<Map>) ((Map) map.get(hairColor)).get("long-hair");

        // Each name is rebuilt from its base title plus the current count. With 5 short styles for
        // this color, entry 0 reads "短发(5)". The count is recomputed on every call, so it reflects
        // the current color instead of adding up.
        for (int i = 0; i < hairCategories.size(); i++) {
            Map item = hairCategories.get(i);

            if (i == hairIndex) {
                item.put("selected", true);
            } else {
                item.put("selected", false);
            }
            if (i == 0) {
                item.put("name", "短发(" + short_hair.size() + ")");
            } else if (i == 1) {
                item.put("name", "长发(" + long_hair.size() + ")");
            } else {
                item.put("name", "帽子(" + hats.size() + ")");
            }
        }
        recyclerChildrenView.setTag("hair");
        titleAdapter.setItems(hairCategories);
        titleAdapter.notifyDataSetChanged();
    }

    //更新发型列表
    private void updateHairData() {
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);

        // Fills the four-column grid with short hair, long hair or hats, picked by hairIndex, for
        // the current skin and hairColor. It returns early if no skin matched.
        Map map = new HashMap();
        List<Map> hats = new ArrayList<>();
        for (Map item : skinData) {
            if (((String) item.get("key")).equals(dataModel.getSkin())) {
                map = (Map) item.get("hair");
                hats = (List<Map>) item.get("hats");
            }
        }
        if (map.keySet().size() == 0) {
            return;
        }
        List<Map> short_hair = (List<Map>) ((Map) map.get(hairColor)).get("short-hair");
        List<Map> long_hair = (List<Map>) ((Map) map.get(hairColor)).get("long-hair");
        if (hairIndex == 0) {
            smallAdapter.setItems(short_hair);
        } else if (hairIndex == 1) {
            smallAdapter.setItems(long_hair);
        } else {
            smallAdapter.setItems(hats);
        }

        // An item is highlighted when its key equals the chosen hair and either the swatch equals
        // the color saved with that hair, or the key is "none". For example, a style picked in
        // "#000000" is not highlighted while the "#91675b" swatch is shown, but a "none" choice is
        // highlighted under every color.
        for (Map item : smallAdapter.getItems()) {
            String itemKey = (String) item.get("key");
            if (dataModel.getHair().equals(itemKey) && (hairColor.equals(dataModel.getHairColor()) || itemKey.equals("none"))) {
                item.put("selected", true);
            } else {
                item.put("selected", false);
            }
        }

        recyclerView.setTag("hair");
        recyclerView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();
    }

    //更新胡须列表
    private void updateBeardData() {
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);

        // Shows the current skin's beards for beardColor. If that color has no list, nothing is
        // replaced, and the grid keeps its previous adapter, items and tag. Highlights come from
        // flags the click listener already stored in these maps.
        Map map = new HashMap();
        for (Map item : skinData) {
            if (((String) item.get("key")).equals(dataModel.getSkin())) {
                map = (Map) item.get("beard");
            }
        }
        if (map.containsKey(beardColor)) {
            List<Map> beards = (List<Map>) map.get(beardColor);
            smallAdapter.setItems(beards);
            recyclerView.setTag("beard");
            recyclerView.setAdapter(smallAdapter);
            smallAdapter.notifyDataSetChanged();
        }
    }

    // 更新衣服搭配分类
    private void updateOutfitsCategories() {
        // Builds a fresh category list from the current skin's "outfits" entries. Each new map has
        // a "name" with its model count, a "selected" flag and a "key". These are new maps, so
        // their flags never reach the JSON.
        List<Map> list = new ArrayList<>();
        List<Map> allData = new ArrayList<>();
        for (Map map : skinData) {
            if (((String) map.get("key")).equals(dataModel.getSkin())) {
                allData = (List<Map>) map.get("outfits");
            }
        }
        // The first time through, the first category becomes the selection. An empty outfits list
        // would therefore fail at get(0).
        if (StringUtil.isEmpty(outfitsKey)) {
            outfitsKey = (String) allData.get(0).get("key");
        }
        for (Map data : allData) {
            list.add(new HashMap() {
                {
                    List<Map> models = (List<Map>) data.get("models");
                    put("name", data.get("name") + "(" + models.size() + ")");
                    put("selected", data.get("key").equals(outfitsKey));
                    put("key", data.get("key"));
                }
            });
        }
        recyclerChildrenView.setTag("outfits");
        titleAdapter.setItems(list);
        titleAdapter.notifyDataSetChanged();
    }

    // 更新衣服搭配列表
    private void updateOutfitsList() {

        // Finds the models of the category matching outfitsKey and highlights the one already
        // chosen. Bottoms are compared with the bottoms field and every other category with the
        // outfits field, matching how the click listener stores them.
        List<Map> allData = new ArrayList<>();
        for (Map map : skinData) {
            if (((String) map.get("key")).equals(dataModel.getSkin())) {
                allData = (List<Map>) map.get("outfits");
            }
        }
        List<Map> models = new ArrayList<>();
        for (Map map : allData) {
            if (((String) map.get("key")).equals(outfitsKey)) {
                models = (List<Map>) map.get("models");
            }
        }

        for (Map item : models) {
            String itemKey = (String) item.get("key");
            if (outfitsKey.equals("bottoms")) {
                if (itemKey.equals(dataModel.getBottoms())) {
                    item.put("selected", true);
                } else {
                    item.put("selected", false);
                }
            } else {
                if (itemKey.equals(dataModel.getOutfits())) {
                    item.put("selected", true);
                } else {
                    item.put("selected", false);
                }
            }
        }

        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);
        smallAdapter.setItems(models);
        recyclerView.setTag("outfits");
        recyclerView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();
    }

    //更新眼镜列表
    private void updateGlassesData() {
        // Shows the current skin's glasses. No flags are recomputed here, so the highlights are
        // whatever the click listener last stored in these maps.
        List<Map> allData = new ArrayList<>();
        for (Map map : skinData) {
            if (((String) map.get("key")).equals(dataModel.getSkin())) {
                allData = (List<Map>) map.get("glasses");
            }
        }
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);
        smallAdapter.setItems(allData);
        recyclerView.setTag("glasses");
        recyclerView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();
    }

    // 更新手部装饰分类
    private void updateAccessoryCategories(int atPosition) {
        // Builds the accessory categories for slot 0 or 1 from the top-level "accessory" list,
        // which both slots share. Only the slot's own key is seeded and compared, so each side
        // keeps its own category.
        List<Map> list = new ArrayList<>();
        List<Map> allData = (List<Map>) jsonData.get("accessory");
        if (atPosition == 0) {
            if (StringUtil.isEmpty(accessoryKey1)) {
                accessoryKey1 = (String) allData.get(0).get("key");
            }
        } else {
            if (StringUtil.isEmpty(accessoryKey2)) {
                accessoryKey2 = (String) allData.get(0).get("key");
            }
        }
        for (Map data : allData) {
            list.add(new HashMap() {
                {
                    List<Map> models = (List<Map>) data.get("models");
                    put("name", data.get("name") + "(" + models.size() + ")");
                    put("selected", data.get("key").equals(atPosition == 0 ? accessoryKey1 : accessoryKey2));
                    put("key", data.get("key"));
                }
            });
        }
        // This tag tells the category click listener which slot's key to change and which slot's
        // list to rebuild.
        recyclerChildrenView.setTag((atPosition == 0) ? "accessory1" : "accessory2");
        titleAdapter.setItems(list);
        titleAdapter.notifyDataSetChanged();
    }

    // 更新手部装饰列表
    private void updateAccessoryList(int atPosition) {
        // Finds the models of the slot's category and highlights the item equal to that slot's
        // chosen accessory. Both slots start as "none" in dataModel, so only an item keyed "none"
        // can be highlighted before the first pick.
        List<Map> allData = (List<Map>) jsonData.get("accessory");

        List<Map> models = new ArrayList<>();
        for (Map map : allData) {
            if (((String) map.get("key")).equals(atPosition == 0 ? accessoryKey1 : accessoryKey2)) {
                models = (List<Map>) map.get("models");
            }
        }
        for (Map item : models) {
            String itemKey = (String) item.get("key");
            if (itemKey.equals(atPosition == 0 ? dataModel.getAccessory1() : dataModel.getAccessory2())) {
                item.put("selected", true);
            } else {
                item.put("selected", false);
            }
        }

        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);
        smallAdapter.setItems(models);
        // This tag routes the grid pick to setAccessory1 or setAccessory2.
        recyclerView.setTag((atPosition == 0) ? "accessory1" : "accessory2");
        recyclerView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();
    }

    // 更新宠物分类
    private void updatePetCategories() {
        // Builds the pet categories from the top-level "pet" list, seeding petKey with the first
        // category on first use, in the same shape as the outfits and accessory category lists.
        List<Map> allData = (List<Map>) jsonData.get("pet");
        List<Map> list = new ArrayList<>();
        if (StringUtil.isEmpty(petKey)) {
            petKey = (String) allData.get(0).get("key");
        }
        for (Map data : allData) {
            list.add(new HashMap() {
                {
                    List<Map> models = (List<Map>) data.get("models");
                    put("name", data.get("name") + "(" + models.size() + ")");
                    put("selected", data.get("key").equals(petKey));
                    put("key", data.get("key"));
                }
            });
        }
        recyclerChildrenView.setTag("pet");
        titleAdapter.setItems(list);
        titleAdapter.notifyDataSetChanged();
    }

    // 更新宠物列表
    private void updatePetList() {
        // Shows the models of the category matching petKey. No flags are recomputed, so the
        // highlight is whatever the click listener last stored in these maps.
        List<Map> allData = (List<Map>) jsonData.get("pet");
        List<Map> pets = new ArrayList<>();

        for (Map map : allData) {
            if (((String) map.get("key")).equals(petKey)) {
                pets = (List<Map>) map.get("models");
            }
        }

        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(4);
        smallAdapter.setItems(pets);
        recyclerView.setTag("pet");
        recyclerView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();

    }


    //加载模型
    private void reloadModel() {
        // Builds the page parameters from dataModel and reloads the WebView. Empty fields are left
        // out, so the page gets only what has been chosen, and body is always sent.
        Map map = new HashMap<>();
        map.put("body", body);
        if (!StringUtil.isEmpty(dataModel.getSkin())) {
            map.put("skin", dataModel.getSkin());
        }
        if (!StringUtil.isEmpty(dataModel.getEyelash())) {
            map.put("eyelash", dataModel.getEyelash());
        }
        if (!StringUtil.isEmpty(dataModel.getHairColor())) {
            // The stored color keeps its '#', and the first character is dropped for the URL:
            // "#000000" is sent as "000000".
            map.put("hairColor", dataModel.getHairColor().substring(1));
        }
        if (!StringUtil.isEmpty(dataModel.getHair())) {
            map.put("hair", dataModel.getHair());
        }
        if (!StringUtil.isEmpty(dataModel.getBeardColor())) {
            map.put("beardColor", dataModel.getBeardColor().substring(1));
        }
        if (!StringUtil.isEmpty(dataModel.getBeard())) {
            map.put("beard", dataModel.getBeard());
        }
        if (!StringUtil.isEmpty(dataModel.getOutfits())) {
            map.put("outfits", dataModel.getOutfits());
        }
        if (!StringUtil.isEmpty(dataModel.getBottoms())) {
            map.put("bottoms", dataModel.getBottoms());
        }
        if (!StringUtil.isEmpty(dataModel.getGlasses())) {
            map.put("glasses", dataModel.getGlasses());
        }
        if (!StringUtil.isEmpty(dataModel.getAccessory1())) {
            map.put("accessory1", dataModel.getAccessory1());
        }
        if (!StringUtil.isEmpty(dataModel.getAccessory2())) {
            map.put("accessory2", dataModel.getAccessory2());
        }
        // The first two pets become pet1 and pet2. The picker only ever stores a single pet, so
        // pet2 is sent only if dataModel got two pets some other way.
        if (dataModel.getPets() != null && dataModel.getPets().size() > 0) {
            map.put("pet1", dataModel.getPets().get(0));
        }
        if (dataModel.getPets() != null && dataModel.getPets().size() > 1) {
            map.put("pet2", dataModel.getPets().get(1));
        }
        // The parameters are added to the model host URL with the "#/model-double-tone" route, and
        // the whole page is loaded again.
        String url = URLUtils.getURLWithParams(AppConfig.getModelHost() + "#/model-double-tone", map);
        webView.loadUrl(url);
        Log.e("url===", url);
    }

    /**
     * The done button logs the selection as JSON and reloads the page. The two arrow buttons call
     * rotateLeft or rotateRight in the loaded page and ignore the value returned.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_done) {
            Log.e("dataModel==", JSON.toJSONString(dataModel));
            reloadModel();
        } else if (view.getId() == R.id.iv_pre_model) {
            toast("旋转");
            webView.evaluateJavascript("javascript:rotateLeft()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else if (view.getId() == R.id.iv_next_model) {
            webView.evaluateJavascript("javascript:rotateRight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }
}
