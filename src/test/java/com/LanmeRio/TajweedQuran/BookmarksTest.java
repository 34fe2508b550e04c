/*
 * Checks the bookmark list against bookmarks made in the page viewer; setUp marks two pages and
 * then opens the list from the drawer. One test checks a row's serial number, label and page, and
 * that tapping a row opens the viewer at that page. The other checks that a long press asks before
 * deleting and that the list then reloads.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private BookMarkActivity bookmarks;
    private ListView list;

    /** Bookmarks pages 2 and 4 in the viewer, then opens the list from the drawer. */
    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.startServer();
        View_pages viewer = AppHost.viewerFromIndex(1);
        viewer.findViewById(R.id.bookmark_btn).performClick();
        ((ViewPager) viewer.findViewById(R.id.pages_pager)).setCurrentItem(3);
        viewer.findViewById(R.id.bookmark_btn).performClick();

        // A fresh home screen is started, not reached by going back from the viewer.
        MainActivity home = AppHost.home();
        AppHost.selectInDrawer(home, R.id.bookmark);
        bookmarks = AppHost.next(home);
        list = bookmarks.findViewById(R.id.bookmark_list);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void listShowsStoredPagesAndTapOpensPage() {
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second bookmark, so it shows serial 2 and page 4.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.seriall_no_tv)).getText().toString());
        assertEquals("Halaman", ((TextView) row.findViewById(R.id.pagee_title_tv)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.halman_tv)).getText().toString());

        shadowOf(list).performItemClick(1);
        // The list closes itself when a row is tapped, before the viewer it started is launched.
        assertTrue(bookmarks.isFinishing());
        View_pages page = AppHost.next(bookmarks);
        assertEquals("Halaman 4", PageViewerTest.title(page));
    }

    @Test
    public void longPressAsksThenOkDeletesAndCancelKeeps() {
        View row = list.getAdapter().getView(0, null, list);
        // The listener is called directly with position 0, the page 2 bookmark.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel_btn_first).performClick();
        assertFalse(ask.isShowing());
        // Cancel closes the dialog and keeps both stored bookmarks.
        assertEquals(2, new SqliteHelper(bookmarks).getBookmarklist().size());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        assertEquals(1, new SqliteHelper(bookmarks).getBookmarklist().size());
        assertEquals("4", new SqliteHelper(bookmarks).getBookmarklist().get(0).getPageno());
        // Deleting makes the list screen start a new copy of itself, which shows the one remaining
        // row.
        BookMarkActivity reloaded = AppHost.next(bookmarks);
        assertEquals(1, ((ListView) reloaded.findViewById(R.id.bookmark_list)).getAdapter().getCount());
    }
}
