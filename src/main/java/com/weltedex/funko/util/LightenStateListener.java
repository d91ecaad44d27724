/*
 * Callback that receives the ProductModel when an operation succeeds.
 */
package com.weltedex.funko.util;

import com.weltedex.funko.http.model.ProductModel;

public interface LightenStateListener {

    void onSuccess(ProductModel model);
}
