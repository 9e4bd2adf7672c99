/*
 * Service whose lifecycle callbacks only log and otherwise defer to the Service defaults. It does
 * nothing with the start intent, and the value returned from onStartCommand is the superclass's
 * own.
 */
package com.artifex.mupdfdemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SavePDFService extends Service {

    private static final String tag = "SavePDFService";
    @Override
    public void onCreate() {

        super.onCreate();
        Log.v(tag, "oncreate called");
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        Log.v(tag,"Service started");
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v(tag, "inside onstartcommand");
        return super.onStartCommand(intent, flags, startId);

    }
}
