/*
 * Robolectric tests of the View_pages viewer, opened from the surah index, from the home drawer's
 * resume entry and from the doa khatm tile. Each test checks the title and, for Quran pages, which
 * page file is on screen. Turning a page must store the page number under resume, and a bookmark
 * must add one SqliteHelper row; the doa khatm image must do neither.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PageViewerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void surahFromIndexShowsItsPage() throws Exception {
        // Index rows count from 0 and pages from 1, so row 1 should show page 2, both as the title
        // and as page002.png.
        View_pages viewer = AppHost.viewerFromIndex(1);

        assertEquals("Halaman 2", title(viewer));
        assertEquals(new File(AppHost.pagesFolder(), "page002.png").getPath(), pageShown(viewer));
    }

    @Test
    public void turningPageKeepsResumeAndDrawerResumeOpensThere() throws Exception {
        View_pages viewer = AppHost.viewerFromIndex(0);
        assertEquals("Halaman 1", title(viewer));
        ((ViewPager) viewer.findViewById(R.id.pages_pager)).setCurrentItem(3);
        assertEquals("Halaman 4", title(viewer));
        // Pager item 3 is page 4, and resume stores the page number, not the item.
        assertEquals(4, viewer.getSharedPreferences("my pref", 0).getInt("resume", 0));

        MainActivity home = AppHost.home();
        AppHost.selectInDrawer(home, R.id.resume);
        // The drawer's resume entry reads that 4 back and opens a new viewer there.
        View_pages resumed = AppHost.next(home);
        assertEquals("Halaman 4", title(resumed));
        assertEquals(new File(AppHost.pagesFolder(), "page004.png").getPath(), pageShown(resumed));
    }

    @Test
    public void bookmarkButtonStoresPageOnce() throws Exception {
        View_pages viewer = AppHost.viewerFromIndex(1);
        viewer.findViewById(R.id.bookmark_btn).performClick();
        assertEquals("Halaman 2 ditanda", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.bookmark_btn).performClick();
        assertEquals("Halaman ini sudah ditanda", ShadowToast.getTextOfLatestToast());

        // There is only one row because the repeat click just warns, and the page number is kept
        // as text.
        assertEquals(1, new SqliteHelper(viewer).getBookmarklist().size());
        assertEquals("2", new SqliteHelper(viewer).getBookmarklist().get(0).getPageno());
    }

    @Test
    public void doaKhatmTileShowsItsImage() {
        MainActivity home = AppHost.home();
        home.findViewById(R.id.doa_khatm_alquran_layout).performClick();
        View_pages viewer = AppHost.next(home);

        assertEquals("Doa Khatm Al-Quran", title(viewer));
        ViewPager pager = viewer.findViewById(R.id.pages_pager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView image = (ImageView) pager.getChildAt(0);
        assertEquals(R.drawable.doakhatam1, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Bookmarking is hidden for this image and no resume key is written, so the reading
        // position stays as it was.
        assertEquals(View.GONE, viewer.findViewById(R.id.bookmark_btn).getVisibility());
        assertNull(AppHost.app().getSharedPreferences("my pref", 0).getAll().get("resume"));
    }

    static String title(View_pages viewer) {
        return ((TextView) viewer.findViewById(R.id.titleTextview)).getText().toString();
    }

    /** The file of the page image that the pager shows on screen. */
    static String pageShown(View_pages viewer) {
        ViewPager pager = viewer.findViewById(R.id.pages_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager keeps neighbouring pages as children in no set order, so the shown page
            // is the child whose left edge equals the scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                BitmapDrawable image = (BitmapDrawable) ((ImageView) page).getDrawable();
                // Robolectric's shadow bitmap keeps the path it was decoded from.
                return shadowOf(image.getBitmap()).getCreatedFromPath();
            }
        }
        return null;
    }
}
