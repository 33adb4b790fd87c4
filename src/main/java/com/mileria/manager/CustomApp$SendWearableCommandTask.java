package com.mileria.manager;

import android.os.AsyncTask;

import java.util.Iterator;

class CustomApp$SendWearableCommandTask extends AsyncTask<String, Void, Void> {

    final CustomApp app;

    CustomApp$SendWearableCommandTask(CustomApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(String... params) {
        Iterator iterator = app.getNodes().iterator();
        do {
            if(!iterator.hasNext())
                break;
            app.sendStartActivityMessage((String)iterator.next(), params[0]);
        } while(true);
        return null;
    } 
}
