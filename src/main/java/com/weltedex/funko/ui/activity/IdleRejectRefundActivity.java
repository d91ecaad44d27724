/*
 * Collects a rejection reason, an optional remark and up to eight images, then posts them for the
 * refund id passed in by the caller. Picked images are held in UploadImageAdapter.
 * UploadImageFooterAdapter sits after it as the add-image tile, but only while fewer than eight
 * images are held. On submit, images without a URL are uploaded to Tencent COS using temporary
 * credentials that are fetched once and cached. requestRefund runs only after the last upload
 * succeeds, and it sends each image's object path and list position. With no images, submit posts
 * straight away.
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
import com.weltedex.funko.http.api.IdleRejectRefundApi;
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

public class IdleRejectRefundActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private NestedScrollView scrollView;
    private QuickAdapterHelper adapterHelper;
    private RecyclerView recyclerView;
    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    private UploadImageAdapter adapter;
    private UploadImageFooterAdapter footerAdapter;
    private RegexEditText descEditText;
    /**
     * Temporary COS credentials from TencentCosApi, fetched on the first upload and reused by
     * getCosData for every later one.
     */
    private TencentCosApi.Bean tencentCosData;
    /**
     * Images pending upload in the current uploadImages run; each success callback scans this list
     * to tell whether it was the last one to finish.
     */
    private List<LocalMediaModel> uploadMediaModels;
    /**
     * Fixed rejection reasons shown by the picker popup; the submitted content is the entry at
     * selectedReasonIndex.
     */
    private List<String> reasons = new ArrayList<String>() {
        {
            add("买家无理由砍价");
            add("未沟通协商一致");
            add("商品已发出");
        }
    };

    /**
     * -1 means no reason chosen yet; while it holds, submit refuses to proceed and
     * updateReasonText shows the placeholder in hint colour.
     */
    private int selectedReasonIndex = -1;
    /**
     * Read from the params passed to this screen; stays null if the caller supplied no refundId
     * key, and is then sent as null.
     */
    private String refundId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_reject_refund;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        descEditText = findViewById(R.id.et_desc);
        SoftKeyInputHidWidget.assistActivity(this);

        adapter = new UploadImageAdapter();
        recyclerView = findViewById(R.id.recycler_view);

        // The helper wraps the image adapter so extra adapters can be attached after it; the add
        // tile is attached and detached through it as the image count crosses eight.
        adapterHelper = new QuickAdapterHelper.Builder(adapter)
                .build();
        recyclerView.setAdapter(adapterHelper.getAdapter());

        adapter.setOnItemClickListener(this);
        footerAdapter = new UploadImageFooterAdapter();
        adapterHelper.addAfterAdapter(footerAdapter);
        footerAdapter.setOnItemClickListener(this);
        // Taps on an image's delete icon arrive through onItemClick rather than onClick.
        adapter.addOnItemChildClickListener(R.id.iv_delete, this);
        initSoftKeyboardHide(findViewById(R.id.ll_scroll_content));

        setOnClickListener(R.id.ll_refund_reason, R.id.b_submit);
    }

    @Override
    protected void initData() {
        // Shows the placeholder, since no reason is selected on entry.
        updateReasonText();
        Map map = getPassedParams();
        if (map != null) {
            if (map.containsKey("refundId")) {
                refundId = (String) map.get("refundId");
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == this.adapter) {
            LocalMediaModel mediaModel = (LocalMediaModel) adapter.getItem(position);
            List<String> images = new ArrayList<>();
            for (LocalMediaModel model : this.adapter.getItems()) {
                images.add(model.getRealPath());
            }
            ImagePreviewActivity.start(this, images, position);
        } else if (adapter == footerAdapter) {
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(IdleRejectRefundActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(8 - IdleRejectRefundActivity.this.adapter.getItemCount())
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true)
                            .isDisplayCamera(true)
                            .isOriginalSkipCompress(true)
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia m : result) {
                                        LocalMediaModel mediaModel = new LocalMediaModel();
                                        mediaModel.setRealPath(m.getRealPath());
                                        mediaModel.setWidth(m.getWidth());
                                        mediaModel.setHeight(m.getHeight());
                                        // Inserting each at index 0 puts new picks at the head of
                                        // the list in reverse pick order: picking A then B gives
                                        // B, A, then the older images.
                                        IdleRejectRefundActivity.this.adapter.add(0, mediaModel);
                                    }
                                    // At eight images the add tile is detached, so no further pick
                                    // can start until an image is deleted.
                                    if (IdleRejectRefundActivity.this.adapter.getItemCount() >= 8) {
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
        this.adapter.removeAt(position);
        if (this.adapter.getItemCount() < 8) {
            if (adapterHelper.getAfterAdapterList().isEmpty()) {
                adapterHelper.addAfterAdapter(footerAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_refund_reason) {
            CancelOrderPopup.show(this, "请选择理由", "请选择拒绝退款理由", reasons, selectedReasonIndex, null, "确认", new CancelOrderPopup.OnClickListener() {
                @Override
                public void onClickOk(int i) {
                    selectedReasonIndex = i;
                    updateReasonText();
                }
            });
        } else if (v.getId() == R.id.b_submit) {
            // A reason is required; the remark and the images are optional.
            if (selectedReasonIndex == -1) {
                toast("请选择拒绝退款理由！");
                return;
            }
            if (adapter.getItemCount() > 0) {
                // Uploads run first, with requestRefund passed as the completion callback, so the
                // request carries the object paths set by the upload callbacks.
                uploadImages(() -> requestRefund());
            } else {
                requestRefund();
            }
        }
    }

    /**
     * Builds the image list from each item with a local path, as {path, order_by}, where order_by
     * is its index in the adapter: images [X, Y] give order_by 0 and 1. An empty list is sent as
     * null, not as an empty JSON array. On success the screen closes.
     */
    private void requestRefund() {
        //提交
        List<JSONObject> images = new ArrayList<>();
        for (LocalMediaModel model : adapter.getItems()) {
            if (!StringUtil.isEmpty(model.getRealPath())) {
                images.add(new JSONObject() {{
                    put("path", model.getPath());
                    put("order_by", adapter.getItems().indexOf(model));
                }});
            }
        }
        String desc = descEditText.getText().toString();
        EasyHttp.post(IdleRejectRefundActivity.this)
                .api(new IdleRejectRefundApi().setRefund_id(refundId).setContent(reasons.get(selectedReasonIndex)).setRemark(desc).setAdd_images_json(images.size() == 0 ? null : JSONObject.toJSONString(images)))
                .request(new HttpCallbackProxy<HttpData>(IdleRejectRefundActivity.this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("提交成功！");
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

    /**
     * Uploads only images that have a local path but no URL yet, so a second submit after a
     * partial failure retries just the missing ones. With nothing pending, the listener fires at
     * once. Otherwise credentials are obtained first, and then one upload task is started per
     * image, all running side by side.
     */
    private void uploadImages(IdleApplyRefundActivity.OnUploadImagesListener listener) {
        List<LocalMediaModel> localMediaModels = adapter.getItems();
        uploadMediaModels = new ArrayList<>();
        for (LocalMediaModel m : localMediaModels) {
            if (!StringUtil.isEmpty(m.getRealPath()) && StringUtil.isEmpty(m.getUrl())) {
                uploadMediaModels.add(m);
            }
        }
        if (uploadMediaModels.size() == 0) {
            if (listener != null) {
                listener.onFinishUpload();
            }
            return;
        }
        getCosData(new IdleApplyRefundActivity.OnGetTencentCosListener() {
            @Override
            public void onGetCosData(TencentCosApi.Bean data) {
                // Each image gets its own service, transfer manager and request, all signed with
                // the same cached session credentials and validity window.
                for (LocalMediaModel m : uploadMediaModels) {
                    // The key is made here; the success callback later cuts the same key back out
                    // of the access URL, starting at its temp/ prefix.
                    String cosPath = generateCosKey(m.getRealPath());
                    String secretId = data.getCredentials().getTmpSecretId();
                    String secretKey = data.getCredentials().getTmpSecretKey();
                    String sessionToken = data.getCredentials().getSessionToken();
                    long keyBeginTime = data.getStartTime();
                    long keyExpiredTime = data.getExpiredTime();
                    String region = "ap-guangzhou"; //服务的地域简称
                    String bucket = "example-bucket-1000000000";// 存储桶名称,格式为BucketName-APPID
                    String cosPath0 = cosPath;
                    CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                            .setRegion(region)
                            .isHttps(true) // 使用HTTPS请求
                            .builder();
                    CosXmlSimpleService cosXmlService = new CosXmlSimpleService(IdleRejectRefundActivity.this, serviceConfig);
                    TransferConfig transferConfig = new TransferConfig.Builder().build();
                    TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath0, m.getRealPath());
                    putObjectRequest.setCredential(
                            new SessionQCloudCredentials(secretId, secretKey, sessionToken, keyBeginTime, keyExpiredTime));
                    COSXMLUploadTask cosxmlUploadTask = transferManager.upload(putObjectRequest, null);
                    cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            Log.e("complete==", String.valueOf(complete));
                        }
                    });
                    // One progress dialog covers all parallel uploads; it is shown once, and
                    // hidden by the last success or by any failure.
                    if (!isShowDialog()) {
                        showDialog();
                    }
                    cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {

                        @Override
                        public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                            COSXMLUploadTask.COSXMLUploadTaskResult result = (COSXMLUploadTask.COSXMLUploadTaskResult) cosXmlResult;
                            String imageUrl = result.accessUrl;
                            boolean isFinished = true;
                            // Locking on the activity makes setting this image's URL and scanning
                            // the list a single step. So when uploads finish together, only the
                            // callback that fills the last URL sees every URL filled and fires the
                            // listener.
                            synchronized (IdleRejectRefundActivity.this) {
                                m.setUrl(result.accessUrl);
                                // Keeps the part of the URL from temp/ onward, which is the key
                                // generateCosKey produced; requestRefund sends this as path.
                                m.setPath(imageUrl.substring(imageUrl.indexOf("temp/"), imageUrl.length()));
                                for (LocalMediaModel m : uploadMediaModels) {
                                    if (StringUtil.isEmpty(m.getUrl())) {
                                        isFinished = false;
                                    }
                                }
                            }
                            if (isFinished) {
                                hideDialog();
                                if (listener != null) {
                                    listener.onFinishUpload();
                                }
                            }
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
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

            }
        });

    }

    /*生成object对象键的算法示例*/
    private String generateCosKey(String filePath) {
        // Builds a key of the form temp/<year>/<month>/<hash chars 1-2>/<hash chars
        // 3-4>/<hash>.<ext>; a hash starting ab12 lands under ab/12/.
        int idx;
        String extension = "";
        // Takes the text after the last dot as the extension: /x/a.jpg gives jpg, while a path
        // with no dot, or ending in a dot, leaves it empty.
        if (filePath != null && !filePath.isEmpty() && (idx = filePath.lastIndexOf(".")) != -1 && idx != filePath.length() - 1) {
            extension = filePath.substring(idx + 1);
        }
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; the %s formatting below leaves them
        // unpadded, so the seventh month is 7, not 07.
        int month = cal.get(Calendar.MONTH) + 1;

        // Seed for the hash: a zero-padded six-digit random number followed by the epoch
        // milliseconds, e.g. 004217 and then the time. Two keys made in the same millisecond
        // differ unless the random parts match.
        String md50 = String.format("%06d", new Random().nextInt(1000000)) + now.getTime();
        // If MD5 is unavailable, the unhashed seed is used instead; it has at least six
        // characters, so the substrings taken below still work.
        String md5 = md50;
        try {
            MessageDigest md5er = MessageDigest.getInstance("MD5");
            md5er.update(md50.getBytes());
            byte[] md5Bytes = md5er.digest();
            StringBuilder md5sb = new StringBuilder();
            for (byte b : md5Bytes) {
                // Two lowercase hex digits per byte give a 32-character hash.
                md5sb.append(String.format("%02x", b));
            }
            md5 = md5sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        String cosPath = String.format("temp/%s/%s/%s/%s/%s.%s", year, month, md5.substring(0, 2), md5.substring(2, 4), md5, extension == null ? "" : extension);
        return cosPath;
    }

    private void getCosData(IdleApplyRefundActivity.OnGetTencentCosListener listener) {
        // Cached credentials are handed back at once. Otherwise they are fetched, stored and then
        // passed on, and the listener is only called from the success callback.
        if (tencentCosData != null) {
            if (listener != null) {
                listener.onGetCosData(tencentCosData);
            }
        } else {
            EasyHttp.get(IdleRejectRefundActivity.this).api(new TencentCosApi())
                    .request(new HttpCallbackProxy<TencentCosApi.Bean>(IdleRejectRefundActivity.this) {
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

    public interface OnUploadImagesListener {
        void onFinishUpload();
    }

    public interface OnGetTencentCosListener {
        void onGetCosData(TencentCosApi.Bean data);
    }
}
