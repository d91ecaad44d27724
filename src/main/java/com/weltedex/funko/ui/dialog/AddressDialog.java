/*
 * Province, city and area picker dialog created through its Builder. It reads a tree of
 * AddressBean nodes from the province.json asset and shows three NumberPicker columns. Each column
 * is filled from the children of the item chosen in the column before it. Changing the province
 * refills both lower columns, while changing the city refills only the area. The Builder's
 * province and city strings preselect a matching name, and confirming reports the three displayed
 * names to OnListener.
 */
package com.weltedex.funko.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevan.mylibrary.base.BaseDialog;
import com.weltedex.funko.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择对话框（数据：assets/province.json）
 */
public final class AddressDialog extends BaseDialog implements View.OnClickListener {

    private final OnListener listener;
    private final List<AddressBean> provinces;
    private final NumberPicker provinceView;
    private final NumberPicker cityView;
    private final NumberPicker areaView;

    private AddressDialog(Builder builder) {
        super(builder.context);
        setContentView(R.layout.address_dialog);
        listener = builder.listener;
        TextView titleView = findViewById(R.id.tv_ui_title);
        titleView.setText(builder.title);
        findViewById(R.id.tv_ui_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ui_confirm).setOnClickListener(this);
        provinceView = findViewById(R.id.np_address_province);
        cityView = findViewById(R.id.np_address_city);
        areaView = findViewById(R.id.np_address_area);
        // An unreadable or invalid asset yields an empty list, and then each column shows one
        // blank entry.
        provinces = AddressManager.getProvinceList(builder.context);
        fill(provinceView, provinces, builder.province);
        fill(cityView, children(provinces, provinceView), builder.city);
        // The area column is never preselected and starts at its first entry.
        fill(areaView, children(children(provinces, provinceView), cityView), null);
        provinceView.setOnValueChangedListener((picker, oldValue, newValue) -> {
            // The city column is refilled first so that the area lookup on the next line uses the
            // new city list.
            fill(cityView, children(provinces, provinceView), null);
            fill(areaView, children(children(provinces, provinceView), cityView), null);
        });
        cityView.setOnValueChangedListener((picker, oldValue, newValue) ->
                fill(areaView, children(children(provinces, provinceView), cityView), null));
    }

    private static List<AddressBean> children(List<AddressBean> list, NumberPicker picker) {
        // Returns an empty list when the parent column has no data or the chosen node has no
        // children, so the next column still gets a valid blank fill.
        if (list.isEmpty() || list.get(picker.getValue()).children == null) {
            return new ArrayList<>();
        }
        return list.get(picker.getValue()).children;
    }

    private static void fill(NumberPicker picker, List<AddressBean> list, String selected) {
        // Always at least one slot, because a NumberPicker needs a non-empty range; an empty list
        // shows a single "" entry.
        String[] names = new String[Math.max(list.size(), 1)];
        names[0] = "";
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            // contains allows a partial name, and a later match overrides an earlier one. For
            // names [A, B, C] with selected matching only B, index becomes 1; with no match or a
            // null selected, index stays 0.
            if (selected != null && names[i].contains(selected)) {
                index = i;
            }
        }
        // Clearing the old labels before changing the range keeps the picker from indexing the
        // previous, possibly shorter, label array with the new bounds.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
    }

    private static String name(NumberPicker picker) {
        // Returns the label shown for the current value, which is "" for an empty column.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Override
    public void onClick(View view) {
        // Dismisses before notifying, for both buttons and also when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.tv_ui_confirm) {
            listener.onSelected(this, name(provinceView), name(cityView), name(areaView));
        } else {
            listener.onCancel(this);
        }
    }

    public static final class AddressBean {

        /**
         * Filled by Gson from the JSON fields name and children; children stays null where the
         * JSON has none.
         */
        private String name;
        private List<AddressBean> children;

        public String getName() {
            return name;
        }
    }

    public static final class AddressManager {

        public static List<AddressBean> getProvinceList(Context context) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("province.json"), StandardCharsets.UTF_8)) {
                // Any exception while opening or parsing the asset makes the dialog run with an
                // empty list.
                return new Gson().fromJson(reader, new TypeToken<List<AddressBean>>() {}.getType());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    public static final class Builder {

        private final Context context;
        private String title;
        private String province;
        private String city;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setProvince(String province) {
            this.province = province;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows a new dialog from the Builder's current values on each call.
         */
        public void show() {
            new AddressDialog(this).show();
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, String province, String city, String area);

        void onCancel(BaseDialog dialog);
    }
}
