/*
 * Picks each drawer item on the home screen and checks the Intent it starts. select() picks the
 * item and returns the next started Intent, or null when nothing was started. Only the about
 * screen is actually launched; the other items are checked by their action, extra or data.
 */
package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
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

    private Intent select(int item) {
        AppHost.selectInDrawer(home, item);
        // getNextStartedActivity also removes the intent from the queue, so each call sees only
        // intents started since the previous call.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aboutOpensAboutScreenWithItsTitle() {
        AboutActivity about = AppHost.launch(select(R.id.about));
        assertEquals("Tetapan Aplikasi", ((TextView) about.findViewById(R.id.titleTextview)).getText().toString());
        assertTrue(about.findViewById(R.id.adview).isShown());
    }

    @Test
    public void bookmarkShowsToastWithNoneAndListWithSome() {
        // With no bookmarks stored nothing is started, and a toast explains why.
        assertNull(select(R.id.bookmark));
        assertEquals("tiada penanda buku di kesan", ShadowToast.getTextOfLatestToast());

        // One stored bookmark is enough for the item to open BookMarkActivity.
        new SqliteHelper(home).addBookmarkdata("3");
        assertEquals(BookMarkActivity.class.getName(), select(R.id.bookmark).getComponent().getClassName());
    }

    @Test
    public void shareRateMoreAppsAndFacebookSendTheirIntents() {
        Intent chooser = select(R.id.invite);
        // The share text comes wrapped in a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.LanmeRio.TajweedQuran\nDihantar Dari :\n"
                + "Tajweed Quran Oleh ExampleDeveloper", share.getStringExtra(Intent.EXTRA_TEXT));
        // The rate, more-apps and page items each start an intent whose data string is the target
        // address.
        assertEquals("market://details?id=com.LanmeRio.TajweedQuran", select(R.id.rate_app).getDataString());
        assertEquals("market://search?q=pub:ExampleDeveloper", select(R.id.moreapp).getDataString());
        assertEquals("https://www.facebook.com/ExampleDeveloper/", select(R.id.facebook).getDataString());
    }
}
