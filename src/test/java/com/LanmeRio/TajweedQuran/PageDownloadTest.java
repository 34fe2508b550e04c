/*
 * Runs the page download from start to finish against BookServer's temporary copy of the pages,
 * then checks what reached the cache folder and which screen or dialog followed. The prompt
 * depends on what is cached. With nothing cached, the home tile shows a prompt with ok_btn_first.
 * With some pages cached, the home tile and the surah index both show a count prompt with ok_btn
 * and cancel_btn. Failure cases change files in served after startServer, so only that page
 * differs, and networkDialog() picks out the network dialog by its lone ok_btn. Background work is
 * awaited with AppHost.waitFor.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.LanmeRio.TajweedQuran.Internet.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {
    private File served;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        // Keeps the served folder, so tests can compare or change the pages the server sends.
        served = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void homeTileAsksPermissionThenDownloadsEveryPage() throws Exception {
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        // No permission was granted beforehand here, so the tile asks for storage permission
        // first.
        grantAsked(home);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Anda disarankan untuk muat turun semua halaman Al-Quran",
                ((TextView) prompt.findViewById(R.id.textView_first)).getText().toString());
        prompt.findViewById(R.id.ok_btn_first).performClick();

        // After the full download the home screen finishes and starts a fresh MainActivity.
        Intent restart = AppHost.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Every served page must arrive byte for byte under the same name.
        for (File page : served.listFiles()) {
            assertArrayEquals(Files.readAllBytes(page.toPath()),
                    Files.readAllBytes(new File(AppHost.pagesFolder(), page.getName()).toPath()));
        }
    }

    @Test
    public void declineAfterPermissionGrantOpensIndexOfCachedPages() throws Exception {
        // One of the five served pages is cached, so the prompt starts with the count 1 daripada
        // 5.
        AppHost.cachePages(1);
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        grantAsked(home);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.textView)).getText().toString().startsWith("1 daripada 5 halaman"));
        // Declining opens the surah index with the pages already cached.
        prompt.findViewById(R.id.cancel_btn).performClick();
        assertEquals(SurahIndexlist.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user grants the storage permissions that the screen asked for. */
    private static void grantAsked(MainActivity home) {
        // Checks that the request used MainActivity.PERMISSIONS and that the system's permission
        // intent was started.
        assertEquals(MainActivity.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Robolectric doesn't deliver the result on its own, so the permissions are granted in the
        // shadow first and the callback is then called by hand with matching grant results.
        AppHost.grantStorage();
        home.onRequestPermissionsResult(MainActivity.PERMISSIONS,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void partlyDownloadedFromSurahIndexFetchesTheRest() throws Exception {
        AppHost.cachePages(1);
        // Permission is already granted, so the tile goes straight to the count prompt with no
        // request.
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.textView)).getText().toString().startsWith("1 daripada 5 halaman"));
        prompt.findViewById(R.id.cancel_btn).performClick();

        SurahIndexlist index = AppHost.next(home);
        ListView list = index.findViewById(R.id.indexlistview);
        // Row 1 shows the not-downloaded icon while only one page is cached.
        assertEquals(R.drawable.graphic_not_present_icon, AppHost.statusIcon(list, 1));
        shadowOf(list).performItemClick(1);
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.textView)).getText().toString().startsWith("1 daripada 5 halaman"));
        // Accepting from the index downloads the missing pages and restarts the index screen.
        prompt.findViewById(R.id.ok_btn).performClick();

        SurahIndexlist restarted = AppHost.next(index);
        // All five served pages are now in the cache folder.
        assertEquals(5, AppHost.pagesFolder().list().length);
        list = restarted.findViewById(R.id.indexlistview);
        assertEquals(R.drawable.graphic_present_icon, AppHost.statusIcon(list, 1));
        assertEquals(R.drawable.graphic_not_present_icon, AppHost.statusIcon(list, 2));
    }

    @Test
    public void pageOfWrongSizeIsFetchedAgainThenNetworkDialogAfterThree() throws Exception {
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        // Overwritten after the app has started, so the served page003 is only 3 bytes.
        Files.write(new File(served, "page003.png").toPath(), new byte[] {1, 2, 3});
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();

        // The download stops at page003: the 3-byte copy stays in the cache, page004 is not
        // fetched, and no screen restarts.
        assertTrue(networkDialog().isShowing());
        assertEquals(3, new File(AppHost.pagesFolder(), "page003.png").length());
        assertFalse(new File(AppHost.pagesFolder(), "page004.png").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pageThatFailsToDownloadIsFetchedAgainThenNetworkDialog() throws Exception {
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        // Deleting page003 from served makes its download fail.
        new File(served, "page003.png").delete();
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();

        assertNetworkDialogAfterPage2();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pageThatFailsToDownloadFromSurahIndexIsFetchedAgainThenNetworkDialog() throws Exception {
        SurahIndexlist index = indexWithOnePage();
        new File(served, "page003.png").delete();
        shadowOf((ListView) index.findViewById(R.id.indexlistview)).performItemClick(1);
        // From the index, the count prompt's ok_btn starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertNetworkDialogAfterPage2();
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /** From the app's start to the surah index, page 1 downloaded, by declining the rest. */
    private static SurahIndexlist indexWithOnePage() throws Exception {
        // Cancelling the count prompt at home opens the index without downloading.
        AppHost.cachePages(1);
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        return AppHost.next(home);
    }

    /** The chain stops at page 3, which the server no longer has, with the network dialog. */
    private static void assertNetworkDialogAfterPage2() {
        assertTrue(networkDialog().isShowing());
        assertTrue(new File(AppHost.pagesFolder(), "page002.png").exists());
        assertFalse(new File(AppHost.pagesFolder(), "page003.png").exists());
        assertFalse(new File(AppHost.pagesFolder(), "page004.png").exists());
    }

    @Test
    public void surahIndexRestartedAfterPageOfWrongSizeFetchesItAgain() throws Exception {
        SurahIndexlist index = indexWithOnePage();
        File page3 = new File(served, "page003.png");
        byte[] page3Bytes = Files.readAllBytes(page3.toPath());
        // page003's real bytes are saved before it is cut to 3 bytes, so they can be put back
        // before retrying.
        Files.write(page3.toPath(), new byte[] {1, 2, 3});
        shadowOf((ListView) index.findViewById(R.id.indexlistview)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The try-again button is taken while the network dialog is showing, before the page is
        // put back.
        Button tryAgain = networkDialog().findViewById(R.id.ok_btn);
        Files.write(page3.toPath(), page3Bytes);
        // Try again restarts the index; picking row 2 and accepting downloads again, after which
        // every cached page, page003 included, matches the server.
        tryAgain.performClick();

        SurahIndexlist restarted = AppHost.next(index);
        shadowOf((ListView) restarted.findViewById(R.id.indexlistview)).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        AppHost.next(restarted);
        for (File page : served.listFiles()) {
            assertArrayEquals(Files.readAllBytes(page.toPath()),
                    Files.readAllBytes(new File(AppHost.pagesFolder(), page.getName()).toPath()));
        }
    }

    /** Waits for the network dialog, the one with a button and no cancel. */
    private static Dialog networkDialog() {
        // The count prompt also has ok_btn, so the missing cancel_btn is what marks the network
        // dialog; returning null keeps waitFor polling.
        return AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn) == null ? ShadowDialog.getLatestDialog() : null);
    }

    @Test(expected = IOException.class)
    public void copyThatBreaksOffMidwayFails() throws IOException {
        // Hands out ten bytes of value 1, then throws the way a dropped connection would.
        InputStream breaksOff = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 10) {
                    return 1;
                }
                throw new IOException("connection reset");
            }
        };
        // Passes only if CopyStream lets the IOException out rather than swallowing it.
        Utils.CopyStream(breaksOff, new ByteArrayOutputStream());
    }

    @Test
    public void tadikCancelsDownloadAndRestartsScreen() {
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();

        // The latest dialog after accepting is the download's progress dialog, whose max equals
        // the five served pages.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, progress.getMax());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work that the cancel posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(home.isFinishing());
        // DownloadComplete stays false after a cancelled download.
        assertFalse(MainActivity.DownloadComplete);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
