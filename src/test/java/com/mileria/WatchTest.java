/*
 * Checks the watch side. Messages delivered to ListenerService by path drive the TV over Wi-Fi or
 * IR and open the home screen, and a found broadcast reaches a paired watch exactly once. The
 * Wi-Fi and IR tests reset the manager after a mapping is saved, so the service has to load the
 * saved state itself.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.ListenerService;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.google.android.gms.wearable.Wearable;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;

import stubs.Host;
import stubs.PanasonicTv;
import stubs.ShadowConsumerIrManager;

public class WatchTest extends AppTest {

    /**
     * The message is a lambda that only returns the path.
     */
    private void watchSends(String path) {
        Robolectric.setupService(ListenerService.class).onMessageReceived(() -> path);
    }

    @Test
    public void volumePlusReachesTheTvOverWifi() throws Exception {
        tv = PanasonicTv.start();
        PanaMapping found = new PanaMapping("127.0.0.1");
        found.setIRMode(false, app);
        TeleCommandeManager manager = TeleCommandeManager.getInstance(app);
        // A Wi-Fi mapping is saved and the manager reset, so the service must reload that mapping
        // before sending the key.
        TeleCommandeManager.setSavedMap(found);
        manager.saveMap();
        freshManager();

        watchSends("/vol-plus");
        runUntil(() -> tv.keys.contains("NRC_VOLUP-ONOFF"));
    }

    @Test
    public void startActivityOpensHome() {
        watchSends("/start-activity");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTelec.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void irCommandInAFreshProcessLoadsTheCodesFirst() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        // On a Samsung phone the scan saves an IR mapping. After the reset, only that saved
        // mapping and the data from setDataAPI are left.
        TeleCommandeManager.getInstance(app).scanCompatibleBox();
        freshManager();
        new PanaMapping().setDataAPI();

        watchSends("/prog-plus");

        String chanUp = new PanaMapping().getJSONConfig(app, R.raw.pana1).getString("chanUp");
        StringBuilder expected = new StringBuilder("36682");
        // The expected string is 36682 followed by each space-separated hex word after the first
        // 20 characters of chanUp, written in decimal. For example, a word 40 gives 64.
        for (String word : chanUp.substring(20).split(" ")) {
            expected.append(',').append(Integer.parseInt(word, 16));
        }
        assertTrue(expected.toString().startsWith("36682,128,64,16,16,16,48,"));
        assertEquals(expected.toString(), ShadowConsumerIrManager.transmitted.get(0));
    }

    @Test
    public void pairedWatchReceivesTheTvFound() throws Exception {
        List<String> watch = Wearable.pair("montre");
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(TeleCommandeManager.TELECOMMANDE_FOUND));
        runUntil(() -> watch.contains("teleComFound"));
        // No second message arrives within 500 ms, so the found event is sent only once.
        assertFalse(Host.runUntil(() -> watch.size() > 1, Duration.ofMillis(500)));
    }
}
