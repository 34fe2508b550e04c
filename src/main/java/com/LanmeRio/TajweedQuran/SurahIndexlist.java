/*
 * Shows the 114-surah index and opens the page viewer for a surah once enough pages are on disk;
 * otherwise it leads the user through storage permission and a page download offer. Downloading is
 * a chain of DownloadSinglePage tasks. Each task fetches the page at currentDownloadIndex into its
 * matching file and checks the byte count against the size stored in the database, and its
 * onPostExecute starts the next task, so pages go one at a time in list order. The fields
 * currentDownloadIndex, failureCount, pDialog and the parallel lists read from MemoryData are the
 * state every task shares. Failure, going offline or cancelling ends in restarting the activity,
 * which rebuilds those lists in onCreate.
 */
package com.LanmeRio.TajweedQuran;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Internet.ServiceHandler;
import com.LanmeRio.TajweedQuran.Internet.Utils;
import com.LanmeRio.TajweedQuran.Model.Model;
import com.LanmeRio.TajweedQuran.Model.Novel_Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * onCreate must run before any download, because it fills the lists, helpers and handler that
 * every later method reads.
 */
public class SurahIndexlist extends AppCompatActivity {

    /**
     * Request code sent with the storage permission request in checkRumTimePermissions.
     */
    public static final int PERMISSIONS = 45;
    SurahListAdapter surahListAdapter;

    ListView indexListView;
    String[] surahIndex;
    TypedArray arabicImages;
    /**
     * Last tapped row, saved under "positionoflist" so that onResume can scroll back to it.
     */
    int selectedPosition;

    /**
     * Created on the main thread in onCreate; the give-up path and the progress dialog's cancel
     * button both clear all of its pending callbacks and messages.
     */
    private Handler mHandler;

    private SqliteHelper db;

    Dialog downloadDialog, networkDialog, firstDownloadDialog;
    private InterstitialAd myad;

    /**
     * The task now running in the download chain. Each onPostExecute that starts the next page
     * replaces it, and the cancel paths stop the chain through this reference.
     */
    private DownloadSinglePage MyTask = null;
    private ProgressDialog pDialog, pDialog2;
    private ServiceHandler httpHandler;

    public ArrayList<Novel_Model> Novel_Array_2;

    /**
     * Static, so it keeps its value across the finish-and-restart cycles. It is set when the last
     * page index is reached, cleared by the cancel button, and read to suppress the "Download All
     * Images" toast.
     */
    public static boolean DownloadComplete;

    /**
     * Holds the "on/off" preference, read only when offline; a value of 1 sends ZipDownload
     * straight to the network dialog.
     */
    int onOffSetting = 0;
    SharedPreferences prefs;

    /**
     * Holds the last connection opened by getBitmap, and each call overwrites it.
     */
    public HttpURLConnection conn;
    /**
     * Expected file sizes from the database, one entry per page of the whole book. It is indexed
     * by overall page number, which is the download index plus the pages already held, and its
     * size is both the progress maximum and the total shown to the user.
     */
    public ArrayList<Model> Bytes_Array;
    private ImageButton Dropbutton;

    MemoryData memoryData;
    /**
     * URLs of the pages still to fetch; position i pairs with imageFiles and undownloadedFlags at
     * the same i.
     */
    ArrayList<String> imageUrls;
    /**
     * Only its size is used: the count of pages already on disk, which both gates surah taps and
     * offsets the download index into Bytes_Array.
     */
    ArrayList<Integer> downloadedPages;
    ArrayList<Boolean> undownloadedFlags;
    /**
     * Destination file for each URL; getBitmap writes to the entry at currentDownloadIndex.
     */
    ArrayList<File> imageFiles;
    SharedPreferences.Editor prefsEditor;
    /**
     * Listing of the cache's data folder, filled by StartOffline and read for its length by the
     * download dialogs' cancel buttons.
     */
    File[] cachedFiles;

    /**
     * Position in imageUrls of the page being fetched, shared by every task in the chain. It
     * starts at 0, a failed size check moves it back one, and each onPostExecute moves it forward
     * one.
     */
    int currentDownloadIndex = 0;
    /**
     * Counts size mismatches of the page being fetched, and is cleared when a page passes. Only the
     * moment it reaches exactly 3 triggers the give-up path.
     */
    int failureCount = 0;

