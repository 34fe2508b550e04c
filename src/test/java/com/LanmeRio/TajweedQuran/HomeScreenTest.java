/*
 * Checks the home screen's own controls after a normal start: the four guide tiles, the doa khatm
 * tile, the title button that opens and closes the drawer, and the exit dialog on back. Each test
 * gets a fresh MainActivity from setUp, and the server is stopped after it.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.startServer();
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void guideTilesShowTheirImagesAndBackArrowReturns() {
        // Each pair is a tile's layout id and the drawable its guide screen must show.
        int[][] tiles = {
                {R.id.panduan_hukum_tajweed_layout, R.drawable.hukum_tajweed},
                {R.id.panduan_waqaf_layouut, R.drawable.wakaf_e_ibteda},
                {R.id.panduan_tanda_bacan_layout, R.drawable.tanda_bacaan},
                {R.id.panduan_tanda_waqaf_layout, R.drawable.tanda_waqaaf}};
        for (int[] tile : tiles) {
            home.findViewById(tile[0]).performClick();
            // next consumes each tile's started intent, so the next round of the loop finds only
            // the following tile's start.
            SomeDetailActivity guide = AppHost.next(home);
            ImageView picture = guide.findViewById(R.id.showpic);
            assertEquals(tile[1], shadowOf(picture.getDrawable()).getCreatedFromResId());
            guide.findViewById(R.id.dropdownImage).performClick();
            // The back arrow only starts finishing the guide; home stays the activity the next
            // round clicks.
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void doaKhatmTileOpensViewer() {
        home.findViewById(R.id.doa_khatm_alquran_layout).performClick();
        // The viewer is not launched; only the intent and its intentfrom extra are checked.
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), viewer.getComponent().getClassName());
        assertEquals("doakhatm", viewer.getStringExtra("intentfrom"));
    }

    @Test
    public void titleButtonOpensAndClosesDrawer() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer slides as the window draws, frame by frame.
        View window = home.getWindow().getDecorView();
        // The canvas matches the window's size, so each draw covers the whole decor view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        home.findViewById(R.id.dropdownImage).performClick();
        // waitFor stops only on non-null, so the lambda returns true once the condition holds and
        // null to keep waiting.
        AppHost.waitFor(() -> {
            window.draw(canvas);
            return drawer.isDrawerOpen(Gravity.START) ? true : null;
        });
        // Clicking the same button again must close the open drawer.
        home.findViewById(R.id.dropdownImage).performClick();
        AppHost.waitFor(() -> {
            window.draw(canvas);
            return drawer.isDrawerOpen(Gravity.START) ? null : true;
        });
    }

    @Test
    public void backAsksToExitAndOkFinishes() {
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Keluar", ((TextView) exit.findViewById(R.id.title_txtview)).getText().toString());
        assertEquals(home.getString(R.string.Exit_message),
                ((TextView) exit.findViewById(R.id.textView_first)).getText().toString());
        // Cancel closes the dialog without finishing home.
        exit.findViewById(R.id.cancel_btn_first).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second back press shows a new dialog, which is again taken as the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        assertTrue(home.isFinishing());
    }
}
