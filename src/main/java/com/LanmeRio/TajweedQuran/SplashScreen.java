/*
 * Splash screen that makes sure the page list is stored in the local database before opening
 * MainActivity. On start it computes a digest of the signing certificate and reads the
 * "isnewbytegets" flag. If the flag is set and the table has rows, MainActivity opens after two
 * seconds. Otherwise it clears the table when the flag is unset and, if online, starts
 * Get_BP_And_EK after three seconds; that task saves the URL prefix and key, then chains
 * ByteArrayData, which fetches and stores the file list and opens MainActivity only when the
 * stored row count matches the server's count. Any failure ends in a retry dialog that sends the
 * user to Wi-Fi settings.
 */
package com.LanmeRio.TajweedQuran;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Internet.ServiceHandler;
import com.LanmeRio.TajweedQuran.Model.Model;
import com.LanmeRio.TajweedQuran.Model.Novel_Model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Used only on the path where data is already stored; the network path waits a fixed 3000 ms
	 * instead.
	 */
	long SplashDelay = 2000; // 2 seconds
	private SqliteHelper db;
	private ArrayList<NameValuePair> bytes_array_params;
	private ServiceHandler service_handler;
	private View splashView;
	private Handler mHandler;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	private ProgressDialog pDialog;

	public ArrayList<Model> Bytes_Array;
	private ByteArrayData myNewTask = null;

	ArrayList<Novel_Model> novelList;
	/**
	 * isFirstRun comes from the "dialog" pref (default true) and gates the launch counter;
	 * isNewBytes becomes true only after a successful Get_BP_And_EK.
	 */
	boolean isFirstRun, isNewBytes;
	int currentCount = 0, newCount = 0;// For current count of launch
	// Number of byte entries reported by the server
	int expectedCount = 0;

	private static String url = "https://books.example/admin/urdu_graphical_books/urdu_gaphic_books_process.php";

	String title;
	String signatureHash;

	String bpFile, encryptionKey;
	Dialog networkDialog;
	/**
	 * Non-cancellable dialog whose only button opens Wi-Fi settings and finishes this activity, so
	 * retrying means launching the app again.
	 */
	private void NetworkConnectionDialog() {
		networkDialog = new Dialog(this);
		networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		networkDialog.setContentView(R.layout.savepagebuilder);
		networkDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		Button exit = networkDialog.findViewById(R.id.ok_btn);

		exit.setText(R.string.try_again);
		exit.setClickable(true);
		networkDialog.setCancelable(false);// Can't be Cancelled
		networkDialog.show();
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

				startActivity(intent);

				finish();
			}
		});
	}
	private void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

	}

	/**
	 * Stores the installed version code under "lastRunVersionCode", and only ever raises the
	 * stored value.
	 */
	public void GetVersionCode() {

		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			prefs = getSharedPreferences("my pref", Context.MODE_PRIVATE);
			editor = prefs.edit();

			final int VERSION_CODE = pInfo.versionCode;
			final long lastVersionCode = prefs.getLong(	"lastRunVersionCode", 0L);

			if (lastVersionCode < VERSION_CODE) {
				editor.putLong("lastRunVersionCode", VERSION_CODE);
				editor.apply();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One ProgressDialog is created lazily and reused on later calls.
	 */
	public void dialog() {
		if (pDialog == null) {

			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Sila Tunggu Sebentar...");
			pDialog.setCancelable(false);
		}
		pDialog.show();
	}
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and recent-apps previews.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_splash_screen);
		// SHA digest of the last signing certificate, sent to the server as "detail"
		MessageDigest md = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A fresh digest is created for each signature, so when there are several only the
			// last signature's digest is kept.
			for (Signature signature : info.signatures) {
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		// Base64.DEFAULT adds line breaks, and this exact string is sent as "detail" in both
		// requests and passed on as "sid".
		signatureHash = Base64
				.encodeToString(md.digest(), Base64.DEFAULT);

		Base64.decode(signatureHash, Base64.DEFAULT);

		splashView = findViewById(R.id.splash_screen);
		splashView.setOnClickListener(this);

		db = new SqliteHelper(SplashScreen.this);

		mHandler = new Handler();

		service_handler = new ServiceHandler(SplashScreen.this);
		prefs = getSharedPreferences("my pref", Context.MODE_PRIVATE);
		editor = prefs.edit();
		isFirstRun = prefs.getBoolean("dialog", true);
		isNewBytes = prefs.getBoolean("isnewbytegets", false);

		// The counter is incremented and saved on each launch while the "dialog" pref stays true.
		if (isFirstRun) {
			currentCount = prefs.getInt("count", 0);
			newCount = currentCount + 1;
			editor.putInt("count", newCount);
			editor.apply();
		}

		Bytes_Array = db.GetBytesData();
		GetVersionCode();
		// The stored rows are trusted only when the flag says a previous sync finished.
		if (isNewBytes) {

			if (!Bytes_Array.isEmpty()) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent next = new Intent(SplashScreen.this,
								MainActivity.class);
						next.putExtra("Title", title);// Show name
						next.putExtra("Array2", novelList);
						startActivity(next);
						finish();
					}
				}, SplashDelay);

			} else {
				if (service_handler.isOnline()) {
					
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							new Get_BP_And_EK(signatureHash).execute();
						}
					}, 3000);
				} else {
				
					NetworkConnectionDialog();
					
				}
			}
		} else {

			// Without a completed sync, the old rows are dropped so that ByteArrayData's insert
			// starts from an empty table and its count check compares like with like.
			if (!Bytes_Array.isEmpty()) {

				db.delelteTable();


			}

			if (service_handler.isOnline()) {

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						new Get_BP_And_EK(signatureHash).execute();
					}
				}, 3000);

			} else {
				
				NetworkConnectionDialog();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// A delayed start of the home screen or of the sync must not outlive this screen.
		mHandler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
		super.onDestroy();
	}

	@SuppressLint("StaticFieldLeak")
	private class Get_BP_And_EK extends AsyncTask<Void, Void, Void> {

		String detail;

		Get_BP_And_EK(String detail) {

			this.detail = detail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected Void doInBackground(Void... arg) {

			try {
				bytes_array_params = new ArrayList<NameValuePair>();
				bytes_array_params.add(new BasicNameValuePair("action",
						"sc_new"));
				bytes_array_params.add(new BasicNameValuePair("detail", detail));
				bytes_array_params.add(new BasicNameValuePair("bid", "31"));
				bytes_array_params.add(new BasicNameValuePair("type", "urdubook"));

				String jsonStr = service_handler.makeServiceCall(url,
						ServiceHandler.POST, bytes_array_params);

				// A body containing "!Error!" is treated as failure. Any exception, parse errors
				// included, is swallowed and leaves both fields as they were, null on a first
				// attempt.
				if (!jsonStr.contains("!Error!")) {
					JSONArray jsonarray = new JSONArray(jsonStr);

					// If the array holds several objects, the values from the last one win.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject filejson = jsonarray.getJSONObject(i);
						encryptionKey = filejson.getString("enkey");
						bpFile = filejson.getString("bpf");

					}

				} else {// if error occurrs
					bpFile = null;
					encryptionKey = null;

				}
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Both values are needed. Saving them with the flag true makes a later launch with a
			// filled table skip the network entirely.
			if (bpFile != null && encryptionKey != null) {
				prefs = getSharedPreferences("my pref", Context.MODE_PRIVATE);
				editor = prefs.edit();
				editor.putString("EK", encryptionKey);
				editor.putString("BP", bpFile);
				editor.putBoolean("isnewbytegets", true);
				editor.apply();
				// Chained from here so the file-list request runs only after the prefix and key
				// are saved.
				myNewTask = new ByteArrayData(signatureHash);
				myNewTask.execute();
			} else {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetworkConnectionDialog();
					}
				});
			}
		}

	}

	@SuppressLint("StaticFieldLeak")
	private class ByteArrayData extends AsyncTask<Void, Void, Void> {
		String detail;
		
		ByteArrayData(String detail) {
			this.detail = detail;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// No progress dialog is shown when the activity is already finishing.
			if (!isFinishing()) {
				dialog();// for show progress dialog

			}
		}

		@Override
		protected Void doInBackground(Void... arg) {

			try {
				bytes_array_params = new ArrayList<NameValuePair>();
				bytes_array_params.add(new BasicNameValuePair("action",
						"check_bytes"));
				bytes_array_params.add(new BasicNameValuePair("detail", detail));
				bytes_array_params.add(new BasicNameValuePair("bid", "31"));
				bytes_array_params.add(new BasicNameValuePair("type", "urdubook"));

				String jsonStr = service_handler.makeServiceCall(url,
						ServiceHandler.POST, bytes_array_params);

				if (!jsonStr.contains("!Error!")) {
					Bytes_Array = new ArrayList<Model>();
					JSONArray jsonarray = new JSONArray(jsonStr); 
					// The count is recorded before parsing, so if any object lacks a key,
					// getString throws, nothing is written to the database, and the count check
					// below fails into the retry dialog.
					expectedCount = jsonarray.length();
					for (int i = 0; i < expectedCount; i++) {
						JSONObject filejson = jsonarray.getJSONObject(i);
						Model p = new Model();
						p.setId(filejson.getString("id"));
						p.setFileName(filejson.getString("fileName"));
						p.setFileSize(filejson.getString("fileSize"));
						Bytes_Array.add(p);

					}

					// All rows are inserted in one call, after the whole array has parsed.
					db.AddBytesData(Bytes_Array);
				} else {// if error occurrs
					Bytes_Array = null;

				}
			} catch (Exception e) {

				
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!isFinishing()) {
				
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog.cancel();
				}
			}

			try {

				// The check reads back from the database rather than trusting the in-memory list,
				// so it confirms what was actually stored.
				Bytes_Array = db.GetBytesData();
				

				// For example, 3 objects returned and 3 rows stored opens MainActivity; 0 expected
				// (error or no reply) or any mismatch shows the retry dialog.
				if (expectedCount != 0 && expectedCount == (Bytes_Array.size())) {
					Intent next = new Intent(SplashScreen.this,MainActivity.class);
					next.putExtra("Title", title);
					next.putExtra("Array2", novelList);
					// Only this path passes the digest on as "sid"; the quick path in onCreate
					// does not.
					next.putExtra("sid", detail);
					startActivity(next);
					finish();
				}else{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							NetworkConnectionDialog();
						}
					});
				}
			} catch (Exception e) {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetworkConnectionDialog();
					}
				});
			}
		}
	}


}
