/*
 * Adapter for the surah index list. Each row shows a name, a page number, an image taken from a
 * TypedArray, and an icon telling whether that page falls within the downloaded range. The three
 * arrays are parallel and indexed by row position.
 */
package com.LanmeRio.TajweedQuran;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SurahListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private MemoryData memoryData;
	public ViewHolder holder;
	TypedArray surahImages;
	String[] surahNames;
	String[] pageNumbers;
	/**
	 * Highest page number counted as downloaded; rows whose page is at or below it get the
	 * "present" icon.
	 */
	int downloadedUpTo;

	public SurahListAdapter(Context context, String[] pageNumbers, TypedArray surahImages, String[] surahNames, int downloadedUpTo) {
		mContext = context;
		this.pageNumbers = pageNumbers;
		this.surahImages = surahImages;
		this.surahNames = surahNames;
		mInflater = LayoutInflater.from(mContext);
		this.downloadedUpTo = downloadedUpTo;
	}

	public int getCount() {
		// The row count comes from pageNumbers, so surahNames and surahImages must be at least as
		// long.
		return pageNumbers.length;
	}

	public Object getItem(int position) {
		// Returns no item, so callers work from the position alone.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {

			// A new holder is filled only for freshly inflated rows; recycled rows reuse the
			// holder stored in the view's tag.
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.surah_index_list_item, null);
			holder.arabicNameImage = view.findViewById(R.id.surahnameArabtext);
			holder.englishName = view.findViewById(R.id.surahnameEngtext);
			holder.pageNumber = view.findViewById(R.id.page_no);
			holder.statusIcon = view.findViewById(R.id.downloadornoticon);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For example, with downloadedUpTo 20, page "15" shows present and "21" shows absent; page
		// strings must parse as integers.
		if(downloadedUpTo >= Integer.parseInt(pageNumbers[position])) {
			holder.statusIcon.setImageResource(R.drawable.graphic_present_icon);
		} else {
			holder.statusIcon.setImageResource(R.drawable.graphic_not_present_icon);
		}
		holder.englishName.setText(surahNames[position]);
		holder.pageNumber.setText(pageNumbers[position]);
		holder.arabicNameImage.setImageResource(surahImages.getResourceId(position, -1));

		return view;

	}

	/**
	 * Caches each row's child views in its tag so that recycled rows skip repeated findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView arabicNameImage;
		TextView englishName;
		TextView pageNumber;
		ImageView statusIcon;
	}



}
