// Substitut d'hôte : ce qu'Android fournirait et que Robolectric ne fait pas seul. Le Wi-Fi du
// téléphone et le temps qui passe : la boucle principale avance du temps réel écoulé pendant que
// les tâches et fils de fond travaillent.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

public class Host {

    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (on) {
            shadowOf(cm).setActiveNetworkInfo(wifi);
        }
    }

    /** Fait tourner la boucle principale au rythme du temps réel jusqu'à la condition, au plus timeout */
    public static boolean runUntil(Callable<Boolean> condition, Duration timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** L'application a-t-elle envoyé ce message ? */
    public static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
