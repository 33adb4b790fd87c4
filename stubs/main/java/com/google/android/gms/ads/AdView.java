// Substitut de Google Play services (publicités) : la bannière, une vue vide qu'aucune annonce ne remplit.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements AdServer.Target {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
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

    public void destroy() {
        adListener = null;
    }
}
