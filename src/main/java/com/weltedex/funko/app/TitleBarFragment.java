/*
 * Adds title bar click handling and an optional immersive status bar to the app fragment.
 * onViewCreated searches the new view tree for a TitleBar and registers this fragment as its
 * listener before calling the superclass. onResume applies the status bar settings again each time
 * the fragment resumes, but only when a subclass turns it on through isStatusBarEnabled. The
 * ImmersionBar configuration is built once, then cached and reused.
 */
package com.weltedex.funko.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 带标题栏和沉浸式状态栏的 Fragment 基类
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements OnTitleBarListener {

    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findTitleBar(view);
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Depth-first search that checks the view itself, then each child in index order, and returns
     * the first TitleBar it meets. Example: if a root layout's second child is a TitleBar, the
     * whole subtree of the first child is searched before it. Returns null when there is none, and
     * then no listener is set.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次显示时重新应用本 Fragment 的状态栏配置
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    public boolean isStatusBarEnabled() {
        // Off by default, so onResume changes nothing unless a subclass returns true.
        return false;
    }

    /**
     * 状态栏字体深色模式，默认同宿主 Activity
     */
    protected boolean isStatusBarDarkFont() {
        // Reads the host activity's setting, so the fragment must be attached when the config is
        // first built.
        return getAttachActivity().isStatusBarDarkFont();
    }

    protected ImmersionBar getStatusBarConfig() {
        // Built on first use and reused after that. The dark font flag is read only once, so later
        // changes to isStatusBarDarkFont do not reach the cached config.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarDarkFont());
        }
        return mImmersionBar;
    }
}
