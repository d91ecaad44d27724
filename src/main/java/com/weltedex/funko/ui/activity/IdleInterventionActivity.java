/*
 * Builds a screen where the user asks the platform to step in on a refund for a second-hand order:
 * the user picks a reason, writes an optional remark and attaches up to 8 images, then submits.
 * `initData` reads `refundId` and `type` from the passed parameters, and `type` decides which four
 * reasons the picker shows. On submit, any images not yet uploaded first go to Tencent COS using
 * temporary credentials from `TencentCosApi`. Once every pending upload reports a URL,
 * `requestRefund` posts the reason, the remark and the stored image paths to
 * `IdleInterventionApi`. The image adapter and its "+" footer share one `QuickAdapterHelper`, and
 * the footer is removed or re-added to keep the total at 8 or fewer.
 */
package com.weltedex.funko.ui.activity;

import android.util.Log;
import android.view.View;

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
import com.weltedex.funko.http.api.IdleInterventionApi;
import com.weltedex.funko.http.api.TencentCosApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.ui.popup.CancelOrderPopup;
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
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 二手平台介入页面
 */
public class IdleInterventionActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    private UploadImageAdapter adapter;
    private UploadImageFooterAdapter footerAdapter;
    private QuickAdapterHelper adapterHelper;
    /**
     * Holds the temporary COS credentials from the first successful `TencentCosApi` call.
     * `getCosData` hands this same object to every later upload without fetching again.
     */
    private TencentCosApi.Bean tencentCosData;
    /**
     * The images picked for the current upload round. `uploadImages` rebuilds this list, and each
     * success callback scans it to decide whether the whole round is done.
     */
    private List<LocalMediaModel> uploadMediaModels;
    private RecyclerView recyclerView;
    private RegexEditText descEditText;
    private NestedScrollView scrollView;
    private String refundId;
    /**
     * Holds the type-0 reasons at construction. `initData` replaces this list according to `type`.
     */
    private List<String> reasons = new ArrayList<String>() {{
        add("卖家反馈缺货");
        add("我不想买了");
        add("信息填写错误，重新拍");
        add("与卖家协商一致");
    }};
    /**
     * Index into `reasons`, where -1 means no reason is chosen yet. While it is -1, submission is
     * blocked and the hint text is shown.
     */
    private int selectedReasonIndex = -1;
    /**
     * Sent as-is to `IdleInterventionApi`. 0 picks the first reason set, and any other value picks
     * the second.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_intervention;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        descEditText = findViewById(R.id.et_desc);
        // Hooks the activity so the layout adjusts when the soft keyboard is shown or hidden.
        SoftKeyInputHidWidget.assistActivity(IdleInterventionActivity.this);

        adapter = new UploadImageAdapter();
        recyclerView = findViewById(R.id.recycler_view);
        // The helper wraps the image adapter so the "+" footer adapter can be appended after it
        // and later removed or re-added.
        adapterHelper = new QuickAdapterHelper.Builder(adapter)
                .build();
        recyclerView.setAdapter(adapterHelper.getAdapter());
        adapter.setOnItemClickListener(this);

        footerAdapter = new UploadImageFooterAdapter();
        adapterHelper.addAfterAdapter(footerAdapter);
        footerAdapter.setOnItemClickListener(this);

        // Routes taps on each image's delete icon to `onItemClick`.
        adapter.addOnItemChildClickListener(R.id.iv_delete, this);

        // 初始化 ScrollView 的触摸监听器
        initSoftKeyboardHide(findViewById(R.id.ll_scroll_content));

        setOnClickListener(R.id.ll_refund_reason,
                R.id.b_submit);
    }

    @Override
    protected void initData() {
        // Runs before `reasons` is reassigned. This works because `selectedReasonIndex` is still
        // -1 here, so only the hint text is drawn.
        updateReasonText();
        Map passedParams = getPassedParams();
        if (passedParams != null && passedParams.containsKey("refundId")) {
            refundId = (String) passedParams.get("refundId");
        }
        if (passedParams != null && passedParams.containsKey("type")) {
            // Cast straight to `int`, so the passed value must be a boxed Integer.
            type = (int) passedParams.get("type");
        }
        // For example, `type` 1 makes the picker show the quality, postage, unsealed and seven-day
        // reasons instead of the stock and mistake reasons.
        if(type == 0){
            reasons = new ArrayList<String>() {{
                add("卖家反馈缺货");
                add("我不想买了");
                add("信息填写错误，重新拍");
                add("与卖家协商一致");
            }};
        } else {
            reasons = new ArrayList<String>() {{
                add("商品没有质量问题");
                add("邮费问题");
                add("商品已拆封");
                add("不符合七天无理由退货条件");
            }};
        }
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int i) {
        // 如果是图片列表
        if (adapter == this.adapter) {
            LocalMediaModel model = this.adapter.getItem(i);

            // The previewer receives every image's local path plus the tapped position, so it can
            // open on the tapped image and page through the rest.
            List<String> list = new ArrayList<>();
            for (LocalMediaModel mediaModel : this.adapter.getItems()) {
                list.add(mediaModel.getRealPath());
            }
            ImagePreviewActivity.start(this, list, i);
        }
        // 如果是尾部按钮
        else if (adapter == footerAdapter) {
            // ↓「+」添加按钮
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    // Allows at most `8 - itemCount` more picks. For example, with 5 images
                    // already shown, only 3 more can be chosen.
                    PictureSelector.create(IdleInterventionActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .setMaxSelectNum(8 - IdleInterventionActivity.this.adapter.getItemCount())
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true)
                            .isDisplayCamera(true)
                            .isOriginalSkipCompress(true)
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // Each image is inserted at index 0, so several images picked
                                    // at once appear in reverse pick order, ahead of the earlier
                                    // ones.
                                    for (LocalMedia localMedia : result) {
                                        LocalMediaModel mediaModel = new LocalMediaModel();
                                        mediaModel.setRealPath(localMedia.getRealPath());
                                        mediaModel.setWidth(localMedia.getWidth());
                                        mediaModel.setHeight(localMedia.getHeight());
                                        IdleInterventionActivity.this.adapter.add(0, mediaModel);
                                    }

                                    // Removes the "+" footer once the list reaches 8 images, so no
                                    // further picks can start.
                                    if (IdleInterventionActivity.this.adapter.getItemCount() >= 8) {
                                        adapterHelper.removeAdapter(footerAdapter);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // 取消
                                }
                            });
                }
            });
        }
    }

    /**
     * {@link BaseQuickAdapter.OnItemChildClickListener}，点击删除按钮移除图片
     */
    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 如果超过了最大张数，当图片数组长度小于最大张数时，底部应该出现添加按钮
        this.adapter.removeAt(position);
        // The footer is re-added only if it is currently missing, which keeps it from being
        // attached twice after several deletes.
        if (this.adapter.getItemCount() < 8 && adapterHelper.getAfterAdapterList().isEmpty()) {
            adapterHelper.addAfterAdapter(footerAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_refund_reason) {
            CancelOrderPopup.show(this,
                    "请选择理由",
                    "请选择拒绝退款理由",
                    reasons,
                    selectedReasonIndex,
                    null,
                    "确认",
                    new CancelOrderPopup.OnClickListener() {
                        @Override
                        public void onClickOk(int selectedIndex) {
                            selectedReasonIndex = selectedIndex;
                            updateReasonText();
                        }
                    });
        } else if (v.getId() == R.id.b_submit) {
            // The reason is required, while the remark and the images are optional.
            if (selectedReasonIndex == -1) {
                toast("请选择拒绝退款理由！");
                return;
            }
            // With images attached, the refund request waits until the upload callback fires, so
            // each image's `path` is set before `requestRefund` reads it.
            if (adapter.getItemCount() > 0) {
                uploadImages(() -> {
                    requestRefund();
                });
            } else {
                requestRefund();
            }
        }
    }

    private void requestRefund() {
        // Builds one JSON object per image that has a local path. `order_by` is the image's index
        // in the full list, for example 0 for the top image.
        List list = new ArrayList<>();
        for (LocalMediaModel mediaModel : adapter.getItems()) {
            if (!StringUtil.isEmpty(mediaModel.getRealPath())) {
                list.add(new JSONObject() {{
                    put("path", mediaModel.getPath());
                    put("order_by", adapter.getItems().indexOf(mediaModel));
                }});
            }
        }

        String remark = descEditText.getText().toString();
        // When no images qualify, the images field is sent as null rather than as an empty JSON
        // array.
        EasyHttp.post(IdleInterventionActivity.this)
                .api(new IdleInterventionApi()
                        .setType(type)
                        .setRefund_id(refundId)
                        .setContent(reasons.get(selectedReasonIndex))
                        .setRemark(remark)
                        .setAdd_images_json(list.size() == 0 ? null : JSONObject.toJSONString(list))
                )
                .request(new HttpCallbackProxy<HttpData<Void>>(IdleInterventionActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        toast("提交成功！");
                        finish();
                    }
                });
    }

    private void updateReasonText() {
        // Shows the hint text and hint colour while nothing is chosen. Otherwise it shows the
        // chosen reason in the normal text colour.
        if (selectedReasonIndex == -1) {
            this.setText(R.id.tv_reason, "请选择退货原因");
            this.setTextColor(R.id.tv_reason, getColor(R.color.common_text_hint_color));
        } else {
            this.setText(R.id.tv_reason, reasons.get(selectedReasonIndex));
            this.setTextColor(R.id.tv_reason, getColor(R.color.common_text_color));
        }
    }

    private void uploadImages(IdleApplyRefundActivity.OnUploadImagesListener onUploadImagesListener) {
        List<LocalMediaModel> mediaModels = adapter.getItems();

        uploadMediaModels = new ArrayList<>();
        for (LocalMediaModel mediaModel : mediaModels) {
            // Picks only images that have a local path but no URL yet. Images uploaded in an
            // earlier attempt are skipped, so a repeated submit uploads only the ones still
            // missing.
            if (!StringUtil.isEmpty(mediaModel.getRealPath()) && StringUtil.isEmpty(mediaModel.getUrl())) {
                uploadMediaModels.add(mediaModel);
            }
        }

        // When nothing is pending, the callback runs at once and no credentials are fetched.
        if (uploadMediaModels.size() == 0) {
            if (onUploadImagesListener != null) {
                onUploadImagesListener.onFinishUpload();
            }
            return;
        }

        // Starts one upload per pending image, and the uploads run concurrently. Every upload uses
        // the same credential bean.
        getCosData(bean -> {
            for (LocalMediaModel mediaModel : uploadMediaModels) {
                // Each file gets a fresh random key under `temp/`. See `generateCosKey`.
                String cosKey = generateCosKey(mediaModel.getRealPath());
                String secretId = bean.getCredentials().getTmpSecretId();
                String secretKey = bean.getCredentials().getTmpSecretKey();
                String token = bean.getCredentials().getSessionToken();
                long beginTime = bean.getStartTime();
                long expiredTime = bean.getExpiredTime();

                // 1. 创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
                CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                        .setRegion("ap-guangzhou")
                        .isHttps(true) // 使用 HTTPS 请求
                        .builder();

                // 2. 创建 CosXmlSimpleService 实现上传/下载等操作
                CosXmlSimpleService cosXmlService = new CosXmlSimpleService(this, serviceConfig);

                TransferConfig transferConfig = new TransferConfig.Builder().build();

                TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
                PutObjectRequest putObjectRequest =
                        new PutObjectRequest("examplebucket-1250000000", cosKey,
                                mediaModel.getRealPath());

                // 使用临时密钥创建凭证，参数为密钥id，密钥，token，起始时间，过期时间
                SessionQCloudCredentials credential = new SessionQCloudCredentials
                        (secretId, secretKey, token, beginTime, expiredTime);
                // Signs this request with the temporary session credentials, from their start time
                // to their expiry time.
                putObjectRequest.setCredential(credential);

                // Passing null as the upload ID starts a new upload.
                COSXMLUploadTask cosxmlTask = transferManager.upload(putObjectRequest, null);

                cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                    @Override
                    public void onProgress(long progress, long max) {
                        Log.e("complete==", String.valueOf(progress));
                    }
                });
                // The progress dialog is opened once for the whole batch, not once per image.
                if (!isShowDialog()) {
                    showDialog();
                }
                cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                        String accessUrl = cOSXMLUploadTaskResult.accessUrl;
                        boolean uploadFlag = true;
                        // Setting the URL and scanning for unfinished images happen under one
                        // lock. This way, when uploads finish at the same time, the later one sees
                        // both URLs set.
                        synchronized (IdleInterventionActivity.this) {
                            mediaModel.setUrl(cOSXMLUploadTaskResult.accessUrl);
                            // Keeps the object key from `temp/` onward. `requestRefund` sends this
                            // value as `path`.
                            mediaModel.setPath(accessUrl.substring(accessUrl.indexOf("temp/"), accessUrl.length()));

                            for (LocalMediaModel uploadLocalMediaModel : uploadMediaModels) {
                                if (StringUtil.isEmpty(uploadLocalMediaModel.getUrl())) {
                                    uploadFlag = false;
                                }
                            }
                        }

                        // The dialog is hidden and the callback fires only when every image in the
                        // round has a URL.
                        if (uploadFlag) {
                            hideDialog();
                            if (onUploadImagesListener != null) {
                                onUploadImagesListener.onFinishUpload();
                            }
                        }
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                        // On any failure the callback is not run, so no refund request is sent.
                        // Images already uploaded keep their URLs for the next submit.
                        hideDialog();
                        toast("图片上传失败，请稍后再试！");
                        if (exception != null) {
                            exception.printStackTrace();
                        } else {
                            serviceException.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds a key of the form `temp/<year>/<month>/<first two hex digits>/<next two hex
     * digits>/<md5>.<suffix>`. The md5 is taken over a 6-digit random number followed by the
     * current epoch milliseconds.
     */
    private String generateCosKey(String filePath) {
        String suffix = "";

        if (filePath != null && !filePath.isEmpty()) {
            // 获取文件后缀部分
            int lastDotIndex = filePath.lastIndexOf(".");
            // A path ending in a dot, or one with no dot, leaves the suffix empty. The key then
            // ends with a bare ".".
            if (lastDotIndex != -1 && lastDotIndex != filePath.length() - 1) {
                suffix = filePath.substring(lastDotIndex + 1);
            }
        }

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，所以需要+1

        // 6位随机数加时间戳，再取md5
        Random random = new Random();
        int randomNum = random.nextInt(1000000); // 生成0到999999之间的随机数
        String text = String.format("%06d", randomNum) + now.getTime(); // 补齐至6位数

        try {
            // If MD5 is unavailable, `text` stays the random-plus-timestamp string. The
            // two-character substrings below still work on it because it is at least 6 characters
            // long.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuilder md5Builder = new StringBuilder();
            for (byte b : digest) {
                // Writes each byte as two lowercase hex digits, giving a 32-character string.
                md5Builder.append(String.format("%02x", b));
            }
            text = md5Builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 将年、月和字符串组合在一起
        String result = String.format("temp/%s/%s/%s/%s/%s.%s", year, month, text.substring(0, 2), text.substring(2, 4), text, suffix != null ? suffix : "");
        // The month is not zero-padded. For example, March gives `3`, not `03`.
        return result;
    }

    private void getCosData(IdleApplyRefundActivity.OnGetTencentCosListener onGetTencentCosListener) {
        // A cached bean answers at once, with no network call.
        if (tencentCosData != null) {
            if (onGetTencentCosListener != null) {
                onGetTencentCosListener.onGetCosData(tencentCosData);
            }
            return;
        }
        EasyHttp.get(IdleInterventionActivity.this)
                .api(new TencentCosApi())
                .request(new HttpCallbackProxy<TencentCosApi.Bean>(IdleInterventionActivity.this) {
                    @Override
                    public void onHttpSuccess(TencentCosApi.Bean result) {
                        // The bean is cached only on success. On failure the listener never runs,
                        // so the upload and the submit stop there.
                        tencentCosData = result;
                        if (onGetTencentCosListener != null) {
                            onGetTencentCosListener.onGetCosData(tencentCosData);
                        }
                    }
                });
    }

    public interface OnUploadImagesListener {
        void onFinishUpload();
    }

    public interface OnGetTencentCosListener {
        void onGetCosData(TencentCosApi.Bean data);
    }
}