    /**
     * Display names for the list, one per surah numbered 1 to 114 in list order, handed to the
     * adapter together with surahIndex and arabicImages.
     */
    String[] surahNames = {
            "1.surah Al-Faatihah",
            "2.surah Al-Baqarah",
            "3.surah Aali Imran",
            "4.surah An-Nisaa’",
            "5.surah Al-Maa’idah",
            "6.surah Al-An'aam",
            "7.surah Al-A‘raaf",
            "8.surah Al-Anfaal",
            "9.surah At-Tawbah",
            "10.surah Younus",
            "11.surah Houd",
            "12.surah Yousuf",
            "13.surah Ar-Ra‘d",
            "14.surah Ibraahiym",
            "15.surah Al-Hijr",
            "16.surah An-Nahl",
            "17.surah Al-Israa’",
            "18.surah Al-Kahf",
            "19.surah Maryam",
            "20.surah Taa-Haa",
            "21.surah Al-Anbiyaa’",
            "22.surah Al-Hajj",
            "23.surah Al-Mu’minoun",
            "24.surah An-Nour",
            "25.surah Al-Furqaan",
            "26.surah Ash-Shu‘araa’",
            "27.surah An-Naml",
            "28.surah Al-Qasas",
            "29.surah Al-‘Ankabout",
            "30.surah Ar-Roum",
            "31.surah Luqmaan",
            "32.surah As-Sajdah",
            "33.surah Al-Ahzaab",
            "34.surah Saba‘",
            "35.surah Faatir",
            "36.surah Ya Siyn",
            "37.surah As-Saaffaat",
            "38.surah Saad",
            "39.surah Az-Zumar",
            "40.surah Ghaafir",
            "41.surah Fussilat",
            "42.surah Ash-Shouraa",
            "43.surah Az-Zukhruf",
            "44.surah Ad-Dukhaan",
            "45.surah Al-Jaathiyah",
            "46.surah Al-Ahqaaf",
            "47.surah Muhammad",
            "48.surah Al-Fath",
            "49.surah Al-Hujuraat",
            "50.surah Qaaf",
            "51.surah Adzh-Dzhaariyaat",
            "52.surah At-Tour",
            "53.surah An-Najm",
            "54.surah Al-Qamar",
            "55.surah Ar-Rahmaan",
            "56.surah Al-Waaqi‘ah",
            "57.surah Al-Hadiyd",
            "58.surah Al-Mujaadilah",
            "59.surah Al-Hashr",
            "60.surah Al-Mumtahanah",
            "61.surah As-Saff",
            "62.surah Al-Jumu‘ah",
            "63.surah Al-Munaafiqoun",
            "64.surah At-Taghaabun",
            "65.surah At-Talaaq",
            "66.surah At-Tahriym",
            "67.surah Al-Mulk",
            "68.surah Al-Qalam",
            "69.surah Al-Haaqqah",
            "70.surah Al-Ma‘aarij",
            "71.surah Nouh",
            "72.surah Al-Jinn",
            "73.surah Al-Muzzammil",
            "74.surah Al-Muddaththir",
            "75.surah Al-Qiyaamah",
            "76.surah Al-Insaan",
            "77.surah Al-Mursalaat",
            "78.surah An-Naba’",
            "79.surah An-Naazi‘aat",
            "80.surah ‘Abasa",
            "81.surah At-Takwiyr",
            "82.surah Al-Infitaar",
            "83.surah Al-Mutaffifiyn",
            "84.surah Al-Inshiqaaq",
            "85.surah Al-Burouj",
            "86.surah At-Taariq",
            "87.surah Al-A‘la",
            "88.surah Al-Ghaashiyah",
            "89.surah Al-Fajr",
            "90.surah Al-Balad",
            "91.surah Ash-Shams",
            "92.surah Al-Layl",
            "93.surah Ad-Dhuhaa",
            "94.surah Ash-Sharh\u00a0(Al-Inshiraah)",
            "95.surah At-Tiyn",
            "96.surah al-ʻAlaq",
            "97.surah Al-Qadr",
            "98.surah Al-Bayyinah",
            "99.surah Az-Zalzalah",
            "100.surah Al-‘Aadiyaat",
            "101.surah al-Qaari‘ah",
            "102.surah At-Takaathur",
            "103.surah Al-‘Asr",
            "104.surah Al-Humazah",
            "105.surah Al-Fiyl",
            "106.surah Quraysh",
            "107.surah Al-Maa‘oun",
            "108.surah Al-Kawthar",
            "109.surah Al-Kaafiroun",
            "110.surah An-Nasr",
            "111.surah Al-Masad",
            "112.surah Al-Ikhlaas",
            "113.surah Al-Falaq",
            "114.surah An-Naas"
    };

