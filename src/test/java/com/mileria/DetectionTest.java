/*
 * Drives scanCompatibleBox on the manager and checks which mapping it saves and which broadcasts
 * it sends. The cases are IR on a Samsung phone, switching Wi-Fi on when it is off, a UPnP search
 * against the simulated Panasonic TV on the loopback address, a direct probe of a saved TV, and
 * the not-found result when nothing answers. Tests with a TV wait on background threads with
 * runUntil; the others only idle the main looper.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import stubs.Host;
import stubs.PanasonicTv;

public class DetectionTest extends AppTest {

    @Test
    public void samsungWithIrEmitterGoesToIr() {
        // With this manufacturer the saved mapping is switched to IR mode and found is broadcast
        // after only main-looper idling.
        ShadowBuild.setManufacturer("samsung");
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((PanaMapping) TeleCommandeManager.getSavedMap()).isIRMode());
        assertTrue(sent(TeleCommandeManager.TELECOMMANDE_FOUND));
    }

    @Test
    public void wifiOffIsSwitchedOn() {
        // Wi-Fi is off by default here, so the scan turns it on and reports loading instead of a
        // found TV.
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(sent(TeleCommandeManager.WIFI_LOADING));
        assertFalse(sent(TeleCommandeManager.TELECOMMANDE_FOUND));
    }

    @Test
    public void upnpSearchFindsThePanasonicTvWhichIsLoadedAtTheNextStart() throws Exception {
        tv = PanasonicTv.start();
        Host.wifi(true);
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        // The search runs off the main thread, so the test waits for the found broadcast rather
        // than idling the looper.
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_FOUND));
        assertEquals("http://127.0.0.1", ((PanaMapping) TeleCommandeManager.getSavedMap()).getBaseUrl());
        // The channel URL is the base URL followed by /channels/current.
        assertEquals("http://127.0.0.1/channels/current", TeleCommandeManager.getSavedMap().getChaineUrl());

        // Clearing both the singleton and the saved map shows that getInstance alone reloads the
        // mapping that the search saved.
        freshManager();
        TeleCommandeManager.setSavedMap(null);
        TeleCommandeManager.getInstance(app);
        assertEquals("http://127.0.0.1", ((PanaMapping) TeleCommandeManager.getSavedMap()).getBaseUrl());
    }

    @Test
    public void upnpSearchFindsATvThatGivesNoModelDescription() throws Exception {
        tv = PanasonicTv.start();
        // Removing the modelDescription element from the simulated device description checks that
        // the search still accepts a TV without it.
        tv.description = tv.description.replaceAll("<modelDescription>[^<]*</modelDescription>", "");
        Host.wifi(true);
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_FOUND));
        assertEquals("http://127.0.0.1", ((PanaMapping) TeleCommandeManager.getSavedMap()).getBaseUrl());
    }

    @Test
    public void tvSwitchedOffIsNotFoundByTheNextSearch() throws Exception {
        tv = PanasonicTv.start();
        Host.wifi(true);
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_FOUND));

        tv.stop();
        tv = null;
        // Clearing the recorded broadcasts keeps the found broadcast of the first scan out of the
        // checks on the second scan.
        shadowOf(app).clearBroadcastIntents();
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_NOT_FOUND));
        assertFalse(sent(TeleCommandeManager.TELECOMMANDE_FOUND));
    }

    @Test
    public void savedTvIsProbedWithoutSearching() throws Exception {
        tv = PanasonicTv.start();
        Host.wifi(true);
        TeleCommandeManager manager = TeleCommandeManager.getInstance(app);
        // A mapping with a known address is saved before the restart, so the next scan checks that
        // address directly.
        TeleCommandeManager.setSavedMap(new PanaMapping("127.0.0.1"));
        manager.saveMap();
        freshManager();

        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_FOUND));
        // With no service connection bound or unbound, the UPnP service was never used for this
        // scan.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void noTvFound() throws Exception {
        // Wi-Fi is on but no simulated TV runs, so the search must end with not found.
        Host.wifi(true);
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_NOT_FOUND));
        assertFalse(sent(TeleCommandeManager.TELECOMMANDE_FOUND));
    }
}
