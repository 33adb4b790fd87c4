/*
 * Checks the home activity. It covers the three-entry side menu opening the settings screen and
 * marking its entry, the refresh action showing a progress view until a TV is found, and the
 * reaction to connectivity broadcasts.
 */
package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.mileria.fragment.ReglageFragment;
import com.mileria.manager.TeleCommandeManager;

import org.junit.Test;

import stubs.Host;

public class HomeTest extends AppTest {

    @Test
    public void sideMenuShowsTheChosenScreenAndMarksIt() {
        HomeTelec home = home();
        ListView menu = (ListView) home.findViewById(R.id.left_drawer);
        assertEquals(3, menu.getAdapter().getCount());

        // Entry 1 is the settings screen. Only its row's menu_sel view is selected, and the
        // activity title follows the choice.
        show(home, 1);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ReglageFragment);
        assertEquals("Réglages", home.getTitle());
        assertTrue(menu.getChildAt(1).findViewById(R.id.menu_sel).isSelected());
        assertFalse(menu.getChildAt(0).findViewById(R.id.menu_sel).isSelected());
    }

    @Test
    public void refreshItemShowsTheSearchUntilItEnds() {
        Host.wifi(true);
        HomeTelec home = home();
        // The refresh item is looked up in the options menu that the shadow built.
        MenuItem refresh = shadowOf(home).getOptionsMenu().findItem(R.id.refresh_menu_item);

        home.onMenuItemSelected(0, refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // While the search runs, the item's action view is a ProgressBar.
        assertTrue(refresh.getActionView() instanceof ProgressBar);

        // A found broadcast ends the search state and removes the action view.
        app.sendBroadcast(new Intent(TeleCommandeManager.TELECOMMANDE_FOUND));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(refresh.getActionView());
    }

    @Test
    public void wifiBackSendsWifiOkAndSearchesAgainWifiDownSendsWifiKo() {
        home();
        Host.wifi(true);
        // Broadcasts sent while the home screen started are dropped, so the checks only see the
        // reaction to this connectivity change.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(TeleCommandeManager.WIFI_OK));
        // With Wi-Fi back the app reports Wi-Fi OK and starts a new search. After Wi-Fi goes down,
        // the next connectivity change reports Wi-Fi KO.
        assertTrue(sent(TeleCommandeManager.TELECOMMANDE_SEARCH));

        Host.wifi(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(TeleCommandeManager.WIFI_KO));
    }
}
