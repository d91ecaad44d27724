/*
 * Describes one picked or uploaded image: a list id, a server image id that is 0 for a new image,
 * the local file path, the url and storage path after upload, and its width and height. Fields
 * stay at zero or null until set.
 */
package com.weltedex.funko.other;

/**
 *    desc   : 选择/上传的图片：本地路径、上传后的地址和路径、尺寸
 */
public class LocalMediaModel {

    /** 列表中的唯一编号 */
    private int id;
    /** 服务器上已有图片的编号，0 表示新图片 */
    private int imageId;
    /** 本地文件路径 */
    private String realPath;
    /** 上传后的访问地址 */
    private String url;
    /** 上传后的存储路径 */
    private String path;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
