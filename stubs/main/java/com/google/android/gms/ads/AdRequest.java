// Substitut de Google Play services (publicités) : la demande d'annonce.
package com.google.android.gms.ads;

public class AdRequest {

    /** Aucune annonce à servir */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
