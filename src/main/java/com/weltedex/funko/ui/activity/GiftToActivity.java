/*
 * Sends a set of collected cards to another user. initData takes the card list passed under
 * "models", shows it with its count and asks the server how many points the transfer costs. The
 * confirm button checks that a receiver ID and phone number were typed and asks for confirmation
 * in a dialog. It then posts the card ids, phone and receiver ID and, on success, opens
 * PayResultActivity with the donation record. Both requests join the card ids into one
 * comma-separated string in list order.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CardGiftPointsApi;
import com.weltedex.funko.http.api.GiftCardApi;
import com.weltedex.funko.http.model.CardCollectModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.adapter.GiftToAdapter;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftToActivity extends AppActivity {
    private RecyclerView recyclerView;
    private EditText numEditText;
    private EditText phoneEditText;
    private GiftToAdapter adapter;
    private List<CardCollectModel> models;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_to;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new GiftToAdapter();
        recyclerView.setAdapter(adapter);

        numEditText = findViewById(R.id.et_num);
        phoneEditText = findViewById(R.id.et_phone);

        SoftKeyInputHidWidget.assistActivity(this);
        setOnClickListener(R.id.ll_confirm);
    }

    @Override
    protected void initData() {
        // Both setupData and requestGiftPoints call models.size(), so the caller has to pass a
        // list under "models"; the null check guards only the adapter.
        models = (List<CardCollectModel>) getPassedParamsByKey("models");
        if (models != null) {
            adapter.setItems(models);
        }

        setupData();
        requestGiftPoints();
    }

    private void setupData() {
        // Count label, for example "x3" for three cards.
        setText(R.id.tv_count, "x" + models.size());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_confirm) {
            // Only empty fields are rejected; the ID and phone number get no format check.
            String receiverId = numEditText.getText().toString();
            if (receiverId.length() == 0) {
                toast("请输入转赠对象的专属ID号！");
                return;
            }
            String mobile = phoneEditText.getText().toString();
            if (mobile.length() == 0) {
                toast("请输入转赠对象的绑定手机号！");
                return;
            }

            CustomMessageDialog.show(this, "确认转赠？", "转赠操作不可逆，请确认转赠对象的ID号和手机号是否正确得接收人。", "取消", "确认转赠", new CustomMessageDialog.OnListener() {
                @Override
                public void onSelected(int which) {
                    // Only which == 1 sends the gift; any other choice sends nothing.
                    if (which == 1) {
                        // Same id join as in requestGiftPoints, rebuilt from models at click time.
                        StringBuilder carIds = new StringBuilder();
                        for (int i = 0; i < models.size(); i++) {
                            carIds.append(String.valueOf(models.get(i).getId()));
                            if (i != models.size() - 1) {
                                carIds.append(",");
                            }
                        }

                        ((PostRequest) EasyHttp.post(GiftToActivity.this)
                                .api(new GiftCardApi().setMobile(mobile).setCar_ids(carIds.toString()).setReceiver_id(receiverId)))
                                .request(new HttpCallbackProxy<HttpData<GiftCardApi.Bean>>(GiftToActivity.this) {

                                    @Override
                                    public void onHttpSuccess(HttpData<GiftCardApi.Bean> result) {
                                        // Type 0 and the donation log detail from the response are
                                        // handed to the result screen.
                                        startActivityWithMap(PayResultActivity.class, new HashMap() {{
                                            put("type", 0);
                                            put("model", result.getData().getMemberCollectionCardDonateLogDetail());
                                        }});
                                    }
                                });
                    }
                }
            });
        }
    }

    private void requestGiftPoints() {
        StringBuilder carIds = new StringBuilder();
        // A comma goes only between ids, so ids 5, 9 and 12 give "5,9,12" and an empty list gives
        // an empty string.
        for (int i = 0; i < models.size(); i++) {
            carIds.append(String.valueOf(models.get(i).getId()));
            if (i != models.size() - 1) {
                carIds.append(",");
            }
        }

        ((GetRequest) EasyHttp.get(this)
                .api(new CardGiftPointsApi().setCar_ids(carIds.toString())))
                .request(new HttpCallbackProxy<HttpData<Map>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> result) {
                        // The cast needs "point" to be parsed as a Double; Math.round gives the
                        // nearest whole number, so 12.6 becomes 13, and that rounded value fills
                        // both the points label and the tip text.
                        double point = (double) result.getData().get("point");
                        setText(R.id.tv_points, String.valueOf(Math.round(point)));
                        setText(R.id.tv_tip, "02.每张卡片转赠需扣除【" + Math.round(point) + "Funko积分】,积分不够请先获取积分后再次进行转赠操作。");
                    }
                });
    }
}
