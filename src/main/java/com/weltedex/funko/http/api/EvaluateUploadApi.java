/*
 * Request that uploads one image File and ties it to a comment through comment_id. Both values are
 * set with chained setters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 *    EvaluateUploadApi  评论上传图片
 */
public class EvaluateUploadApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/products/reviews/image";
    }

    private String comment_id;

    /**
     * Stores a reference to a file on disk, not the file's contents.
     */
    private File image;

    public EvaluateUploadApi setComment_id(String comment_id) {
        this.comment_id = comment_id;
        return this;
    }

    public EvaluateUploadApi setImage(File image) {
        this.image = image;
        return this;
    }

}
