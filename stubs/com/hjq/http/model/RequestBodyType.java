// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the body types (form: url-encoded, or multipart when a file is sent).
package com.hjq.http.model;

import com.hjq.http.config.IRequestBodyStrategy;

public enum RequestBodyType implements IRequestBodyStrategy {
    FORM
}
