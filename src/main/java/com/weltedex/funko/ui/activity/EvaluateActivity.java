/*
 * Shows the products of one order and lets the user rate them, write a comment and attach up to
 * eight images. initData reads the order id and fetches the order detail, which fills the product
 * list and is required before submit does anything. Submit posts one evaluation per line item, all
 * with the same text and rating. When images are attached, each returned comment id gets every
 * picked image uploaded to it. uploadMap counts the uploads still pending per comment, and
 * requestIndex counts finished line items; when that count equals the number of line items, the
 * screen closes.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnUpdateListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.EvaluateOrderApi;
import com.weltedex.funko.http.api.EvaluateUploadApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.OrderProductAdapter;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;
import com.weldevan.mylibrary.widget.view.SimpleRatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * description:评价
 */
public class EvaluateActivity extends AppActivity implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Taken from the launch parameters and sent with both the detail request and every evaluation
     * request.
     */
    private String orderId;
    /**
     * Stays null until the detail request succeeds; submit returns silently while it is null.
     */
    private OrderDetailApi.OrderDetailModel orderDetail;
    private RecyclerView recyclerView;
    private OrderProductAdapter adapter;

    //图片
    private RecyclerView uploadRecycleView;
    /**
     * Holds the picked images in display order; its items are what preview shows and what
     * requestUploadImage sends.
     */
    private UploadImageAdapter uploadAdapter;
    private QuickAdapterHelper uploadAdapterHelper;
    /**
     * The "add image" tile shown after the images; it is attached to the helper only while fewer
     * than eight images are picked.
     */
    private UploadImageFooterAdapter uploadFooterAdapter;

    // 评论 id -> 尚未上传完成的图片数量
    private Map uploadMap = new HashMap();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new OrderProductAdapter();
        recyclerView.setAdapter(adapter);

        // 图片上传
        uploadAdapter = new UploadImageAdapter();
        uploadRecycleView = findViewById(R.id.upload_recycler_view);
        // The RecyclerView gets the helper's combined adapter, so the footer can be added or
        // removed without changing the image list itself.
        uploadAdapterHelper = new QuickAdapterHelper.Builder(uploadAdapter).build();
        uploadRecycleView.setAdapter(uploadAdapterHelper.getAdapter());
        // Taps on images and on the footer both come to onClick(BaseQuickAdapter, ...), which
        // tells them apart by comparing adapter identity.
        uploadAdapter.setOnItemClickListener(this);

        // 设置适配器 Footer
        uploadFooterAdapter = new UploadImageFooterAdapter();
        uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
        uploadFooterAdapter.setOnItemClickListener(this);

        // Taps on the delete icon inside an image item arrive at onItemClick.
        uploadAdapter.addOnItemChildClickListener(R.id.iv_delete, this);

        // 给这个 Activity 的根布局添加沉浸式软键盘适配
        SoftKeyInputHidWidget.assistActivity(this);


        setOnClickListener(R.id.b_submit);
    }

    @Override
    protected void initData() {
        // Cast directly to String, so the caller must pass the order id under this key as a
        // String.
        orderId = (String) getPassedParamsByKey("order_id");

        requestOrderDetail();
    }

    /**
     * Goes through ShopRequestInterceptor; on success the detail is stored before setupData reads
     * it.
     */
    private void requestOrderDetail() {
        EasyHttp.get(this)
                .api(new OrderDetailApi(orderId))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(this) {
                    @Override
                    public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                        orderDetail = result;
                        setupData();
                    }
                });
    }

    private void setupData() {
        // The same line-item list later decides how many evaluation requests submit sends.
        adapter.setItems(orderDetail.getLine_items());
        adapter.notifyDataSetChanged();


    }


    // 上传相关

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == uploadAdapter) {
            // 查看大图
            LocalMediaModel localMediaModel = uploadAdapter.getItem(position);
            List<String> imageList = new ArrayList<>();
            for (LocalMediaModel o: uploadAdapter.getItems()) {
                imageList.add(o.getRealPath());
            }

            // Passes every image path so the preview can page through them, starting at the tapped
            // one.
            ImagePreviewActivity.start(this, imageList, position);

        } else if (adapter == uploadFooterAdapter) {
            // 上传图片

            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    // The picker opens only from the permission success callback; if permission is
                    // refused, nothing happens.
                    PictureSelector.create(EvaluateActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(8 - uploadAdapter.getItemCount())
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true) //是否可以预览视频
                            .isDisplayCamera(true)//是否显示预览界面相机 控制相机按钮隐藏显示
                            .isOriginalSkipCompress(true) // 是否直接返回原图不需要进行压缩处理
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> selectedResult) {
                                    for (LocalMedia localMedia: selectedResult) {
                                        LocalMediaModel localMediaModel = new LocalMediaModel();
                                        localMediaModel.setRealPath(localMedia.getRealPath());
                                        localMediaModel.setWidth(localMedia.getWidth());
                                        localMediaModel.setHeight(localMedia.getHeight());
                                        // Each picked image is inserted at index 0, so picking A
                                        // then B gives B, A, followed by the older images.
                                        uploadAdapter.add(0, localMediaModel);
                                    }
                                    // Reaching eight hides the add tile, so no further picker can
                                    // be opened.
                                    if (uploadAdapter.getItemCount() >= 8) {
                                        uploadAdapterHelper.removeAdapter(uploadFooterAdapter);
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
        // Removes the image whose delete icon was tapped.
        uploadAdapter.removeAt(position);


        if (uploadAdapter.getItemCount() < 8) {
            // The after-adapter list is empty only when the footer was removed, so this check
            // keeps the footer from being added twice.
            if (uploadAdapterHelper.getAfterAdapterList().isEmpty()) {
                uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_submit) {
            //提交信息
            EditText editText = findViewById(R.id.et_content);
            SimpleRatingBar simpleRatingBar = findViewById(R.id.rating_bar);

            String content = editText.getText().toString();
            if (StringUtil.isEmpty(content)) {
                toast("请输入评论内容！");
                return;
            }
            // The grade is rounded to a whole number, for example 3.5 becomes 4, and sent as a
            // string.
            int rating = Math.round(simpleRatingBar.getGrade());

            if (orderDetail == null) {
                return;
            }

            // Reset before the loop so a repeated submit counts completions from zero.
            this.requestIndex = 0;
            for (OrderDetailApi.ProductModel product: orderDetail.getLine_items()) {
                EasyHttp.post(this)
                        .interceptor(new ShopRequestInterceptor())
                        .api(new EvaluateOrderApi()
                                .setOrder_id(orderId)
                                .setLine_item_id(product.getId())
                                .setComment(content)
                                .setRating(String.valueOf(rating)))
                        .request(new HttpCallbackProxy<EvaluateOrderApi.EvaluateModel>(this){

                            @Override
                            public void onHttpSuccess(EvaluateOrderApi.EvaluateModel result) {

                                // With images attached, the item counts as done only after its
                                // uploads finish; without images it counts as done now.
                                if (uploadAdapter.getItems().size() > 0) {
                                    //上传图片


                                    requestUploadImage(result.getId());
                                } else {
                                    requestIndex += 1;
                                }

                                // With 2 line items and no images, the first success makes the
                                // count 1 and the second makes it 2, which matches the size and
                                // closes the screen.
                                if (requestIndex == orderDetail.getLine_items().size()) {
                                    toast("评价成功！");

                                    finish();
                                }

                            }
                        });

            }
        }
    }

    // 已完成评价（含图片上传）的商品数量
    private int requestIndex = 0;
    /**
     * Sends every currently picked image to one comment, one request per image.
     */
    private void requestUploadImage(String commentId) {

        List<File> images = new ArrayList<>();
        for (LocalMediaModel item : uploadAdapter.getItems()) {
            images.add(new File(item.getRealPath()));
        }
        // The pending count is stored before any request starts, so each success can decrement it.
        uploadMap.put(commentId, images.size());

        for (File image : images) {
            int index = images.indexOf(image);
            EasyHttp.post(this)
                    .api(new EvaluateUploadApi()
                            .setComment_id(commentId)
                            .setImage(image))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new OnUpdateListener<Map>() {
                        @Override
                        public void onHttpStart(Call call) {
                            // Every upload opens the dialog, and each success or failure closes
                            // it.
                            showDialog();
                        }

                        @Override
                        public void onUpdateProgressChange(int progress) {

                        }

                        @Override
                        public void onUpdateSuccess(Map response) {
                            hideDialog();



                            // Only a true success flag in the response map counts the upload.
                            boolean success = (boolean) response.get("success");
                            if (success) {
                                // With 3 images the counter goes 3, 2, 1, 0, and only the step to
                                // 0 marks this line item as done.
                                int unRequestCount = (int) uploadMap.get(commentId);
                                uploadMap.put(commentId, unRequestCount - 1);
                                if (uploadMap.get(commentId).equals(0)) {
                                    requestIndex += 1;
                                }

                                // The last line item to finish, with or without images, triggers
                                // the success toast and closes the screen.
                                if (requestIndex == orderDetail.getLine_items().size()) {
                                    toast("评价成功！");
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onUpdateFail(Throwable throwable) {
                            // A failed upload leaves this comment's counter above zero, so
                            // requestIndex never reaches the total and the screen stays open.
                            hideDialog();
                            toast("图片上传失败，请稍后再试！");

                        }
                    });
        }
    }
}
