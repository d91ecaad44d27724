/*
 * Base activity that, on creation, runs layout, view and data setup in that order, and adds
 * helpers for posting work, hiding the keyboard and starting activities by class. Runnables posted
 * through post or postDelayed go to one static main-thread Handler and are tagged with this
 * activity as token, so onDestroy can drop any that are still pending. startActivityForResult with
 * a callback makes a request code and stores the callback under it in a SparseArray.
 * onActivityResult then looks the callback up, removes it and calls it, while results with no
 * stored callback go to the superclass.
 */
package com.weldevan.mylibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.weldevan.mylibrary.base.action.ClickAction;

/**
 *    desc   : Activity 技术基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ClickAction {

    /** 全局的主线程 Handler */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Activity 回调集合 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;
    /**
     * Counter behind the generated request codes; it is incremented before each use, so the first
     * code handed out is 1.
     */
    private int mRequestCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // A layout id of 0 or less skips setContentView, so no content view is set at this step.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /**
     * 获取布局 ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public Context getContext() {
        return this;
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /**
     * A negative delay is clamped to 0, so the runnable is due at the current uptime. The activity
     * is the token, which lets onDestroy remove the runnable.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // 以当前 Activity 为标记，销毁时一并移除
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>();
        }
        // 请求码只能用低 16 位
        int requestCode = ++mRequestCode & 0xffff;
        // Codes are masked to the low 16 bits, so after 65535 calls the counter yields 0, then 1
        // again. A callback still waiting under a reused code is replaced by the new one.
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        // The callback is removed before it runs, so each stored callback fires at most once, even
        // if another result arrives with the same code.
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every runnable and message posted with this activity as token, so delayed work
        // queued through postDelayed does not run after destruction.
        HANDLER.removeCallbacksAndMessages(this);
    }

    /**
     * Activity 回调接口
     */
    public interface OnActivityCallback {

        /**
         * 结果回调
         *
         * @param resultCode        结果码
         * @param data              数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
