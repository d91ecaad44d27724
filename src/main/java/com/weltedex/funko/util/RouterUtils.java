package com.weltedex.funko.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.aop.MRoute;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppApplication;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.activity.BrowserActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * desc   : 路由工具类
 */
public class RouterUtils {
    /**
     * Maps a route path to an Activity class; it stays empty until the first toRoute call fills it
     * through getAllActivity.
     */
    private static final Map<String, Class<?>> map = new HashMap<>();

    public static void init() {

    }

    public static void getAllActivity() {
        PackageManager pm = AppApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(AppApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] infos = pi.activities;
            // The inner catch skips any class that fails to load, so one bad entry does not stop
            // the scan.
            for (ActivityInfo info : infos) {
                String name = info.name;
                try {
                    Class<?> clazz = Class.forName(name);
                    MRoute name_rs = clazz.getAnnotation(MRoute.class);
                    if (name_rs == null) {       // 没有注解
                        // Every 'Activity' in the simple name is removed and the rest is
                        // lowercased, so UserInfoActivity becomes '/activity/userinfo'.
                        name = "/activity/" + clazz.getSimpleName().replace("Activity", "").toLowerCase(Locale.ROOT);
                        map.put(name, clazz);
                    } else {            // 存在注解
                        name = name_rs.value();
                        if (StringUtil.isEmpty(name)) {  // 注解中没有添加信息
                            // With an empty annotation value, the class is stored under two keys,
                            // for example '/activity/LoginActivity' and '/activity/login'.
                            map.put("/activity/" + clazz.getSimpleName(), clazz);
                            name = "/activity/" + clazz.getSimpleName().replace("Activity", "").toLowerCase(Locale.ROOT);
                        }

                        map.put(name, clazz);
                    }
                } catch (Exception ignored) {
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void to(Context context, String route) {
        if (StringUtil.isEmpty(route)) {
            return;
        }

        // The 'http' prefix also matches 'https' links.
        if (route.startsWith("/activity/")) {      // 内部地址跳转
            toRoute(context, route);
        } else if (route.startsWith("http")) {      // 网址跳转
            BrowserActivity.start(context, route);
        } else if (route.startsWith("by://news?name=")) {   //跳转到指定页面
            toNews(context, route);
        }
    }

    private static void toRoute(Context context, String route) {
        // Parameters are read only when the route holds exactly one '?'; the part before it is the
        // lookup key.
        String[] routes = route.split("\\?");
        String toRoute = routes[0];     // 要跳转的地址

        if (map.isEmpty()) {
            getAllActivity();
        }
        // If the scan found nothing, for instance because the package lookup failed, the method
        // returns without navigating.
        if (map.isEmpty()) {
            return;
        }

        Class<?> aClass = map.get(toRoute);
        if (aClass == null) {
            return;
        }
        Intent intent = new Intent(context, aClass);        // 初始化Intent
        if (routes.length == 2) {                    // 存在要携带的参数
            Bundle bundle = new Bundle();
            String[] extras = routes[1].split("&");     // 拆分出各个参数
            for (String extra : extras) {       // 循环获取参数
                // Values stay strings, and a parameter without '=' gets an empty value; for
                // example, '?id=7&top' stores id='7' and top=''.
                String[] kv = extra.split("=");
                bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
            }
            intent.putExtras(bundle);
        }
        // NEW_TASK lets startActivity work when context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private static void toNews(Context context, String route) {
        Map<String, String> paramsMap = URLUtils.getParams(route);

        if (paramsMap.containsKey("name")) {
            String name = paramsMap.get("name");        // 获取到名字

            // The request is tied to the top screen, and nothing happens unless that screen is an
            // AppActivity.
            Activity topActivity = ActivityManager.getInstance().getTopActivity();
            if (topActivity instanceof AppActivity) {
                AppActivity appActivity = (AppActivity) topActivity;

                EasyHttp.get(appActivity)
                        .api(new SinglePageApi().setName(name))
                        .request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(appActivity) {
                            @Override
                            public void onHttpSuccess(HttpData<SinglePageApi.Bean> result) {        // 请求成功
                                // The page opens over topActivity, showing the single detail's
                                // scname and content.
                                BrowserActivity.start(
                                        topActivity,
                                        result.getData().getSingleDetail().getScname(),
                                        result.getData().getSingleDetail().getContent()
                                );
                            }
                        });
            }
        }
    }


}
