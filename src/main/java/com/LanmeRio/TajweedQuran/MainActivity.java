/*
 * Hosts the home menu: six tappable layouts either open guide screens or, for the Quran entry,
 * check that every page image is cached before opening the surah index. When pages are missing, it
 * asks for storage permission and then shows a prompt that starts a chain of DownloadSinglePage
 * tasks, one per page. Each task's onPostExecute advances currentPage and, while pages remain and
 * the device is online, launches the next task. Each fetched file is checked against the byte size
 * stored in the database rows of Bytes_Array; a page is fetched again on a mismatch, and three
 * failures in a row stop the chain. The page lists come from MemoryData and are reloaded in
 * onCreate, onResume and after a permission grant, so the dialogs and tasks work through shared
 * fields rather than passed data; finishing, cancelling or a lost connection ends by restarting
 * this activity from its own intent.
 */
package com.LanmeRio.TajweedQuran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Internet.ServiceHandler;
import com.LanmeRio.TajweedQuran.Internet.Utils;
import com.LanmeRio.TajweedQuran.Model.Model;
import com.LanmeRio.TajweedQuran.Model.Novel_Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The activity is also the click listener for the six menu layouts: find_views registers it and
 * onClick dispatches by view id.
 */
@SuppressWarnings("ALL")
public class MainActivity extends BaseClassActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * returned code matches it.
     */
    public static final int PERMISSIONS = 45;
    /**
     * Filled from the "Array2" extra of the launching intent in onCreate; stays null when that
     * extra is absent.
     */
    public ArrayList<Novel_Model> Novel_Array_2;
    /**
     * One database row per page, read once in onCreate. Its size is the total page count used for
     * the progress maximum, the cache check and the prompt text, and the row at an absolute page
     * index gives that page's expected byte length.
     */
    public ArrayList<Model> Bytes_Array;
    private TextView titleTextview;
    private SqliteHelper db;
    private MemoryData memoryData;
    private Context context;
    /**
     * Horizontal progress dialog built once by dialog() and reused by every task in the download
     * chain; its progress is an absolute page index.
     */
    private ProgressDialog pDialog;
    private ProgressDialog pDialog2;
    /**
     * Its pending callbacks and messages are cleared whenever a download is cancelled or gives up.
     */
    private Handler mHandler;
    /**
     * The task currently running in the download chain; each chained step replaces it, and the
     * cancel paths check its status before cancelling it.
     */
    private DownloadSinglePage MyTask = null;
    /**
     * Asked for connectivity before each page fetch.
     */
    private ServiceHandler httpHandler;
    /**
     * Connection of the most recent page fetch, disconnected once its stream has been copied.
     */
    public HttpURLConnection conn;
    /* Layout */
    private LinearLayout alquran_lay;
    private LinearLayout hukum_tajweed;
    private LinearLayout waqaf_ibtida;
    private LinearLayout tanda_bacaan;
    private LinearLayout tanda_waqaf;
    private LinearLayout khatam_al_quran;
    /* Layout */
    private  ImageButton Dropbutton;
    /* ------ Alert Diolog Downlaod ----- */
    Dialog firstDownloadDialog , downloadDialog;
    /**
     * Retry dialog shown when there is no connection or a page fails three times; its OK restarts
     * the activity.
     */
    Dialog networkDialog;

    /* ------ Alert Diolog Downlaod ----- */
    ArrayList<Integer> downloadedImages;
    /**
     * Per-page flags indexed by currentPage; a true entry makes doInBackground skip that page
     * without fetching it.
     */
    ArrayList<Boolean> undownloadedFlags;
    /**
     * Addresses of the pages to fetch, indexed by currentPage; finishing its last index marks the
     * download as complete.
     */
    ArrayList<String> imageUrls;
    /**
     * Preferences stored under "my pref"; only the "on/off" integer is read from them here.
     */
    SharedPreferences prefs;
    /**
     * Copied from the "on/off" preference when offline; a value of 1 sends the user straight to
     * the retry dialog instead of the download prompt.
     */
    int onOffState = 0;
    /**
     * Index into imageUrls, pageFiles and undownloadedFlags for the page being fetched.
     * onPostExecute increments it, and a size mismatch decrements it first so the same page is
     * fetched again; adding downloadedImages.size() turns it into the absolute page index.
     */
    int currentPage = 0;
    /**
     * Consecutive size-check failures of the current page; reset to zero once a page passes.
     */
    int retryCount=0;
    /**
     * When true, the next back press shows the download-failed alert and clears the flag instead
     * of offering to exit.
     */
    public boolean downloadingFullIntrupted;
    /**
     * While true, a back press re-shows the progress dialog and no exit prompt is offered; being
     * static, it outlives the restarts this activity performs.
     */
    public static boolean downloadingFull;
    /**
     * Set true when the last page finishes and false when the user cancels; static, so it survives
     * the restart that follows both. While it is false, an OK on the partial-download prompt with
     * no URLs left shows a toast.
     */
    public static boolean DownloadComplete;

    /**
     * Destination files, one for each entry of imageUrls at the same index; getBitmap writes into
     * the one at currentPage.
     */
    ArrayList<File> pageFiles;
    public ImageView img;

    /**
     * Listing of the cache's data directory; its length is compared with the row count to decide
     * whether every page is already stored.
     */
    File[] cachedFiles;

    /**
     * Builds a non-cancelable dialog whose only way out is OK. OK finishes this activity and
     * starts it again from its own intent, so the page lists and counts are reloaded in onCreate
     * and onResume.
     */
    private void NetworkConnectionDialog(){
        networkDialog = new Dialog(this);
        networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        networkDialog.setContentView(R.layout.savepagebuilder);
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button positive = networkDialog.findViewById(R.id.ok_btn);
        positive.setClickable(true);
        networkDialog.setCancelable(false);
        networkDialog.show();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                startActivity(getIntent());
                networkDialog.dismiss();
                networkDialog.cancel();
            }
        });
    }

    /**
     * Dismisses whichever progress dialogs exist and are showing; null or hidden ones are left
     * alone, so repeated calls do nothing extra.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (pDialog2 != null && pDialog2.isShowing()) {
            pDialog2.dismiss();
        }
    }

    /**
     * Looks up the six menu layouts and routes their clicks to this activity's onClick; it must
     * run after the menu layout has been added to the drawer in onCreate.
     */
    private void find_views() {
        titleTextview=findViewById(R.id.titleTextview);
        alquran_lay = findViewById(R.id.alquran_layout);
        hukum_tajweed = findViewById(R.id.panduan_hukum_tajweed_layout);
        waqaf_ibtida = findViewById(R.id.panduan_waqaf_layouut);
        tanda_bacaan = findViewById(R.id.panduan_tanda_bacan_layout);
        tanda_waqaf = findViewById(R.id.panduan_tanda_waqaf_layout);
        khatam_al_quran = findViewById(R.id.doa_khatm_alquran_layout);
        //click listeners
        alquran_lay.setOnClickListener(this);
        hukum_tajweed.setOnClickListener(this);
        waqaf_ibtida.setOnClickListener(this);
        tanda_bacaan.setOnClickListener(this);
        tanda_waqaf.setOnClickListener(this);
        khatam_al_quran.setOnClickListener(this);
    }

    /**
     * Entry for the Quran layout. With either storage permission already granted, it lists the
     * cached pages and opens the surah index only when their count equals the row count. For
     * example, 10 rows and 10 cached files open the index, while 7 files lead on to the permission
     * check and then the download prompt. Without either permission it goes straight to the
     * permission check.
     */
    public void StartOffline(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            memoryData = new MemoryData(this);
            cachedFiles = new File(getApplicationContext().getCacheDir(), "/data/").listFiles();
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);

          if (cachedFiles.length == Bytes_Array.size()){

              startActivity(new Intent(MainActivity.this,SurahIndexlist.class));
          } else{
              checkRumTimePermissions();
          }

        } else {
            checkRumTimePermissions();

        }
    }

    /**
     * Offers the download of the missing pages. Online, an empty downloadedImages list gets the
     * first-time prompt; otherwise a prompt reports how many pages are already stored, and its OK
     * starts the first DownloadSinglePage task when any URL remains. Offline, the "on/off"
     * preference chooses between the retry dialog and the same prompts.
     */
    public void ZipDownload(){

        if (isNetworkAvailable(this)) {
            // Nothing is stored yet, so the prompt carries no count and its cancel button only
            // closes the dialog.
            if (downloadedImages.size() == 0) {
                firstDownloadDialog= new Dialog(this);
                firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                TextView message=firstDownloadDialog.findViewById(R.id.textView_first);
                firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button positive_ = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                final Button negative = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
                message.setText("Anda disarankan untuk muat turun semua halaman Al-Quran");
                firstDownloadDialog.show();
                firstDownloadDialog.setCancelable(false);
                positive_.setClickable(true);
                positive_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chain starts at the current value of currentPage; with an empty URL
                        // list nothing starts and the dialog just closes.
                        if (imageUrls.size() > 0) {
                            MyTask = new DownloadSinglePage();
                            MyTask.execute();
                        }
                        firstDownloadDialog.dismiss();
                        firstDownloadDialog.cancel();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       firstDownloadDialog.dismiss();
                       firstDownloadDialog.cancel();
                    }
                });

            } else {
                // Some pages are stored, so the cancel button here can still open the surah index
                // with what is cached.
                downloadDialog = new Dialog(this);
                downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                downloadDialog.setContentView(R.layout.downloadbuilder);
                TextView message=downloadDialog.findViewById(R.id.textView);
                downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button positive = downloadDialog.findViewById(R.id.ok_btn);
                final Button negative = downloadDialog.findViewById(R.id.cancel_btn);
                // Reads as stored count, then total rows; with 3 stored pages out of 10 rows the
                // text begins "3 daripada 10".
                message.setText(downloadedImages.size() + " daripada " +  Bytes_Array.size() +" halaman Al-Quran telah dimuat turun, anda disarankan untuk muat turun semua halaman Al-Quran");
                downloadDialog.show();
                downloadDialog.setCancelable(false);
                positive.setClickable(true);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUrls.size() > 0) {
                            MyTask = new DownloadSinglePage();
                            MyTask.execute();
                        } else if (!DownloadComplete) {
                            Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                        }
                        downloadDialog.dismiss();
                        downloadDialog.cancel();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cachedFiles is filled by StartOffline, or by onRequestPermissionsResult
                        // when this dialog follows a permission request.
                        int size=cachedFiles.length;
                        downloadDialog.dismiss();
                        downloadDialog.cancel();
                        if (size != 0){
                            Intent intent = new Intent(MainActivity.this, SurahIndexlist.class);
                            startActivity(intent);
                        }
                    }
                });
            }

        } else {
            // Offline path: the stored "on/off" value, defaulting to 0, picks between the retry
            // dialog and the prompts.
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            onOffState = prefs.getInt("on/off", 0);
            if (onOffState == 1) {
                NetworkConnectionDialog();
            } else {
                if (downloadedImages.size() == 0) {
                    firstDownloadDialog= new Dialog(this);
                    firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                    TextView message=firstDownloadDialog.findViewById(R.id.textView_first);
                    firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final Button positive_ = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                    final Button negative = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
                    message.setText("Anda disarankan untuk muat turun semua halaman Al-Quran");
                    firstDownloadDialog.show();
                    firstDownloadDialog.setCancelable(false);
                    positive_.setClickable(true);
                    positive_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No network check here; a started task finds the device offline in
                            // doInBackground, cancels itself and shows the retry dialog.
                            if (imageUrls.size() > 0) {
                                MyTask = new DownloadSinglePage();
                                MyTask.execute();
                            }
                            firstDownloadDialog.dismiss();
                            firstDownloadDialog.cancel();
                        }
                    });
                    negative.setOnClickListener(new View.OnClickListener() {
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
                    TextView message=downloadDialog.findViewById(R.id.textView);
                    downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final Button positive = downloadDialog.findViewById(R.id.ok_btn);
                    final Button negative = downloadDialog.findViewById(R.id.cancel_btn);
                    message.setText(downloadedImages.size() + " daripada " +  Bytes_Array.size() + " halaman Al-Quran telah dimuat turun, anda disarankan untuk muat turun semua halaman Al-Quran");
                    downloadDialog.show();
                    downloadDialog.setCancelable(false);
                    positive.setClickable(true);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the first-time prompt, this OK checks the network again and
                            // shows the retry dialog rather than starting a task while offline.
                            if (isNetworkAvailable(MainActivity.this)) {
                                if (imageUrls.size() > 0) {
                                    MyTask = new DownloadSinglePage();
                                    MyTask.execute();
                                } else if (!DownloadComplete) {
                                    Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                NetworkConnectionDialog();
                            }
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                        }
                    });
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int size=cachedFiles.length;
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                            // Opens the index only when at least one page file is cached; with
                            // none, the user stays on the menu.
                            if (size != 0){
                                Intent intent = new Intent(MainActivity.this, SurahIndexlist.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * On Android 6.0 and later, both storage permissions are requested together when either is
     * missing, and the flow resumes in onRequestPermissionsResult; when both are held it goes
     * straight to ZipDownload. Earlier versions grant these permissions at install time, so no
     * request is made there.
     */
    public void checkRumTimePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS);

                // The result of the request arrives in onRequestPermissionsResult.
            } else {
                ZipDownload();
            }
        } else {
            ZipDownload();
        }

    }

    /**
     * Creates the progress dialog on first use only, so each chained task calls this and reuses
     * one dialog and its progress. The maximum is the total row count because progress values are
     * absolute page indices, not positions in imageUrls.
     */
    public void dialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Sila Tunggu Sebentar...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMax(Bytes_Array.size());
            // Cancel stops the running task, clears pending handler work, marks the download
            // incomplete and restarts the activity, so the lists are reloaded with the pages
            // stored so far.
            pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tadik", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MyTask != null && !(MyTask.getStatus() == AsyncTask.Status.FINISHED)) {
                        MyTask.cancel(true);
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    dismissProgressDialog();
                    DownloadComplete = false;
                    pDialog.dismiss();
                    pDialog.cancel();
                    MainActivity.this.finish();
                    startActivity(getIntent());

                }
            });
        }
        pDialog.show();
    }

    /**
     * Streams the page at url into the file at currentPage, with 15-second connect and read
     * timeouts and redirects followed. It returns null in every case, and any failure is printed
     * and swallowed, so the caller learns of it only when the written file's size does not match.
     */
    public Bitmap getBitmap(String url) {
        try {
            URL newurl = new URL(url);
            conn = (HttpURLConnection) newurl.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(pageFiles.get(currentPage));
            try {
                Utils.CopyStream(is, os);
            } finally {
                os.close();
                is.close();
                conn.disconnect();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only when an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Does not call the superclass, so back never closes the activity directly. During a full
     * download the progress dialog is shown again; a pending interruption shows a one-time failure
     * alert; otherwise an exit prompt appears whose OK finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (downloadingFull) {
            pDialog.show();
        }

        if (downloadingFullIntrupted) {
            new AlertDialog.Builder(context)
                    .setTitle("Muat turun gagal")
                    .setMessage("sila semak sambungan rangkaian internet anda dan cuba muat turun sekali lagi")
                    .setPositiveButton("OK", null).create().show();
            downloadingFullIntrupted = false;
        } else {
            if (!downloadingFull) {
                firstDownloadDialog= new Dialog(this);
                firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                TextView message=firstDownloadDialog.findViewById(R.id.textView_first);
                TextView title=firstDownloadDialog.findViewById(R.id.title_txtview);
                title.setText(R.string.Exit_title);
                message.setText(R.string.Exit_message);
                firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button positive_ = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                final Button negative = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
                firstDownloadDialog.show();
                firstDownloadDialog.setCancelable(false);
                positive_.setClickable(true);
                positive_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstDownloadDialog.dismiss();
                        firstDownloadDialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * The Quran layout goes through the cache and permission checks. The four guide layouts open
     * the same detail screen and differ only in the "showpicname" extra, and the last layout opens
     * the page viewer with an "intentfrom" extra.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.alquran_layout:
                StartOffline();
                break;
            case R.id.panduan_hukum_tajweed_layout:
                intent=new Intent(this,SomeDetailActivity.class);
                intent.putExtra("showpicname","hukam");
                startActivity(intent);
                break;
            case R.id.panduan_waqaf_layouut:
                intent=new Intent(this,SomeDetailActivity.class);
                intent.putExtra("showpicname","ibtida");
                startActivity(intent);
                break;
            case R.id.panduan_tanda_bacan_layout:
                intent=new Intent(this,SomeDetailActivity.class);
                intent.putExtra("showpicname","bacaan");
                startActivity(intent);
                break;
            case R.id.panduan_tanda_waqaf_layout:
                intent=new Intent(this,SomeDetailActivity.class);
                intent.putExtra("showpicname","tanda");
                startActivity(intent);
                break;
            case R.id.doa_khatm_alquran_layout:
                intent=new Intent(this,View_pages.class);
                intent.putExtra("intentfrom","doakhatm");
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds the menu layout as the first child of the drawer layout, which the drawer treats as its
     * main content. It then opens the database and reads the page rows before any dialog or task
     * that uses their count.
     */
    @SuppressLint("UseValueOf")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.activity_main_main, null, false);
        drawerLayout.addView(view, 0);
        db = new SqliteHelper(this);
        httpHandler = new ServiceHandler(this);
        mHandler = new Handler();
        memoryData = new MemoryData(this);
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        Bytes_Array = db.GetBytesData();
        context=this;
        AdView mAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        imageUrls = memoryData.getImgesFileFormUrlMemoryData();
        try {
            // A missing extra yields null rather than an exception; the catch only logs a
            // NullPointerException.
            Novel_Array_2 = (ArrayList<Novel_Model>) getIntent().getSerializableExtra("Array2");
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        find_views();
        Dropbutton=findViewById(R.id.dropdownImage);
        // Toggles the navigation drawer on the start side.
        Dropbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }else{
                    drawerLayout.openDrawer(Gravity.START);
                }

            }
        });
            // ZipDownload and the download task index these lists by currentPage, so they must be
            // loaded before the Quran layout is tapped; NewPaths is called only after they are
            // read.
            imageUrls = memoryData.getImgesFileFormUrlMemoryData();
            downloadedImages = memoryData.AllDownloadedImages();
            undownloadedFlags = memoryData.AllUnDownloadedImages();
            pageFiles = memoryData.AllUnDownloadedFiles();
        memoryData.NewPaths();


    }

    /* --------- Download All Quran Images form Server --------- */

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first entry of the result is checked, and only when it is the write permission.
        // On a grant, MemoryData and every page list are rebuilt and the cache is listed again
        // before the download prompt, so cachedFiles is set even when StartOffline skipped its
        // listing for lack of permission. A denial or empty result does nothing further.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    memoryData = new MemoryData(this);
                    imageUrls = memoryData.getImgesFileFormUrlMemoryData();
                    undownloadedFlags = memoryData.AllUnDownloadedImages();
                    downloadedImages = memoryData.AllDownloadedImages();
                    pageFiles = memoryData.AllUnDownloadedFiles();
                    memoryData.NewPaths();
                    cachedFiles = new File(getApplicationContext().getCacheDir(), "/data/").listFiles();
                    ZipDownload();

                }
                return;
            }
        }
    }

    /**
     * Fetches one page per execution. Tasks run one after another because onPostExecute starts the
     * next one, so pages are fetched in currentPage order. A cancelled task skips onPostExecute,
     * which ends the chain.
     */
    private class DownloadSinglePage extends AsyncTask<Bitmap, Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                dialog();
            }

        }

        @Override
        protected Void doInBackground(Bitmap... pic) {

            // Offline, the task cancels itself on the UI thread, so onPostExecute does not run and
            // no next page is chained.
            if (httpHandler.isOnline()) {
                // A flagged page is skipped with no fetch, size check or progress update;
                // onPostExecute still moves on to the next page.
                if (undownloadedFlags.get(currentPage)) {
                    return null;
                }else {
                    getBitmap(imageUrls.get(currentPage));
                        // A page that was not written reads as no bytes, and so fails the size check.
                        byte[] arrayBytes = pageFiles.get(currentPage).exists()
                                ? memoryData.readBytesFromFile(pageFiles.get(currentPage)) : new byte[0];
                        // Absolute page index: for example, 5 stored pages and currentPage 2 give
                        // index 7, whose row supplies the expected size and whose value becomes
                        // the progress.
                        int index = downloadedImages.size() + currentPage;
                        publishProgress(index);
                    // a size mismatch means the page is fetched again; after three failures of one page the download stops
                    if (arrayBytes.length !=  Integer.parseInt(Bytes_Array.get(index).getFileSize())) {
                        // Stepping back lets the increment in onPostExecute land on this same
                        // page; a failure on page 0 goes to -1 and then back to 0.
                        currentPage--;
                        retryCount++;
                        // The third failure in a row cancels the task, so onPostExecute is skipped
                        // and the chain stops with the retry dialog shown.
                        if (retryCount == 3) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (MyTask != null && !(MyTask.getStatus() == AsyncTask.Status.FINISHED)) {
                                        MyTask.cancel(true);
                                    }
                                    mHandler.removeCallbacksAndMessages(null);
                                    NetworkConnectionDialog();
                                }
                            });
                        }
                        return null;
                    }
                    // The page passed, so the next page gets three tries of its own.
                    retryCount = 0;
                }

                 return null;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (MyTask != null && !(MyTask.getStatus() == AsyncTask.Status.FINISHED)) {
                            MyTask.cancel(true);
                        }
                        NetworkConnectionDialog();
                    }
                });

            }
            return null;
        }

        /**
         * Runs on the UI thread after each page. When currentPage sits on the last index, the
         * download is complete and the activity restarts; otherwise, while pages remain, it
         * advances currentPage and starts the next task. For example, with 4 URLs a mismatch on
         * page 1 leaves currentPage at 0, which is below 3, so page 1 is fetched again.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                // A mismatch on the last page has already stepped currentPage back, so only a last
                // page that passed or was skipped reaches this branch.
                if (pDialog != null && currentPage == (imageUrls.size() - 1)) {
                    DownloadComplete = true;
                    pDialog.dismiss();
                    pDialog.cancel();
                    finish();
                    startActivity(getIntent());
                }
            }
            /* Check Any more pic or not */
            try {
                if (imageUrls == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isFinishing() && pDialog != null) {
                                pDialog.dismiss();
                                pDialog.cancel();
                            }
                            NetworkConnectionDialog();
                        }
                    });

                } else if (currentPage < imageUrls.size() - 1) {
                    // If the device is offline at this point, the progress dialog is closed and
                    // the retry dialog is shown instead of chaining.
                    if (httpHandler.isOnline()) {
                        currentPage++;
                        MyTask = new DownloadSinglePage();
                        MyTask.execute();
                        // Moves the bar to the page about to be fetched, using the same absolute
                        // index as doInBackground.
                        int index = currentPage + downloadedImages.size();
                        publishProgress(index);

                    } else {
                        pDialog.dismiss();
                        pDialog.cancel();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                NetworkConnectionDialog();
                            }
                        });
                    }
                }
            }catch (Exception e) {
                // Any exception while choosing the next step, such as an index outside the lists,
                // falls back to the retry dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        NetworkConnectionDialog();
                    }
                });
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with an absolute page index, which stays within the maximum
            // set in dialog().
            pDialog.setProgress(progress[0]);
        }
    }
    /* --------- Download All Quran Images form Server --------- */


    @Override
    protected void onResume() {
        // Reloads the page lists each time the activity comes to the foreground, including right
        // after onCreate in every restarted instance, so counts and indexes match the files stored
        // so far.
        super.onResume();
        imageUrls = memoryData.getImgesFileFormUrlMemoryData();
        downloadedImages = memoryData.AllDownloadedImages();
        undownloadedFlags = memoryData.AllUnDownloadedImages();
        pageFiles = memoryData.AllUnDownloadedFiles();
        memoryData.NewPaths();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
