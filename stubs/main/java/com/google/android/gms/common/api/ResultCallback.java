// Substitut de Google Play services (commun) : reçoit un résultat.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
