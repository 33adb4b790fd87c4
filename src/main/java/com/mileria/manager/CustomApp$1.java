package com.mileria.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mileria.utils.Utils;

// Forwards TV search and Wi-Fi status broadcasts to the connected wearables
class CustomApp$1 extends BroadcastReceiver {

    final CustomApp app;

    CustomApp$1(CustomApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CustomApp$SendWearableCommandTask task = new CustomApp$SendWearableCommandTask(app);
        if(action.contains("teleComFound")) {
            Utils.execute(task, new String[] {
                "teleComFound"
            });
        } else if(action.contains("teleComNotFound")) {
            Utils.execute(task, new String[] {
                "teleComNotFound"
            });
        } else if(action.contains("wifiKo")) {
            Utils.execute(task, new String[] {
                "wifiKo"
            });
        } else if(action.contains("wifiOk")) {
            Utils.execute(task, new String[] {
                "wifiOk"
            });
        } else if(action.contains("wifiLoading")) {
            Utils.execute(task, new String[] {
                "wifiLoading"
            });
        } else if(action.contains("teleSearch")) {
            Utils.execute(task, new String[] {
                "teleSearch"
            });
        }
    } 
}
