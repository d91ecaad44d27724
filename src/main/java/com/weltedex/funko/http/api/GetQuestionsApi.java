/*
 * Parameterless request for the common questions list. Its Bean declares no fields, so it holds no
 * reply data.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetQuestionsApi  获取常见问题
 */
public class GetQuestionsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/ai/get-prompts";
    }

    public final static class Bean {
    }
}
