// Substitut de Google Analytics (Play services) : journalise (android.util.Log) chaque hit
// qu'il enverrait, avec l'écran courant, et n'envoie rien.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public static final String TAG = "GAv4";

    private String screenName;

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.i(TAG, "hit " + hit);
    }
}
