/*
 * Request that claims the rewards of one member activity task, chosen by the id given to setId.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class MyPointGetTaskApi implements IRequestApi {
    private String id;

    @Override
    public String getApi() {
        return "/mc-activity/receive-member-activity-task-rewards";
    }

    public MyPointGetTaskApi setId(String id) {
        this.id = id;
        return this;
    }
}
