/*
 * Process-wide singleton that tracks live activities in creation order by listening to the
 * application's activity lifecycle callbacks. init registers it with the Application; until then
 * the stack stays empty. onActivityCreated appends and onActivityDestroyed removes, so the list
 * end is the newest activity and index 0 the oldest. The finish helpers iterate over a copy of the
 * list and skip activities that are already finishing.
 */
package com.weltedex.funko.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 栈管理（按创建顺序记录存活的 Activity）
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ActivityManager sInstance;

    private final List<Activity> mActivityStack = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // Re-initialising unregisters from the previous Application, so callbacks are not
        // delivered twice, and drops the entries recorded under it.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mActivityStack.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取栈顶（最后创建）的 Activity
     */
    public Activity getTopActivity() {
        // Returns null when no activity has been created since init or all have been destroyed.
        return mActivityStack.isEmpty() ? null : mActivityStack.get(mActivityStack.size() - 1);
    }

    /**
     * 获取栈底（最先创建）的 Activity
     */
    public Activity getBottomActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.get(0);
    }

    /**
     * 关闭指定类型的 Activity
     */
    public void finishActivity(Class<? extends Activity> clazz) {
        // Iterating a copy keeps the loop valid even if entries are removed meanwhile. The check
        // uses exact class equality, so subclasses of clazz are not finished.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有 Activity，参数中的类型除外
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        // contains also matches exact classes. With no arguments, every activity that is not
        // already finishing is closed.
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!keep.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivityStack.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivityStack.remove(activity);
    }
}
