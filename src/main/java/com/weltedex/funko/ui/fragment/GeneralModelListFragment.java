/*
 * Lists the options of one appearance category for one body and records the user's pick in a
 * DataModel that sibling pages share. initView loads the whole model map once. initData takes the
 * list stored under body plus "-" plus type, flags the entry whose key matches the DataModel's
 * current value for this type, and hands the maps to the adapter. A click makes the tapped map the
 * only selected one, writes its key into the DataModel field for this type, and passes the
 * DataModel to the listener.
 */
package com.weltedex.funko.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.model.DataModel;
import com.weltedex.funko.ui.adapter.GeneralModelSubAdapter;
import com.weltedex.funko.util.CommonUtils;

import java.util.List;
import java.util.Map;

public class GeneralModelListFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {

    private String body;
    private String type;
    private DataModel dataModel;

    private RecyclerView recyclerView;
    private GeneralModelSubAdapter adapter;
    /**
     * Map from CommonUtils whose entries under body-type keys are lists of option maps, each with
     * a String "key" and the "selected" flag set in this class.
     */
    private Map jsonData;
    private OnChangeDataListener listener;

    public GeneralModelListFragment() {
        super();
    }

    public GeneralModelListFragment(String type, String body, DataModel dataModel, OnChangeDataListener listener) {
        super();
        this.type = type;
        this.body = body;
        this.dataModel = dataModel;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_model_list;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new GeneralModelSubAdapter();
        recyclerView.setAdapter(adapter);

        jsonData = CommonUtils.getModelJSONData();
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // With no DataModel there is no current choice to mark, so the list is left empty.
        if (dataModel == null) {
            return;
        }
        // For example, type "hair" looks up body followed by "-hair".
        List<Map> dataList = (List<Map>) jsonData.get(body + "-" + type);
        // Any type other than eyelash, hair or beard is read as skin, matching the branches in
        // onClick.
        String selectedKey = "eyelash".equals(type) ? dataModel.getEyelash() : "hair".equals(type) ? dataModel.getHair()
                : "beard".equals(type) ? dataModel.getBeard() : dataModel.getSkin();
        for (Map map : dataList) {
            if (((String) map.get("key")).equals(selectedKey)) {
                map.put("selected", true);
            }
        }
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Rewrites the flag on every row so that only the tapped one ends up selected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Map map = (Map) adapter.getItem(i);
            if (position == i) {
                map.put("selected", true);
            } else {
                map.put("selected", false);
            }
        }
        Map map = (Map) adapter.getItem(position);
        // Uses the same type mapping as initData: the key goes into this fragment's category
        // field, with skin as the fallback.
        if ("eyelash".equals(type)) {
            dataModel.setEyelash((String) map.get("key"));
        } else if ("hair".equals(type)) {
            dataModel.setHair((String) map.get("key"));
        } else if ("beard".equals(type)) {
            dataModel.setBeard((String) map.get("key"));
        } else {
            dataModel.setSkin((String) map.get("key"));
        }
        adapter.notifyDataSetChanged();
        // The listener receives the same DataModel object that every sibling page edits, so it
        // sees the choices made so far in all categories.
        if (listener != null) {
            listener.onChangeData(dataModel);
        }
    }

    public interface OnChangeDataListener {
        void onChangeData(DataModel dataModel);
    }
}
