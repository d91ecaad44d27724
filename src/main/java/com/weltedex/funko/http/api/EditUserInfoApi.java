/*
 * Request to update the user profile with birthday, email, nickname and sex, each held as a string
 * and set through chained setters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    EditUserInfoApi  编辑用户信息
 */
public class EditUserInfoApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/profile";
    }

    /**
     * Birthday and sex are plain strings, so their format is whatever the caller passes. An unset
     * field stays null.
     */
    private String birthday;

    private String email;

    private String nickname;

    private String sex;

    public EditUserInfoApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public EditUserInfoApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public EditUserInfoApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public EditUserInfoApi setSex(String sex) {
        this.sex = sex;
        return this;
    }
}
