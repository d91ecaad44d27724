/*
 * Static accessors for three server base URLs, read from string resources, and for the app's
 * version name, all obtained through the AppApplication instance.
 */
package com.weltedex.funko.other;

import android.content.pm.PackageManager;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppApplication;

/**
 *    desc   : 应用配置：服务器地址（字符串资源 host_url / store_host / model_host）和版本号
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * 默认服务器地址
     */
    public static String getHostUrl() {
        return AppApplication.getInstance().getString(R.string.host_url);
    }

    /**
     * 商城服务器地址
     */
    public static String getStoreHost() {
        return AppApplication.getInstance().getString(R.string.store_host);
    }

    /**
     * 模型服务器地址
     */
    public static String getModelHost() {
        return AppApplication.getInstance().getString(R.string.model_host);
    }

    /**
     * 版本名称，取不到时返回空字符串
     */
    public static String getVersionName() {
        AppApplication application = AppApplication.getInstance();
        try {
            // Flags 0 request basic package info. Both a null versionName and a missing package
            // yield an empty string, never null.
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
