/*
 * Request that submits feedback text together with a contact email. Both are set through chained
 * setters and stay null until set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    FeedbackApi  提交反馈
 */
public class FeedbackApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-feedback/feedback-add-post";
    }

    private String content;

    private String email;

    public FeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackApi setEmail(String email) {
        this.email = email;
        return this;
    }
}
