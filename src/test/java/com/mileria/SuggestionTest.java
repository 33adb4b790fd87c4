/*
 * Checks the suggestion screen, entry 2 of the side menu. Blank text gives an error toast, and
 * text opens a chooser around a mailto SENDTO intent. A phone without a mail app gets its own
 * toast.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SuggestionTest extends AppTest {

    private HomeTelec home;

    /**
     * Opens the suggestion screen, types the text and selects the send item of the options menu.
     * The home field is kept for the assertions.
     */
    private void send(String text) {
        home = home();
        show(home, 2);
        ((EditText) home.findViewById(R.id.contenuEmail)).setText(text);
        MenuItem send = shadowOf(home).getOptionsMenu().findItem(R.id.couvertureMagasinEmail);
        home.onMenuItemSelected(0, send);
    }

    @Test
    public void emptyTextGivesTheErrorToast() {
        // Text made only of spaces counts as empty, so nothing is started.
        send("  ");
        assertEquals(app.getString(R.string.msg_error_suggestion), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void textOpensTheMailChooser() {
        send("Ajouter la touche sous-titres");

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", app.getString(R.string.couverture_magasin_mail), null), mail.getData());
        assertEquals(app.getString(R.string.couverture_magasin_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed text followed by the signature string, and then a line of version
        // and model details.
        assertTrue(body.startsWith("Ajouter la touche sous-titres" + app.getString(R.string.couverture_magasin_signature)));
        assertTrue(body.contains("AppVersion : 12, OsVersion : 35, Model : "));
    }

    @Test
    public void noMailAppGivesItsToast() {
        // With activity checking on, Robolectric makes startActivity throw when no activity
        // resolves the intent, as on a phone without a mail client.
        shadowOf(app).checkActivities(true);
        send("Ajouter la touche sous-titres");
        assertEquals(app.getString(R.string.couverture_magasin_aucun_client_mails), ShadowToast.getTextOfLatestToast());
    }
}
