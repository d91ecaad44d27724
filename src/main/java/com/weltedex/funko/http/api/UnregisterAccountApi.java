/*
 * Calls the default server's account-deletion path with no parameters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class UnregisterAccountApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/auth/delete-account";
    }
}
