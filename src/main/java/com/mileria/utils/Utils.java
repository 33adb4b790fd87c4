/*
 * Helpers for an Android app: accent stripping and slug building for text, typed reads and writes
 * of private SharedPreferences files, network and screen-size checks, launching an app or its
 * store page, and reading streams and assets into strings. sansAccent relies on the static
 * replacement table built once when the class loads, and fullMinuscule builds on sansAccent. Each
 * preference method opens the named file by its xml_id on every call, so callers must use the same
 * xml_id and key for reads and writes.
 */
package com.mileria.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

public class Utils {

    /**
     * Inclusive range of char codes that sansAccent replaces; code c maps to table index c - MIN.
     */
    private static final int MIN = 192;
    private static final int MAX = 255;

    /**
     * Built once at class load and only read afterwards, so lookups need no locking.
     */
    private static final Vector map =  initMap();

    // Replacement strings for the characters 192 to 255
    private static Vector initMap() {
        // Entries must stay in code order: the list position is the char code minus MIN, so
        // inserting or removing an entry shifts every later replacement.
        Vector map = new Vector();
        String a = new String("A");
        map.add(a); // 192
        map.add(a); // 193
        map.add(a); // 194
        map.add(a); // 195
        map.add(a); // 196
        map.add(a); // 197
        map.add(new String("AE")); // 198
        map.add(new String("C")); // 199
        String e = new String("E");
        map.add(e); // 200
        map.add(e); // 201
        map.add(e); // 202
        map.add(e); // 203
        String i = new String("I");
        map.add(i); // 204
        map.add(i); // 205
        map.add(i); // 206
        map.add(i); // 207
        map.add(new String("D")); // 208
        map.add(new String("N")); // 209
        String o = new String("O");
        map.add(o); // 210
        map.add(o); // 211
        map.add(o); // 212
        map.add(o); // 213
        map.add(o); // 214
        map.add(new String("*")); // 215
        map.add(new String("0")); // 216
        String u = new String("U");
        map.add(u); // 217
        map.add(u); // 218
        map.add(u); // 219
        map.add(u); // 220
        map.add(new String("Y")); // 221
        // Two-character replacement; like "AE", it lengthens the output by one char.
        map.add(new String("\u00c3\u017e")); // 222
        map.add(new String("B")); // 223
        String aa = new String("a");
        map.add(aa); // 224
        map.add(aa); // 225
        map.add(aa); // 226
        map.add(aa); // 227
        map.add(aa); // 228
        map.add(aa); // 229
        map.add(new String("ae")); // 230
        map.add(new String("c")); // 231
        String ee = new String("e");
        map.add(ee); // 232
        map.add(ee); // 233
        map.add(ee); // 234
        map.add(ee); // 235
        String ii = new String("i");
        map.add(ii); // 236
        map.add(ii); // 237
        map.add(ii); // 238
        map.add(ii); // 239
        map.add(new String("d")); // 240
        map.add(new String("n")); // 241
        String oo = new String("o");
        map.add(oo); // 242
        map.add(oo); // 243
        map.add(oo); // 244
        map.add(oo); // 245
        map.add(oo); // 246
        map.add(new String("/")); // 247
        map.add(new String("0")); // 248
        String uu = new String("u");
        map.add(uu); // 249
        map.add(uu); // 250
        map.add(uu); // 251
        map.add(uu); // 252
        map.add(new String("y")); // 253
        map.add(new String("\u00c3\u00be")); // 254
        // Indices 63 and 64, codes 255 and 256; only code 255 can be reached through MAX.
        String yy = new String("y");
        map.add(yy); // 255
        map.add(yy); // 256

        return map;
    }

    /**
     * Replaces each char from 192 to 255 with its table string and leaves all other chars as they
     * are; a null argument throws when the buffer is built.
     */
    public static String sansAccent(String strtrans) {
        StringBuffer stringBuffer = new StringBuffer(strtrans);
        String temp;
        int ascii;
        // shift between positions in strtrans and in stringBuffer after multi-char replacements
        int offset = 0;
        for (int i = 0; i < strtrans.length(); i++) {
            ascii = strtrans.charAt(i);
            if (ascii >= MIN && ascii <= MAX) {
                temp = (String) map.get(ascii - MIN);
                // Example "Æb": at i=0, code 198 gives index 6, "AE", so offset becomes 1 and 'b'
                // at i=1 is found at buffer position 2.
                stringBuffer.replace(i + offset, i + offset + 1, temp);
                offset += temp.length() - 1;
            }
        }
        return stringBuffer.toString();
    }

    public static void addPrefs(Context context, String xml_id, String name, String value) {
        SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
        Editor editor = shared_pref_xml.edit();
        // Appending "" turns a null value into the text "null" instead of storing null.
        editor.putString(name, value + "");
        // commit writes synchronously before returning; its success result is ignored.
        editor.commit();
    }

