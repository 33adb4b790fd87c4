// Substitut du rappel de notation de la bibliothèque promo (com.ldf.lamosel.voting, non servie) :
// compte les lancements de l'application dans ses propres préférences ; ni dialogue, ni magasin.
package com.ldf.lamosel.voting;

import android.content.Context;
import android.content.SharedPreferences;

public class a {

    private static final String PREFS = "lamosel_voting";
    private static final String LAUNCHES = "launches";

    private static a instance;

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void c(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).commit();
    }
}
