/*
 * Screen for creating a new shipping address or editing an existing one, chosen by whether
 * parameters were passed in. In edit mode initData fills the fields from an AddressModel,
 * splitting the district off the front of the stored address line, and it fetches the country's
 * state list in the background for later. The region picker sets province, city and area. Confirm
 * validates the inputs, maps the province to a state id and posts CreateAddressApi. If the
 * checkbox is ticked it then posts DefaultAddressApi and returns the updated address list. Delete
 * asks first, then posts DeleteAddressApi and returns the list the same way.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CountriesApi;
import com.weltedex.funko.http.api.CreateAddressApi;
import com.weltedex.funko.http.api.DefaultAddressApi;
import com.weltedex.funko.http.api.DeleteAddressApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.ui.dialog.AddressDialog;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class CreateAddressActivity extends AppActivity
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Result extra holding the server's address list as a JSON array string, with each entry's
     * "default" value also copied under "def".
     */
    public static final String INTENT_KEY_OUT_EDIT_ADDRESS = "editAddress";
    private CheckBox checkbox;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText addressEditText;
    private TextView areaTextView;
    /**
     * Address id from the passed params, null in create mode; used for saving, deleting and
     * marking the default.
     */
    private String id_2;
    /**
     * Filled asynchronously by requestCountryState and still null until that response arrives, in
     * which case confirm sends an empty state id.
     */
    private List<CountriesApi.Bean.CountryState> states;
    /**
     * Null in create mode, which onCheckedChanged relies on to let the checkbox be cleared freely.
     */
    private AddressModel model;

    /**
     * Selected region parts, set either by parsing in initData or by the picker dialog, and read
     * by updateArea and the confirm handler.
     */
    private String area;
    private String province;
    private String city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_address;
    }

    @Override
    protected void initView() {
        nameEditText = findViewById(R.id.et_name);
        phoneEditText = findViewById(R.id.et_phone);
        areaTextView=  findViewById(R.id.tv_area);
        addressEditText = findViewById(R.id.et_address);
        checkbox = (CheckBox)findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(this);

        setOnClickListener(R.id.ll_area, R.id.b_delete, R.id.confirm_button);
    }

    @Override
    protected void initData() {
        // A null map means a new address is being created.
        Map params = getPassedParams();
        if (params == null) {
            // Create mode hides the delete button and shows the bottom confirm bar; edit mode
            // swaps them and saves through the title bar's right action instead.
            setGone(R.id.b_delete, true);
            setGone(R.id.ll_confirm, false);
            setTitle("新增收货地址");
        } else {
            model = (AddressModel) params.get("model");
            id_2 = (String)params.get("id");
            setGone(R.id.b_delete, false);
            setGone(R.id.ll_confirm, true);
            setTitle("地址详情");
            setRightTitle("保存");
            nameEditText.setText(model.getBilling_first_name());
            phoneEditText.setText(model.getBilling_phone());
            // Picks the local province whose name contains the stored state label; if several
            // match the last one wins, and with no match province stays null and the region text
            // is blank.
            List<AddressDialog.AddressBean> mAllAddressList = AddressDialog.AddressManager.getProvinceList(this);
            for (int i = 0; i < mAllAddressList.size(); i++) {
                if (mAllAddressList.get(i).getName().contains(model.getBilling_state().getLabel())) {
                    province = mAllAddressList.get(i).getName();
                }
            }
            city = model.getBilling_city();
            // The district is stored as the first space-separated part of the address line
            if (model.getBilling_address_1().contains(" ")) {
                // Example: "朝阳区 建国路1号" gives tempArea "朝阳区" and area "朝阳区"; 区 is tried before 镇
                // and then 县, and each cut keeps the marker character.
                String tempArea = model.getBilling_address_1().substring(0, model.getBilling_address_1().indexOf(" "));
                if (tempArea.contains("区")) {
                    area = tempArea.substring(0, tempArea.indexOf("区") + 1);
                } else if (tempArea.contains("镇")) {
                    area = tempArea.substring(0, tempArea.indexOf("镇") + 1);
                } else if (tempArea.contains("县")) {
                    area = tempArea.substring(0, tempArea.indexOf("县") + 1);
                }
            }
            // With no recognised district the whole stored line goes into the detail field.
            if (StringUtil.isEmpty(area)) {
                addressEditText.setText(model.getBilling_address_1());
            } else {
                // preString is the same first token, so the substring skips it and the single
                // space: "朝阳区 建国路1号" leaves "建国路1号".
                String preString = model.getBilling_address_1().substring(0, model.getBilling_address_1().indexOf(" "));

                addressEditText.setText(model.getBilling_address_1().substring(preString.length() + 1, model.getBilling_address_1().length()));
            }
            // This fires onCheckedChanged as well, because the listener was registered in
            // initView.
            checkbox.setChecked(model.isDef());
        }
        updateArea();
        // Fires without waiting; a confirm tapped before the reply arrives sends an empty state
        // id.
        requestCountryState();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_area) {
            // The dialog opens on the current province and city; onSelected overwrites all three
            // fields and refreshes the label.
            new AddressDialog.Builder(this)
                    .setTitle(getString(R.string.address_title))
                    .setProvince(province)
                    .setCity(city)
                    .setListener(new AddressDialog.OnListener() {

                        @Override
                        public void onSelected(BaseDialog dialog, String province, String city, String area) {
                            CreateAddressActivity.this.province = province;
                            CreateAddressActivity.this.city = city;
                            CreateAddressActivity.this.area = area;
                            updateArea();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
        } else if (view.getId() == R.id.b_delete) {
            CustomMessageDialog.show(this, "提示", "是否删除该收货地址", "取消", "删除", clickPosition -> {
                // Only button position 1 proceeds with the request; any other position just closes
                // the prompt.
                if (clickPosition==1) {
                    PostRequest request =(PostRequest) EasyHttp.post(CreateAddressActivity.this).
                            api(new DeleteAddressApi(id_2))
                            .interceptor(new ShopRequestInterceptor());
                    request.request(new HttpCallbackProxy<CreateAddressApi.Bean>(CreateAddressActivity.this) {
                        @Override
                        public void onHttpSuccess(CreateAddressApi.Bean bean) {
                            // Server errors are joined with newlines, without a trailing one, into
                            // a single toast.
                            if (!bean.isSuccess()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < bean.getErrors().size(); i++) {
                                    stringBuilder.append(bean.getErrors().get(i));
                                    if (i != bean.getErrors().size() - 1) {
                                        stringBuilder.append("\n");
                                    }
                                }
                                toast(stringBuilder);
                            } else {
                                List<Map> addresses = bean.getAddresses();
                                // Each entry keeps "default" and also gets the same value under
                                // "def" before being serialised into the result.
                                addresses.forEach(new Consumer<Map>() {
                                    @Override
                                    public void accept(Map map) {
                                        if (map.containsKey("default")) {
                                            map.put("def", map.get("default"));
                                        }
                                    }
                                });
                                setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_OUT_EDIT_ADDRESS, new Gson().toJson(addresses)));
                                finish();
                            }
                        }
                    });
                }
            });

        } else if (view.getId() == R.id.confirm_button) {
            // Checks run in field order, and the first empty one shows a toast and returns before
            // any request is made.
            String name = nameEditText.getText().toString();
            if(StringUtil.isEmpty(name)){
                toast("请输入收货人姓名！");
                return;
            }
            String phone = phoneEditText.getText().toString();
            if(StringUtil.isEmpty(phone)){
                toast("请输入手机号码！");
                return;
            }
            if (StringUtil.isEmpty(province) || StringUtil.isEmpty(city)) {
                toast("请选择所在地区！");
                return;
            }
            String address = addressEditText.getText().toString();
            if(StringUtil.isEmpty(address)){
                toast("请输入详细地址！");
                return;
            }

            // Stays empty when the states have not loaded or none match.
            String state_id = "";
            if (states!=null && states instanceof List){
                for (CountriesApi.Bean.CountryState state: states) {
                    // Matches on the first two characters of the province, e.g. "广东省" becomes
                    // "广东"; if several labels contain it, the last one wins.
                    if (state.getLabel().contains(province.substring(0,2))){
                        state_id = state.getId();
                    }
                }

            }
            // Postcode and country are fixed, and address_1 is rebuilt as area, a space, then the
            // detail, the shape initData parses back; id_2 is null for a new address.
            CreateAddressApi createAddressApi = new CreateAddressApi()
                    .setBilling_first_name(name)
                    .setBilling_phone(phone)
                    .setBilling_city(city)
                    .setBilling_postcode("0")
                    .setBilling_country( "CN")
                    .setBilling_state(state_id)
                    .setBilling_address_1(area + " " + address)
                    .setId(id_2);
            PostRequest request =(PostRequest) EasyHttp.post(this).api(createAddressApi)
                    .interceptor(new ShopRequestInterceptor());
            request.request(new HttpCallbackProxy<CreateAddressApi.Bean>(CreateAddressActivity.this) {
                @Override
                public void onHttpSuccess(CreateAddressApi.Bean bean) {
                    if (!bean.isSuccess()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < bean.getErrors().size(); i++) {
                            stringBuilder.append(bean.getErrors().get(i));
                            if (i != bean.getErrors().size() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                        toast(stringBuilder);
                    } else {
                        // Marking the default is a second request sent only after the save
                        // succeeds; "0" replaces an empty id. The unticked path finishes without
                        // setResult, so the caller gets RESULT_CANCELED.
                        if (checkbox.isChecked()) {
                            PostRequest postRequest = (PostRequest) EasyHttp.post(CreateAddressActivity.this)
                                    .api(new DefaultAddressApi((StringUtil.isEmpty(id_2)) ? "0" : id_2))
                                    .interceptor(new ShopRequestInterceptor());
                            postRequest.request(new HttpCallbackProxy<CreateAddressApi.Bean>(this) {
                                @Override
                                public void onHttpSuccess(CreateAddressApi.Bean bean) {
                                    // Only a successful default call returns the list and closes;
                                    // on failure the screen stays open.
                                    if (bean.isSuccess()) {
                                        List<Map> addresses = bean.getAddresses();
                                        addresses.forEach(new Consumer<Map>() {
                                            @Override
                                            public void accept(Map map) {
                                                if (map.containsKey("default")) {
                                                    map.put("def", map.get("default"));
                                                }
                                            }
                                        });
                                        setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_OUT_EDIT_ADDRESS, new Gson().toJson(addresses)));
                                        finish();
                                    }
                                }
                            });
                        } else {
                            finish();
                        }
                    }

                }
            });
        }
    }

    /**
     * Region label; e.g. province "北京" with city "北京市" shows "北京 朝阳区", while "广东省" with "深圳市"
     * shows all three parts.
     */
    private void updateArea(){
        if(StringUtil.isEmpty(province) || StringUtil.isEmpty(city)) {
            areaTextView.setText("");
        } else {
            // The city is dropped from the label when its first two characters equal the whole
            // province name.
            if (province.equals(city.substring(0, 2))) {
                areaTextView.setText(province + " " + area);
            } else {
                areaTextView.setText(province + " " + city + " " + area);
            }
        }
    }

    private void requestCountryState(){
        GetRequest request =(GetRequest) EasyHttp.get(this).api(new CountriesApi())
                .interceptor(new ShopRequestInterceptor());
        // Only success is handled here; on failure states stays null and confirm falls back to an
        // empty state id.
        request.request(new HttpCallbackProxy<CountriesApi.Bean>(null) {
            @Override
            public void onHttpSuccess(CountriesApi.Bean bean) {
                states = bean.getStates();
            }
        });
    }


    @Override
    public void onRightClick(TitleBar titleBar) {
        // The "保存" title action runs the same validation and save path as the confirm button.
        onClick(findViewById(R.id.confirm_button));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A default address cannot be unmarked
        if (!isChecked) {
            // Unticking is undone only when the loaded address was already the default;
            // setChecked(true) calls back here with isChecked true, which does nothing.
            if (model!=null && model.isDef()){
                buttonView.setChecked(true);
            }
        }
    }

    private void handleResult(CreateAddressApi.Bean bean){

    }

}
