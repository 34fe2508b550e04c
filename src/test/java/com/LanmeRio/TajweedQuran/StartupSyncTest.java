package com.LanmeRio.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("604", pages.get(0).getFileSize());
        SharedPreferences prefs = AppHost.app().getSharedPreferences("my pref", 0);
        assertEquals("http://books.example/pages/", prefs.getString("BP", ""));
        assertFalse(prefs.getString("EK", "").isEmpty());
        assertTrue(prefs.getBoolean("isnewbytegets", false));
    }
}
