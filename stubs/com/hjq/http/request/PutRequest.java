// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a PUT request.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

public final class PutRequest extends HttpRequest<PutRequest> {

    public PutRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, "PUT");
    }
}
