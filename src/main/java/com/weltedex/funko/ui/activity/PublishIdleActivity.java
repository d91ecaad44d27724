/*
 * Builds a screen for publishing a second-hand listing, or for editing one when a productId is
 * passed in. The user enters a description, a price and a delivery choice, and arranges images in
 * a draggable grid. The grid also holds uploadBtnModel (id 9999), an add-button item;
 * updateUploadBtnStatus keeps it in the grid only while the grid has 8 or fewer items. On publish,
 * the input is checked first. Locally picked images that have no URL are uploaded to COS with
 * temporary credentials, which are fetched once and then cached. The image list is then turned
 * into add, update and delete JSON and sent with a create POST or an edit PUT.
 */
package com.weltedex.funko.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CreateIdleProductApi;
import com.weltedex.funko.http.api.EditIdleProductApi;
import com.weltedex.funko.http.api.IdleProductDetailApi;
import com.weltedex.funko.http.api.ProductDetailApi;
import com.weltedex.funko.http.api.TencentCosApi;
import com.weltedex.funko.http.api.WalletApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.other.KeyboardWatcher;
import com.weltedex.funko.other.LocalMediaModel;
import com.weltedex.funko.ui.adapter.ItemAdapter;
import com.weltedex.funko.ui.fragment.IdleMainFragment;
import com.weltedex.funko.ui.popup.ChooseDeliverWayPopup;
import com.weltedex.funko.ui.popup.PublishIdlePopup;
import com.weltedex.funko.ui.popup.PublishIdleSuccessPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideEngine;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.keyboard.SoftKeyInputHidWidget;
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
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * ItemAdapter.OnItemClickListener supplies onItemClick and afterDeleteItem for the image grid.
 * KeyboardWatcher's listener supplies the keyboard callbacks that reformat the price field.
 */
public class PublishIdleActivity extends AppActivity implements ItemAdapter.OnItemClickListener, BaseQuickAdapter.OnItemClickListener, KeyboardWatcher.SoftKeyboardStateListener {

