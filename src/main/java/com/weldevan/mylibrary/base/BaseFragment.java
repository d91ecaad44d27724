/*
 * Fragment base that inflates the layout a subclass returns from getLayoutId, then runs initView
 * followed by initData once the view exists. It holds its host as a BaseActivity between onAttach
 * and onDetach and forwards posting, keyboard hiding and callback-based activity starts to it. The
 * root view is kept only between onCreateView and onDestroyView, which bounds when findViewById
 * can return anything.
 */
package com.weldevan.mylibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldevan.mylibrary.base.action.ClickAction;

/**
 *    desc   : Fragment 技术基类（不带泛型，子类以原始类型继承时 findViewById 等方法仍保留泛型）
 */
public abstract class BaseFragment extends Fragment implements ClickAction {

    /** 宿主 Activity */
    private BaseActivity mActivity;
    /** 根布局 */
    private View mRootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a BaseActivity, so only such
        // activities can host this fragment.
        mActivity = (BaseActivity) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout ID of zero or below inflates nothing; with a null view the fragment never
        // receives onViewCreated, so initFragment does not run either.
        if (getLayoutId() <= 0) {
            return null;
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
    }

    protected void initFragment() {
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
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

    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        // Returns null instead of throwing when no layout was inflated or the view has already
        // been destroyed.
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    public boolean post(Runnable runnable) {
        // Returns false without posting while the fragment is not attached.
        return mActivity != null && mActivity.post(runnable);
    }

    public void hideKeyboard(View view) {
        if (mActivity != null) {
            mActivity.hideKeyboard(view);
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        // Must be called while attached, because mActivity is null outside onAttach to onDetach.
        mActivity.startActivityForResult(clazz, callback);
    }
}
