/*
 * Shows a refund/cancellation form with a reason chosen from four fixed labels and an image list
 * capped at eight. initData only sets the reason placeholder. The reason popup stores the
 * confirmed index and refreshes the reason row. Image handling matches the after-sale screen: a
 * footer tile opens a permission-gated gallery picker, tapping an image previews all attached
 * paths, and a delete icon removes one. The footer is dropped at eight images and restored when
 * the count falls below eight.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.ui.popup.CancelOrderPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;
import com.weldevan.mylibrary.widget.view.RegexEditText;

import java.util.ArrayList;
import java.util.List;

public class ApplyRefundActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private NestedScrollView scrollView;
    private RegexEditText descEditText;
    private UploadImageAdapter adapter;
    private QuickAdapterHelper adapterHelper;
    private UploadImageFooterAdapter footerAdapter;
    private RecyclerView recyclerView;
    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    /**
     * selectedReasonIndex indexes into this list, so the displayed label always comes from this
     * order.
     */
    private List<String> reasons = new ArrayList<String>() {
        {
            add("卖家反馈缺货");
            add("我不想买了");
            add("信息填写错误，重新拍");
            add("与卖家协商一致");
        }
    };
    /**
     * -1 means no reason chosen, which shows the placeholder text.
     */
    private int selectedReasonIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        descEditText = findViewById(R.id.et_desc);
        SoftKeyInputHidWidget.assistActivity(this);
        adapter = new UploadImageAdapter();
        recyclerView = findViewById(R.id.recycler_view);
        // The recycler gets the helper's combined adapter so the footer tile can sit after the
        // images as a separate adapter.
        adapterHelper = new QuickAdapterHelper.Builder(adapter).build();
        recyclerView.setAdapter(adapterHelper.getAdapter());

        adapter.setOnItemClickListener(this);
        footerAdapter = new UploadImageFooterAdapter();
        adapterHelper.addAfterAdapter(footerAdapter);
        footerAdapter.setOnItemClickListener(this);
        // Delete-icon taps go to onItemClick; taps on an image or the footer go to
        // onClick(BaseQuickAdapter, View, int).
        adapter.addOnItemChildClickListener(R.id.iv_delete, this);
        // Sets up keyboard hiding for touches on the scroll content.
        initSoftKeyboardHide(findViewById(R.id.ll_scroll_content));
        setOnClickListener(R.id.ll_refund_type, R.id.ll_refund_reason, R.id.b_submit);
    }

    @Override
    protected void initData() {
        // Run once at start so the reason row shows the placeholder in hint color.
        updateReasonText();
    }

    @Override
    @SingleClick
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter shadows the field, so this.adapter is needed to tell image taps from
        // footer taps.
        if (adapter == this.adapter) {
            LocalMediaModel model = (LocalMediaModel) adapter.getItem(position);
            List<String> list = new ArrayList<>();
            for (LocalMediaModel item : this.adapter.getItems()) {
                list.add(item.getRealPath());
            }
            ImagePreviewActivity.start(this, list, position);
        } else if (adapter == footerAdapter) {
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(ApplyRefundActivity.this)
                            .openGallery(SelectMimeType.ofImage()) // 只选择图片
                            .setImageEngine(GlideEngine.createGlideEngine())// 加载图片引擎
                            .setMaxSelectNum(8 - ApplyRefundActivity.this.adapter.getItemCount())// 最大可选图片数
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
                                        // Each pick is inserted at the front, reversing the batch
                                        // order ahead of older images.
                                        ApplyRefundActivity.this.adapter.add(0, model);
                                    }
                                    // Reaching eight images removes the footer tile so no more
                                    // picks can start.
                                    if (ApplyRefundActivity.this.adapter.getItemCount() >= 8) {
                                        ApplyRefundActivity.this.adapterHelper.removeAdapter(footerAdapter);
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
        this.adapter.removeAt(position);
        // The empty check on the after-adapter list keeps the footer from being added twice.
        if (this.adapter.getItemCount() < 8 && adapterHelper.getAfterAdapterList().isEmpty()) {
            adapterHelper.addAfterAdapter(footerAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_refund_type) {

        } else if (view.getId() == R.id.ll_refund_reason) {
            // The current index is passed so the popup can mark the earlier choice.
            CancelOrderPopup.show(this, "请选择原因", "请选择取消订单原因", reasons, selectedReasonIndex, null, "确认", new CancelOrderPopup.OnClickListener() {
                @Override
                public void onClickOk(int index) {
                    selectedReasonIndex = index;
                    updateReasonText();
                }
            });
        } else if (view.getId() == R.id.b_submit) {

        }
    }
    /**
     * Shows the placeholder in hint color while nothing is chosen, otherwise the chosen label in
     * normal text color.
     */
    private void updateReasonText(){
        if (selectedReasonIndex==-1){
            setText(R.id.tv_reason, "请选择退货原因");
            setTextColor(R.id.tv_reason,getColor(R.color.common_text_hint_color));
        }else {
            setText(R.id.tv_reason, reasons.get(selectedReasonIndex));
            setTextColor(R.id.tv_reason,getColor(R.color.common_text_color));
        }
    }

}
