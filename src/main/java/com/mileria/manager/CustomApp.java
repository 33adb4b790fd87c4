/*
 * Keeps process-wide flags in static fields for activity visibility, background state and
 * interstitial status, which activities set and query. It also relays six local broadcast actions
 * to connected Wear nodes. onCreate builds and connects a Wearable GoogleApiClient and registers a
 * receiver. Each matching broadcast starts an AsyncTask that looks up the connected node ids and
 * sends each node a message whose path is the action keyword, with an empty payload. The
 * connection callbacks unregister or re-register that receiver, and onTerminate disconnects the
 * client and unregisters.
 */
package com.mileria.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.b.c.d;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.mileria.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class CustomApp extends Application implements ConnectionCallbacks,
        OnConnectionFailedListener {
    private static boolean enableLog = true;
    /**
     * Compared by reference in checkIfAppJustGoInBackground, so only the activity last passed to
     * setVisible can report a background transition.
     */
    private static Object currentActivity;
    private static boolean isVisible = false;
    private static boolean isInBackground = false;
    private static boolean isAppFinishing = false;
    private static boolean isInterstitialAsked = false;
    private static boolean isInterstitialShown = false;
    private GoogleApiClient googleClient;

    public static final String TAG = "AppCycle";

    /**
     * Returns true once per move to the background. After setVisible(a) and setInvisible(), the
     * first call with a gives !(false || false) = true and sets isInBackground, so a second call
     * gives false until setVisible clears the flag again. Calls with any other activity return
     * false and leave the state alone. Once setAppFinishing was called, a call with the current
     * activity resets every flag instead and returns false.
     */
    public static boolean checkIfAppJustGoInBackground(Object activity) {
        if (activity == currentActivity) {
            if (!isAppFinishing) {
                boolean val = !(isInBackground || isVisible);
                isInBackground = !isVisible;
                return val;
            } else {
                closeApp();
            }
        }
        return false;
    }

    /**
     * Resets all lifecycle and interstitial flags to false but leaves currentActivity unchanged.
     */
    private static void closeApp() {
        isAppFinishing = false;
        isVisible = false;
        isInBackground = false;
        isInterstitialShown = false;
        isInterstitialAsked = false;
    }

    /**
     * Blocks on await() until the node list arrives, so it must run off the main thread;
     * SendWearableCommandTask is its only caller. The HashSet drops duplicate ids, and with no
     * node connected the result is empty.
     */
    final Collection<String> getNodes() {
        HashSet<String> results = new HashSet<String>();
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }
        return results;
    }

    public static boolean isAppFinishing() {
        return isAppFinishing;
    }

    public static boolean isInBackground() {
        return isInBackground;
    }

    /**
     * Returns the flag written by setInterstitialAsked.
     */
    public static boolean isInterstitialLaunched() {
        return isInterstitialAsked;
    }

    public static boolean isInterstitialShown() {
        return isInterstitialShown;
    }

    public static void log(String message) {
        if (enableLog) Log.i(TAG, message);
    }

    /**
     * The message string becomes the Wear message path and the payload is an empty byte array. The
     * send completes asynchronously, and only failures are logged, with their status code.
     */
    final void sendStartActivityMessage(String node, String message) {
        Wearable.MessageApi.sendMessage(googleClient, node, message, new byte[0]).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {

            @Override
            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                if (!sendMessageResult.getStatus().isSuccess())
                    Log.e("myapp", "--- wear to send message with status code: " + sendMessageResult.getStatus().getStatusCode());
            }
        });
    }

    public static void setAppFinishing() {
        isAppFinishing = true;
    }

    public static void setInterstitialAsked(boolean value) {
        isInterstitialAsked = value;
    }

    public static void setInterstitialShown(boolean value) {
        isInterstitialShown = value;
    }

    public static void setInvisible() {
        isVisible = false;
    }

    public static void setVisible(Object activity) {
        currentActivity = activity;
        isVisible = true;
        isInBackground = false;
    }

    /**
     * Instance accessor over the shared static flag.
     */
    public boolean isVisible() {
        return isVisible;
    }

    // Forwards TV search and Wi-Fi status broadcasts to the connected wearables
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SendWearableCommandTask task = new SendWearableCommandTask();
            // Matches are substring tests checked in this order, so the first keyword contained in
            // the action wins and becomes the task's only parameter. An action matching none of
            // them leaves the new task unused.
            if (action.contains("teleComFound")) {
                Utils.execute(task, new String[] {
                    "teleComFound"
                });
            } else if (action.contains("teleComNotFound")) {
                Utils.execute(task, new String[] {
                    "teleComNotFound"
                });
            } else if (action.contains("wifiKo")) {
                Utils.execute(task, new String[] {
                    "wifiKo"
                });
            } else if (action.contains("wifiOk")) {
                Utils.execute(task, new String[] {
                    "wifiOk"
                });
            } else if (action.contains("wifiLoading")) {
                Utils.execute(task, new String[] {
                    "wifiLoading"
                });
            } else if (action.contains("teleSearch")) {
                Utils.execute(task, new String[] {
                    "teleSearch"
                });
            }
        }
    };

    /**
     * Each execution sends params[0] to every node that getNodes returns, and sends nothing when
     * no node is connected.
     */
    class SendWearableCommandTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            Iterator<String> iterator = getNodes().iterator();
            do {
                if (!iterator.hasNext())
                    break;
                sendStartActivityMessage(iterator.next(), params[0]);
            } while (true);
            return null;
        }
    }

    public void onConnected(Bundle connectionHint) {
        // Same six-action filter as the one built in onCreate.
        IntentFilter filter = new IntentFilter("teleComFound");
        filter.addAction("teleComNotFound");
        filter.addAction("wifiKo");
        filter.addAction("wifiOk");
        filter.addAction("wifiLoading");
        filter.addAction("teleSearch");
        // onCreate l'a déjà inscrit : une seule inscription, sinon chaque message part deux fois
        try {
            // Throws IllegalArgumentException when the receiver is not registered, for example
            // after onConnectionFailed or onConnectionSuspended removed it. That case is ignored
            // so the registration below still happens.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        registerReceiver(receiver, filter);
    }

    public void onConnectionFailed(ConnectionResult result) {
        try {
            // Stops forwarding broadcasts when the client cannot connect; the exception means the
            // receiver was already removed.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onConnectionSuspended(int cause) {
        try {
            // Removes the receiver while the connection is suspended; only a later onConnected
            // registers it again.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        d.a = getString(R.string.keyMixpanel);

        // connect() is asynchronous; the outcome arrives later through onConnected or
        // onConnectionFailed on this object.
        googleClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleClient.connect();
        IntentFilter filter = new IntentFilter("teleComFound");
        filter.addAction("teleComNotFound");
        filter.addAction("wifiKo");
        filter.addAction("wifiOk");
        filter.addAction("wifiLoading");
        filter.addAction("teleSearch");
        // Registered here before the connection completes, and registered again in onConnected,
        // which first removes this registration.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onTerminate() {
        // Disconnects only a client that exists and is connected; unregister failures are caught
        // so super.onTerminate always runs.
        if (googleClient != null && googleClient.isConnected()) googleClient.disconnect();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }
}
