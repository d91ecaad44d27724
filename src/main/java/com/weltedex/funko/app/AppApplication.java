/*
 * Application entry that sets up shared frameworks in onCreate: toasts, activity tracking, the
 * HTTP client with its default server, result handler and parameter interceptor, default refresh
 * header and footer, the local database, crash reporting, WeChat, routing and a custom chat
 * message type. It also exposes itself through a static accessor set at the start of onCreate.
 */
package com.weltedex.funko.app;

import android.app.Application;

import com.hjq.http.EasyConfig;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tuikit.tuichat.config.classicui.TUIChatConfigClassic;
import com.weltedex.funko.http.exception.RequestServer;
import com.weltedex.funko.http.model.RequestHandler;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.chat.CustomDeliverMessageBean;
import com.weltedex.funko.ui.chat.CustomDeliverMessageHolder;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.RouterUtils;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.database.DaoManager;
import com.weltedex.funko.util.third.WechatManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 *    desc   : 应用入口：初始化各个框架
 */
public final class AppApplication extends Application {

    /** 微信开放平台的 AppID / AppSecret（此处未配置） */
    private static final String WECHAT_APP_ID = "";
    private static final String WECHAT_APP_SECRET = "";
    /** Bugly 的 AppID（此处未配置） */
    private static final String BUGLY_APP_ID = "";

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the initializers that follow can already reach the instance.
        sInstance = this;

        Toaster.init(this);
        ActivityManager.getInstance().init(this);

        // 网络请求：默认服务器、结果处理，以及给默认服务器的请求带上登录凭证
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The 15-second connect and 30-second read timeouts apply to every request made through
        // this configuration.
        EasyConfig.with(client)
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(this))
                .setInterceptor((httpRequest, params, headers) -> {
                    // Adds the stored token only when one exists and the request has not set its
                    // own, so explicit values win; w2w_session is handled the same way below.
                    if (!StringUtil.isEmpty(CommonUtils.getToken()) && params.getParams().get("token") == null) {
                        params.put("token", CommonUtils.getToken());
                    }
                    if (!StringUtil.isEmpty(CommonUtils.getW2wSession()) && params.getParams().get("w2w_session") == null) {
                        params.put("w2w_session", CommonUtils.getW2wSession());
                    }
                })
                .into();

        // 下拉刷新、上拉加载的默认样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));

        // 搜索历史数据库
        DaoManager.getInstance().init(this);

        // The last argument turns off the crash reporter's debug mode.
        CrashReport.initCrashReport(this, BUGLY_APP_ID, false);

        try {
            WechatManager.initialize(this, WECHAT_APP_ID, WECHAT_APP_SECRET);
        } catch (IllegalArgumentException ignored) {
            // 同一进程内只初始化一次（如测试中 Application 被重复创建）
        }

        RouterUtils.init();

        // 聊天中的自定义发货消息
        TUIChatConfigClassic.registerCustomMessage(CommonUtils.CUSTOM_DELIVER_MESSAGE_BUSINESS_ID,
                CustomDeliverMessageBean.class, CustomDeliverMessageHolder.class);
    }
}
