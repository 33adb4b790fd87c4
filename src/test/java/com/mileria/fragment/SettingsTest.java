/*
 * Checks the settings screen, entry 1 of the side menu. The IR section shows only on an IR phone,
 * and check boxes and radio buttons are stored at once in the ReglageFragment preferences. A typed
 * IP is checked, saved and used by the next scan, and choosing the second IR code set changes the
 * code the power key sends.
 */
package com.mileria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.mileria.AppTest;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.ShadowConsumerIrManager;

public class SettingsTest extends AppTest {

    private String pref(String name) {
        // Reads a settings value through the manager from the ReglageFragment preference file.
        return TeleCommandeManager.getInstance(app).getPrefs(ReglageFragment.PREF_NAME, name);
    }

    /**
     * Picks manual Wi-Fi, opens the IP dialog, types the address in its text field and confirms
     * with the positive button. It idles the looper so each dialog step takes effect.
     */
    private void typeIp(HomeTelec home, String ip) {
        home.findViewById(R.id.radioWifiManu).performClick();
        home.findViewById(R.id.input_ip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void irPartOnlyOnAnIrPhoneAndBoxesAreSaved() {
        HomeTelec home = home();
        show(home, 1);
        assertEquals(View.GONE, home.findViewById(R.id.relativMainIR).getVisibility());
        // The connection defaults to WIFI on a phone without IR.
        assertEquals(ReglageFragment.WIFI, pref("connection"));
        home.findViewById(R.id.checkBoxVib).performClick();
        // One click on the vibration box stores "0".
        assertEquals("0", pref("vibe"));

        // A new home screen built after switching to Samsung shows the IR section.
        ShadowBuild.setManufacturer("samsung");
        home = home();
        show(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativMainIR).getVisibility());
    }

    @Test
    public void invalidIpIsRefused() {
        HomeTelec home = home();
        show(home, 1);
        // 999 is above 255, so the address is refused with a toast and the stored IP keeps its
        // earlier value "1".
        typeIp(home, "999.1.1.1");

        assertEquals("Ip 999.1.1.1 not valid !", ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref(ReglageFragment.IP));
    }

    @Test
    public void validIpIsSavedAndUsedByTheNextDetection() {
        HomeTelec home = home();
        show(home, 1);
        typeIp(home, "127.0.0.1");

        assertEquals("127.0.0.1", pref(ReglageFragment.IP));
        // A manual address also sets the Wi-Fi mode to WIFI_CONFIG_2 and fills the field.
        assertEquals(ReglageFragment.WIFI_CONFIG_2, pref(ReglageFragment.WIFI));
        assertEquals("127.0.0.1", ((EditText) home.findViewById(R.id.input_ip)).getText().toString());

        Host.wifi(true);
        // No simulated TV runs here. The next scan still takes the typed address and broadcasts
        // found after only main-looper idling.
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1", ((PanaMapping) TeleCommandeManager.getSavedMap()).getBaseUrl());
        assertTrue(sent(TeleCommandeManager.TELECOMMANDE_FOUND));
    }

    @Test
    public void pana2MakesTheNextIrKeyUsePana2Codes() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        HomeTelec home = home();
        show(home, 1);
        home.findViewById(R.id.radioPana2).performClick();
        // The Pana 2 radio stores IR_CONFIG_2 at once.
        assertEquals(ReglageFragment.IR_CONFIG_2, pref(ReglageFragment.IR));

        show(home, 0);
        home.findViewById(R.id.butt_power).performClick();

        JSONObject pana2 = new PanaMapping().getJSONConfig(app, R.raw.pana2);
        // The expected code is the pana2 power code converted by hex2dec, without its last
        // character.
        String expected = new TeleComFragment().hex2dec(pana2.getString("power"));
        assertEquals(expected.substring(0, expected.length() - 1), ShadowConsumerIrManager.transmitted.get(0));
    }
}
