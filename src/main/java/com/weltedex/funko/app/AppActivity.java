/*
 * Activity base that, after the layout is set, finds the first TitleBar in the content view, wires
 * its clicks and applies an immersive status bar. It also provides a lazily built loading dialog,
 * shown and hidden around HTTP requests through the OnHttpListener callbacks, and shortcuts for
 * setting text, colour, images and visibility by view ID. Parameters can be handed to the next
 * activity through a static in-memory map keyed by a random ID carried in the Intent; the
 * receiving page reads them back, and the entry is removed when that page finishes.
 */
package com.weltedex.funko.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.Toaster;
import com.weldevan.mylibrary.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 *    desc   : 业务 Activity 基类
 */
public abstract class AppActivity extends BaseActivity
        implements OnTitleBarListener, OnHttpListener<Object> {

    /** Intent 中保存页面参数编号的键 */
    private static final String INTENT_KEY_PARAMS_ID = "passed_params_id";
    /** startActivityWithMap 传递的参数（值不一定可序列化，所以放在内存中） */
    private static final Map<String, Map<String, ?>> PASSED_PARAMS = new HashMap<>();

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private Dialog mDialog;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Searches from android.R.id.content, so only title bars inside the activity's own layout
        // are found.
        mTitleBar = findTitleBar((ViewGroup) findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (mTitleBar != null) {
                // Hands the title bar to ImmersionBar so it can offset it for the status bar.
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
    }

    private static TitleBar findTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        // Depth-first in child order: the first TitleBar reached is returned, even if a shallower
        // one sits in a later branch.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体是否为深色
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Built once and cached; overriding createStatusBarConfig changes what initLayout
            // applies.
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also updates the title bar, which stays null until initLayout has run.
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setRightTitle(title);
        }
    }

    /**
     * {@link OnTitleBarListener}：左项被点击，关闭页面
     */
    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    /**
     * {@link OnTitleBarListener}：右项被点击
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
    }

    public void toast(CharSequence text) {
        Toaster.show(text);
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // Skipped for a finishing or destroyed activity, whose window can no longer show a dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            // Built on first use and reused: a bare spinner on a transparent background that a
            // touch outside cannot cancel.
            mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(new ProgressBar(this));
            mDialog.setCanceledOnTouchOutside(false);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Repeated calls while it is showing, such as overlapping requests, do nothing, and a
        // single hideDialog closes it however many requests started it.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (isShowDialog()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * The ID must exist in the layout and refer to a TextView or subclass, otherwise the call
     * throws.
     */
    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setTextColor(@IdRes int id, @ColorInt int color) {
        ((TextView) findViewById(id)).setTextColor(color);
    }

    public void setImageResource(@IdRes int id, @DrawableRes int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
    }

    /**
     * GONE removes the view from the layout, while setVisible's INVISIBLE keeps its space.
     */
    public void setGone(@IdRes int id, boolean gone) {
        findViewById(id).setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setVisible(@IdRes int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnabled(@IdRes int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
    }

    /**
     * 点击布局空白处时收起软键盘
     */
    public void initSoftKeyboardHide(View root) {
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard(getCurrentFocus());
            }
            // Returning false leaves the touch to the root's normal handling after the keyboard is
            // hidden on ACTION_DOWN.
            return false;
        });
    }

    /**
     * 获取 Intent 中的字符串参数
     */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    /**
     * 跳转页面并传递参数，目标页面用 getPassedParams() 取出
     */
    public void startActivityWithMap(Class<? extends Activity> clazz, Map<String, ?> params) {
        startActivity(createIntent(clazz, params));
    }

    public void startActivityWithMapForResult(Class<? extends Activity> clazz, Map<String, ?> params, OnActivityCallback callback) {
        startActivityForResult(createIntent(clazz, params), callback);
    }

    private Intent createIntent(Class<? extends Activity> clazz, Map<String, ?> params) {
        Intent intent = new Intent(this, clazz);
        if (params != null) {
            // A fresh random ID per launch, so two launches of the same page do not share
            // parameters.
            String id = UUID.randomUUID().toString();
            PASSED_PARAMS.put(id, params);
            intent.putExtra(INTENT_KEY_PARAMS_ID, id);
        }
        return intent;
    }

    /**
     * 获取上个页面传递的参数：startActivityWithMap 的参数，或者 Intent 中的 extras，都没有时返回 null
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getPassedParams() {
        String id = getIntent().getStringExtra(INTENT_KEY_PARAMS_ID);
        // Entries exist only in this process; after the process is recreated the ID is unknown and
        // the Intent extras are read instead.
        if (id != null && PASSED_PARAMS.containsKey(id)) {
            return (Map<String, Object>) PASSED_PARAMS.get(id);
        }
        Bundle extras = getIntent().getExtras();
        // Falls back to copying every Intent extra into a new map, which then also holds the
        // params ID key if it was set; with no extras the result is null.
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPassedParamsByKey(String key) {
        Map<String, Object> params = getPassedParams();
        // Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the
        // value.
        return params == null ? null : (T) params.get(key);
    }

    public <T> T getPassedParamsByKey(String key, T defaultValue) {
        T value = getPassedParamsByKey(key);
        // A stored null and a missing key both yield the default.
        return value == null ? defaultValue : value;
    }

    /**
     * {@link OnHttpListener}：请求开始时显示加载框
     */
    @Override
    public void onHttpStart(Call call) {
        showDialog();
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    /**
     * {@link OnHttpListener}：请求出错时提示错误信息
     */
    @Override
    public void onHttpFail(Throwable throwable) {
        toast(throwable.getMessage());
    }

    @Override
    public void onHttpEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive its window.
        hideDialog();
        // Removes the passed parameters only when the page is truly finishing, so a recreation
        // after a configuration change can still read them.
        if (isFinishing()) {
            PASSED_PARAMS.remove(getIntent().getStringExtra(INTENT_KEY_PARAMS_ID));
        }
        super.onDestroy();
    }
}
