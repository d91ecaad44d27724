package com.weltedex.funko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.fragment.MineFragment;
import com.weltedex.funko.util.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import standin.StandInBackend;

/**
 * Drives the app as its users do under Robolectric: the stand-in backend on 127.0.0.1, the launcher activity
 * started from the manifest's launcher intent, screens opened by the app itself.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Screens opened since the last launch: the app's statics outlive a test here, its screens must not. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /** Starts the stand-in backend (fresh seed) and the launcher activity, logged out as after a fresh install. */
    public static Activity launch() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen of an earlier test that its own test already took down
            }
        }
        OPENED.clear();
        for (Field field : CommonUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().endsWith("Listeners")) {
                field.setAccessible(true);
                try {
                    ((List<?>) field.get(null)).clear();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        StandInBackend.start();
        StandInBackend.reset();
        CommonUtils.cleanUserData();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    /** The activity the app started last, created and resumed, checked to be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            OPENED.add(controller);
            Activity activity = controller.setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in from the Mine tab through LoginActivity's account + password form; returns to the home. */
    public static void login(Activity home, String account, String password) {
        ((HomeActivity) home).changeTab(3);
        click(fragment(home, MineFragment.class).requireView().findViewById(R.id.ll_login));
        LoginActivity login = next(LoginActivity.class);
        ((CommonTabLayout) login.findViewById(R.id.tabLayout)).setCurrentTab(1);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login.findViewById(R.id.submit_button));
        waitUntil("login as " + account, () -> CommonUtils.isLogin() && login.isFinishing());
        resume(home);
    }

    /** Brings a screen back to the front, as Android does when the screen above it finishes. */
    public static void resume(Activity activity) {
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().resume();
                idle();
                return;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not opened by the driver");
    }

    /** Turns the device: Android saves the screen's state, destroys it and creates it again from that state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotate(T activity) {
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not opened by the driver");
    }

    /** The fragment of that class the activity holds (a tab of the home, a page of a pager...). */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from the backend on the main looper). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for: " + what);
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of the visible views under root, one per line. */
    public static String screenText(View root) {
        StringBuilder builder = new StringBuilder();
        collect(root, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                builder.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager shows only its current page
                if (!(group instanceof ViewPager) || onPage((ViewPager) group, child)) {
                    collect(child, builder);
                }
            }
        }
    }

    /**
     * Whether the child is the pager's current page: of a pager of fragments, the one resumed (the pages the system
     * restored after a rotation lie anywhere until laid out again); else the one at the current place.
     */
    public static boolean onPage(ViewPager pager, View child) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            try {
                Fragment page = FragmentManager.findFragment(pager.getChildAt(i));
                if (page.isResumed()) {
                    return page.getView() == child;
                }
            } catch (IllegalStateException e) {
                // a page that is no fragment
            }
        }
        return child.getLeft() == pager.getCurrentItem() * pager.getWidth();
    }

    /** The visible texts of the whole window of an activity. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }
}
