/*
 * Hosts the remote-control screens behind a side drawer and shows the TV search as a spinner in
 * the action bar. onCreate builds three menu entries, each naming a fragment class, and showScreen
 * swaps that fragment into content_frame. searchReceiver turns the four search broadcasts into the
 * searching flag, which showSearch draws on the refresh item once setRefreshMenuItem has supplied
 * it. connectivityReceiver rebroadcasts Wi-Fi changes and starts a new scan when Wi-Fi comes back.
 * The static getInstance exposes the current activity from onCreate until its onDestroy.
 */
package com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mileria.adapter.MenuAdapter;
import com.mileria.dao.ItemMenu;
import com.mileria.fragment.ReglageFragment;
import com.mileria.fragment.SuggestionFragment;
import com.mileria.fragment.TeleComFragment;
import com.mileria.manager.TeleCommandeManager;
import com.mileria.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeTelec extends FragmentActivity {

    /**
     * Cleared in onDestroy only if it still points to this activity, so a newer instance created
     * before the old one is destroyed keeps its reference.
     */
    private static HomeTelec instance;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private MenuAdapter menuAdapter;

    private MenuItem refreshMenuItem;
    /**
     * True only while the latest search broadcast was TELECOMMANDE_SEARCH; FOUND, NOT_FOUND and
     * WIFI_LOADING all reset it to false.
     */
    private boolean searching = false;

    // Recherche du téléviseur : de teleSearch à teleComFound, teleComNotFound ou wifiLoading
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: SEARCH arrives, searching becomes true and the spinner appears; FOUND
            // follows, searching becomes false and the action view is cleared.
            searching = TeleCommandeManager.TELECOMMANDE_SEARCH.equals(intent.getAction());
            showSearch();
        }
    };

    // Wi-Fi : wifiOk et nouvelle recherche quand il revient, wifiKo quand il tombe
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky connectivity broadcast delivered at registration is skipped, so
            // registering in onCreate starts no scan by itself; only later Wi-Fi changes do.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (Utils.isWifiActivated(context)) {
                sendBroadcast(new Intent(TeleCommandeManager.WIFI_OK));
                TeleCommandeManager.getInstance(HomeTelec.this).scanCompatibleBox();
            } else {
                sendBroadcast(new Intent(TeleCommandeManager.WIFI_KO));
            }
        }
    };

    public static HomeTelec getInstance() {
        return instance;
    }

    public void setRefreshMenuItem(MenuItem item) {
        refreshMenuItem = item;
        // Applies the current state at once, so an item supplied in the middle of a search shows
        // the spinner immediately.
        showSearch();
    }

    private void showSearch() {
        if (refreshMenuItem != null) {
            // A null action view removes the spinner and brings back the item's normal icon.
            refreshMenuItem.setActionView(searching ? new ProgressBar(this) : null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_home_telec);

        List<ItemMenu> items = new ArrayList<ItemMenu>();
        items.add(new ItemMenu(getString(R.string.menu_telecommande), TeleComFragment.class.getName(),
                android.R.drawable.ic_menu_view));
        items.add(new ItemMenu(getString(R.string.menu_reglages), ReglageFragment.class.getName(),
                android.R.drawable.ic_menu_preferences));
        items.add(new ItemMenu(getString(R.string.menu_suggestion), SuggestionFragment.class.getName(),
                android.R.drawable.ic_menu_send));
        // A menu position is an index into items: 0 remote, 1 settings, 2 suggestion.
        menuAdapter = new MenuAdapter(this, items);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScreen(position);
            }
        });
        getActionBar().setDisplayHomeAsUpEnabled(true);

        IntentFilter filter = new IntentFilter(TeleCommandeManager.TELECOMMANDE_SEARCH);
        filter.addAction(TeleCommandeManager.TELECOMMANDE_FOUND);
        filter.addAction(TeleCommandeManager.TELECOMMANDE_NOT_FOUND);
        filter.addAction(TeleCommandeManager.WIFI_LOADING);
        registerReceiver(searchReceiver, filter);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // On recreation the fragment manager restores the fragment that was shown, so screen 0 is
        // forced only on first creation; otherwise the user's choice would be reset.
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    /**
     * Affiche l'écran choisi dans le menu latéral
     */
    void showScreen(int position) {
        ItemMenu item = menuAdapter.getItemAtPosition(position);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, Fragment.instantiate(this, item.getUrl()), item.getUrl())
                .commit();
        menuAdapter.setSelectedByIndex(position);
        setTitle(item.getTitre());
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer when it is closed and closes it when it is open.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the two receivers registered in onCreate; unregistering one that is not
        // registered would throw.
        unregisterReceiver(searchReceiver);
        unregisterReceiver(connectivityReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
