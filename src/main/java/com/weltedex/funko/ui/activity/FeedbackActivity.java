/*
 * Collects an email and a feedback text and submits them, with an image-picking grid of up to
 * eight images on the same screen. The grid is the image adapter plus an "add" footer tile, joined
 * through QuickAdapterHelper. The footer opens the picker for the slots still free and is removed
 * once eight images are picked. Deleting an image brings the footer back. Tapping an image opens a
 * preview of all picked images. Submit checks that both text fields are filled, sends the email
 * and content, and closes the screen on success.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import com.weltedex.funko.http.api.FeedbackApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.UploadImageAdapter;
import com.weltedex.funko.ui.adapter.UploadImageFooterAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AppActivity implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView uploadRecycleView;
    /**
     * Holds the picked images; its item count drives both the picker limit and whether the footer
     * is shown.
     */
    private UploadImageAdapter uploadAdapter;
    private QuickAdapterHelper uploadAdapterHelper;
    /**
     * The "add image" tile, attached after the image adapter only while fewer than eight images
     * are picked.
     */
    private UploadImageFooterAdapter uploadFooterAdapter;


    private ArrayList<LocalMedia> photoResult = new ArrayList<>();
    /**
     * Bound to et_phone, but its text is read and sent as the email on submit.
     */
    private EditText phoneView;

    private EditText contentView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {


        // 图片上传
        uploadAdapter = new UploadImageAdapter();
        uploadRecycleView = findViewById(R.id.upload_recycler_view);

        uploadAdapterHelper = new QuickAdapterHelper.Builder(uploadAdapter).build();
        // The RecyclerView shows the helper's combined adapter, which lets the footer be attached
        // or detached on its own.
        uploadRecycleView.setAdapter(uploadAdapterHelper.getAdapter());
        uploadAdapter.setOnItemClickListener(this);

        // 设置适配器 Footer
        uploadFooterAdapter = new UploadImageFooterAdapter();
        uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
        uploadFooterAdapter.setOnItemClickListener(this);

        // Taps on an item's delete icon arrive at onItemClick.
        uploadAdapter.addOnItemChildClickListener(R.id.iv_delete, this);

        // 给这个 Activity 的根布局添加沉浸式软键盘适配
        SoftKeyInputHidWidget.assistActivity(this);


        setOnClickListener(R.id.b_submit);

        phoneView = findViewById(R.id.et_phone);
        contentView = findViewById(R.id.et_content);

    }

    @Override
    protected void initData() {

    }
    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes the image whose delete icon was tapped.
        uploadAdapter.removeAt(position);


        if (uploadAdapter.getItemCount() < 8) {
            // An empty after-adapter list means the footer is detached, so it is added back
            // exactly once.
            if (uploadAdapterHelper.getAfterAdapterList().isEmpty()) {
                uploadAdapterHelper.addAfterAdapter(uploadFooterAdapter);
            }
        }


    }


    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Image taps and footer taps share this handler and are told apart by adapter identity.
        if (adapter == uploadAdapter) {
            // 查看大图
            LocalMediaModel localMediaModel = uploadAdapter.getItem(position);
            List<String> imageList = new ArrayList<>();
            for (LocalMediaModel o: uploadAdapter.getItems()) {
                imageList.add(o.getRealPath());
            }

            // All picked paths are passed so the preview opens on the tapped image and can page
            // through the others.
            ImagePreviewActivity.start(this, imageList, position);

        } else if (adapter == uploadFooterAdapter) {
            // 上传图片

            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    // Runs only after the camera and media permission request succeeds.
                    PictureSelector.create(FeedbackActivity.this)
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
                                        // Inserting each result at index 0 puts new picks first,
                                        // in reverse of the order they were returned.
                                        uploadAdapter.add(0, localMediaModel);
                                    }
                                    // At eight images the footer is detached, so the picker cannot
                                    // be opened again until an image is deleted.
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
    public void onClick(View view) {
        if (view.getId() == R.id.b_submit) {

            // Email is checked first, then content; the first empty field shows its message and
            // stops the submit.
            String email = this.phoneView.getText().toString();
            if (StringUtil.isEmpty(email)) {
                toast("请输入邮箱！");
                return;
            }

            String content = this.contentView.getText().toString();
            if (StringUtil.isEmpty(content)) {
                toast("请详述您的描述或建议，以便于我们快速解决您的问题");
                return;
            }
            // Sent as a GET with the email and content; the screen closes only after a successful
            // response.
            EasyHttp.get(this)
                    .api(new FeedbackApi()
                            .setEmail(email)
                            .setContent(content))
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            toast("提交成功！");

                            finish();
                        }
                    });

        }
    }
}
