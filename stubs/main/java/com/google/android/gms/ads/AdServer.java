// Substitut de Google Play services (publicités) : il n'y a pas de serveur d'annonces.
// Chaque demande répond plus tard, sur le fil principal, « aucune annonce » (no fill).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdServer {

    interface Target {
        AdListener getAdListener();
    }

    static void request(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.getAdListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
