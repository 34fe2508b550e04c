/*
 * Lists the bookmarks stored through SqliteHelper and lets the user open or delete one. The list
 * read in onCreate backs both the inner adapter and the click handlers, so a ListView position
 * indexes the same entry in bookmark_page_list. A tap closes this screen and opens View_pages at
 * that bookmark's page. A long press shows a confirmation dialog. On OK it deletes the bookmark
 * and relaunches this activity with its own intent, so the list is read again from the database.
 */
package com.LanmeRio.TajweedQuran;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Model.BookMark;

import java.util.ArrayList;

public class BookMarkActivity extends AppCompatActivity
{
    private ArrayList<BookMark> bookmark_page_list;
    private ListView bookmark_list;
    BookmarkAdapter adapter;
    ImageButton backButton;
    SqliteHelper dbHelper ;
    TextView titleTextView;
    int selectedPosition;
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        // The title bar's drop-down button is reused here as a back arrow by swapping its
        // background drawable.
        backButton=findViewById(R.id.dropdownImage);
        titleTextView=findViewById(R.id.titleTextview);
        titleTextView.setText("Halaman List");
        backButton.setBackgroundResource(R.drawable.backpressarrow);

        dbHelper = new SqliteHelper(this);
        bookmark_page_list = dbHelper.getBookmarklist();
        bookmark_list = findViewById(R.id.bookmark_list);
        adapter = new BookmarkAdapter(this, bookmark_page_list);
        bookmark_list.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen the same way the system Back key would.
                BookMarkActivity.super.onBackPressed();
            }
        });

        bookmark_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // finish() only marks the activity to close once this handler returns, so the next
                // lines still run. Because the list is finished, Back from the page viewer does
                // not come back to it.
                finish();
                Intent bookMarkPage=new Intent(BookMarkActivity.this,View_pages.class);
                // The page number is stored as text; parseInt throws NumberFormatException unless
                // it is a plain integer such as "12".
                bookMarkPage.putExtra("PageNo",Integer.parseInt(bookmark_page_list.get(position).getPageno()));
                bookMarkPage.putExtra("intentfrom","surahlist");
                startActivity(bookMarkPage);
            }
        });
        bookmark_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Kept in a field because the dialog's OK listener runs later, after this method
                // has returned, and reads the position from there.
                selectedPosition=position;
                dialog = new Dialog(BookMarkActivity.this);
                // requestFeature has to run before setContentView, or Android throws. The
                // transparent window background lets only the layout's own shape show.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.firstdownloaddialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView firstTextView = dialog.findViewById(R.id.textView_first);
                TextView dialogTitle = dialog.findViewById(R.id.title_txtview);
                dialogTitle.setText("Delete Bookmark");
                firstTextView.setText("Anda pasti untuk memadam tandaan ayat ini? ");
                dialog.show();
                // Not cancelable, so Back or a touch outside will not close it; only the two
                // buttons do.
                dialog.setCancelable(false);

                Button okbtn = dialog.findViewById(R.id.ok_btn_first);
                okbtn.setClickable(true);
                final Button cancelbtn = dialog.findViewById(R.id.cancel_btn_first);

                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by page number, not by list position. The activity then restarts
                        // with its own intent, so onCreate rebuilds the list from the database
                        // instead of the stale in-memory list.
                        dbHelper.deleteBookmark(bookmark_page_list.get(selectedPosition).getPageno());
                        finish();
                        startActivity(getIntent());
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                return true;
            }
        });
    }


    /**
     * Feeds the bookmark list given at construction to the ListView, one row per entry, and reuses
     * recycled rows through a ViewHolder.
     */
    public class BookmarkAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<BookMark> bookmarks;

        public BookmarkAdapter(Context context, ArrayList<BookMark> bookmarks) {
            this.bookmarks = bookmarks;
            inflater = LayoutInflater.from(context);
            new SqliteHelper(context);

        }

        /**
         * Holds a row's three text views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            TextView pageNoTextView;
            TextView pageTitleTextView;
            TextView serialNoTextView;
        }

        public int getCount() {
            return bookmarks.size();
        }

        public Object getItem(int position) {
            return bookmarks.get(position);
        }

        /**
         * Row ids are just positions, so a row's id changes when an earlier bookmark is removed.
         */
        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A row is inflated only when the ListView has none to recycle; a recycled row gets
            // back the holder stored in its tag here.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.bookmark_item, null);
                holder.serialNoTextView = view.findViewById(R.id.seriall_no_tv);
                holder.pageTitleTextView = view.findViewById(R.id.pagee_title_tv);
                holder.pageNoTextView = view.findViewById(R.id.halman_tv);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Serial numbers start at 1: position 0 becomes (0 + 1) + "" = "1". Concatenating with
            // "" turns the int into text, because setText(int) would treat the number as a
            // resource id.
            holder.serialNoTextView.setText(position + 1 + "");
            holder.pageTitleTextView.setText("Halaman");
            holder.pageNoTextView.setText(bookmarks.get(position).getPageno() + "");
            return view;
        }
    }
}
