// Substitut de Google Play services (commun) : un résultat porteur d'un Status.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
