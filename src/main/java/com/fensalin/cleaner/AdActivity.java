/*
 * Base activity that, when created, initialises the mobile ads SDK, builds an interstitial with
 * the configured unit id and starts loading it. It also offers a progress dialog with a
 * transparent background that callers can show and hide.
 */
package com.fensalin.cleaner;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    /**
     * Dismisses the dialog only while it is showing, then clears the field so the next
     * showProgress builds a new dialog.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public void showProgress() {
        // The null check stops repeated calls from opening a second dialog on top of the first.
        if(progressDialog==null) {
            progressDialog = ProgressDialog.show(this, "", "");
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.custom_progress);
        }

    }

    public void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("C813C64508537BB41887E26DA5E7036C")

                .build();
        // interstitialAd must already exist here, which onCreate ensures by creating it before its
        // first call.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        requestAd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