    /**
     * The MemoryData lists are read before the adapter is built, because the adapter and the click
     * handler both depend on downloadedPages.size().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah_indexlist);

        indexListView = findViewById(R.id.indexlistview);
        surahIndex = getResources().getStringArray(R.array.surah_index);
        arabicImages = getResources().obtainTypedArray(R.array.surah_arabic_images);

        db = new SqliteHelper(this);
        httpHandler = new ServiceHandler(this);

        mHandler = new Handler();

        memoryData = new MemoryData(this);
        // The editor and the reader point at the same "my pref" file, which holds both
        // "positionoflist" and "on/off".
        prefsEditor = getSharedPreferences("my pref", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);

        Dropbutton = findViewById(R.id.dropdownImage);
        Dropbutton.setBackgroundResource(R.drawable.backpressarrow);
        Dropbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loaded once per activity instance; the download task, the progress dialog and the offer
        // dialogs all index into or measure this list.
        Bytes_Array = db.GetBytesData();

        AdView adView = this.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        try {
            getIntent().getStringExtra("Title");
            // getSerializableExtra returns null when "Array2" is absent, so Novel_Array_2 may be
            // null after this.
            Novel_Array_2 = (ArrayList<Novel_Model>) getIntent().getSerializableExtra("Array2");
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // These lists reflect the files on disk at this moment. Restarting the activity is how
        // later code refreshes them after a download.
        downloadedPages = memoryData.AllDownloadedImages();
        undownloadedFlags = memoryData.AllUnDownloadedImages();
        imageFiles = memoryData.AllUnDownloadedFiles();
        // Read after AllDownloadedImages, which deletes pages of the wrong size, so that imageUrls
        // names the same pages, in the same order, as imageFiles.
        imageUrls = memoryData.getImgesFileFormUrlMemoryData();
        memoryData.NewPaths();

        myad = new InterstitialAd(this);
        myad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.requestNewInterstitial();

        // The adapter receives the downloaded page count, the same number the click handler tests.
        surahListAdapter = new SurahListAdapter(SurahIndexlist.this, surahIndex, arabicImages, surahNames, downloadedPages.size());
        indexListView.setAdapter(surahListAdapter);
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens only when the count of held pages reaches the number in its
                // surahIndex entry. For example, an entry of "50" with 49 pages held goes to
                // StartOffline, and with 50 held it opens View_pages at page 50.
                if (downloadedPages.size() >= Integer.parseInt(surahIndex[position])) {
                    Intent intent = new Intent(SurahIndexlist.this, View_pages.class);
                    intent.putExtra("PageNo", Integer.parseInt(surahIndex[position]));
                    intent.putExtra("intentfrom", "surahlist");
                    startActivity(intent);

                    selectedPosition = position;
                    // apply writes in the background; onResume reads the value back when the user
                    // returns from the viewer.
                    prefsEditor.putInt("positionoflist", selectedPosition);
                    prefsEditor.apply();

                } else {
                    // StartOffline either opens the viewer at page 0 when the cache holds every
                    // page, or leads into the permission check and the download offer.
                    StartOffline();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myad.isLoaded())
            myad.show();
        // Posted so that setSelection runs on a later turn of the main thread, after the pending
        // layout pass, rather than during resume.
        indexListView.post(new Runnable() {
            @Override
            public void run() {
                // Re-fetched so that the value stored by onItemClick before the viewer opened is
                // the one used.
                prefs = getSharedPreferences("my pref", MODE_PRIVATE);
                indexListView.setSelection(prefs.getInt("positionoflist", 0));
            }
        });
    }

    /**
     * Every failure path in this class ends here. The dialog cannot be cancelled, so its OK button
     * is the only way out, and that button restarts the activity with the original intent so that
     * onCreate rebuilds the download lists.
     */
    private void NetworkConnectionDialog() {
        networkDialog = new Dialog(this);
        networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        networkDialog.setContentView(R.layout.savepagebuilder);
        networkDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button button = networkDialog.findViewById(R.id.ok_btn);
        button.setClickable(true);
        networkDialog.setCancelable(false);
        networkDialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                startActivity(getIntent());
                networkDialog.dismiss();
                networkDialog.cancel();
            }
        });
    }

    /**
     * The null and isShowing checks let this run whether or not either dialog was created or is
     * visible.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        if (pDialog2 != null && pDialog2.isShowing())
            pDialog2.dismiss();
    }

    /**
     * Fetches one page per instance. An AsyncTask can execute only once, which is why the chain
     * creates a new instance for each page.
     */
    private class DownloadSinglePage extends AsyncTask<Bitmap, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing a dialog while the activity is finishing would attach it to a window that is
            // being torn down.
            if (!SurahIndexlist.this.isFinishing())
                dialog();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread. The value is an overall page number, matching the maximum
            // set in dialog().
            pDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Connectivity is checked for each page, so losing the network partway through ends
            // the chain in the offline branch below.
            if (httpHandler.isOnline()) {
                // A true flag counts as done: the task returns before fetching, leaves
                // failureCount as it is, and onPostExecute moves on to the next index.
                if (undownloadedFlags.get(currentDownloadIndex))
                    return null;
                getBitmap(imageUrls.get(currentDownloadIndex));
                // getBitmap swallows all errors, so a missing file is the only sign that nothing
                // was written. Such a page reads as no bytes, and so fails the size check below.
                byte[] byteArray = imageFiles.get(currentDownloadIndex).exists()
                        ? memoryData.readBytesFromFile(imageFiles.get(currentDownloadIndex)) : new byte[0];
                // Example: with 100 pages already on disk and currentDownloadIndex at 4, index is
                // 104, which is both the progress value and the Bytes_Array entry whose size is
                // expected.
                int index = currentDownloadIndex + downloadedPages.size();
                publishProgress(index);

                // The expected size is stored as text and parsed for each check. The page passes
                // only when the byte count matches exactly.
                if (byteArray.length == Integer.parseInt(Bytes_Array.get(index).getFileSize())) {
                    // The next page gets three tries of its own.
                    failureCount = 0;
                    return null;
                }

                // size mismatch: retry the same page, give up after three failures of it
                currentDownloadIndex--;
                // Example: a mismatch at index 4 sets the index to 3, and onPostExecute's
                // increment brings the next task back to 4. At index 0 the value is -1 for a
                // moment before it returns to 0.
                failureCount++;
                if (failureCount == 3) {
                    // The cancel and the dialog must run on the main thread. MyTask here is this
                    // same task, which ends the chain.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MyTask != null && MyTask.getStatus() != Status.FINISHED) {
                                MyTask.cancel(true);
                            }
                            mHandler.removeCallbacksAndMessages(null);
                            NetworkConnectionDialog();
                        }
                    });
                }
            } else {
                // Offline: the chain is stopped and the network dialog is shown, both on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyTask != null && MyTask.getStatus() != Status.FINISHED) {
                            MyTask.cancel(true);
                        }
                        NetworkConnectionDialog();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!SurahIndexlist.this.isFinishing() && pDialog != null) {
                // The whole list has been handled once the index sits on the last URL, for example
                // 4 with 5 entries. The activity then restarts to rebuild its lists from disk.
                if (currentDownloadIndex == imageUrls.size() - 1) {
                    DownloadComplete = true;
                    pDialog.dismiss();
                    pDialog.cancel();
                    finish();
                    startActivity(getIntent());
                }
            }
            try {
                if (imageUrls == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!SurahIndexlist.this.isFinishing()) {
                                if (pDialog != null) {
                                    pDialog.dismiss();
                                    pDialog.cancel();
                                }
                            }
                            NetworkConnectionDialog();
                        }
                    });

                } else {
                    // Stops the chain at the last entry, after the restart above was triggered.
                    if (currentDownloadIndex >= (imageUrls.size() - 1)) {
                        return;
                    }
                    if (httpHandler.isOnline()) {
                        // Advances first and then starts a fresh task, which reads the new index;
                        // the finished task is replaced in MyTask.
                        currentDownloadIndex++;
                        MyTask = new DownloadSinglePage();
                        MyTask.execute();
                        int index = currentDownloadIndex + downloadedPages.size();
                        publishProgress(index);

                    } else {
                        pDialog.dismiss();
                        pDialog.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NetworkConnectionDialog();
                            }
                        });

                    }
                }
            } catch (Exception e) {
                // Any exception in this block ends the chain in the network dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetworkConnectionDialog();
                    }
                });
            }
        }
    }

    /**
     * Either storage permission is enough to inspect the cache. A cache file count equal to the
     * number of database pages is taken as a complete download and opens the viewer at page 0. Any
     * other count, or having no permission, goes to checkRumTimePermissions.
     */
    public void StartOffline() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            memoryData = new MemoryData(this);
            // Listed fresh on each call, so files written since onCreate are counted.
            cachedFiles = new File(getApplicationContext().getCacheDir(), "/data/").listFiles();
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            prefsEditor = getSharedPreferences("my pref", MODE_PRIVATE).edit();
            if (cachedFiles.length == Bytes_Array.size()) {
                Intent intent = new Intent(SurahIndexlist.this, View_pages.class);
                intent.putExtra("intentfrom", "surahlist");
                intent.putExtra("PageNo", 0);
                startActivity(intent);
            } else {
                checkRumTimePermissions();
            }
        } else
            checkRumTimePermissions();
    }

    /**
     * Chooses between two offer dialogs by whether any page is already on disk. When offline it
     * first consults the "on/off" preference, and its download dialog then rechecks the connection
     * at click time.
     */
    public void ZipDownload() {
        if (httpHandler.isOnline()) {
            // With nothing on disk, a simpler dialog recommends downloading every page. Its OK
            // button starts the chain from index 0 only if there is something to fetch, and its
            // cancel button just closes it.
            if (downloadedPages.size() == 0) {
                firstDownloadDialog = new Dialog(this);
                firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                firstDownloadDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView message = firstDownloadDialog.findViewById(R.id.textView_first);
                message.setText("Anda disarankan untuk muat turun semua halaman Al-Quran");

                firstDownloadDialog.show();
                firstDownloadDialog.setCancelable(false);
                Button button = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                button.setClickable(true);
                Button button2 = firstDownloadDialog.findViewById(R.id.cancel_btn_first);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUrls.size() > 0) {
                            MyTask = new DownloadSinglePage();
                            MyTask.execute();
                        }
                        firstDownloadDialog.dismiss();
                        firstDownloadDialog.cancel();
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstDownloadDialog.dismiss();
                        firstDownloadDialog.cancel();
                    }
                });
            } else {
                downloadDialog = new Dialog(this);
                downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                downloadDialog.setContentView(R.layout.downloadbuilder);
                downloadDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView message = downloadDialog.findViewById(R.id.textView);
                // Example: with 10 pages held and 20 entries in Bytes_Array, the message begins
                // "10 daripada 20".
                message.setText(downloadedPages.size() + " daripada " + Bytes_Array.size() +
                        " halaman Al-Quran telah dimuat turun, anda disarankan untuk muat turun semua halaman Al-Quran");

                downloadDialog.show();
                downloadDialog.setCancelable(false);
                Button button = downloadDialog.findViewById(R.id.ok_btn);
                button.setClickable(true);
                Button button2 = downloadDialog.findViewById(R.id.cancel_btn);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUrls.size() > 0) {
                            MyTask = new DownloadSinglePage();
                            MyTask.execute();
                        } else {
                            if (!DownloadComplete)
                                Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                        }
                        downloadDialog.dismiss();
                        downloadDialog.cancel();
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cachedFiles comes from StartOffline. A non-empty cache restarts this
                        // screen with a plain intent that carries none of the original extras; an
                        // empty cache only closes the dialog.
                        int length = cachedFiles.length;
                        downloadDialog.dismiss();
                        downloadDialog.cancel();
                        if (length != 0) {
                            finish();
                            Intent intent = new Intent(SurahIndexlist.this, SurahIndexlist.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            prefsEditor = getSharedPreferences("my pref", MODE_PRIVATE).edit();
            onOffSetting = prefs.getInt("on/off", 0);

            // A stored 1 skips the offer and shows the network dialog instead.
            if (onOffSetting == 1) {
                NetworkConnectionDialog();
            } else {
                if (downloadedPages.size() == 0) {
                    firstDownloadDialog = new Dialog(this);
                    firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                    firstDownloadDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    TextView message = firstDownloadDialog.findViewById(R.id.textView_first);
                    message.setText("Anda disarankan untuk muat turun semua halaman Al-Quran");

                    firstDownloadDialog.show();
                    firstDownloadDialog.setCancelable(false);
                    Button button = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                    button.setClickable(true);
                    Button button2 = firstDownloadDialog.findViewById(R.id.cancel_btn_first);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageUrls.size() > 0) {
                                MyTask = new DownloadSinglePage();
                                MyTask.execute();
                            }
                            firstDownloadDialog.dismiss();
                            firstDownloadDialog.cancel();
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstDownloadDialog.dismiss();
                            firstDownloadDialog.cancel();
                        }
                    });
                } else {
                    downloadDialog = new Dialog(this);
                    downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    downloadDialog.setContentView(R.layout.downloadbuilder);
                    downloadDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    TextView message = downloadDialog.findViewById(R.id.textView);
                    message.setText(downloadedPages.size() + " daripada " + Bytes_Array.size() +
                            " halaman Al-Quran telah dimuat turun, anda disarankan untuk muat turun semua halaman Al-Quran");

                    downloadDialog.show();
                    downloadDialog.setCancelable(false);
                    Button button = downloadDialog.findViewById(R.id.ok_btn);
                    button.setClickable(true);
                    Button button2 = downloadDialog.findViewById(R.id.cancel_btn);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Connectivity is rechecked here because this dialog was built while
                            // offline.
                            if (httpHandler.isOnline()) {
                                if (imageUrls.size() > 0) {
                                    MyTask = new DownloadSinglePage();
                                    MyTask.execute();
                                } else {
                                    if (!DownloadComplete)
                                        Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                NetworkConnectionDialog();
                            }
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int length = cachedFiles.length;
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                            if (length != 0) {
                                finish();
                                Intent intent = new Intent(SurahIndexlist.this, SurahIndexlist.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runtime permission checks apply from API 23 onward; below that the permissions come with the
     * install and ZipDownload runs directly. If either permission is missing, both are requested
     * under PERMISSIONS and no offer dialog is shown in this call.
     */
    public void checkRumTimePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permission is not yet granted
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSIONS);
            } else {
                ZipDownload();
            }
        } else {
            ZipDownload();
        }
    }

    public void dialog() {
        // Built only once per activity, so every task in the chain reuses this dialog and its
        // progress carries over between pages.
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);

            pDialog.setMessage("Sila Tunggu Sebentar...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setIndeterminate(false);

            pDialog.setCancelable(false);
            // The maximum is the total page count, matching the overall page numbers passed to
            // setProgress.
            pDialog.setMax(Bytes_Array.size());
            // Stops the running task, drops pending handler work, clears DownloadComplete and
            // restarts the activity, so the lists reflect whatever pages were saved.
            pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Tadik", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (MyTask != null) {
                        if (MyTask.getStatus() != AsyncTask.Status.FINISHED) {
                            MyTask.cancel(true);
                        }
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    dismissProgressDialog();
                    DownloadComplete = false;
                    pDialog.dismiss();
                    pDialog.cancel();
                    finish();
                    startActivity(getIntent());
                }
            });
        }
        pDialog.show();
    }

    /**
     * Always returns null; its only effect is writing the response body to the imageFiles entry at
     * currentDownloadIndex. The url argument picks the source but not the destination. Any error,
     * including a 15-second connect or read timeout, is printed and swallowed, so the caller
     * judges success by the file.
     */
    public Bitmap getBitmap(String url) {
        try {
            URL url_value = new URL(url);
            conn = (HttpURLConnection) url_value.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The output file is opened only after the response stream has opened, so a failed
            // request leaves any existing file as it was.
            OutputStream os = new FileOutputStream(imageFiles.get(currentDownloadIndex));

            try {
                // If copying stops partway, the finally block still closes both streams and the
                // connection, and the partial file then fails the caller's size check.
                Utils.CopyStream(is, os);
            } finally {
                os.close();
                is.close();
                conn.disconnect();
            }
            return null;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a request that carries a test-device entry and starts loading it; onResume shows the
     * ad only once loading has finished.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        myad.loadAd(adRequest);
    }
}
