// Substitut de Google Play services (commun) : une API que GoogleApiClient ajoute.
package com.google.android.gms.common.api;

public final class Api {
}
