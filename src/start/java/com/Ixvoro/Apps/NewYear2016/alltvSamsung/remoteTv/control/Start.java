// Démarrage de l'application sur son hôte Robolectric, comme Android la démarre ; ce n'est pas
// un test. L'hôte fait sa part : le téléviseur de substitution sur 127.0.0.1, le téléphone sur le
// Wi-Fi, le service UPnP. Puis l'activité de lancement du manifeste (SplashScreen) démarre, celle
// qu'elle ouvre (HomeTelec) aussi, la détection se fait ; l'écran est décrit et photographié
// (target/start.png).
package com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.Host;
import stubs.PanasonicTv;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /**
     * Runs the single test through JUnit, prints each failure's stack trace, and exits with 0 only
     * if the run succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The substitute TV is stopped in the finally block, so it is shut down even when a wait,
        // a cast or the capture fails.
        PanasonicTv tv = PanasonicTv.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Wi-Fi is on before any activity starts. HomeTelec's connectivity receiver skips the
            // sticky broadcast it gets at registration, so only later changes make it scan.
            Host.wifi(true);

            // Resolves the manifest's launcher activity through the package manager, just as a tap
            // on the app icon would.
            Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            System.out.println("Écran : " + splash.getClass().getSimpleName());
            // A one-element array lets the lambda store the intent it found, because a lambda may
            // only capture effectively final locals.
            final Intent[] next = new Intent[1];
            Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, Duration.ofSeconds(11));
            // The cast expects the splash screen to have opened HomeTelec; any other activity
            // throws ClassCastException here.
            HomeTelec home = (HomeTelec) launch(next[0]);

            Host.runUntil(() -> Host.sent(TeleCommandeManager.TELECOMMANDE_FOUND)
                    || Host.sent(TeleCommandeManager.TELECOMMANDE_NOT_FOUND), Duration.ofSeconds(8));
            // Runs the main looper for another half second, so the result broadcast's receivers
            // and pending fragment work finish before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            // This is the fragment that showScreen(0) committed during onCreate, because the
            // activity starts with no saved state.
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            System.out.println("Écran : " + home.getClass().getSimpleName() + " - " + home.getTitle()
                    + " (" + shown.getClass().getSimpleName() + ")");
            PanaMapping map = (PanaMapping) TeleCommandeManager.getSavedMap();
            if (Host.sent(TeleCommandeManager.TELECOMMANDE_FOUND)) {
                System.out.println("Téléviseur trouvé : " + map.getDeviceName() + " à " + map.getBaseUrl()
                        + (map.isIRMode() ? " (infrarouge)" : " (Wi-Fi)"));
            } else {
                System.out.println("Aucun téléviseur trouvé");
            }

            View decor = home.getWindow().getDecorView();
            // The bitmap takes the decor view's measured size, which the w360dp-h640dp qualifiers
            // set.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            FileOutputStream png = new FileOutputStream("target/start.png");
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            System.out.println("Capture : target/start.png");
        } finally {
            tv.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity; setup() then drives the activity through create, start, resume and visible.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
