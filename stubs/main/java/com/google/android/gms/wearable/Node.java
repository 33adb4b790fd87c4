// Substitut de Google Play services (wearable) : un appareil relié, la montre.
package com.google.android.gms.wearable;

public interface Node {

    String getId();
}
