/*
 * Request with no parameters; only the member sign path is defined.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class MemberSignApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mcenter/member-sign";
    }
}
