/*
 * Collects and submits a refund request for an idle order. initData reads price, order id, refund
 * type and whether a return is allowed from the passed params. The user picks a type and a reason
 * through popups and attaches up to 8 images in a grid. The grid is built from an image adapter
 * plus an "add" footer adapter, combined by adapterHelper. On submit, images that have no url yet
 * are uploaded to COS with cached temporary credentials; requestRefund then posts the form. The
 * images are sent by their stored paths, in grid order.
 */
package com.weltedex.funko.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleRefundApi;
import com.weltedex.funko.http.api.TencentCosApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.ui.popup.CancelOrderPopup;
import com.weltedex.funko.ui.popup.RefundTypePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;
import com.weldevan.mylibrary.widget.view.RegexEditText;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Taps on an image or on the footer tile arrive in onClick(BaseQuickAdapter, ...). Taps on an
 * image's delete icon arrive in onItemClick, because that is the child-click callback registered
 * for R.id.iv_delete.
 */
public class IdleApplyRefundActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private NestedScrollView scrollView;
    private RegexEditText descEditText;

    private String orderId;

    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    private UploadImageAdapter adapter;
    private UploadImageFooterAdapter footerAdapter;
    private QuickAdapterHelper adapterHelper;
    private RecyclerView recyclerView;

    /**
     * Temporary COS credentials from TencentCosApi. The field stays null until the first
     * successful fetch in getCosData, and every later upload in this activity reuses it.
     */
    private TencentCosApi.Bean tencentCosData;
    /**
     * Passed to RefundTypePopup so the popup can decide which refund types to offer.
     */
    private boolean refundReturn;

    /**
     * The fixed reason list; selectedReasonIndex indexes into it, and requestRefund sends the
     * chosen entry as the content.
     */
    private List<String> reasons = new ArrayList<String>() {{
        add("卖家反馈缺货");
        add("卖家加价或引导至其它平台");
        add("信息填写错误，重新拍");
        add("未按约定时间发货");
        add("与卖家协商一致");
    }};
    /**
     * -1 means no reason is chosen yet: updateReasonText shows the hint in hint colour, and submit
     * is refused.
     */
    private int selectedReasonIndex = -1;
    /**
     * 0 shows the refund-only labels, and any other value shows the return-and-refund labels. The
     * value is sent to the server as its decimal string.
     */
    private int refundType = 0;
    private double price = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_apply_refund;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        descEditText = findViewById(R.id.et_desc);
        SoftKeyInputHidWidget.assistActivity(this);
        adapter = new UploadImageAdapter();
        recyclerView = findViewById(R.id.recycler_view);
        // The helper wraps the image adapter so the footer adapter can be appended after it and
        // later removed or re-added.
        adapterHelper = new QuickAdapterHelper.Builder(adapter).build();
        recyclerView.setAdapter(adapterHelper.getAdapter());
        adapter.setOnItemClickListener(this);

        footerAdapter = new UploadImageFooterAdapter();
        // The footer is attached from the start, so an empty grid still shows the add tile.
        adapterHelper.addAfterAdapter(footerAdapter);
        footerAdapter.setOnItemClickListener(this);

        adapter.addOnItemChildClickListener(R.id.iv_delete, this);
        initSoftKeyboardHide(findViewById(R.id.ll_scroll_content));
        setOnClickListener(R.id.ll_refund_type,
                R.id.ll_refund_reason,
                R.id.b_submit);
    }

    @Override
    protected void initData() {
        // Runs before any params are read, so the reason label starts in its -1 hint state.
        updateReasonText();

        Map<String, Object> params = getPassedParams();
        if (params != null && params.containsKey("price")) {
            // Unboxing cast: the "price" entry must be a Double, or a ClassCastException is
            // thrown. The same holds for the Integer and Boolean casts below.
            price = (double) params.get("price");
        }

        if (params != null && params.containsKey("orderId")) {
            orderId = (String) params.get("orderId");
        }
        if (params != null && params.containsKey("refundType")) {
            refundType = (int) params.get("refundType");
        }
        if (params != null && params.containsKey("refundReturn")) {
            refundReturn = (boolean) params.get("refundReturn");
        }
        // Called only after refundType is read from params, so the labels match the passed type
        // rather than the default 0.
        updateRefundTypeText();

        CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_price), price);
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == this.adapter) {
            LocalMediaModel media = (LocalMediaModel) adapter.getItem(position);
            List<String> previewData = new ArrayList<>();
            // The preview gets every image path in grid order, so the tapped position indexes the
            // same image in the preview.
            for (LocalMediaModel i : this.adapter.getItems()) {
                previewData.add(i.getRealPath());
            }
            ImagePreviewActivity.start(this, previewData, position);
        } else if (adapter == footerAdapter) {
            // A footer tap opens the picker, but only after the camera and media permissions are
            // granted.
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(IdleApplyRefundActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(8 - IdleApplyRefundActivity.this.adapter.getItemCount())
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true)
                            .isDisplayCamera(true)
                            .isOriginalSkipCompress(true)
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia media : result) {
                                        LocalMediaModel m = new LocalMediaModel();
                                        m.setRealPath(media.getRealPath());
                                        m.setWidth(media.getWidth());
                                        m.setHeight(media.getHeight());
                                        // Each picked image is inserted at index 0, so new picks
                                        // land before the older ones in reverse pick order.
                                        // Picking A then B gives B, A, then the earlier images.
                                        IdleApplyRefundActivity.this.adapter.add(0, m);
                                    }

                                    // Once the grid holds 8 images, the footer is detached so no
                                    // add tile remains.
                                    if (IdleApplyRefundActivity.this.adapter.getItemCount() >= 8) {
                                        adapterHelper.removeAdapter(footerAdapter);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });
        }
    }

    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position refers to the image adapter, because the delete-icon listener is registered
        // only on that adapter.
        this.adapter.removeAt(position);

        // An empty after-adapter list means the footer was removed when the grid reached 8.
        // Dropping below 8 brings it back exactly once.
        if (this.adapter.getItemCount() < 8 && adapterHelper.getAfterAdapterList().isEmpty()) {
            // 未达到上限并且还未添加上传底部，则需要添加上传底部
            adapterHelper.addAfterAdapter(footerAdapter);
        }
    }

    public interface OnGetTencentCosListener {
        void onGetCosData(TencentCosApi.Bean data);
    }

    public interface OnUploadImagesListener {
        void onFinishUpload();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_refund_type) {
            RefundTypePopup.show(this, refundReturn, refundType, type -> {
                refundType = type;
                updateRefundTypeText();
            });
        } else if (view.getId() == R.id.ll_refund_reason) {
            String title = "请选择原因";
            String message = "请选择取消订单原因";
            CancelOrderPopup.show(this, title, message, reasons, selectedReasonIndex, null, "确认", new CancelOrderPopup.OnClickListener() {
                @Override
                public void onClickOk(int which) {
                    selectedReasonIndex = which;
                    updateReasonText();
                }
            });
        } else if (view.getId() == R.id.b_submit) {
            // A reason is required before anything is uploaded or posted.
            if (selectedReasonIndex == -1) {
                toast("请选择退货原因！");
                return;
            }

            if (adapter.getItemCount() > 0) {
                // requestRefund runs as the upload-finished callback, so the post waits until
                // every image has a server path.
                uploadImages(this::requestRefund);
            } else {
                requestRefund();
            }
        }
    }

    // 开始申请退款
    private void requestRefund() {
        // Only images with a local path are sent. order_by is each image's index in the full grid
        // list.
        List<JSONObject> addImage = new ArrayList<>();
        for (LocalMediaModel i : adapter.getItems()) {
            if (!StringUtil.isEmpty(i.getRealPath())) {
                addImage.add(new JSONObject() {{
                    put("path", i.getPath());
                    put("order_by", adapter.getItems().indexOf(i));
                }});
            }
        }

        // The pattern keeps at most two decimals and drops trailing zeros. For example, 12.5 gives
        // "12.5" and 12.0 gives "12".
        DecimalFormat df = new DecimalFormat("0.##");
        String remark = descEditText.getText().toString();

        EasyHttp.post(this)
                .api(new IdleRefundApi()
                        .setType(String.valueOf(refundType))
                        .setMoney(df.format(price))
                        .setOrder_no(orderId)
                        .setContent(reasons.get(selectedReasonIndex))
                        .setRemark(remark)
                        .setAdd_images_json(addImage.size() == 0 ? null : JSONObject.toJSONString(addImage)))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("提交成功！");
                        // The screen closes only after the server accepts the request.
                        finish();
                    }
                });
    }

    private void updateReasonText() {
        if (selectedReasonIndex == -1) {
            setText(R.id.tv_reason, "请选择退货原因");
            setTextColor(R.id.tv_reason, getColor(R.color.common_text_hint_color));
        } else {
            setText(R.id.tv_reason, reasons.get(selectedReasonIndex));
            setTextColor(R.id.tv_reason, getColor(R.color.common_text_color));
        }
    }

    private void updateRefundTypeText() {
        if (refundType == 0) {
            setText(R.id.tv_refund_title, "仅退款");
            setText(R.id.tv_refund_desc, "未发货，与卖家协商一致仅退款");
        } else {
            setText(R.id.tv_refund_title, "退货退款");
            setText(R.id.tv_refund_desc, "已发货，与卖家协商一致退货退款");
        }
    }

    private List<LocalMediaModel> uploadMediaModels;

    /**
     * Builds the pending list from images that have a local path but no url yet. Images uploaded
     * in an earlier failed attempt are therefore skipped when the user submits again.
     */
    private void uploadImages(OnUploadImagesListener listener) {
        List<LocalMediaModel> localMedias = adapter.getItems();
        uploadMediaModels = new ArrayList<>();
        for (LocalMediaModel i : localMedias) {
            if (!StringUtil.isEmpty(i.getRealPath()) && StringUtil.isEmpty(i.getUrl())) {
                uploadMediaModels.add(i);
            }
        }

        // With nothing to upload, the listener fires at once, so the submit path does not depend
        // on the credential request.
        if (uploadMediaModels.size() == 0) {
            if (listener != null) {
                listener.onFinishUpload();
            }
            return;
        }

        getCosData(new OnGetTencentCosListener() {
            @Override
            public void onGetCosData(TencentCosApi.Bean cosData) {
                // Each pending image gets its own service, transfer manager and upload task. All
                // the uploads are started in this loop without waiting for one another.
                for (LocalMediaModel media : uploadMediaModels) {
                    String key = generateCosKey(media.getRealPath());
                    String secretId = cosData.getCredentials().getTmpSecretId();
                    String secretKey = cosData.getCredentials().getTmpSecretKey();
                    String sessionToken = cosData.getCredentials().getSessionToken();
                    long startTime = cosData.getStartTime();
                    long expirationDate = cosData.getExpiredTime();

                    CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                            .setRegion("ap-guangzhou")
                            .isHttps(true)
                            .builder();
                    CosXmlSimpleService service = new CosXmlSimpleService(IdleApplyRefundActivity.this, serviceConfig);

                    // 上传
                    TransferConfig transferConfig = new TransferConfig.Builder().build();
                    TransferManager transferManager = new TransferManager(service, transferConfig);
                    PutObjectRequest putObjectRequest = new PutObjectRequest("examplebucket-1250000000", key, media.getRealPath());

                    //设置临时密钥
                    {
                        // Signs the request with the session credentials and the start and expiry
                        // times from the cached COS data.
                        QCloudCredentials qCloudCredentials = new SessionQCloudCredentials(secretId, secretKey, sessionToken, startTime, expirationDate);
                        putObjectRequest.setCredential(qCloudCredentials);
                    }
                    // The upload starts asynchronously; the progress and result listeners are
                    // attached to the returned task afterwards.
                    COSXMLUploadTask uploadTask = transferManager.upload(putObjectRequest, null);
                    uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            Log.e("complete==", String.valueOf(complete));
                        }
                    });

                    // The guard keeps a single progress dialog open for the whole batch rather
                    // than one per image.
                    if (!isShowDialog()) {
                        showDialog();
                    }
                    uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            COSXMLUploadTask.COSXMLUploadTaskResult r = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                            String url =  r.accessUrl;
                            boolean allUpload = true;
                            // Each image's url is set, and all the urls checked, while holding the
                            // activity lock. Only the callback that fills the last missing url
                            // finds allUpload true. As a result, the dialog is hidden and the
                            // listener called once per batch.
                            synchronized (IdleApplyRefundActivity.this) {
                                media.setUrl(r.accessUrl);
                                // The stored path is the part of the url from "temp/" onward,
                                // which matches the key prefix from generateCosKey. requestRefund
                                // sends this path, not the full url.
                                media.setPath(url.substring(url.indexOf("temp/"), url.length()));

                                for (LocalMediaModel m : uploadMediaModels) {
                                    if (StringUtil.isEmpty(m.getUrl())) {
                                        allUpload = false;
                                    }
                                }
                            }

                            if (allUpload) {
                                hideDialog();
                                if (listener != null) {
                                    listener.onFinishUpload();
                                }
                            }
                        }

                        @Override
                        public void onFail(CosXmlRequest request, @Nullable CosXmlClientException clientException, @Nullable CosXmlServiceException serviceException) {
                            // A failed image hides the dialog and the listener is never called, so
                            // the refund is not posted. Images that already succeeded keep their
                            // url and are not uploaded again.
                            hideDialog();
                            toast("图片上传失败，请稍后再试！");
                            if (clientException != null) {
                                clientException.printStackTrace();
                            } else {
                                serviceException.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds an object key of the form temp/year/month/hash[0..2]/hash[2..4]/hash.extension. For
     * example, "/x/a.jpg" picked in March gives temp/<year>/3/ab/cd/abcd….jpg, where the hash is
     * the MD5 hex of six random digits plus the current millisecond time.
     */
    private String generateCosKey(String filePath) {
        String extension = "";

        if (filePath != null && !filePath.isEmpty()) {
            int dotIndex = filePath.lastIndexOf(".");
            // A path with no dot, or ending in a dot, leaves the extension empty, and the key then
            // ends with ".".
            if (dotIndex != -1 && dotIndex != filePath.length() - 1) {
                extension = filePath.substring(dotIndex + 1);
            }
        }

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Months are zero-based in Java, so add 1

        // Generate random 6-digit characters
        String randomChars = String.format("%06d", new Random().nextInt(1000000));
        long currentTimestamp = currentDate.getTime();
        String combinedString = randomChars + currentTimestamp;

        // Generate MD5 hash
        String md5Hash = combinedString;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(combinedString.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the hash is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            md5Hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return String.format("temp/%d/%d/%s/%s/%s.%s", year, month, md5Hash.substring(0, 2), md5Hash.substring(2, 4), md5Hash, extension != null ? extension : "");
    }

    /**
     * With cached data, the listener is called synchronously. Otherwise the credentials are
     * requested, cached on success, and then passed on. On a failed request the listener is not
     * called.
     */
    private void getCosData(OnGetTencentCosListener listener) {
        if (tencentCosData != null) {
            if (listener != null) {
                listener.onGetCosData(tencentCosData);
            }
        } else {
            EasyHttp.get(this).api(new TencentCosApi()).request(new HttpCallbackProxy<TencentCosApi.Bean>(this) {
                @Override
                public void onHttpSuccess(TencentCosApi.Bean result) {
                    tencentCosData = result;
                    if (listener != null) {
                        listener.onGetCosData(tencentCosData);
                    }
                }
            });
        }
    }


}
