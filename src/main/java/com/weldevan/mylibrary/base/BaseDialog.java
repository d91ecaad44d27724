/*
 * Plain Dialog subclass that adds nothing beyond the platform constructor taking a context.
 */
package com.weldevan.mylibrary.base;

import android.app.Dialog;
import android.content.Context;

/**
 *    desc   : Dialog 基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
