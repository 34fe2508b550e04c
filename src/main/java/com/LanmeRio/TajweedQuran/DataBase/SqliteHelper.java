/*
 * Keeps two SQLite tables: file records (id, name, size) written and read in batches as Model
 * objects, and bookmarked page numbers read back as BookMark objects. Each method opens the
 * database through this helper. The first open runs onCreate. A raised DATABASE_VERSION runs
 * onUpgrade, which drops both tables and rebuilds them, so every stored row is lost.
 */
package com.LanmeRio.TajweedQuran.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.LanmeRio.TajweedQuran.Model.BookMark;
import com.LanmeRio.TajweedQuran.Model.Model;

import java.util.ArrayList;

public class SqliteHelper extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "TajweedQuran";

	// Bookmark table name
	private static final String TABLE_BOOK_MARK = "addbookmark";
	// File data table name
	private static final String TABLE_BYTES_DATA = "bytes_data";

	/**
	 * Primary key of both tables. As INTEGER PRIMARY KEY it is the SQLite rowid, so an insert that
	 * leaves it out gets a fresh value.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_FILENAME = "filename";
	private static final String KEY_FILESIZE = "filesize";

	private static final String KEY_Surah_name = "name";
	private static final String KEY_PAGE_NO = "pageno";
	private static final String KEY_ADD_GOTOLINK = "gotolink";

	public SqliteHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Inserts every Model in one transaction, reusing one ContentValues whose three keys are
	 * overwritten on each pass. A duplicate id makes insert return -1 without throwing, so that
	 * row is skipped and the rest are still committed.
	 */
	public void AddBytesData(final ArrayList<Model> bytesData) {

		final SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();

		final ContentValues values = new ContentValues();

		for (int i = 0; i < bytesData.size(); i++) {
			values.put(KEY_ID, bytesData.get(i).getId());
			values.put(KEY_FILENAME, bytesData.get(i).getFileName());
			values.put(KEY_FILESIZE, bytesData.get(i).getFileSize());

			db.insert(TABLE_BYTES_DATA, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close(); // Closing database connection
	}

	/**
	 * Returns true when at least one bookmark row has this page number, matched as text through a
	 * bound argument.
	 */
	public boolean CheckIsDataAlreadyInDBorNot(final String pageno) {

		final SQLiteDatabase db = this.getReadableDatabase();

		// A null page number never matches a row
		if (pageno == null) {
			return false;
		}
		final String Query = "Select * from " + TABLE_BOOK_MARK + " where "
				+ KEY_PAGE_NO + " = ?";
		final Cursor cursor = db.rawQuery(Query, new String[] { pageno });
		final int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads columns by position (0 id, 1 filename, 2 filesize), relying on the order fixed in
	 * onCreate. The integer id comes back in its string form, and an empty table gives an empty
	 * list.
	 */
	public ArrayList<Model> GetBytesData() {
		final ArrayList<Model> bytesData = new ArrayList<Model>();
		final SQLiteDatabase db = this.getReadableDatabase();

		final String selectQuery = "Select * from " + TABLE_BYTES_DATA;

		final Cursor cursor = db.rawQuery(selectQuery, null);

		// Move to first row
		if (cursor.moveToFirst()) {
			do {
				final Model page = new Model();

				page.setId(cursor.getString(0));
				page.setFileName(cursor.getString(1));
				page.setFileSize(cursor.getString(2));

				bytesData.add(page);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return bytesData array
		return bytesData;
	}

	/**
	 * Stores only the page number. Name and gotolink stay null and SQLite assigns the id. Calling
	 * it twice for one page adds a duplicate row unless CheckIsDataAlreadyInDBorNot is checked
	 * first.
	 */
	public void addBookmarkdata(final String pageno) {
		final SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		final ContentValues cv = new ContentValues();
		cv.put(KEY_PAGE_NO, pageno);

		db.insert(TABLE_BOOK_MARK, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void delelteTable() {
		final SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_BYTES_DATA, null, null);
	}

	/**
	 * Deletes every row with this page number, duplicates included, and returns true if any row
	 * was removed.
	 */
	public boolean deleteBookmark(final String pageno) {
		final SQLiteDatabase db = this.getReadableDatabase();
		// A null page number never matches a row
		if (pageno == null) {
			return false;
		}
		return db.delete(TABLE_BOOK_MARK, KEY_PAGE_NO + "=?", new String[] { pageno }) > 0;
	}

	public ArrayList<BookMark> getBookmarklist() {
		final ArrayList<BookMark> bookmarks = new ArrayList<BookMark>();
		final SQLiteDatabase db = this.getReadableDatabase();

		final String selectQuery = "Select * from " + TABLE_BOOK_MARK;

		final Cursor cursor = db.rawQuery(selectQuery, null);

		// Move to first row
		if (cursor.moveToFirst()) {
			do {
				final BookMark bookmark = new BookMark();

				// Positions 0 to 3 follow the bookmark column order in onCreate. Rows made by
				// addBookmarkdata return null name and gotolink.
				bookmark.setId(cursor.getInt(0));
				bookmark.setName(cursor.getString(1));
				bookmark.setPageno(cursor.getString(2));
				bookmark.setGotolink(cursor.getString(3));

				bookmarks.add(bookmark);

			} while (cursor.moveToNext());
		}
		cursor.close();

		// return bookmarks array
		return bookmarks;
	}

	// Creating Tables
	@Override
	public void onCreate(final SQLiteDatabase db) {

		// The column order here fixes the positional indexes used by GetBytesData and
		// getBookmarklist.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_BYTES_DATA + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_FILENAME + " TEXT,"
				+ KEY_FILESIZE + " TEXT" + ")";
		db.execSQL(CREATE_TABLE);

		CREATE_TABLE = "CREATE TABLE " + TABLE_BOOK_MARK + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_Surah_name + " TEXT,"
				+ KEY_PAGE_NO + " TEXT," + KEY_ADD_GOTOLINK + " TEXT" + ")";
		db.execSQL(CREATE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BYTES_DATA);

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK_MARK);
		// Create tables again
		onCreate(db);
	}

}
