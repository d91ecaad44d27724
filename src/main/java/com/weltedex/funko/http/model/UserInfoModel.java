/*
 * Holds a user profile made of identity fields, a points count, a flag and two loosely typed
 * structures. meta_data is a list of maps, each with "key" and "value" entries, and getAddressList
 * searches it for the address entry.
 */
package com.weltedex.funko.http.model;

import java.util.List;
import java.util.Map;

public class UserInfoModel {

    /**
     * A null argument fails the instanceof test and is stored as null; any non-null map is stored
     * unchanged.
     */
    public void setSocialAlipayDetail(Map socialAlipayDetail) {

        if(socialAlipayDetail instanceof Map){
            this.socialAlipayDetail = socialAlipayDetail;
        }else {
            this.socialAlipayDetail = null;
        }
    }

    /**
     * 取得地址列表
     */
    public List getAddressList() {

        List list = null;

        if(getMeta_data() != null && (getMeta_data() instanceof  List)) {

            for(Map<String,Object> map : getMeta_data()) {
                // The key is cast to String and the value to List, so an entry holding other types
                // there throws ClassCastException.
                if("w2w_addresses".equals((String) map.get("key"))) {
                    list = (List) map.get("value");
                    break;
                }
            }
        }

        return list;
    }

    private String avatar_url;
    private String email;
    private String first_name;
    private String id;
    private List<Map> meta_data;
    private String phone;
    private String username;
    private int w2w_point_points;
    private boolean bindWechat;
    private Map socialAlipayDetail;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getId() {
        return id;
    }

    public List<Map> getMeta_data() {
        return meta_data;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the same field as getW2w_point_points.
     */
    public int getPoints() {
        return w2w_point_points;
    }

    public Map getSocialAlipayDetail() {
        return socialAlipayDetail;
    }

    public String getUsername() {
        return username;
    }

    public int getW2w_point_points() {
        return w2w_point_points;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeta_data(List<Map> meta_data) {
        this.meta_data = meta_data;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setW2w_point_points(int w2w_point_points) {
        this.w2w_point_points = w2w_point_points;
    }
}
