// Substitut de Google Play services (publicités) : l'interstitiel, jamais chargé faute de serveur.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdServer.Target {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        AdServer.request(this);
    }

    /**
     * Always false here; the real class returns true after an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
