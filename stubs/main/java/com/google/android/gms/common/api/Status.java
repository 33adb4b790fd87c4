// Substitut de Google Play services (commun) : l'état d'un appel.
package com.google.android.gms.common.api;

/**
 * Unlike Play services, this Status does not implement Result.
 */
public final class Status {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
