/*
 * Fills a ViewPager with one ImageView per page, decoding each downloaded file from the MemoryData
 * images folder by the name in its bytes_data row. onCreate picks the mode first, loads the rows
 * only in book mode, and only then sets the adapter, because the adapter's count and images depend
 * on them. In book mode the page listener and the bookmark button both start from the pager's
 * 0-based current item and add 1 to get the page number used for the title, the resume preference
 * and bookmarks.
 */
package com.LanmeRio.TajweedQuran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Model.Model;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the downloaded page images, one page a swipe, from the page given by "PageNo" (page N is
 * the N-th row of bytes_data; 0 opens the first page). With "intentfrom" doakhatm it shows the
 * doa khatm image alone, with no resume and no bookmark.
 */
public class View_pages extends AppCompatActivity {
    private ViewPager pager;
    private TextView titleTextview;
    private SqliteHelper db;
    private MemoryData memoryData;
    private ArrayList<Model> pages;
    private boolean doaKhatm;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pages);
        titleTextview = findViewById(R.id.titleTextview);
        pager = findViewById(R.id.pages_pager);
        Button bookmarkButton = findViewById(R.id.bookmark_btn);
        ImageButton home = findViewById(R.id.dropdownImage);
        home.setBackgroundResource(R.drawable.backpressarrow);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View_pages.super.onBackPressed();
            }
        });

        db = new SqliteHelper(this);
        prefs = getSharedPreferences(BaseClassActivity.mypreference, Context.MODE_PRIVATE);
        // Any other intentfrom value, or none at all, means book mode; calling equals on the
        // literal can't throw on a null extra.
        doaKhatm = "doakhatm".equals(getIntent().getStringExtra("intentfrom"));
        // In doa khatm mode memoryData and pages stay null, and the adapter never reads them
        // because its count is then 1 and its image comes from a drawable.
        if (!doaKhatm) {
            memoryData = new MemoryData(this);
            pages = db.GetBytesData();
        }
        pager.setAdapter(new PagesAdapter());
        if (doaKhatm) {
            titleTextview.setText(R.string.doa_khatm_alquran);
            bookmarkButton.setVisibility(View.GONE);
            // Returning here skips the page listener and the bookmark handler, so this mode never
            // writes resume.
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // PageNo is 1-based: PageNo 5 selects item 4, and a missing extra (default 0) gives -1,
        // which is clamped to item 0.
        pager.setCurrentItem(Math.max(getIntent().getIntExtra("PageNo", 0) - 1, 0));
        // Called directly because ViewPager reports onPageSelected only when the item changes, so
        // staying on item 0 would leave the title and resume unset.
        showPage(pager.getCurrentItem());

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageNo = String.valueOf(pager.getCurrentItem() + 1);
                // Checking first keeps each page number stored once; a second tap only shows the
                // already-marked toast.
                if (db.CheckIsDataAlreadyInDBorNot(pageNo)) {
                    Toast.makeText(View_pages.this, "Halaman ini sudah ditanda", Toast.LENGTH_SHORT).show();
                } else {
                    db.addBookmarkdata(pageNo);
                    Toast.makeText(View_pages.this, "Halaman " + pageNo + " ditanda", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Titles the page shown and keeps its number under "resume" for the drawer's resume item.
     */
    private void showPage(int position) {
        titleTextview.setText("Halaman " + (position + 1));
        // Stores the 1-based number, the same form PageNo takes, and apply writes it in the
        // background.
        prefs.edit().putInt("resume", position + 1).apply();
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return doaKhatm ? 1 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(View_pages.this);
            if (doaKhatm) {
                page.setImageResource(R.drawable.doakhatam1);
            } else {
                // Pages are decoded only when the pager asks for them; if a file is missing or
                // can't be decoded, decodeFile returns null and that page stays blank.
                File file = new File(memoryData.imagesfolderagain, pages.get(position).getFileName());
                page.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
            container.addView(page);
            // The returned view is the key that isViewFromObject matches by identity and
            // destroyItem removes.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
