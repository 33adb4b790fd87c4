// Substitut de Google Play services (wearable) : un message reçu de la montre.
package com.google.android.gms.wearable;

public interface MessageEvent {

    String getPath();
}
