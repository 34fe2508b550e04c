/*
 * Robolectric tests of the SurahIndexlist screen. They cover its 114 rows with name, start page
 * and downloaded icon, the intent a row click sends to View_pages, and the list reopening at the
 * clicked row. setUp starts the server and opens the index before each test, so the fields hold a
 * fresh activity and list.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurahIndexTest {
    private SurahIndexlist index;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.startServer();
        index = AppHost.surahIndex();
        list = index.findViewById(R.id.indexlistview);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void lists114SurahsWithStartPageAndDownloadedIcon() {
        assertEquals(114, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1.surah Al-Faatihah", ((TextView) first.findViewById(R.id.surahnameEngtext)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.page_no)).getText().toString());
        View last = list.getAdapter().getView(113, null, list);
        assertEquals("114.surah An-Naas", ((TextView) last.findViewById(R.id.surahnameEngtext)).getText().toString());
        assertEquals("604", ((TextView) last.findViewById(R.id.page_no)).getText().toString());
        // Rows 1 and 2 are the rows the click tests below use, so their two icons pair with the
        // two click outcomes.
        assertEquals(R.drawable.graphic_present_icon, AppHost.statusIcon(list, 1));
        assertEquals(R.drawable.graphic_not_present_icon, AppHost.statusIcon(list, 2));
    }

    @Test
    public void downloadedSurahOpensViewerAtItsStartPageAndListReturnsThere() {
        shadowOf(list).performItemClick(1);
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("PageNo", -1));
        // The intent carries row 1's start page, 2, and marks the index as its source under
        // intentfrom.
        assertEquals("surahlist", viewer.getStringExtra("intentfrom"));

        SurahIndexlist again = Robolectric.buildActivity(SurahIndexlist.class).setup().get();
        ListView againList = again.findViewById(R.id.indexlistview);
        // The lambda yields null until the fresh list's first visible row is 1, the row clicked
        // above, so the scroll position must carry over into a new activity.
        AppHost.waitFor(() -> againList.getFirstVisiblePosition() == 1 ? true : null);
    }

    @Test
    public void surahBeyondDownloadedPagesOpensFirstPageWhenAllAreOnDisk() {
        shadowOf(list).performItemClick(2);
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), viewer.getComponent().getClassName());
        // Unlike row 1, row 2 passes PageNo 0, not its own start page.
        assertEquals(0, viewer.getIntExtra("PageNo", -1));
    }
}
