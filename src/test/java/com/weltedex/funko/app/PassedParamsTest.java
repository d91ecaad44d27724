/*
 * Checks how screens built on AppActivity receive their parameters: a map handed to
 * startActivityWithMap, and the string query values of a path opened through RouterUtils.
 * ProbeActivity is the receiving screen in each check, with no layout and no setup work. start
 * builds it through Robolectric from whatever intent the previous step produced.
 */
package com.weltedex.funko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.weltedex.funko.ui.activity.IdleOrderDetailActivity;
import com.weltedex.funko.util.RouterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PassedParamsTest {

    /** 没有布局的页面，只用来收发参数 */
    public static class ProbeActivity extends AppActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * Takes a null intent as well, as the first test does. The AppCompat theme is set on the
     * instance before setup() because an AppCompat activity needs such a theme when onCreate runs;
     * setup() then drives it up to resumed.
     */
    private static <A extends AppActivity> A start(Class<A> clazz, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void mapGivenToStartActivityWithMapReachesTheNextScreen() {
        ProbeActivity from = start(ProbeActivity.class, null);
        Object model = new Object();
        from.startActivityWithMap(ProbeActivity.class, new HashMap<String, Object>() {{
            put("model", model);
            put("productId", 42);
        }});
        // The intent the sender started is read back from its shadow and used to start the
        // receiver, so the map reaches it only through that intent.
        ProbeActivity to = start(ProbeActivity.class, shadowOf(from).getNextStartedActivity());

        // assertSame requires the very object put into the map, not an equal one. A missing key
        // asked for with a default, as keyword is, yields that default.
        assertSame(model, to.getPassedParams().get("model"));
        assertEquals(Integer.valueOf(42), to.getPassedParamsByKey("productId"));
        assertEquals("", to.getPassedParamsByKey("keyword", ""));
        // The sender itself was started with a null intent, so it is expected to hold no passed
        // parameters.
        assertNull(from.getPassedParams());
    }

    @Test
    public void routedScreenGetsItsStringExtras() {
        AppApplication app = AppApplication.getInstance();
        // 路由表来自清单中的 Activity 列表
        ActivityInfo info = new ActivityInfo();
        info.name = IdleOrderDetailActivity.class.getName();
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        // The query values 7 and 2 are expected to arrive as the strings "7" and "2", read back
        // both through getPassedParams and through getString.
        RouterUtils.to(app, "/activity/idleorderdetail?orderId=7&type=2");
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, IdleOrderDetailActivity.class), routed.getComponent());

        // 路由只带字符串参数：页面同样用 getPassedParams 取到
        ProbeActivity screen = start(ProbeActivity.class, new Intent(app, ProbeActivity.class).putExtras(routed));
        assertEquals("7", screen.getPassedParamsByKey("orderId"));
        assertEquals("2", screen.getPassedParams().get("type"));
        assertEquals("7", screen.getString("orderId"));
    }
}
