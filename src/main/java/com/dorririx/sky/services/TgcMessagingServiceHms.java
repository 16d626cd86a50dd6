/*
 * Declares a Service that does no work: its static onCreate hook is empty and onBind returns null,
 * so no client can bind to it.
 */
package com.dorririx.sky.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TgcMessagingServiceHms extends Service {
    private static final String TAG = "TgcMessagingServiceHms";

    public static void onCreate(Activity activity){

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
