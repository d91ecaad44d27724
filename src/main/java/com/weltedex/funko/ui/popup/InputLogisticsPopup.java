/*
 * Bottom sheet that collects a return tracking number and a carrier code, and hands both to a
 * listener on confirm. During setup it loads the full carrier list once. Every edit of the number
 * field also sends a lookup, and the first match fills in the carrier name and code. Tapping the
 * carrier name or arrow opens a single-choice list built from the loaded carriers, with the
 * current code preselected, and a choice overwrites the same code and label. The lookup, the
 * picker and the confirm handler all share logisticsCode, and whichever writes it last wins.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputLogisticsPopup extends BottomPopupView implements View.OnClickListener {

    private OnInputLogisticsListener listener;
    private EditText editText;
    private TextView logisticsNameView;

    /**
     * Carrier code sent on confirm. It stays null until a lookup or the picker sets it, so the
     * listener can receive a null code.
     */
    private String logisticsCode;
    /**
     * Carrier list filled by requestQueryAllLogistics; it stays null until that response arrives.
     */
    private List<AllLogisticsApi.LogisticsModel> logisticsModels;

    /**
     * The context must be an AppActivity, because requestQueryAllLogistics casts it when the popup
     * content is set up.
     */
    public static void show(Context context, OnInputLogisticsListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new InputLogisticsPopup(context, listener))
                .show();
    }

    public InputLogisticsPopup(Context context, OnInputLogisticsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_input_logistics;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
        logisticsNameView = findViewById(R.id.tv_logistics_name);
        logisticsNameView.setOnClickListener(this);
        findViewById(R.id.iv_logistics_arrow).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.et_content);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Look up the carrier matching the typed tracking number
                String num = s.toString();
                // This runs once per edit, so typing a 12-character number sends 12 lookups, and
                // each response writes the carrier in the order it arrives.
                requestQueryLogistics(num);
            }
        });

        // The list is loaded only once, here. Until it returns, taps on the carrier name or arrow
        // do nothing.
        requestQueryAllLogistics();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.b_confirm) {
            // The number is read at confirm time; the text watcher does not store it.
            EditText editText = findViewById(R.id.et_content);
            String logisticsOrderNo = editText.getText().toString();
            // Only an empty number is refused; the carrier code is not checked before it is passed
            // on.
            if (StringUtil.isEmpty(logisticsOrderNo)) {
                Toaster.show("请输入退货物流订单号！");
                return;
            }

            if (listener != null) {
                // The popup stays open here; the listener receives it so that it can dismiss it.
                listener.onConfirmInputLogistics(this, logisticsOrderNo, logisticsCode);
            }
        } else if ((v.getId() == R.id.tv_logistics_name) || ( v.getId() == R.id.iv_logistics_arrow)) {
            // The carrier list has not loaded yet, so there is nothing to pick from.
            if (logisticsModels == null) {
                return;
            }
            List<String> list = new ArrayList<>();
            // Position to preselect. It stays 0, the first carrier, when no carrier's code equals
            // logisticsCode, for example while logisticsCode is still null.
            int select = 0;
            for (AllLogisticsApi.LogisticsModel model : logisticsModels) {
                list.add(model.getCompany_name());
                if (model.getCode().equals(logisticsCode)) {
                    select = logisticsModels.indexOf(model);
                }
            }

            // setMaxSelect(1) makes this a single choice, and setSelect marks the carrier found
            // above.
            new SelectDialog.Builder(getContext())
                    .setTitle("请选择快递公司")
                    .setList(list)
                    .setMaxSelect(1)
                    .setSelect(select)
                    .setListener(new SelectDialog.OnListener<String>() {
                        @Override
                        public void onSelected(BaseDialog dialog, HashMap<Integer, String> result) {
                            // The result keys are positions in list, which match logisticsModels
                            // because list was filled in the same order. With one selection
                            // allowed, the loop runs at most once.
                            for (int index : result.keySet()) {
                                AllLogisticsApi.LogisticsModel model = logisticsModels.get(index);
                                logisticsCode = model.getCode();
                                logisticsNameView.setText(model.getCompany_name());
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show();
        }
    }

    private void requestQueryLogistics(String num) {
        EasyHttp.get(this)
                .api(new QueryLogisticsApi().setNum(num))
                .request(new HttpCallbackProxy<HttpData<QueryLogisticsApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<QueryLogisticsApi.Bean> result) {
                        // Only the first match is used. A null or empty result leaves the current
                        // carrier name and code as they were.
                        if (null != result.getData().getResult() && result.getData().getResult().size() > 0) {
                            QueryLogisticsApi.QueryLogisticsModel model = result.getData().getResult().get(0);
                            logisticsNameView.setText(model.getName());
                            logisticsCode = model.getComCode();
                        }
                    }
                });
    }

    private void requestQueryAllLogistics() {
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
     * inputContent is the non-empty tracking number; code is the carrier code, which may be null
     * if no carrier was found or picked.
     */
    public interface OnInputLogisticsListener {

        void onConfirmInputLogistics(InputLogisticsPopup popup, String inputContent, String code);
    }
}
