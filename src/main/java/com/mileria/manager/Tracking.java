/*
 * Sends Google Analytics events and screen views through one shared Tracker, built from the
 * app_tracker configuration with advertising-ID collection on. Both trackEvent overloads and
 * trackScreen create it on first use, and later calls reuse it.
 */
package com.mileria.manager;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Tracking {

    private static Tracker tracker;

    private static synchronized void initTracker(Context context) {
        // Rechecked inside the synchronized method, so concurrent first calls build only one
        // tracker.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(com.mileria.app4phone.R.xml.app_tracker);
            if (tracker != null){
                tracker.enableAdvertisingIdCollection(true);
            }
        }
    }

    public static void trackEvent(Context context, String categorie, String description, String libelle){
        trackEvent(context,categorie,description,libelle,"");
    }

    /**
     * Ajoute un évent
     *
     * @param context
     * @param categorie
     * @param description
     * @param libelle
     * @param dim1
     */
    public static void trackEvent(Context context, String categorie, String description, String libelle,String dim1) {

        if (tracker == null){
            initTracker(context);
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(categorie)
                .setAction(description)
                .setLabel(libelle);
        // An empty dim1, which the four-argument overload passes, leaves custom dimension 1 off
        // the hit.
        if (!"".equals(dim1)){
            eventBuilder.setCustomDimension(1,dim1);
        }
        tracker.send(eventBuilder.build());

    }

    /**
     * Ajoute un écran
     *
     * @param context
     * @param screenName
     */
    public static void trackScreen(Context context, String screenName) {
        if (tracker == null){
            initTracker(context);
        }
        // The screen name stays set on the shared tracker, so later hits carry it as well.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
