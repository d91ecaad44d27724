/*
 * Shows a bottom sheet for shipping an order: it displays the recipient's address, name and phone,
 * lets the user copy them, enter a tracking number and choose a courier, then hands the number and
 * courier code to the caller. The courier code lives in logisticsCode and is set from two places.
 * The first is the lookup fired on each edit of the number field, which takes the first match the
 * server returns. The second is the picker dialog, which draws its entries from logisticsModels
 * once the full company list has loaded.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AllLogisticsApi;
import com.weltedex.funko.http.api.QueryLogisticsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.dialog.SelectDialog;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeliverProductPopup extends BottomPopupView implements View.OnClickListener {

    private String address;
    private String name;
    private String phone;
    /**
     * Courier code passed on confirm; it stays null until a lookup result or a picker choice sets
     * it, so the listener can receive null.
     */
    private String logisticsCode;
    private TextView logisticsNameView;
    private EditText contentEditText;
    private EditText editText;
    private OnClickListener listener;
    /**
     * Full courier list from the server; it is null until that request succeeds, and the picker
     * does nothing while it is null.
     */
    private List<AllLogisticsApi.LogisticsModel> logisticsModels;


    /**
     * Builds and shows the popup; tapping outside closes it without calling the listener.
     */
    public static void show(Context context,String address, String name, String phone,OnClickListener listener){
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new DeliverProductPopup(context,address,name,phone,listener))
                .show();
    }

    public DeliverProductPopup(@NonNull Context context,String address, String name, String phone,OnClickListener listener) {
        super(context);
        this.address = address;
        this.name = name;
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_deliver_product;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.b_copy).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_address)).setText(address);
        ((TextView)findViewById(R.id.tv_name)).setText(name);
        ((TextView)findViewById(R.id.tv_phone)).setText(phone);
        // et_content is also bound to editText below, so the confirm check and the text watcher
        // read the same field.
        contentEditText = findViewById(R.id.et_content);
        findViewById(R.id.b_confirm).setOnClickListener(this);

        logisticsNameView = findViewById(R.id.tv_logistics_name);
        logisticsNameView.setOnClickListener(this);
        findViewById(R.id.iv_logistics_arrow).setOnClickListener(this);

        editText = findViewById(R.id.et_content);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends a lookup for the current text after every change, so typing a 12-digit
                // number sends 12 requests, and each one may overwrite the courier shown when it
                // returns.
                requestQueryLogistics(editable.toString());
            }
        });

        // Requested once when the content is set up; until it returns, taps on the picker are
        // ignored.
        requestQueryAllLogistics();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_copy){
            // Copies the three recipient fields as one labelled string and shows a confirmation
            // toast.
            CommonUtils.copyToClipBoard("收件地址："+address+" 收件人："+name+" 手机号："+phone,"复制成功！");
        }else if(view.getId() == R.id.b_confirm){
            // Values that StringUtil.isEmpty rejects stop here with a toast asking for the
            // tracking number; otherwise the raw text goes to the listener.
            String trim = contentEditText.getText().toString();
            if (StringUtil.isEmpty(trim)){
                Toaster.show("请输入发货物流订单号！");
                return;
            }

            // The popup does not dismiss itself; the listener gets the instance so it can close
            // it.
            if (listener != null)
                listener.onClickConfirm(this,trim,logisticsCode);
        }else if(view.getId() == R.id.tv_logistics_name || view.getId() == R.id.iv_logistics_arrow){
            // the company list has not been loaded yet
            if (logisticsModels == null)
                return;
            // Builds the company names in list order and finds the position of the current code to
            // preselect; with no match, for example while logisticsCode is null, index stays 0 and
            // the first company is preselected.
            List<String> listItem = new ArrayList<>();
            int index = 0;
            for (AllLogisticsApi.LogisticsModel logisticsModel : logisticsModels) {
                listItem.add(logisticsModel.getCompany_name());
                if (logisticsModel.getCode().equals(logisticsCode))
                    index = logisticsModels.indexOf(logisticsModel);
            }

            new SelectDialog.Builder(getContext())
                    .setTitle("请选择快递公司")
                    .setList(listItem)
                    .setMaxSelect(1)
                    .setSelect(index)
                    .setListener(new SelectDialog.OnListener<String>() {
                        @Override
                        public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                            // setMaxSelect(1) means the map holds at most one position, which
                            // indexes straight back into logisticsModels because listItem was
                            // built in the same order.
                            for (Integer index : data.keySet()) {
                                AllLogisticsApi.LogisticsModel logisticsModel = logisticsModels.get(index);
                                logisticsCode = logisticsModel.getCode();
                                logisticsNameView.setText(logisticsModel.getCompany_name());
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) { }
                    })
                    .show();
        }
    }

    private void requestQueryLogistics(String number){
        EasyHttp.get(this)
                .api(new QueryLogisticsApi().setNum(number))
                .request(new HttpCallbackProxy<HttpData<QueryLogisticsApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<QueryLogisticsApi.Bean> result) {
                        // Only the first candidate is used; an empty or null result leaves the
                        // current courier untouched.
                        if (result.getData().getResult() != null && result.getData().getResult().size() > 0){
                           QueryLogisticsApi.QueryLogisticsModel logisticsModel = result.getData().getResult().get(0);
                            logisticsNameView.setText(logisticsModel.getName());
                            logisticsCode = logisticsModel.getComCode();
                        }
                    }
                });
    }

    private void requestQueryAllLogistics(){
        EasyHttp.get(this)
                .api(new AllLogisticsApi())
                .request(new HttpCallbackProxy<HttpData<AllLogisticsApi.Bean>>((AppActivity) getContext()) {
                    @Override
                    public void onHttpSuccess(HttpData<AllLogisticsApi.Bean> result) {
                        logisticsModels = result.getData().getExpressCompanyList();
                    }
                });
    }

    /**
     * Called by the confirm button with the entered number and the current courier code.
     */
    public interface OnClickListener{
        void onClickConfirm(DeliverProductPopup deliverProductPopup,String trim,String logisticsCode);
    }

}
