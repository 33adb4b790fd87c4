/*
 * Receives messages from a paired wearable and turns them into TV remote actions or an activity
 * launch. For the volume and channel paths, onMessageReceived loads the saved mapping into the map
 * field and initialises it. It then passes the matching key code to sendCommand, which reads that
 * same field, so map must be set before sendCommand runs. sendCommand goes either through infrared
 * or through an HTTP post on a background thread. sendIRCommand turns Pronto hex codes into a
 * comma-separated frequency and pulse list, then uses ConsumerIrManager on KitKat and later or a
 * reflective write call on older releases.
 */
package com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.mileria.manager.ApiManager;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListenerService extends WearableListenerService {

    private static final String START_ACTIVITY_PATH = "/start-activity";
    private static final String START_SCAN_PATH = "/start-scan";
    private static final String SEND_COMMAND_PATH = "/send-command";

    private static final String VOL_MOINS_PATH = "/vol-moins";
    private static final String VOL_PLUS_PATH = "/vol-plus";

    private static final String PROG_MOINS_PATH = "/prog-moins";
    private static final String PROG_PLUS_PATH = "/prog-plus";

    /**
     * Set by each remote-key branch of onMessageReceived and read by sendCommand; it stays null
     * until one of those messages arrives, so sendCommand needs it set first.
     */
    private PanaMapping map;


    /**
     * Older-platform path: gets an IR service object and a write Method from TeleCommandeManager
     * and invokes that method with the whole comma-separated string; a null string is ignored and
     * reflective failures are only printed.
     */
    private void irSend4JellyBean(String ir) {
        if (ir != null) {
            try {
                Object irmanger = TeleCommandeManager.getInstance(getApplication()).getIrdaService();
                Method method = TeleCommandeManager.getInstance(getApplication()).getIrWrite();
                method.invoke(irmanger, ir);
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            } catch (InvocationTargetException e) {

                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void irSend4Kitkat(String ir4Kitkat) {
        if (ir4Kitkat != null) {
            // Element 0 is the carrier frequency and the rest are pulse lengths, e.g.
            // "38028,172,172," splits into three parts because split drops the trailing empty
            // part, giving frequency 38028 and pattern {172, 172}.
            String[] buffer_strings = ir4Kitkat.split(",");
            int[] buffer = new int[buffer_strings.length - 1];
            for (int i = 0; i < buffer.length; i++) {
                // The index is offset by one to skip the frequency; this parsing is outside the
                // try, so a non-numeric entry throws NumberFormatException to the caller.
                buffer[i] = Integer.parseInt(buffer_strings[i + 1]);
            }
            ConsumerIrManager mCIR = TeleCommandeManager.getInstance(getApplication()).getmCIR();
            try {
                mCIR.transmit(Integer.parseInt(buffer_strings[0]), buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Converts a Pronto hex IR code into the comma-separated decimal form
    // (frequency first, then the pulse lengths) used for transmission.
    protected String hex2dec(String hex) {

        // Tokens are separated by single spaces; the ArrayList copy is needed because the list
        // from Arrays.asList alone does not support remove.
        List<String> items = new ArrayList<String>(Arrays.asList(hex.split(" ")));

        // The first header word is dropped, the second is read as the carrier frequency word, and
        // the next two are dropped as well, leaving only pulse words.
        items.remove(0);

        int carrierfreq = Integer.parseInt(items.remove(0), 16);

        items.remove(0);
        items.remove(0);

        for (int i = 0; i < items.size(); i++) {
            items.set(i, Integer.toString(Integer.parseInt(items.get(i), 16)));
        }

        // The frequency is prepended, e.g. word 006D is 109, and 1000000 / (109 * 0.241246) is
        // about 38028.9, truncated to 38028; a zero word gives a double Infinity, which the int
        // cast turns into Integer.MAX_VALUE.
        items.add(0, Integer.toString((int) (1000000 / (carrierfreq * 0.241246))));

        String dec = "";

        // Every item, the last included, gets a trailing comma; the split in irSend4Kitkat
        // discards the empty tail this leaves.
        for (String item : items) {
            dec += item + ",";
        }

        return dec;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(START_ACTIVITY_PATH)) {
            // NEW_TASK is needed because a service has no task of its own to start the activity
            // in.
            Intent startIntent = new Intent(this, HomeTelec.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        } else if (messageEvent.getPath().equals(VOL_MOINS_PATH)) {
            // Each key branch reloads and re-initialises the saved mapping, so the mapping in use
            // is the one saved most recently; the cast throws if the saved map is of another type.
            map = (PanaMapping) TeleCommandeManager.getInstance(getApplication()).getSavedMap();
            map.init(getApplication());
            sendCommand(map.getVolumeMoins());
        } else if (messageEvent.getPath().equals(VOL_PLUS_PATH)) {
            map = (PanaMapping) TeleCommandeManager.getInstance(getApplication()).getSavedMap();
            map.init(getApplication());
            sendCommand(map.getVolumePlus());
        } else if (messageEvent.getPath().equals(PROG_MOINS_PATH)) {
            map = (PanaMapping) TeleCommandeManager.getInstance(getApplication()).getSavedMap();
            map.init(getApplication());
            sendCommand(map.getChaineMoins());
        } else if (messageEvent.getPath().equals(PROG_PLUS_PATH)) {
            map = (PanaMapping) TeleCommandeManager.getInstance(getApplication()).getSavedMap();
            map.init(getApplication());
            sendCommand(map.getChainePlus());
        } else {
            // Any other path falls through to the superclass.
            super.onMessageReceived(messageEvent);
        }
    }

    /**
     * params[0] is the address prefix and params[1] the request body; the post to port 55000 runs
     * on a new thread so the message callback does not block, and synchronized covers only
     * starting that thread, with failures just printed.
     */
    public synchronized void sendAPICommand(final String... params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ApiManager.callAPIPost(params[0] + ":55000/nrc/control_0/", params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void sendCommand(String key) {

        // Both the mode and the URL come from the map field set in onMessageReceived.
        if (map.isIRMode()) {
            sendIRCommand(key);
        } else {
            sendAPICommand(map.getCommandeUrl(), key);
        }
    }

    public synchronized void sendIRCommand(String key) {

        String ir4Kitkat;

        // A key with no comma is taken as Pronto hex and converted; comma-separated or null keys
        // pass through unchanged, and both senders ignore null.
        if (key != null && !key.contains(",")) {
            ir4Kitkat = hex2dec(key);
        } else {
            ir4Kitkat = key;
        }

        // ConsumerIrManager exists from KitKat on, so older releases use the reflective write call
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            irSend4Kitkat(ir4Kitkat);
        } else {
            irSend4JellyBean(ir4Kitkat);
        }
    }
}
