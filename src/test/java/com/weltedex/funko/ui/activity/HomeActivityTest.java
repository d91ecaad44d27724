/*
 * Checks that the launcher opens on the first of four tabs and that each tab shows seeded backend
 * data. The test switches tabs with changeTab and waits out the asynchronous loads.
 */
package com.weltedex.funko.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.weltedex.funko.AppDriver;
import com.weltedex.funko.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsTheFourTabsWithSeededData() {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);

        assertEquals(0, pager.getCurrentItem());
        AppDriver.waitUntil("card tab categories and cards", () -> AppDriver.screenText(home).contains("POP! 手办")
                && AppDriver.screenText(home).contains("钢铁侠 POP! 手办"));

        home.changeTab(1);
        AppDriver.waitUntil("shop tab categories and products", () -> AppDriver.screenText(home).contains("漫威英雄")
                && AppDriver.screenText(home).contains("¥89.00"));

        home.changeTab(2);
        AppDriver.waitUntil("idle tab items", () -> AppDriver.screenText(home).contains("九成新 钢铁侠 POP! 手办，带原盒"));

        home.changeTab(3);
        // The mine tab is asserted without waiting: with nobody logged in it shows the login
        // prompt at once.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(AppDriver.screenText(home).contains("立即登录/注册"));
    }
}
