/*
 * Runs each request on the IntentService worker thread and registers with Google Cloud Messaging
 * under the sender id resource. On success it stores the token as "device_token" with
 * "sentTokenToServer" true. On an IOException it only sets the flag to false. Either way it then
 * sends REGISTRATION_COMPLETE as a local broadcast, so a listener can read the outcome from the
 * default preferences.
 */
package com.solletor.videoplayer.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solletor.videoplayer.R;

import java.io.IOException;

/**
 * Gets this install's cloud-messaging token, keeps it with whether it was sent in the default
 * SharedPreferences, and tells the app through a local broadcast.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Action of the local broadcast sent after every attempt, whether it succeeded or failed;
     * receivers must register for exactly this string.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // The name given to the superclass also names the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // register blocks on the network, which is why it is called here off the main thread.
            String token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_defaultSenderId));
            sharedPreferences.edit().putString("device_token", token).putBoolean("sentTokenToServer", true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the token", e);
            // Any device_token stored by an earlier success stays in place; only the flag is
            // reset.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent after both branches, so a screen waiting for registration always hears back.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REGISTRATION_COMPLETE));
    }
}
