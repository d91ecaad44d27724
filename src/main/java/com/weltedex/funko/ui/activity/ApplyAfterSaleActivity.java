/*
 * Lets the user file an after-sale (return) request for an order whose id arrives as the
 * "order_id" passed parameter. initData fetches the order detail, and setupData then fills the
 * product list, item count, paid and refund amounts and points. The user picks a reason from a
 * fixed list and must type a description, and may attach up to eight images through a gallery
 * picker. On submit, any images are uploaded first, and only a "success" upload result leads to
 * the refund request. The refund request carries every line item of the order.
 */
package com.weltedex.funko.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnUpdateListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AdminAjaxApi;
import com.weltedex.funko.http.api.ApplyRefundApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.OrderProductAdapter;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.ui.popup.CancelOrderPopup;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ApplyAfterSaleActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private OrderProductAdapter adapter;
    private UploadImageAdapter uploadAdapter;
    private QuickAdapterHelper uploadAdapterHelper;
    private UploadImageFooterAdapter uploadFooterAdapter;
    private RecyclerView uploadRecycleView;
    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    /**
     * selectedIndex indexes into this list, and the label at that index is sent as the request
     * subject, so reordering entries changes what is submitted.
     */
    private List<String> reasonList = new ArrayList<String>() {
        {
            add("不想要了");
            add("材质与描述不符");
            add("颜色/大小/尺寸与描述不符");
            add("卖家发错货");
            add("收到商品有破损、污渍");
            add("质量问题");
        }
    };
    /**
     * -1 means no reason chosen yet; submit refuses to proceed while it is -1, which keeps
     * reasonList.get(selectedIndex) in range later.
     */
    private int selectedIndex = -1;
    private String orderId;
    /**
     * Null until the detail request succeeds; setupData and requestSubmitAfterSale both return
     * early while it is null.
     */
    private OrderDetailApi.OrderDetailModel orderDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_after_sale;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new OrderProductAdapter();
        recyclerView.setAdapter(adapter);

        uploadAdapter = new UploadImageAdapter();
        uploadRecycleView = findViewById(R.id.upload_recycler_view);
        // The helper wraps uploadAdapter so the footer "add" tile can be chained after it as a
        // separate adapter; the RecyclerView must get the helper's combined adapter, not
        // uploadAdapter itself.
        uploadAdapterHelper = new QuickAdapterHelper.Builder(uploadAdapter).build();
        uploadRecycleView.setAdapter(uploadAdapterHelper.getAdapter());
        setOnClickListener(R.id.ll_chooseReason);
        uploadAdapter.setOnItemClickListener(this);

        uploadFooterAdapter = new UploadImageFooterAdapter();
        // The footer starts attached because the image list is empty; it is removed at eight
        // images and re-added in onItemClick.
        uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
        uploadFooterAdapter.setOnItemClickListener(this);
        // Taps on the delete icon inside an image cell are routed to onItemClick, while taps on
        // the cell itself reach onClick(BaseQuickAdapter, View, int).
        uploadAdapter.addOnItemChildClickListener(R.id.iv_delete, this);
        SoftKeyInputHidWidget.assistActivity(this);
        setOnClickListener(R.id.b_submit);
    }

    @Override
    protected void initData() {
        orderId = (String) getPassedParamsByKey("order_id");
        requestOrderDetail();
    }

    private void requestOrderDetail() {
        // setupData runs only on success, so on failure the screen keeps its layout defaults and
        // orderDetail stays null.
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

    /**
     * Any exception thrown while binding is logged and swallowed, so views after the failing step
     * keep their previous text.
     */
    private void setupData() {
        try {
            if (orderDetail == null) return;
            adapter.setItems(orderDetail.getLine_items());
            adapter.notifyDataSetChanged();
            // Sums quantities across line items, e.g. items with quantities 1 and 2 give "共 3
            // 件商品".
            int totalCount = 0;
            for (OrderDetailApi.ProductModel item : orderDetail.getLine_items()) {
                totalCount += item.getQuantity();
            }
            setText(R.id.tv_count,"共 "+ totalCount +" 件商品 实付款:");
            CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_real_price), orderDetail.getReal_total());
            // The refund amount shown is the full real_total, the same value later sent as the
            // refund amount.
            CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_refund_price), orderDetail.getReal_total());
            TextView tvRefundPoint = findViewById(R.id.tv_refundPoints);
            String refundPoint = (String) orderDetail.getPoints().get("discount_points");
            // An empty discount_points value is shown as "0".
            tvRefundPoint.setText(StringUtil.isEmpty(refundPoint)?"0":refundPoint);
            // Called here so the reason row shows its placeholder once data has loaded.
            updateReason();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_chooseReason) {
            // The current selectedIndex is passed so the popup can mark the previous choice; the
            // confirmed index replaces it and refreshes the row.
            CancelOrderPopup.show(this, "选择退货原因", "请选择退货原因", reasonList, selectedIndex, null, "确认", new CancelOrderPopup.OnClickListener() {
                @Override
                public void onClickOk(int index) {
                    selectedIndex = index;
                    updateReason();
                }
            });
        } else if (view.getId() == R.id.b_submit) {
            if (selectedIndex == -1) {
                toast("请选择退货原因！");
            } else {
                // The description is required even when images are attached; whitespace handling
                // depends on StringUtil.isEmpty.
                String content = ((EditText)findViewById(R.id.et_content)).getText().toString();
                if (StringUtil.isEmpty(content)) {
                    toast("请补充描述和凭证");
                } else {
                    // Each attached image becomes a File from its real path, in the adapter's
                    // display order (newest first).
                    List<File> files = new ArrayList<>();
                    for (LocalMediaModel model : uploadAdapter.getItems()){
                        files.add(new File(model.getRealPath()));
                    }
                    if (files.size()>0) {
                        EasyHttp.post(this)
                                .api(new AdminAjaxApi().setCed_rnx_return_request_order(orderId)
                                        .setCed_rnx_return_request_files(files)
                                        .setAction("ced_rnx_return_upload_files"))
                                .interceptor(new ShopRequestInterceptor())
                                .request(new OnUpdateListener<Object>() {
                                    @Override
                                    public void onHttpStart(Call call) {
                                        showDialog();
                                    }

                                    @Override
                                    public void onUpdateSuccess(Object result) {
                                        hideDialog();
                                        // Only a result whose string form equals "success"
                                        // continues to the refund request; any other result or a
                                        // failure just closes the dialog without submitting.
                                        if ("success".equals(result.toString())){
                                            requestSubmitAfterSale();
                                        }
                                    }

                                    @Override
                                    public void onUpdateFail(Throwable throwable) {
                                        hideDialog();
                                    }

                                    @Override
                                    public void onUpdateProgressChange(int progress) {

                                    }
                                });
                    }else {
                        // With no images the upload step is skipped and the refund is requested
                        // directly.
                        requestSubmitAfterSale();
                    }
                }
            }
        }
    }

    private void requestSubmitAfterSale() {
        if (orderDetail == null) return;
        // The description is re-read from the field, so edits made during the upload are included.
        String content = ((EditText)findViewById(R.id.et_content)).getText().toString();
        List<Object> items = new ArrayList<>();
        for(OrderDetailApi.ProductModel model : orderDetail.getLine_items()){
            // One map per line item, with variation_id always 0 and qty set to the full ordered
            // quantity, so the request covers the whole order.
            items.add(new HashMap() {
                {
                    put("product_id", model.getProduct_id());
                    put("variation_id", 0);
                    put("item_id", model.getId());
                    put("price", model.getPrice());
                    put("qty", model.getQuantity());
                }
            });
        }
        // The products list is sent as a JSON string, and the amount is real_total converted with
        // String.valueOf.
        EasyHttp.post(this)
                .api(new ApplyRefundApi()
                .setOrderid(orderId)
                .setAmount(String.valueOf(orderDetail.getReal_total()))
                .setSubject(reasonList.get(selectedIndex))
                .setReason(content).setProducts(JSON.toJSONString(items)))
                .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(this) {
                    @Override
                    public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                        // A non-null id in the response is treated as success; otherwise no dialog
                        // appears and the screen stays open.
                        if (result != null && result.getId() != null) {
                            // Both dialog buttons (index 0 and any other) close this screen.
                            CustomMessageDialog.show(ApplyAfterSaleActivity.this, "提交成功", "您的售后申请已经提交\n请等待平台审核","查看","确认",index -> {
                                if (index == 0) {
                                    finish();
                                } else {
                                    finish();
                                }
                            });
                        }
                    }
                });

    }

    /**
     * With -1 the row shows the placeholder in hint color; otherwise it shows the chosen label in
     * normal text color.
     */
    private void updateReason(){
        if (selectedIndex==-1){
            setTextColor(R.id.tv_reason,getColor(R.color.common_text_hint_color));
            setText(R.id.tv_reason, "请选择");
        }else {
            setTextColor(R.id.tv_reason,getColor(R.color.common_text_color));
            setText(R.id.tv_reason, reasonList.get(selectedIndex));
        }
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicking an image opens a preview of all attached paths starting at the tapped position.
        if (adapter == uploadAdapter) {
            LocalMediaModel model = uploadAdapter.getItem(position);
            List<String> list = new ArrayList<>();
            for (LocalMediaModel item : uploadAdapter.getItems()) {
                list.add(item.getRealPath());
            }
            ImagePreviewActivity.start(this, list, position);
        } else if (adapter == uploadFooterAdapter) {
            // The footer tile opens the picker only after camera and media permissions are
            // granted.
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(ApplyAfterSaleActivity.this)
                            .openGallery(SelectMimeType.ofImage()) // 只选择图片
                            .setImageEngine(GlideEngine.createGlideEngine())// 加载图片引擎
                            .setMaxSelectNum(8 - uploadAdapter.getItemCount())// 最大可选图片数
                            .setMinSelectNum(0) // 最小可选图片数
                            .setSelectionMode(2)// 多选或者单选
                            .isPreviewVideo(true)// 预览视频
                            .isDisplayCamera(true)// 显示拍照按钮
                            .isOriginalSkipCompress(true)// 启用原图和跳过压缩功能
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia item : result) {
                                        LocalMediaModel model = new LocalMediaModel();
                                        model.setRealPath(item.getRealPath());
                                        model.setWidth(item.getWidth());
                                        model.setHeight(item.getHeight());
                                        // Each picked image is inserted at index 0, so a batch
                                        // appears in reverse pick order ahead of earlier images.
                                        uploadAdapter.add(0, model);
                                    }
                                    // At eight images the footer is removed so no further picks
                                    // can be started.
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

    @Override
    @SingleClick
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes the image whose delete icon was tapped.
        uploadAdapter.removeAt(position);
        // Checking that no after-adapter is attached avoids adding the footer a second time when
        // the count was already below eight.
        if (uploadAdapter.getItemCount() < 8 && uploadAdapterHelper.getAfterAdapterList().isEmpty()) {
            uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
        }
    }
}
