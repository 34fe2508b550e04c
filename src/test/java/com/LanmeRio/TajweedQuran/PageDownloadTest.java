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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {
    private File served;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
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
        assertEquals(MainActivity.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        AppHost.grantStorage();
        home.onRequestPermissionsResult(MainActivity.PERMISSIONS,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Anda disarankan untuk muat turun semua halaman Al-Quran",
                ((TextView) prompt.findViewById(R.id.textView_first)).getText().toString());
        prompt.findViewById(R.id.ok_btn_first).performClick();

        Intent restart = AppHost.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        for (File page : served.listFiles()) {
            assertArrayEquals(Files.readAllBytes(page.toPath()),
                    Files.readAllBytes(new File(AppHost.pagesFolder(), page.getName()).toPath()));
        }
    }

    @Test
    public void partlyDownloadedFromSurahIndexFetchesTheRest() throws Exception {
        AppHost.cachePages(1);
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.textView)).getText().toString().startsWith("1 daripada 5 halaman"));
        prompt.findViewById(R.id.cancel_btn).performClick();

        SurahIndexlist index = AppHost.next(home);
        ListView list = index.findViewById(R.id.indexlistview);
        assertEquals(R.drawable.graphic_not_present_icon, AppHost.statusIcon(list, 1));
        shadowOf(list).performItemClick(1);
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.textView)).getText().toString().startsWith("1 daripada 5 halaman"));
        prompt.findViewById(R.id.ok_btn).performClick();

        SurahIndexlist restarted = AppHost.next(index);
        assertEquals(5, AppHost.pagesFolder().list().length);
        list = restarted.findViewById(R.id.indexlistview);
        assertEquals(R.drawable.graphic_present_icon, AppHost.statusIcon(list, 1));
        assertEquals(R.drawable.graphic_not_present_icon, AppHost.statusIcon(list, 2));
    }

    @Test
    public void pageOfWrongSizeIsFetchedAgainThenNetworkDialogAfterThree() throws Exception {
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        Files.write(new File(served, "page003.png").toPath(), new byte[] {1, 2, 3});
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();

        Dialog network = AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(network.isShowing());
        assertEquals(3, new File(AppHost.pagesFolder(), "page003.png").length());
        assertFalse(new File(AppHost.pagesFolder(), "page004.png").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tadikCancelsDownloadAndRestartsScreen() {
        AppHost.grantStorage();
        MainActivity home = AppHost.home();
        home.findViewById(R.id.alquran_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, progress.getMax());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(home.isFinishing());
        assertFalse(MainActivity.DownloadComplete);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
