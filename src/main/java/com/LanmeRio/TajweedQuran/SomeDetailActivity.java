/*
 * Full-screen image page: the "showpicname" extra picks one of five bundled drawables, a banner ad
 * is loaded, and the header button acts as back.
 */
package com.LanmeRio.TajweedQuran;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SomeDetailActivity extends AppCompatActivity {
    private ImageView showpicture;
    private Typeface tf;
    private Context context;
    private TextView titleTextview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_some_detail);
        AdView mAdView = findViewById(R.id.adview);
        showpicture= findViewById(R.id.showpic);
        // The launching intent must carry a "showpicname" string. Matching ignores case, and any
        // value other than the five below leaves the layout's own image in place.
        String showpicname = this.getIntent().getExtras().getString("showpicname");

        if (showpicname.equalsIgnoreCase("hukam")) {
            showpicture.setImageResource(R.drawable.hukum_tajweed);

        }

        else if (showpicname.equalsIgnoreCase("ibtida")){
            showpicture.setImageResource(R.drawable.wakaf_e_ibteda);
        }
        else if (showpicname.equalsIgnoreCase("bacaan")){
            showpicture.setImageResource(R.drawable.tanda_bacaan);
        }
        else if (showpicname.equalsIgnoreCase("tanda")){
            showpicture.setImageResource(R.drawable.tanda_waqaaf);
        }
        else if (showpicname.equalsIgnoreCase("khatam")){
            showpicture.setImageResource(R.drawable.doakhatam1);
        }

        // The ad request is built and loaded after the image is chosen, so the picture is set even
        // before the ad arrives.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        context = this;
        titleTextview = findViewById(R.id.titleTextview);

        titleTextview.setTypeface(tf);

        ImageButton home = findViewById(R.id.dropdownImage);
        // The header button is restyled as a back arrow here, because the shared header layout is
        // used for a different button elsewhere.
        home.setBackgroundResource(R.drawable.backpressarrow);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this button closes the screen
                // just as the system back key does.
                SomeDetailActivity.super.onBackPressed();
            }
        });


    }
}
