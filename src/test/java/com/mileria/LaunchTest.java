/*
 * Checks the splash screen. It counts launches in the lamosel_voting preferences and opens the
 * home screen and finishes when no ad is shown. It also handles the back key so that leaving early
 * prevents any later start of the home screen.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void noAdOpensHomeAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The first launch stores a count of 1 under launches.
        assertEquals(1, app.getSharedPreferences("lamosel_voting", Context.MODE_PRIVATE).getInt("launches", 0));

        // Idling runs the posted work that starts the home screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTelec.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backIsIgnoredOnKeyDownAndQuitsOnKeyUp() {
        // l'écran est affiché, l'annonce n'a pas encore répondu
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().start().resume().get();
        // Key down on back is consumed (it returns true) but does not finish the activity; the
        // finish comes with key up.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());

        // ni la réponse de l'annonce ni les 10 s n'ouvrent l'accueil après que l'utilisateur a quitté
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Idling ten seconds of looper time runs the pending callbacks, and still nothing is
        // started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
