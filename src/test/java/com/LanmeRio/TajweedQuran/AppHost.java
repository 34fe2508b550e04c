/*
 * Static helpers that drive the app under Robolectric as a device and its user would. startServer
 * and stopServer share one BookServer and its served folder. A test calls device() and
 * startServer() first, then reaches a screen through home(), surahIndex() or viewerFromIndex().
 * Every step goes through launch(), which builds the named activity, and next(), which uses
 * waitFor() to wait for the activity the current one starts. cachePages() and grantStorage() put
 * files and permissions in place before the app looks for them.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import bookserver.BookServer;

/**
 * The host's part, as a device does it: a signed package, external storage mounted, the book
 * server stand-in running on this machine (stubs/hosts points its name here) and time passing.
 */
final class AppHost {
    /**
     * Source pages kept with the tests; the code here only lists and copies them.
     */
    static final File STUB_PAGES = new File("stubs/bookserver/pages");
    /**
     * Set by startServer and cleared by stopServer; null means no server is running.
     */
    static BookServer server;
    static File served;

    private AppHost() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the package and mounts external storage. */
    static void device() {
        // Replaces the package's signature list with one fixed signature, so code that reads the
        // signatures finds exactly one.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .signatures = new Signature[] {new Signature("30820122")};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the book server stand-in on port 443 over a copy of its pages, and returns the copy. */
    static File startServer() throws IOException {
        // The server reads from a temporary copy, so tests can overwrite or delete served pages
        // without touching STUB_PAGES.
        served = Files.createTempDirectory("pages").toFile();
        for (File page : STUB_PAGES.listFiles()) {
            Files.copy(page.toPath(), new File(served, page.getName()).toPath());
        }
        server = new BookServer(served, 443);
        return served;
    }

    static void stopServer() {
        // Does nothing when startServer never ran, so tearDown can call it unconditionally.
        if (server != null) {
            server.stop();
            server = null;
            // Files go first because File.delete fails on a directory that isn't empty.
            for (File page : served.listFiles()) {
                page.delete();
            }
            served.delete();
        }
    }

    /** Grants the storage permissions, as the user does when the app asks. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's cache folder of downloaded pages. */
    static File pagesFolder() {
        return new File(app().getCacheDir(), "data");
    }

    /** Puts the first count pages of the stand-in's list where the app's download puts them. */
    static void cachePages(int count) throws IOException {
        pagesFolder().mkdirs();
        File[] pages = STUB_PAGES.listFiles();
        // listFiles returns files in no set order, so sorting by name makes the chosen pages
        // predictable: count 1 always takes the alphabetically first file.
        Arrays.sort(pages);
        for (int i = 0; i < count; i++) {
            Files.copy(pages[i].toPath(), new File(pagesFolder(), pages[i].getName()).toPath());
        }
    }

    /** Lets the main looper run, with time passing, until value gives non-null (20 s at most). */
    static <T> T waitFor(Supplier<T> value) {
        // The 20-second deadline is wall-clock time, while each round also moves the looper's
        // clock on by 100 ms, so delayed messages and animations run as if that time had passed.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                // The short real sleep gives threads outside the main looper time to run between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity that the intent names, as the host does, through to resumed. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A launch(Intent intent) {
        try {
            // The activity class is looked up from the intent's component name, so the intent must
            // name its component explicitly.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and becoming visible before
            // it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one, and starts it. */
    static <A extends Activity> A next(Activity from) {
        // getNextStartedActivity returns null until the activity starts something, and waitFor
        // keeps polling until then.
        return launch(waitFor(() -> shadowOf(from).getNextStartedActivity()));
    }

    /** The app's start: its launcher activity, through the start-up sync, to the home screen. */
    static MainActivity home() {
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = launch(start);
        MainActivity home = next(splash);
        // Fails the test if the launcher activity led to any screen other than MainActivity.
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    /** From the app's start to the surah index, with every page of the list downloaded. */
    static SurahIndexlist surahIndex() throws IOException {
        cachePages(STUB_PAGES.list().length);
        grantStorage();
        MainActivity home = home();
        home.findViewById(R.id.alquran_layout).performClick();
        return next(home);
    }

    /** Opens the page viewer from the surah index's row, all pages downloaded. */
    static View_pages viewerFromIndex(int row) throws IOException {
        SurahIndexlist index = surahIndex();
        shadowOf((ListView) index.findViewById(R.id.indexlistview)).performItemClick(row);
        return next(index);
    }

    /** Picks the item in the home screen's drawer. */
    static void selectInDrawer(MainActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.naviga)).getMenu().findItem(item));
    }

    /** The downloaded-or-not icon that the surah index shows in a row. */
    static int statusIcon(ListView index, int row) {
        // A null convertView makes the adapter build a fresh row for that position.
        ImageView icon = index.getAdapter().getView(row, null, index).findViewById(R.id.downloadornoticon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
