/*
 * Robolectric tests of SplashScreen's startup. A first run must store the key, the pages folder
 * and the page list from the server, then open home; a later run must open home after a delay even
 * without the server. With no network or no reachable server, a dialog appears instead. Only tests
 * that need the server start it, and tearDown stops it every time.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    @Before
    public void setUp() {
        AppHost.device();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void firstRunStoresPageListThenOpensHome() throws Exception {
        AppHost.startServer();
        AppHost.home();

        ArrayList<Model> pages = new SqliteHelper(AppHost.app()).GetBytesData();
        assertEquals(5, pages.size());
        assertEquals("1", pages.get(0).getId());
        assertEquals("page001.png", pages.get(0).getFileName());
        // The id, the file name and the byte size of the first page are all stored as text.
        assertEquals("604", pages.get(0).getFileSize());
        SharedPreferences prefs = AppHost.app().getSharedPreferences("my pref", 0);
        // BP must hold the pages folder URL from the server; for the EK key, only its presence is
        // checked.
        assertEquals("https://books.example/pages/", prefs.getString("BP", ""));
        assertFalse(prefs.getString("EK", "").isEmpty());
        assertTrue(prefs.getBoolean("isnewbytegets", false));
    }

    @Test
    public void firstRunOpensHomeWithExternalStorageUnmounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppHost.startServer();
        // Nothing is asserted, so the test passes as long as AppHost.home completes without an
        // exception while external storage is unmounted.
        AppHost.home();
    }

    @Test
    public void laterRunOpensHomeAfterDelayWithoutServer() throws Exception {
        AppHost.startServer();
        AppHost.home();
        AppHost.stopServer();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The two idle steps bound the splash delay: no activity has started by 1900 ms, and home
        // has started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(5, new SqliteHelper(AppHost.app()).GetBytesData().size());
    }

    @Test
    public void offlineShowsNetworkDialogWhoseButtonOpensWifiSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Button tryAgain = networkDialogButton();
        assertEquals("Cuba Lagi", tryAgain.getText().toString());
        tryAgain.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // The button leads to Wi-Fi settings and also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerShowsNetworkDialog() {
        // No server is started here, so the splash's server calls fail; it must show the dialog,
        // start no activity and store no pages.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        networkDialogButton();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(new SqliteHelper(AppHost.app()).GetBytesData().isEmpty());
    }

    private static Button networkDialogButton() {
        // Fails unless the latest dialog, found through AppHost.waitFor, is showing.
        Dialog dialog = AppHost.waitFor(ShadowDialog::getLatestDialog);
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.ok_btn);
    }
}
