// Substitut de Google Play services (publicités) : la taille de bannière.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
