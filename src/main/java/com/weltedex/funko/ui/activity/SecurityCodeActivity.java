/*
 * Checks a product's anti-counterfeit code, which comes either from the text field or from the "m"
 * query parameter of a scanned QR code URL. Both paths end in requestQuerySecurityCode. That
 * method sends the code through QuerySecurityCodeApi and uses the response to choose a popup: a
 * product-detail success popup, a plain success popup or a failure dialog. initView builds the two
 * styled instruction texts and wires the query and scan buttons to onClick.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.king.camera.scan.CameraScan;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.QuerySecurityCodeApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.GeneralImageSuccessPopup;
import com.weltedex.funko.ui.popup.SecuritySuccessPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.URLUtils;
import com.weldevan.mylibrary.base.BaseActivity;
import com.weldevan.mylibrary.widget.view.ClearEditText;

import java.util.Map;

public class SecurityCodeActivity extends AppActivity {

    /**
     * Launches the screen with no extras, so the activity reads nothing from its Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SecurityCodeActivity.class));
    }

    /**
     * Assigned in initView and read when the query button is clicked, so onClick relies on
     * initView having run first.
     */
    private ClearEditText codeEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_code;
    }

    @Override
    protected void initView() {
        {
            // s is the length before the highlighted phrase and e is the length after it, so the
            // span colours exactly that phrase. SPAN_EXCLUSIVE_EXCLUSIVE stops text appended
            // later, such as the next line, from taking the colour.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("1.请刮开商品上的防伪标签，在查询框中输入 ");
            int s = builder.length();
            builder.append("防伪密码。");
            int e = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                    s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n2.点击 ");
            s = builder.length();
            builder.append("“查询真伪”");
            e = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                    s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 按扭，即可识别产品真伪。");
            setText(R.id.tv_method1, builder);
        }

        {
            // Uses the same s/e pattern as the first text, but with one highlighted phrase.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("1.打开APP - 我的 - 点击左上角防伪图标进入防伪查询页面。 \n" +
                    "2.点击 ");
            int s = builder.length();
            builder.append("扫描二维码查询");
            int e = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")),
                    s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("，扫描包装盒的防伪二维码即可识别产品真伪");
            setText(R.id.tv_method2, builder);
        }

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        setOnClickListener(R.id.b_query,R.id.b_scan);
        codeEditText = findViewById(R.id.et_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(TitleBar titleBar) {
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.b_query){
            // 查询
            String code = codeEditText.getText().toString();
            // Only empty text is rejected. Whitespace or any other content goes to the request
            // unchanged.
            if(code.length() == 0){
                toast("请输入防伪码！");
                return;
            }
            requestQuerySecurityCode(code);
        }else if(v.getId() == R.id.b_scan){
            // 扫描
            CommonUtils.requestCameraPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    startActivityForResult(QRCodeScanActivity.class, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                            // Any result other than RESULT_OK, for example the user leaving the
                            // scanner, is ignored without a message.
                            if(resultCode == RESULT_OK){
                                // The scan text is parsed as a URL and only its "m" query value is
                                // used as the code. For example, a result ending in "?m=ABC"
                                // queries "ABC". A null parameter map and a missing "m" both give
                                // the same toast.
                                String result = data.getStringExtra(CameraScan.SCAN_RESULT);
                                Map<String, String> params = URLUtils.getParams(result);
                                if(params != null){
                                    String m = params.get("m");
                                    if(m != null){
                                        // 二维码解析到了m参数，请求防伪查询接口
                                        requestQuerySecurityCode(m);
                                    }else{
                                        toast("错误二维码，请重新扫描！");
                                    }
                                }else{
                                    toast("错误二维码，请重新扫描！");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared by the typed path and the scanned path. The HttpCallbackProxy gets this activity, and
     * only the success callback is overridden here.
     */
    private void requestQuerySecurityCode(String code){
        EasyHttp.get(this)
                .api(new QuerySecurityCodeApi(code))
                .request(new HttpCallbackProxy<HttpData<QuerySecurityCodeApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<QuerySecurityCodeApi.Bean> data) {

                        // Counts as genuine only when the fw code is 0 and the fw status is 200.
                        // Any other pair shows the failure dialog. On success, the presence of
                        // product detail decides which popup is shown.
                        if (data.getData().getFw().getCode() == 0 && data.getData().getFw().getStatus() == 200) {
                            if(data.getData().getProductDetail() != null){
                                GeneralImageSuccessPopup.show(getContext(),2, data.getData().getProductDetail(),null);
                            }else{
                                SecuritySuccessPopup.show(getContext());
                            }
                        }else{
                            // The dialog's button listener is empty, so pressing it runs no code
                            // of its own.
                            CustomMessageDialog.show(getContext(), "抱歉！防伪验证失败",
                                    "1.请确认输入防伪码是否正确。\n2.请确保模型是正规渠道购买，支持正版 抵制盗版！",
                                    null, "我知道了", (v) -> {});
                        }
                    }
                });
    }

}
