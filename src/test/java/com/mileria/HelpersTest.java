/*
 * Unit checks of small helpers. They cover accent stripping and slug building in Utils, ItemMenu
 * parsing from JSON, reading a stream to its end, preference reads without a context, launching a
 * package that has no launcher, and CustomApp's foreground and background tracking.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mileria.dao.ItemMenu;
import com.mileria.manager.CustomApp;
import com.mileria.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

public class HelpersTest extends AppTest {

    @Test
    public void accentsGoAndATwoLetterReplacementKeepsTheFollowingLetters() {
        // Æ becomes the two letters AE, and the letters after it stay in place. In the second call
        // each space, bracket or exclamation mark turns into one hyphen, so " (" and ")!" each
        // give two.
        assertEquals("AEtheree", Utils.sansAccent("Ætherée"));
        assertEquals("tele--ecran--", Utils.fullMinuscule("Télé (Écran)!"));
    }

    @Test
    public void itemMenuFromJson() throws Exception {
        ItemMenu item = new ItemMenu(new JSONObject("{\"titre\":\"Télécommande\",\"date_debut\":\"1450000000\","
                + "\"date_fin\":\"1460000000\",\"ictabon\":\"http://img.mileria.com/menu/tele.v2.png\","
                + "\"item_full_image\":\"1\"}"));
        // The dates are given in seconds and read as milliseconds, so 1450000000 becomes
        // 1450000000000.
        assertEquals(1450000000000L, item.getDate_debut().getTime());
        assertEquals(1460000000000L, item.getDate_fin().getTime());
        // Only the last extension is removed from the last path segment, so tele.v2.png gives
        // tele.v2.
        assertEquals("tele.v2", item.getImgName());
        assertEquals("Télécommande", item.getTitreNonConnecte());
        // item_full_image "1" reads as true.
        assertTrue(item.isFullImage());
        assertFalse(item.isConnexionOnly());

        // un nom de fichier sans point, le point étant dans le nom d'hôte
        assertEquals("tele", new ItemMenu(new JSONObject("{\"ictelon\":\"http://img.mileria.com/menu/tele\"}")).getImgName());
    }

    @Test
    public void streamReadToItsEndWhenItsRestIsNotYetBuffered() throws Exception {
        // The first part ends in the middle of the JSON, so a single read returns only that part.
        // The helper has to keep reading until the stream ends, and it must keep the newlines.
        InputStream twoParts = new SequenceInputStream(new ByteArrayInputStream("{\"a\":\n".getBytes("UTF-8")),
                new ByteArrayInputStream("1}\n".getBytes("UTF-8")));
        assertEquals("{\"a\":\n1}\n", Utils.inputStreamAsString(twoParts));
    }

    @Test
    public void prefsLongWithoutContextGivesTheDefault() {
        // With a null context the default comes back, here 7.
        assertEquals(7L, Utils.getPrefsLong(null, "telec_pana", "date", 7L));
    }

    @Test
    public void installedAppWithoutLauncherIsNotStarted() {
        // The package is installed with no launcher activity, so there is nothing to start. The
        // helper still returns true and starts no activity.
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.exemple.sanslanceur";
        noLauncher.applicationInfo = new ApplicationInfo();
        noLauncher.applicationInfo.packageName = noLauncher.packageName;
        shadowOf(app.getPackageManager()).installPackage(noLauncher);

        assertTrue(Utils.launchAppOrStore(noLauncher.packageName, app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appGoesInBackgroundOnceWhenItsActivityIsHidden() {
        // Trace: after setVisible(activity) the check gives false. After setInvisible, another
        // object gets false. The same activity then gets true once and the app is marked as in
        // background. A second check on that activity returns false.
        Object activity = new Object();
        CustomApp.setVisible(activity);
        assertFalse(CustomApp.checkIfAppJustGoInBackground(activity));
        CustomApp.setInvisible();
        assertFalse(CustomApp.checkIfAppJustGoInBackground(new Object()));
        assertTrue(CustomApp.checkIfAppJustGoInBackground(activity));
        assertTrue(CustomApp.isInBackground());
        assertFalse(CustomApp.checkIfAppJustGoInBackground(activity));
    }
}