    public static void addPrefsBoolean(Context context, String xml_id, String name, Boolean value) {
        SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
        Editor editor = shared_pref_xml.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void addPrefsInt(Context context, String xml_id, String name, int value) {
        SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
        Editor editor = shared_pref_xml.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void addPrefsLong(Context context, String xml_id, String name, long value) {
        SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
        Editor editor = shared_pref_xml.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so 10 dp at 480 dpi gives 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        // The cast truncates, so 1 dp at 240 dpi (1.5 px) becomes 1.
        return (int) px;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @SuppressLint("NewApi")
    public static void execute(AsyncTask task, Object... params) {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
        // is chosen to let tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Builds a lowercase slug: "Café Noir" becomes "café noir", then "cafe noir", then
     * "cafe-noir".
     */
    public static String fullMinuscule(String champ) {
        // Lowercasing first means uppercase accented letters reach sansAccent already lowered, so
        // "É" ends up as "e".
        champ = champ.toLowerCase();
        champ = Utils.sansAccent(champ);
        // Every char outside a-z and 0-9 becomes one hyphen, including spaces, punctuation and the
        // "*" and "/" table replacements.
        champ = champ.replaceAll("[^a-z0-9]","-");
        return champ;
    }

    public static Boolean getPrefsBoolean(Context context, String xml_id, String name, boolean defaultvalue) {
        Boolean result;
        try {
            SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
            result = shared_pref_xml.getBoolean(name, defaultvalue);

        } catch (NullPointerException e) {
            result = defaultvalue;
        }

        return result;
    }

    public static int getPrefsInt(Context context, String xml_id, String name, int defaultvalue) {
        try {
            SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
            // Same null-context fallback as getPrefsBoolean, for an int value.
            return shared_pref_xml.getInt(name, defaultvalue);
        } catch (NullPointerException e) {
            return defaultvalue;
        }
    }

    public static long getPrefsLong(Context context, String xml_id, String name, long defaultvalue) {
        try {
            SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
            return shared_pref_xml.getLong(name, defaultvalue);
        } catch (NullPointerException e) {
            return defaultvalue;
        }
    }

    public static String getPrefsString(Context context, String xml_id, String name, String defaultvalue) {
        try {
            SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
            return shared_pref_xml.getString(name, defaultvalue);
        } catch (NullPointerException e) {
            return defaultvalue;
        }
    }

    /**
     * Reads the whole stream as text, one line at a time.
     */
    public static String inputStreamAsString(InputStream stream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        while (true) {
            line = br.readLine();
            if (line == null) {
                break;
            }
            // Each line gets a "\n", so "\r\n" endings become "\n" and the result always ends with
            // a newline unless the stream is empty, which gives "".
            sb.append(line + "\n");
        }
        // Closing the reader also closes the given stream.
        br.close();
        return sb.toString();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as not connected; "connecting" already
        // counts as connected.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isIntentApkAvailable(Context context, String id){
        Intent mIntent = null;
        try{
            // Any exception from the lookup is swallowed, leaving mIntent null and the result
            // false.
            mIntent = context.getPackageManager().getLaunchIntentForPackage(id);
        }catch ( Exception e ) {

        }
        return mIntent != null;
    }

    public static boolean isIntentMarketAvailable(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // MATCH_DEFAULT_ONLY keeps only activities that accept a plain ACTION_VIEW start; a
        // non-empty list means startActivity can resolve this uri.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    public static boolean isLarge(Context context) {
        // Masks out the other screenLayout bits so only the size class is compared.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMarketAvailable(Context context, String uri) {
        boolean app_installed = false;
        try {
            // Only the installed state of the store package is checked; NameNotFoundException
            // means it is absent.
            context.getPackageManager().getApplicationInfo("com.android.vending", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * @return true if wifi connection is activated
     */
    public static boolean isWifiActivated(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connService = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A device without a Wi-Fi interface returns null here, giving false.
            connected = (connService.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
                    && (connService.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting());

        }
        return connected;
    }

    public static boolean isXLarge(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns whether the package is installed, not whether any activity was started.
     */
    public static boolean launchAppOrStore(String id, Context context) {
        boolean app_installed = false;
        try {
            context.getPackageManager().getApplicationInfo(id, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        if(app_installed){
            // An installed package with no launcher activity gives null, so nothing is started,
            // yet true is still returned.
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(id);
            try {
                if (mIntent != null)
                    context.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + id));
            // Pinning the intent to the store package means no app chooser appears; if that
            // package is absent, the exception below is logged and false is returned.
            i.setPackage("com.android.vending");
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return app_installed;
    }

    public static void removePrefs(Context context, String xml_id) {
        SharedPreferences shared_pref_xml = context.getSharedPreferences(xml_id, Activity.MODE_PRIVATE);
        Editor editor = shared_pref_xml.edit();
        // Removes every key in that preferences file, not one entry.
        editor.clear();
        editor.commit();
    }

    public static String stringFromAsset(String fileName, Context context) {
        // Stays empty when the asset is missing or cannot be read, so callers get "" rather than
        // an exception.
        String sResult = "";
        try {
            AssetManager mgr = context.getResources().getAssets();
            InputStream is = mgr.open(fileName);
            try {
                sResult = inputStreamAsString(is);
            } finally {
                // Closes the asset stream even if reading fails, before the outer catch swallows
                // the error.
                is.close();
            }
        } catch (IOException e) {
        }
        return sResult;
    }
}
