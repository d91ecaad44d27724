/*
 * Decides whether an image request should run by finding the Activity behind a context and
 * rejecting the request once that Activity is finishing or destroyed.
 */
package com.weltedex.funko.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 *     desc   : 图片加载工具类
 */
public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                return !isDestroy(activity);
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }
}
