/*
 * Runs a single test that prepares the device, starts BookServer, reaches MainActivity through
 * AppHost.home(), and prints the class name followed by every visible, non-empty text, found by
 * walking the window's view tree depth-first.
 */
package com.LanmeRio.TajweedQuran;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app under its host from the launcher activity, with
 * the book server stand-in running, and prints the screen it reaches and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.device();
        AppHost.startServer();
        try {
            Activity home = AppHost.home();
            System.out.println("Activity reached: " + home.getClass().getName());
            print(home.getWindow().getDecorView());
        } finally {
            // Stops the server even if reaching the home screen throws.
            AppHost.stopServer();
        }
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped to keep blank labels out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
