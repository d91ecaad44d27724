package com.weltedex.funko;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: Robolectric is its host. Starts the stand-in backend, launches the launcher activity and
 * prints what the screen shows. Run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity home = AppDriver.launch();
        // More than twelve lines of screen text means the home screen's data has arrived, not just
        // its empty layout.
        AppDriver.waitUntil("the home screen's data", () -> AppDriver.screenText(home).split("\n").length > 12);
        System.out.println("==== " + home.getClass().getSimpleName() + " ====");
        System.out.print(AppDriver.screenText(home));
    }
}
