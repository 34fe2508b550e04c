/*
 * Sets up a screen with a right-to-left navigation drawer and answers its item selections.
 * onCreate creates the drawer toggle, the SqliteHelper and the private preference store.
 * onNavigationItemSelected then uses them to open external pages, the store, a share chooser or
 * another activity of the app. The resume item reads the page number saved under the "resume" key
 * and opens View_pages at it. The bookmark item opens BookMarkActivity only when the database
 * holds at least one bookmark. The drawer is closed after any item is handled.
 */
package com.LanmeRio.TajweedQuran;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.google.android.material.navigation.NavigationView;

public class BaseClassActivity extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener
{

    private Context context;
    protected DrawerLayout drawerLayout;
    /**
     * Name of the private preference file; whatever saves the "resume" page must write to this
     * same file name, or the resume item always falls back to page 0.
     */
    public static final String mypreference = "my pref";
    SharedPreferences sharedPreferences;
    SqliteHelper sqliteHelper;
    /**
     * With the drawer open, Back only closes it; the activity itself handles Back only when the
     * drawer is already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        context = this;
        sqliteHelper = new SqliteHelper(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle follows the drawer's open and closed events; syncState runs after the
        // listener is attached so the indicator starts out matching the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Must be assigned in onCreate before any drawer item can be chosen, because the resume
        // case reads from it.
        sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        NavigationView navigationView = findViewById(R.id.naviga);
        navigationView.setNavigationItemSelectedListener(this);
        // Forces right-to-left order on the drawer's items whatever the device locale is.
        ViewCompat.setLayoutDirection(navigationView, ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {

        // An id with no matching case falls through the switch untouched and the drawer is simply
        // closed.
        switch (menuItem.getItemId())
        {
            case R.id.facebook:
                Intent facebookPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDeveloper/"));
                startActivity(facebookPage);
                break;
            case R.id.moreapp:
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
                startActivity(moreApps);
                break;
            case R.id.about:
                 Intent about = new Intent(BaseClassActivity.this, AboutActivity.class);
                 startActivity(about);
                break;
            case R.id.rate_app:
                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                rateApp.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateApp);
                break;
            case R.id.invite:
                shareMsg("https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.resume:

                // Defaults to 0 when no page has been saved yet; the "intentfrom" value is the
                // same one the bookmark screen sends to View_pages.
                int pageNo =sharedPreferences.getInt("resume", 0);
                Intent resume = new Intent(BaseClassActivity.this, View_pages.class);
                resume.putExtra("PageNo", pageNo);
                resume.putExtra("intentfrom","surahlist");
                startActivity(resume);
                break;
            case R.id.bookmark:
                // The whole bookmark list is loaded just to test that it is non-empty; with zero
                // bookmarks a toast is shown and no screen opens.
                if(sqliteHelper.getBookmarklist().size()>0)
                {
                    Intent bookmarks = new Intent(context, BookMarkActivity.class);
                    startActivity(bookmarks);
                }else{
                    Toast.makeText(context,"tiada penanda buku di kesan",Toast.LENGTH_LONG).show();
                }

                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    /**
     * Builds a plain-text share intent whose body is the given link followed by lines naming the
     * app. The user picks the target app from a system chooser.
     */
    private void shareMsg(String link)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String message="";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, message);
        message=link;
        message=message+"\nDihantar Dari :\n"+getResources().getString(R.string.app_name)+" Oleh ExampleDeveloper";
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
