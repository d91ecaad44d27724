/*
 * Shows a centered image captcha that the user types back, with a button that fetches a fresh
 * image for the same token. The typed code and the popup itself go to the listener, which decides
 * whether and when to dismiss; touching outside does not close it. Refreshing replaces normal
 * response parsing with a custom handler that turns a PNG reply into a Bitmap.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.HttpRequest;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetCaptchaCodeApi;
import com.weltedex.funko.util.StringUtil;

import java.lang.reflect.Type;

import okhttp3.Response;

public class GraphicVerificationPopup extends CenterPopupView implements View.OnClickListener {

    private Bitmap bitmap;
    /**
     * Sent with every refresh request; nothing here changes it, so each new image is requested
     * with the same token.
     */
    private String token;
    private GraphicVerificationPopup.OnGraphicVerificationListener listener;

    public static void show(Context context, Bitmap bitmap,String token, GraphicVerificationPopup.OnGraphicVerificationListener listener){
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new GraphicVerificationPopup(context,bitmap,token,listener))
                .show();
    }

    public GraphicVerificationPopup(@NonNull Context context,Bitmap bitmap,String token,GraphicVerificationPopup.OnGraphicVerificationListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_graphic_verification;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ImageView imageView = findViewById(R.id.iv_image);
        // A null initial bitmap leaves the layout's placeholder in place until a refresh succeeds.
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_exchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel){
            dismiss();
        }else if(view.getId() == R.id.tv_confirm){
            EditText editText = findViewById(R.id.et_content);
            String trim = editText.getText().toString();
            if (StringUtil.isEmpty(trim)){
                Toaster.show("请输入图形验证码！");
                return;
            }
            // The popup stays open on confirm; the listener receives it so it can dismiss after
            // checking the code.
            if (listener != null)
                listener.onConfirm(trim,this);
        }else if(view.getId() == R.id.tv_exchange){
            EasyHttp.get(this)
                    .api(new GetCaptchaCodeApi().setToken(token))
                    .handler(new IRequestHandler() {
                        @Override
                        public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Throwable {
                            // Only a 200 reply with a body is decoded, and only when its content
                            // type string is exactly "image/png"; a type such as "image/png;
                            // charset=utf-8" or a JPEG falls through to null.
                            if (response.code() == 200 && response.body() != null){
                                Log.e("aa",response.body().contentType().toString());
                                if ("image/png".equals(response.body().contentType().toString())){
                                    // BitmapFactory returns null when the bytes are not a
                                    // decodable image, and the success callback then ignores it.
                                    return BitmapFactory.decodeStream(response.body().byteStream());
                                }
                            }
                            return null;
                        }

                        @Override
                        public Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
                            return null;
                        }
                    })
                    .request(new HttpCallbackProxy<Object>((AppActivity) getContext()) {
                        @Override
                        public void onHttpSuccess(Object result) {
                            // Null or non-Bitmap results from the handler fail this check, so the
                            // current image stays on screen.
                            if (result instanceof Bitmap){
                                Bitmap bitmap = (Bitmap) result;
                                ImageView imageView = findViewById(R.id.iv_image);
                                if (bitmap != null){
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Receives the entered code, unmodified, together with this popup.
     */
    public interface OnGraphicVerificationListener{
        void onConfirm(String trim,GraphicVerificationPopup graphicVerificationPopup);
    }
}
