/*
 * Exercises the remote buttons of the home screen against the simulated Panasonic TV over Wi-Fi
 * and against the shadowed IR emitter. The cases are a single key, a held key, the IR power code,
 * the dialogs shown before detection and when the TV does not answer, a failure arriving after the
 * screen was stopped, and the switch between arrows and digits. Key sends reach the TV from other
 * threads, so tests wait with runUntil or sleep before reading tv.keys.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.mileria.manager.TeleCommandeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Host;
import stubs.PanasonicTv;
import stubs.ShadowConsumerIrManager;

public class RemoteTest extends AppTest {

    /**
     * Starts the simulated TV, turns Wi-Fi on, builds the home screen and waits until detection
     * broadcasts found. It then idles the looper so the screen handles that broadcast.
     */
    private ActivityController<HomeTelec> remoteOnWifi() throws Exception {
        tv = PanasonicTv.start();
        Host.wifi(true);
        ActivityController<HomeTelec> screen = Robolectric.buildActivity(HomeTelec.class).setup();
        runUntil(() -> sent(TeleCommandeManager.TELECOMMANDE_FOUND));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void volumeUpReachesTheTvAndRepeatsWhileHeld() throws Exception {
        HomeTelec home = remoteOnWifi().get();
        View volumeUp = home.findViewById(R.id.butt_vol_up);

        volumeUp.performClick();
        runUntil(() -> tv.keys.size() == 1);
        assertEquals("NRC_VOLUP-ONOFF", tv.keys.get(0));
        // One click sends the key once and vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        long now = SystemClock.uptimeMillis();
        // Holding the button for 450 ms of looper time must give at least three keys: the first
        // one plus repeats.
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        runUntil(() -> tv.keys.size() >= 3);
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(now, now + 450, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Keys sent just before the release may still arrive, so the count is taken after a
        // second. Another second of looper time and of wall time must add no keys, which shows the
        // repeat stopped.
        Thread.sleep(1000);
        int released = tv.keys.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        assertEquals(released, tv.keys.size());
    }

    @Test
    public void irPowerTransmitsPana1Code() {
        ShadowBuild.setManufacturer("samsung");
        HomeTelec home = home();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.butt_power).performClick();

        // Exactly one IR transmission, starting with the leading values of the pana1 power code.
        assertEquals(1, ShadowConsumerIrManager.transmitted.size());
        assertTrue(ShadowConsumerIrManager.transmitted.get(0).startsWith("36682,123,61,15,15,15,46,15,15,"));
    }

    @Test
    public void buttonBeforeDetectionOpensNoDetection() {
        HomeTelec home = home();
        // Before any TV is found, a button opens the detection dialog.
        home.findViewById(R.id.butt_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("dialogConf"));
    }

    @Test
    public void silentTvOpensNoCommunication() throws Exception {
        HomeTelec home = remoteOnWifi().get();
        tv.stop();
        tv = null;
        home.findViewById(R.id.butt_mute).performClick();
        // Once the TV is stopped the key cannot be delivered, so the no-communication dialog
        // appears instead of the detection one.
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("dialogNoCom") != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialogConf"));
    }

    @Test
    public void tvFailingAfterTheUserLeftTheScreenIsNotShown() throws Exception {
        ActivityController<HomeTelec> screen = remoteOnWifi();
        tv.stop();
        tv = null;

        // le téléviseur prend la touche sans répondre ; l'utilisateur passe à une autre application
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        // Uncaught exceptions on any thread are collected instead of ending the run. The previous
        // handler is restored in the finally block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A bare socket on the TV's port accepts the key request and never answers. It listens on
        // the loopback address with a backlog of one.
        try (ServerSocket silentTv = new ServerSocket(PanasonicTv.PORT, 1, InetAddress.getLoopbackAddress())) {
            screen.get().findViewById(R.id.butt_mute).performClick();
            // The screen is paused, saves its state and stops before the key request is even
            // accepted, as when the user switches to another app.
            screen.pause().saveInstanceState(new Bundle()).stop();
            Socket asked = silentTv.accept();
            asked.setSoTimeout(10000);
            // Reading until end of stream waits for the app to close the connection. The
            // ten-second read timeout keeps a hung request from blocking the test.
            while (asked.getInputStream().read() != -1) {
            }
            // The short sleep and the idle let the failure reach the main thread, where it must
            // neither crash nor show the no-communication dialog.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.isEmpty());
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialogNoCom"));
    }

    @Test
    public void switchSwapsArrowsAndDigits() throws Exception {
        HomeTelec home = home();
        View digits = home.findViewById(R.id.panel_chiffres);
        View arrows = home.findViewById(R.id.mainpan);
        // The digit panel starts hidden. Each click on switch swaps which of the two panels is
        // visible, checked after one second of looper time.
        assertEquals(View.GONE, digits.getVisibility());

        home.findViewById(R.id.butt_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, digits.getVisibility());
        assertEquals(View.GONE, arrows.getVisibility());

        home.findViewById(R.id.butt_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, digits.getVisibility());
        assertEquals(View.VISIBLE, arrows.getVisibility());
    }
}
