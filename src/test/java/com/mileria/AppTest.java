/*
 * Base class for the Robolectric tests. Before each test it clears the manager singleton, reloads
 * the mapping data through setDataAPI and empties the recorded IR transmissions. After each test
 * it stops any simulated television the test started. Subclasses build the home screen with
 * home(), switch screens with show(), and check broadcasts or wait on background work through the
 * Host helpers.
 */
package com.mileria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.Host;
import stubs.PanasonicTv;
import stubs.ShadowConsumerIrManager;

/**
 * Le téléphone tel que l'application le trouve au démarrage d'un processus : les états statiques
 * d'un test précédent sont effacés, le téléviseur est éteint.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    /**
     * JUnit makes a new instance for each test, so tv starts null and stopTv only stops a
     * television that the test itself started.
     */
    protected PanasonicTv tv;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshManager();
        new PanaMapping().setDataAPI();
        // transmitted is static, so without this clear it would keep codes from earlier tests.
        ShadowConsumerIrManager.transmitted.clear();
    }

    @After
    public void stopTv() {
        if (tv != null) {
            tv.stop();
        }
    }

    /** Le gestionnaire tel qu'un nouveau processus le crée (il recharge le téléviseur enregistré) */
    protected static void freshManager() throws Exception {
        // Setting the static instance field to null through reflection makes the next getInstance
        // call build a new manager.
        Field instance = TeleCommandeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected HomeTelec home() {
        return Robolectric.buildActivity(HomeTelec.class).setup().get();
    }

    /** Choisit un écran dans le menu latéral */
    protected static void show(HomeTelec home, int screen) {
        ListView menu = (ListView) home.findViewById(R.id.left_drawer);
        // The item click passes screen as both position and id. Idling the main looper for 100 ms
        // lets the posted fragment change run before the caller checks the screen.
        menu.performItemClick(menu.getChildAt(screen), screen, screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected boolean sent(String action) {
        return Host.sent(action);
    }

    protected static void runUntil(Callable<Boolean> condition) throws Exception {
        // Fails the test unless Host.runUntil returns true for the condition within its ten-second
        // limit.
        assertTrue(Host.runUntil(condition, Duration.ofSeconds(10)));
    }
}
