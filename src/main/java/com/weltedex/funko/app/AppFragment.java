/*
 * Base fragment that links HTTP callbacks to the host activity's loading dialog and to toasts, and
 * adds shortcuts for updating views and starting activities. Each helper gets the host again
 * through getAttachActivity instead of keeping a reference, so it always uses the activity the
 * fragment is attached to at that moment. For one request the callbacks run in order: onHttpStart
 * shows the dialog, then onHttpSuccess or onHttpFail runs, then onHttpEnd hides the dialog.
 */
package com.weltedex.funko.app;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.Toaster;
import com.weldevan.mylibrary.base.BaseActivity;
import com.weldevan.mylibrary.base.BaseFragment;

import java.util.Map;

import okhttp3.Call;

/**
 *    desc   : 业务 Fragment 基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment
        implements OnHttpListener<Object> {

    /**
     * 获取绑定的 Activity
     */
    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        // The cast is unchecked. It gives null while the fragment is not attached, which is why
        // the dialog helpers check for null.
        return (A) getActivity();
    }

    public void toast(CharSequence text) {
        Toaster.show(text);
    }

    public void showDialog() {
        // A callback that arrives after the fragment detaches does nothing here instead of
        // throwing.
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog();
        }
    }

    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
        }
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * When gone is true the view uses GONE and gives up its layout space. setVisible uses
     * INVISIBLE instead, which keeps the space.
     */
    public void setGone(@IdRes int id, boolean gone) {
        findViewById(id).setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setVisible(@IdRes int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void startActivityWithMap(Class<? extends Activity> clazz, Map<String, ?> params) {
        getAttachActivity().startActivityWithMap(clazz, params);
    }

    public void startActivityWithMapForResult(Class<? extends Activity> clazz, Map<String, ?> params, BaseActivity.OnActivityCallback callback) {
        getAttachActivity().startActivityWithMapForResult(clazz, params, callback);
    }

    @Override
    public void onHttpStart(Call call) {
        showDialog();
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        // The exception message is shown as a toast, and the dialog is still hidden later by
        // onHttpEnd.
        toast(throwable.getMessage());
    }

    @Override
    public void onHttpEnd(Call call) {
        hideDialog();
    }
}
