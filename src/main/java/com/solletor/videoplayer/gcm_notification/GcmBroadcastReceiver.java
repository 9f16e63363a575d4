package com.solletor.videoplayer.gcm_notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each received cloud message to GCMNotificationIntentService, holding a wake lock until
 * that service has handled it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component keeps the message inside this package. The service has to release
        // the wake lock through completeWakefulIntent.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
