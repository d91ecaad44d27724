/*
 * Posts attachment and image files, along with comment_id, id and type, to the store host's
 * attachments path. Each value is set through a chained setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadImageApi extends ShopApi implements IRequestApi {
    /**
     * The two File fields make the request multipart. Any field left null is simply not sent.
     */
    private File attachment;
    private String comment_id;
    private String id;
    private File image;
    /**
     * type, id and comment_id are plain Strings, and the shown code does not restrict their
     * values.
     */
    private String type;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/manage/attachments";
    }

    public UploadImageApi setAttachment(File attachment) {
        this.attachment = attachment;
        return this;
    }

    public UploadImageApi setComment_id(String comment_id) {
        this.comment_id = comment_id;
        return this;
    }

    public UploadImageApi setId(String id) {
        this.id = id;
        return this;
    }

    public UploadImageApi setImage(File image) {
        this.image = image;
        return this;
    }

    public UploadImageApi setType(String type) {
        this.type = type;
        return this;
    }
}
