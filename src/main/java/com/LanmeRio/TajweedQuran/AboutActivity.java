/*
 * Shows the about screen: it loads a banner ad into the layout's ad view, gives the title bar a
 * font read from the app's assets, sets the title text, and hides the title bar's drop-down
 * button.
 */
package com.LanmeRio.TajweedQuran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends Activity {

    private Context context;
    private TextView titleTextview;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        AdView mAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        context = this;
        // The font is looked up in the assets folder by this exact file name, so renaming or
        // removing the asset breaks this call.
        typeface = Typeface.createFromAsset(getAssets(), "OptimusPrinceps.ttf");
        titleTextview = findViewById(R.id.titleTextview);
        titleTextview.setTypeface(typeface);
        titleTextview.setText("Tetapan Aplikasi");
        ImageButton dropDownimage = findViewById(R.id.dropdownImage);
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the title
        // bar.
        dropDownimage.setVisibility(View.GONE);
    }
}
