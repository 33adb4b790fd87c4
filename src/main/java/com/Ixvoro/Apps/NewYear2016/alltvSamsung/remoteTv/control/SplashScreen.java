/*
 * Shows a splash screen while an interstitial ad loads, then opens HomeTelec at most once, on
 * whichever comes first: the ad loading, the ad failing, or a 10-second timeout. launchApp checks
 * and sets isFinish, so any later callback does nothing. When the launch comes from a loaded ad,
 * the ad is shown after the home screen starts and the splash finishes. A back press finishes the
 * splash without launching, and setting isFinish stops any launch still pending.
 */
package com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ldf.lamosel.voting.a;
import com.mileria.manager.CustomApp;

public class SplashScreen extends FragmentActivity {

    /**
     * This guard is shared by launchApp, the timeout and the back key; once it is true, no further
     * launch can happen.
     */
    boolean isFinish = false;

    InterstitialAd interstitial;

    private void prepareInterstitial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().
                        build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Set the ad listener
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Resets the app-wide interstitial flags after the ad is dismissed; onAdLoaded set
                // the shown flag before the launch.
                CustomApp.setInterstitialShown(false);
                CustomApp.setInterstitialAsked(false);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load still opens the app, only without an ad.
                launchApp(false);
            }

            @Override
            public void onAdLoaded() {
                CustomApp.setInterstitialShown(true);
                launchApp(true);
            }
        });

        // Launch the app after 10 seconds if the ad has not loaded yet
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // If the ad loaded in time, onAdLoaded has already launched; if the user quit,
                // isFinish is already set.
                if (!isFinish && !interstitial.isLoaded()) {
                    // Detaching the listener keeps an ad that loads after the timeout from calling
                    // launchApp again or marking the interstitial as shown.
                    interstitial.setAdListener(null);
                    launchApp(false);
                }
            }
        }, 10000);
    }

    protected void launchApp(boolean fromAd) {
        if (!isFinish) {
            isFinish = true;

            // Go to Home screen
            Intent gohome;
            // CLEAR_TOP clears any activities above an existing HomeTelec, so it comes to the
            // front instead of being stacked again.
            gohome = new Intent(getApplicationContext(), HomeTelec.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gohome);

            // The splash is finished before any ad is shown, which removes it from the back stack.
            finish();

            //Show interstitial
            if (fromAd)
                interstitial.show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        prepareInterstitial();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Disable back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Consuming the key-down event keeps the default back handling from running; quitting
            // is done in onKeyUp.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Quit App
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Setting isFinish first stops the pending timeout or ad callback from launching the
            // app after the user has left.
            isFinish = true;
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        a.a().c(getApplicationContext());
        super.onResume();
    }
}
