/*
 * Pager adapter that keeps three parallel lists of fragments, titles and ids, which every add,
 * remove and clear changes together before calling notifyDataSetChanged. Ids come from a counter
 * that only grows. A fragment added after a clear or remove therefore gets an id no earlier
 * fragment had, and the parent adapter, which tags its fragments by that id, creates it fresh
 * instead of reusing an old one. getItemPosition reports POSITION_NONE for fragments no longer
 * held, so the pager drops their pages.
 */
package com.weldevan.mylibrary.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : ViewPager 的 Fragment 适配器（保存 Fragment 及其标题，增删后立即通知 ViewPager）
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();
    private final List<CharSequence> mFragmentTitle = new ArrayList<>();
    /** 每个 Fragment 的唯一标识，清空后重新添加的 Fragment 不会复用旧的 */
    private final List<Long> mFragmentIds = new ArrayList<>();
    private long mNextId;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        // With this behavior only the current page's fragment is moved to resumed, and the other
        // pages stop at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mFragmentIds.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragmentSet.indexOf(object);
        // Example: with three fragments held, the second maps to 1, and one cut off by
        // removeFragments maps to POSITION_NONE.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitle.get(position);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragmentSet.add(fragment);
        mFragmentTitle.add(title);
        mFragmentIds.add(mNextId++);
        notifyDataSetChanged();
    }

    /** 移除从 start 开始的 Fragment，前面的保留 */
    public void removeFragments(int start) {
        // start must be between 0 and the current size. For example, with five fragments, start 2
        // keeps indices 0 and 1. mNextId is not rewound, so the removed ids are never handed out
        // again.
        mFragmentSet.subList(start, mFragmentSet.size()).clear();
        mFragmentTitle.subList(start, mFragmentTitle.size()).clear();
        mFragmentIds.subList(start, mFragmentIds.size()).clear();
        notifyDataSetChanged();
    }

    public void clearFragments() {
        mFragmentSet.clear();
        mFragmentTitle.clear();
        mFragmentIds.clear();
        notifyDataSetChanged();
    }
}