    private DragListView dragListView;
    /**
     * Raw list that backs the grid adapter; it holds LocalMediaModel items, including
     * uploadBtnModel.
     */
    private ArrayList mItemArray;
    private EditText priceEditText;
    private KeyboardWatcher keyboardWatcher;
    private EditText codeEditText;
    /**
     * 0 means free shipping; any other value means the buyer pays postPrice, which updatePriceWay
     * and the freight field both reflect.
     */
    private int deliverWay = 0;
    private double postPrice = 0;
    /**
     * When non-empty, the screen is in edit mode: the existing listing is loaded, and publish
     * sends an edit PUT instead of a create POST.
     */
    private String productId;
    /**
     * Listing as loaded from the server. Publish compares its image ids with the grid to find the
     * images that were removed.
     */
    private IdleProductModel productModel;
    /**
     * Counter that gives each grid item its own id. It starts at 0 and only increases; 9999 is
     * kept as the marker for the add-button item.
     */
    private int uniqueId = 0;
    /**
     * Grid item that acts as the add-image button. Every loop over the grid recognises it by id
     * 9999, so it is never uploaded, sent or previewed.
     */
    private LocalMediaModel uploadBtnModel = new LocalMediaModel() {{
        setId(9999);
    }};
    /**
     * Id of a linked shop product; once it loads, its name and category fill the title area.
     */
    private String shopProductId;
    private ProductModel shopProductModel;
    /**
     * Cached fee rate. A value of 0 or less counts as not fetched yet, so getWithdrawFee asks the
     * server again.
     */
    private double feePrice = 0.0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_idle;
    }

    @Override
    protected void initView() {
        // Sets up soft-keyboard handling for this screen; a tap on the scroll content hides the
        // keyboard.
        SoftKeyInputHidWidget.assistActivity(this);
        initSoftKeyboardHide(findViewById(R.id.ll_scroll_content));
        setOnClickListener(R.id.ll_deliver_way, R.id.tv_publish, R.id.ll_title);
        priceEditText = findViewById(R.id.et_price);
        // The watcher calls onSoftKeyboardClosed, which tidies the price text once the user
        // finishes typing.
        keyboardWatcher = KeyboardWatcher.with(this);
        keyboardWatcher.setListener(this);
        codeEditText = findViewById(R.id.et_code);
        dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // The drag callbacks do nothing. The reordered list is read directly from the adapter at
        // publish time, so the grid order alone sets order_by.
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {

            }
        });
        // The grid starts with only the add button, so a new listing first shows a single add
        // tile.
        mItemArray = new ArrayList<>();
        mItemArray.add(uploadBtnModel);
        // Five columns; together with the 8-item cap enforced by updateUploadBtnStatus, this gives
        // at most two rows.
        dragListView.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter gets this activity as its listener, so taps come back through onItemClick
        // and deletions through afterDeleteItem.
        ItemAdapter listAdapter = new ItemAdapter(mItemArray, R.layout.item_upload_image, R.id.item_layout, true, this);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(true);
        dragListView.setCanDragVertically(true);
        dragListView.setCustomDragItem(null);
    }

    @Override
    protected void initData() {
        // Both keys can be present at once; each one starts its own independent request.
        Map passedMap = getPassedParams();
        if (passedMap != null && passedMap.containsKey("productId")) {
            productId = (String) passedMap.get("productId");
            requestProductDetail();
        }
        if (passedMap != null && passedMap.containsKey("shopProductId")) {
            shopProductId = (String) passedMap.get("shopProductId");
            getShopProductDetail();
        }

        // Shows the default free-shipping label right away. renderUI overwrites it if an existing
        // listing reports freight.
        updatePriceWay();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_deliver_way) {
            // The popup returns the chosen delivery way and postage, and the label is redrawn from
            // them.
            ChooseDeliverWayPopup.show(this, deliverWay, postPrice, (newDeliverWay, newPostPrice) -> {
                this.deliverWay = newDeliverWay;
                this.postPrice = newPostPrice;
                updatePriceWay();
            });
        } else if (v.getId() == R.id.tv_publish) {
            // The checks run in this order: description, at least one real image, then a price
            // that is non-empty, numeric and not negative. The first failure shows a toast and
            // stops.
            String content = ((EditText) findViewById(R.id.et_content)).getText().toString();
            String price = ((EditText) findViewById(R.id.et_price)).getText().toString();
            if (StringUtil.isEmpty(content)) {
                toast("请输入描述宝贝的相关信息！");
                return;
            }
            // A grid with 0 items, or with only the add button, has no real image. Example:
            // [button] has count 1 and contains uploadBtnModel, so it is rejected.
            if (dragListView.getAdapter().getItemCount() == 0
                    || (dragListView.getAdapter().getItemCount() == 1 && dragListView.getAdapter().getItemList().contains(uploadBtnModel))) {
                toast("请添加优质图片！");
                return;
            }
            if (StringUtil.isEmpty(price)) {
                toast("请输入正确的商品价格！");
                return;
            }
            double priceValue;
            try {
                priceValue = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                toast("请输入正确的商品价格！");
                return;
            }
            if (priceValue < 0) {
                toast("请输入正确的商品价格！");
                return;
            }

            //上传图片
            List<File> files = new ArrayList<>();
            List<LocalMediaModel> itemList = dragListView.getAdapter().getItemList();
            List<LocalMediaModel> needUploadList = new ArrayList<>();
            for (LocalMediaModel model : itemList) {
                // Selects items that were picked locally (they have a realPath) and not uploaded
                // yet (no URL). Images loaded from the server have a URL and no realPath, so they
                // are skipped.
                if (model.getId() != 9999 && !StringUtil.isEmpty(model.getRealPath()) && StringUtil.isEmpty(model.getUrl())) {
                    files.add(new File(model.getRealPath()));
                    needUploadList.add(model);
                }
            }
            // The size of files decides whether an upload must run before the product request.
            // uploadImages rebuilds its own list using the same test.
            if (files.size() > 0) {
                // Runs only after every pending upload has succeeded and set its path. Because of
                // that, the add entries below carry the storage path rather than a null.
                uploadImages(() -> {
                    List<JSONObject> addImagesJson = new ArrayList<>();
                    List<JSONObject> updateImagesJson = new ArrayList<>();
                    List<JSONObject> deleteImagesJson = new ArrayList<>();

                    // Walks the grid in its current order, so order_by follows the drag
                    // arrangement. Example: [A(imageId 12), B(new), button] gives update [{id:12,
                    // order_by:0}] and add [{path:B's path, order_by:1}].
                    for (LocalMediaModel model : itemList) {
                        if (model.getId() == 9999) {
                            continue;
                        }
                        // imageId is set only in renderUI, for images that came from the server,
                        // so a value of 0 marks an image that is not on the server yet.
                        if (model.getImageId() == 0) {
                            addImagesJson.add(new JSONObject() {{
                                put("path", model.getPath());
                                put("order_by", itemList.indexOf(model));
                            }});
                        } else {
                            updateImagesJson.add(new JSONObject() {{
                                put("id", model.getImageId());
                                put("order_by", itemList.indexOf(model));
                            }});
                        }
                    }

                    // Any image of the loaded listing whose id no longer appears in the grid is
                    // sent for deletion. Example: the listing has ids 12 and 15 and the grid keeps
                    // only 12, which gives delete [{id:15}].
                    if (productModel != null) {
                        for (Map urlMap : productModel.getProductImgsUrl()) {
                            // The map's id value is cast to Double, then rounded and narrowed to
                            // int so it can be compared with getImageId.
                            int id = (int) Math.round((Double) urlMap.get("id"));
                            boolean exist = false;
                            for (LocalMediaModel model : itemList) {
                                if (model.getImageId() == id) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                deleteImagesJson.add(new JSONObject() {{
                                    put("id", id);
                                }});
                            }
                        }
                    }

                    requestCreateOrEditProduct(content, price, addImagesJson, updateImagesJson, deleteImagesJson);
                });
            } else {
                // Same add, update and delete split as in the upload callback, but run at once
                // because nothing needs uploading. A change to one branch must also be made in the
                // other.
                List<JSONObject> addImagesJson = new ArrayList<>();
                List<JSONObject> updateImagesJson = new ArrayList<>();
                List<JSONObject> deleteImagesJson = new ArrayList<>();

                for (LocalMediaModel model : itemList) {
                    if (model.getId() == 9999) {
                        continue;
                    }
                    if (model.getImageId() == 0) {
                        addImagesJson.add(new JSONObject() {{
                            put("path", model.getPath());
                            put("order_by", itemList.indexOf(model));
                        }});
                    } else {
                        updateImagesJson.add(new JSONObject() {{
                            put("id", model.getImageId());
                            put("order_by", itemList.indexOf(model));
                        }});
                    }
                }

                if (productModel != null) {
                    for (Map urlMap : productModel.getProductImgsUrl()) {
                        int id = (int) Math.round((Double) urlMap.get("id"));
                        boolean exist = false;
                        for (LocalMediaModel model : itemList) {
                            if (model.getImageId() == id) {
                                exist = true;
                            }
                        }
                        if (!exist) {
                            deleteImagesJson.add(new JSONObject() {{
                                put("id", id);
                            }});
                        }
                    }
                }

                requestCreateOrEditProduct(content, price, addImagesJson, updateImagesJson, deleteImagesJson);
            }
        } else if (v.getId() == R.id.ll_title) {
            // Gets the fee rate first (from the cache or the server), then shows the info popup
            // with type 1 and that rate.
            getWithdrawFee(feePrice -> {
                PublishIdlePopup.show(this, 1, feePrice, null);
            });
        }
    }

    private void requestCreateOrEditProduct(String content, String price, List<JSONObject> addImagesJson, List<JSONObject> updateImagesJson, List<JSONObject> deleteImagesJson) {
        // An empty productId means create mode. Only the added images are sent; the update and
        // delete lists are ignored because a new listing has no earlier images.
        if (StringUtil.isEmpty(productId)) {
            EasyHttp.post(this)
                    .api(new CreateIdleProductApi()
                            .setContent(content)
                            .setPrice(price)
                            .setFreight(deliverWay == 0 ? "0" : String.valueOf(postPrice))
                            .setAdd_images_json(addImagesJson == null || addImagesJson.size() == 0 ? null : JSONObject.toJSONString(addImagesJson))
                    )
                    .request(new HttpCallbackProxy<HttpData<CreateIdleProductApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<CreateIdleProductApi.Bean> data) {
                            // The success popup appears only when the server returns a product id.
                            // Confirming it closes this screen and opens the new listing's detail
                            // with idleType 1.
                            if (!StringUtil.isEmpty(data.getData().getProduct_id())) {
                                PublishIdleSuccessPopup.show(PublishIdleActivity.this, () -> {
                                    finish();
                                    startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {{
                                        put("productId", data.getData().getProduct_id());
                                        put("idleType", 1);
                                    }});
                                });
                            }
                        }
                    });
        } else {
            // Edit mode sends all three image lists; any list that is empty goes as null.
            EasyHttp.put(this)
                    .api(new EditIdleProductApi(productId)
                            .setContent(content)
                            .setPrice(price)
                            .setFreight(deliverWay == 0 ? "0" : String.valueOf(postPrice))
                            .setAdd_images_json(addImagesJson == null || addImagesJson.size() == 0 ? null : JSONObject.toJSONString(addImagesJson))
                            .setEdit_images_json(updateImagesJson == null || updateImagesJson.size() == 0 ? null : JSONObject.toJSONString(updateImagesJson))
                            .setDelete_images_json(deleteImagesJson == null || deleteImagesJson.size() == 0 ? null : JSONObject.toJSONString(deleteImagesJson))
                    )
                    .request(new HttpCallbackProxy<HttpData<EditIdleProductApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<EditIdleProductApi.Bean> data) {
                            // Unlike create, edit does not check the response body; it reopens the
                            // detail using the productId already held.
                            PublishIdleSuccessPopup.show(PublishIdleActivity.this, () -> {
                                finish();
                                startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {{
                                    put("productId", productId);
                                    put("idleType", 1);
                                }});
                            });
                        }
                    });
        }
    }

    private void updatePriceWay() {
        // "0.##" keeps at most two decimals and drops trailing zeros, so a postage of 10.0 shows
        // as "10" and 12.50 as "12.5".
        if (deliverWay == 0) {
            setText(R.id.tv_deliver_way, "包邮");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            setText(R.id.tv_deliver_way, "买家支付邮费：" + decimalFormat.format(postPrice));
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Rewrites a numeric price into short form when the keyboard closes, so "12.300" becomes
        // "12.3". Text that does not parse is left as it is.
        if (!StringUtil.isEmpty(priceEditText.getText().toString())) {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            double price;
            try {
                price = Double.parseDouble(priceEditText.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            priceEditText.setText(decimalFormat.format(price));
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }

    /**
     * Loads the listing being edited. The stored productModel is what publish later compares with
     * the grid.
     */
    private void requestProductDetail() {
        EasyHttp.get(this)
                .api(new IdleProductDetailApi().setId(productId))
                .request(new HttpCallbackProxy<HttpData<IdleProductDetailApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleProductDetailApi.Bean> data) {
                        productModel = data.getData().getProductDetail();
                        renderUI();
                    }
                });
    }

    /**
     * Fills the form from productModel: description, server images, price, and delivery way.
     */
    private void renderUI() {
        ((EditText) findViewById(R.id.et_content)).setText(productModel.getContent());

        // Each server image becomes a grid item with its url, its path and its server imageId.
        // Because the url is set, the upload step skips these images.
        for (Map urlMap : productModel.getProductImgsUrl()) {
            String url = (String) urlMap.get("url");
            String path = (String) urlMap.get("path");
            int id = (int) Math.round((Double) urlMap.get("id"));

            LocalMediaModel localMediaModel = new LocalMediaModel();
            localMediaModel.setPath(path);
            localMediaModel.setUrl(url);
            localMediaModel.setId(uniqueId++);
            localMediaModel.setImageId(id);
            // Inserts before the add button while it is present, so the button stays the last
            // tile.
            if (dragListView.getAdapter().getItemList().contains(uploadBtnModel)) {
                dragListView.getAdapter().addItem(dragListView.getAdapter().getItemCount() - 1, localMediaModel);
            } else {
                dragListView.getAdapter().addItem(dragListView.getAdapter().getItemCount(), localMediaModel);
            }
        }
        dragListView.getAdapter().notifyDataSetChanged();
        // Removes the add button if the loaded images fill the grid past 8 items.
        updateUploadBtnStatus();

        ((EditText) findViewById(R.id.et_price)).setText(new DecimalFormat("0.##").format(productModel.getPrice()));

        // A freight value above 0 means the buyer pays postage, so the delivery way switches to 1
        // and the amount is kept.
        if (productModel.getFreight() > 0) {
            deliverWay = 1;
            postPrice = productModel.getFreight();
        } else {
            deliverWay = 0;
        }
        updatePriceWay();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(LocalMediaModel model) {
        // Tapping the add button asks for permissions and then opens the image picker. Tapping any
        // other item opens a preview.
        if (model.getId() == 9999) {
            CommonUtils.requestCameraImagesVideoPermission(this, new CommonUtils.OnRequestPermissionListener() {
                @Override
                public void onSuccess() {
                    PictureSelector.create(PublishIdleActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(9 - dragListView.getAdapter().getItemCount())
                            .setMinSelectNum(0)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isPreviewVideo(true)
                            .isDisplayCamera(true)
                            .isOriginalSkipCompress(true)
                            .isDirectReturnSingle(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia localMedia : result) {
                                        LocalMediaModel localMediaModel = new LocalMediaModel();
                                        localMediaModel.setRealPath(localMedia.getRealPath());
                                        localMediaModel.setWidth(localMedia.getWidth());
                                        localMediaModel.setHeight(localMedia.getHeight());
                                        localMediaModel.setId(uniqueId++);
                                        // Inserts each picked image just before the last item. The
                                        // button was tapped, so it is present and in last
                                        // position.
                                        dragListView.getAdapter().addItem(dragListView.getAdapter().getItemCount() - 1, localMediaModel);
                                    }
                                    dragListView.getAdapter().notifyDataSetChanged();
                                    // Drops the add button once the grid passes 8 items.
                                    updateUploadBtnStatus();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        } else {
            // Builds the preview list without the add button and finds where the tapped item sits
            // in it. Example: [A, B, button] with B tapped gives position 1.
            List<String> urlList = new ArrayList<>();
            int position = 0;
            for (LocalMediaModel localMediaModel : (List<LocalMediaModel>) dragListView.getAdapter().getItemList()) {
                if (localMediaModel.getId() == 9999) {
                    continue;
                }
                if (localMediaModel == model) {
                    position = urlList.size();
                }
                // A local file path is used when there is one, otherwise the server URL, so images
                // not yet uploaded can still be previewed.
                urlList.add(StringUtil.isEmpty(localMediaModel.getRealPath()) ? localMediaModel.getUrl() : localMediaModel.getRealPath());
            }
            ImagePreviewActivity.start(PublishIdleActivity.this, urlList, position);
        }

    }

    /**
     * The count includes the button itself. With 8 images plus the button (count 9) the button is
     * removed. After a deletion brings the count to 8 or less, it is added back at the end.
     */
    private void updateUploadBtnStatus() {
        if (dragListView.getAdapter().getItemList().contains(uploadBtnModel)
                && dragListView.getAdapter().getItemCount() > 8) {
            dragListView.getAdapter().removeItem(dragListView.getAdapter().getPositionForItem(uploadBtnModel));
        } else if (!dragListView.getAdapter().getItemList().contains(uploadBtnModel)
                && dragListView.getAdapter().getItemCount() <= 8) {
            dragListView.getAdapter().addItem(dragListView.getAdapter().getItemCount(), uploadBtnModel);
        }
    }

    /**
     * 生成临时对象存储路径
     * template: temp/${year}/${month}/${md5[0, 2)}/${md5[2, 4)}/${md5}.${extension}
     *
     * @param realPath 文件路径
     * @return 临时对象存储路径
     */
    private String generateCosKey(String realPath) {
        // Takes the text after the last dot as the extension. "/a/b.jpg" gives "jpg"; a path with
        // no dot, or ending in a dot, gives an empty extension, and the key then ends with a bare
        // dot.
        String extension = "";
        if (realPath != null && !realPath.isEmpty()) {
            int dotIndex = realPath.lastIndexOf(".");
            if (dotIndex != -1 && dotIndex != realPath.length() - 1) {
                extension = realPath.substring(dotIndex + 1);
            }
        }
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH is zero-based

        Random random = new Random();
        // The seed is a six-digit random number joined with the millisecond time, so two keys made
        // in the same millisecond still differ.
        int randomNumber = random.nextInt(1000000); // 生成一个6位数字以内的随机数

        String randomNumberStr = String.format("%06d", randomNumber); // 转换成6位数字的字符串
        long timestamp = now.getTime(); // 获取当前时间戳
        String seed = randomNumberStr + timestamp;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the seed to 32 lowercase hex characters; the first four characters give the
            // two directory levels.
            byte[] messageDigest = md.digest(seed.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest) {
                sb.append(String.format("%02x", b));
            }
            seed = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The month is not zero-padded. Example: a hash starting "3fa9" with extension jpg in
        // month 3 gives temp/<year>/3/3f/a9/3fa9….jpg.
        return String.format("temp/%s/%s/%s/%s/%s.%s", year, month, seed.substring(0, 2), seed.substring(2, 4), seed, extension == null ? "" : extension);
    }

    public interface OnGetTencentCosListener {
        void onGetCosData(TencentCosApi.Bean data);
    }

    /**
     * Credentials from the first successful fetch. Every later upload during this activity's life
     * reuses them without fetching again.
     */
    private TencentCosApi.Bean tencentCosData;

    /**
     * Calls back right away from the cache, or after the request succeeds. If the request fails,
     * the listener is never called.
     */
    private void getCosData(OnGetTencentCosListener listener) {
        if (tencentCosData != null) {
            if (listener != null) {
                listener.onGetCosData(tencentCosData);
            }
        } else {
            EasyHttp.get(this)
                    .api(new TencentCosApi())
                    .request(new HttpCallbackProxy<TencentCosApi.Bean>(this) {
                        @Override
                        public void onHttpSuccess(TencentCosApi.Bean data) {
                            tencentCosData = data;
                            if (listener != null) {
                                listener.onGetCosData(tencentCosData);
                            }
                        }
                    });
        }
    }

    /**
     * The pending uploads of the latest uploadImages call. Each result callback checks this list
     * to decide whether the whole batch is done.
     */
    private List<LocalMediaModel> uploadMediaModels;
    public interface OnUploadImagesListener {
        void onFinishUpload();
    }

    /**
     * Starts one upload task per pending image, each with its own service and transfer manager,
     * and shows a single progress dialog. The finish callback fires once, after the last image
     * gets its URL.
     */
    private void uploadImages(OnUploadImagesListener listener) {
        List<LocalMediaModel> itemList = dragListView.getAdapter().getItemList();
        uploadMediaModels = new ArrayList<>();
        for (LocalMediaModel model : itemList) {
            if (model.getId() != 9999 && !StringUtil.isEmpty(model.getRealPath()) && StringUtil.isEmpty(model.getUrl())) {
                uploadMediaModels.add(model);
            }
        }
        getCosData(data -> {
            for (LocalMediaModel model : uploadMediaModels) {
                String cosKey = generateCosKey(model.getRealPath());

                String region = "ap-guangzhou";
                // All tasks in the batch share the same temporary credentials and validity window
                // from the cached data.
                String secretId = data.getCredentials().getTmpSecretId();
                String secretKey = data.getCredentials().getTmpSecretKey();
                String token = data.getCredentials().getSessionToken();
                long startTime = data.getStartTime();
                long expiredTime = data.getExpiredTime();
                String bucket = "examplebucket-1250000000";

                CosXmlServiceConfig configuration = new CosXmlServiceConfig.Builder()
                        .setRegion(region) // 设置bucket所在的地域简称,例如广州(简称gz)
                        .isHttps(true)
                        .builder();
                CosXmlSimpleService cosDataSource = new CosXmlSimpleService(this, configuration);
                TransferConfig transferConfig = new TransferConfig.Builder().build();
                TransferManager transferManager = new TransferManager(cosDataSource, transferConfig);
                PutObjectRequest request = new PutObjectRequest(bucket, cosKey, model.getRealPath()); // 本地文件path
                request.setCredential(new SessionQCloudCredentials(secretId, secretKey, token, startTime, expiredTime));
                COSXMLUploadTask uploadTask = transferManager.upload(request, null);
                uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                    @Override
                    public void onProgress(long complete, long target) {
                        Log.e("complete==", String.valueOf(complete));
                    }
                });
                // The check keeps a single progress dialog open for the whole batch instead of one
                // per image.
                if (!isShowDialog()) {
                    showDialog();
                }
                uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                        String realFileUrl = cOSXMLUploadTaskResult.accessUrl;
                        boolean finish = true;
                        // Locks on the activity so that setting one model's URL and checking the
                        // whole list happen as one step. Only the callback that fills the last
                        // missing URL then sees finish as true.
                        synchronized (PublishIdleActivity.this) {
                            model.setUrl(cOSXMLUploadTaskResult.accessUrl);
                            String filePath = realFileUrl.substring(realFileUrl.indexOf("temp/"), realFileUrl.length());
                            model.setPath(filePath);
                            Log.e("ssss", result.accessUrl);

                            for (LocalMediaModel model : uploadMediaModels) {
                                if (StringUtil.isEmpty(model.getUrl())) {
                                    finish = false;
                                }
                            }
                        }

                        if (finish) {
                            hideDialog();
                            if (listener != null) {
                                listener.onFinishUpload();
                            }
                        }
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                        Log.e("ssss", "ssss");
                        hideDialog();
                        toast("图片上传失败，请稍后再试！");
                        // Prints whichever exception the SDK reported: the client-side one if
                        // present, otherwise the service one.
                        if (clientException != null) {
                            clientException.printStackTrace();
                        } else {
                            serviceException.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void afterDeleteItem() {
        updateUploadBtnStatus();
    }

    /**
     * Returns the cached rate when it is above 0. Otherwise it reads fee_config from the first
     * wallet page and caches it.
     */
    private void getWithdrawFee(IdleMainFragment.IdleMainListener listener) {
        if (feePrice > 0) {
            if (listener != null) {
                listener.getFeePrice(feePrice);
            }
        } else {
            EasyHttp.get(this).api(new WalletApi().setPage(1).setPer_page(10))
                    .request(new HttpCallbackProxy<HttpData<WalletApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<WalletApi.Bean> data) {
                            feePrice = data.getData().getFee_config();
                            if (listener != null) {
                                listener.getFeePrice(feePrice);
                            }
                        }
                    });
        }
    }

    /**
     * Shows the linked shop product's name and category in the title area; the result is used for
     * display only.
     */
    private void getShopProductDetail() {
        EasyHttp.get(this)
                .api(new ProductDetailApi(String.valueOf(shopProductId)))
                .request(new HttpCallbackProxy<HttpData<ProductDetailApi.ProductDetailBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductDetailApi.ProductDetailBean> data) {
                        shopProductModel = data.getData().getProductDetail();
                        setText(R.id.tv_title, shopProductModel.getName());
                        setText(R.id.tv_category, shopProductModel.getCategoryText());
                    }
                });
    }
}
