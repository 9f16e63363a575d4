/*
 * Turns incoming GCM push messages into system notifications on the IntentService worker thread.
 * onHandleIntent passes non-empty extras to handleMessage and then reports completion through
 * GcmBroadcastReceiver.completeWakefulIntent. handleMessage picks one of three layouts from the
 * message keys: an isCustom value of "true" gives a big-text notification that opens BackActivity;
 * a message with an image_url ending in .png or .jpg gives a big-picture notification that opens
 * play_link; any other message gives a custom RemoteViews layout that also opens play_link. Images
 * are fetched synchronously by getBitmapFromURL, and each branch catches Throwable, so a failure
 * just means no notification is shown.
 */
package com.solletor.videoplayer.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solletor.videoplayer.Activity.BackActivity;
import com.solletor.videoplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class GCMNotificationIntentService extends IntentService {

    public static int NOTIFICATION_ID = 1;
    public static int REQUESTCODE = 111222;
    public static final String TAG = "GCMIntentService";

    NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private NotificationManager mNotificationManager;

    public GCMNotificationIntentService() {
        // The name passed to IntentService labels its worker thread, which handles intents one at
        // a time.
        super("GcmIntentService");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        // Assumes the intent carries extras; a null Bundle would throw at the isEmpty check below.
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            handleMessage(getApplicationContext(), extras);
            Log.i(TAG, "Received: " + extras.toString());

        }
        // Reached even for empty extras, so completion is reported unless handleMessage throws.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // handling and sending message in notification panel according to
    // notification
    private void handleMessage(Context mContext, Bundle data) {

        PendingIntent contentIntent;
        int icon = R.mipmap.notification_icon; // icon from resources

        Random rand = new Random();
        // nextInt(50) yields 0 to 49, so ids run from 1 to 50; a new notification that draws an id
        // already on screen replaces that one.
        int n = rand.nextInt(50) + 1; // random notification id

        // equalsIgnoreCase returns false for a missing key, so an absent isCustom falls through to
        // the image and plain branches; "TRUE" also matches.
        Log.i(TAG, "handleMessage:  DEVICE_ID");
        //Send Notification if custom data is true
        if ("true".equalsIgnoreCase(data.getString("isCustom"))) {
            if (data.getString("message") != null) {
                try {
                    notificationManager = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent gotoIntent = new Intent(this, BackActivity.class);
                    gotoIntent.putExtra("fromNotification", true);
                    // The request code is a random value from 0 to 99; with FLAG_UPDATE_CURRENT, a
                    // pending intent whose request code and intent match an existing one reuses it
                    // with the new extras.
                    contentIntent = PendingIntent.getActivity(
                            mContext, (int) (Math.random() * 100), gotoIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

                    // The message doubles as title, big text and collapsed text; setWhen(0) passes
                    // zero as the notification time.
                    Notification notification = mBuilder.setSmallIcon(icon)
                            .setTicker(getString(R.string.app_name)).setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(data.getString("message"))
                            .setStyle(new NotificationCompat.BigTextStyle().
                                    bigText(data.getString("message")))
                            .setContentIntent(contentIntent)
                            .setSound(
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(data.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                    R.mipmap.ic_launcher)
                            )

                            .build();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.mipmap.notification_icon);
                    } else {
                        mBuilder.setSmallIcon(R.mipmap.notification_icon);
                    }
                    // Plain assignment replaces whatever flags build() produced with
                    // FLAG_AUTO_CANCEL alone.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(n, notification);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (data.getString("message") != null && data.getString("image_url") != null && (data.getString("image_url").endsWith(".png") || data.getString("image_url").endsWith(".jpg"))) {
            // big picture notification message
            try {
                // This branch needs message and an image_url ending literally in ".png" or ".jpg",
                // and the check is case-sensitive: "a.jpg" qualifies, while "a.JPG" or "a.jpeg" go
                // to the plain branch.
                Log.v("TAG_IMAGE", data.getString("message") + "");
                Log.v("TAG_IMAGE", data.getString("image_url") + "");
                Log.v("TAG_IMAGE", data.getString("play_link") + "");
                String image_icon = data.getString("icon");
                String app_name = data.getString("app_name");
                NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                notiStyle.setSummaryText(data.getString("message"));

                // The icon key is fetched as the large icon; getBitmapFromURL returns null when
                // that download fails.
                Bitmap bitmap = getBitmapFromURL(image_icon);
                Bitmap remote_picture = null;
                // Try-with-resources closes the stream; an IOException leaves remote_picture null
                // and the notification is still built.
                try (InputStream picture = (InputStream) new URL(data.getString("image_url")).getContent()) {
                    remote_picture = BitmapFactory.decodeStream(picture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notiStyle.bigPicture(remote_picture);

                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                String url = data.getString("play_link");

                Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                // Uri.parse throws NullPointerException on a missing play_link, and the outer
                // catch swallows it, so no notification appears.
                gotoIntent.setData(Uri.parse(url));
                contentIntent = PendingIntent.getActivity(
                        mContext, (int) (Math.random() * 100), gotoIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

                // setStyle is called twice and the builder keeps the last style, so the
                // big-picture style replaces the big-text one; ticker and title are app_name.
                Notification notification1 = mBuilder.setSmallIcon(R.mipmap.notification_icon)
                        .setTicker(app_name).setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(app_name)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(
                                        data.getString("message")))
                        .setContentIntent(contentIntent)
                        .setSound(
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(data.getString("message"))
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(bitmap)
                        .setStyle(notiStyle).build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.mipmap.notification_icon);
                } else {
                    mBuilder.setSmallIcon(R.mipmap.notification_icon);
                }
                notification1.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(n, notification1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // normal notification message
            if (data.getString("message") != null) {
                // Only message is checked here, and a missing play_link still throws at Uri.parse
                // and is swallowed. The layout shows the icon URL's image on the left, a download
                // image on the right, app_name as title and the message as text.
                RemoteViews remoteViews = new RemoteViews(getPackageName(),
                        R.layout.notification_layout);
                try {

                    Log.v("TAG_IMAGE", data.getString("message") + "");
                    Log.v("TAG_IMAGE", data.getString("icon") + "");
                    Log.v("TAG_IMAGE", data.getString("play_link") + "");
                    Log.v("TAG_IMAGE", data.getString("app_name") + "");
                    String image_icon = data.getString("icon");
                    String app_name = data.getString("app_name");
                    String msg = data.getString("message");

                    Bitmap bitmap = getBitmapFromURL(image_icon);
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, bitmap);
                    remoteViews.setImageViewResource(R.id.imagenotiright, R.mipmap.download);
                    remoteViews.setTextViewText(R.id.title, app_name);
                    remoteViews.setTextViewText(R.id.text, msg);
                    String url = data.getString("play_link");
                    Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                    gotoIntent.setData(Uri.parse(url));
                    // The request code is fixed at 0, but pending intents also match on the data
                    // URI, so messages with different play_link values keep separate intents.
                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // setContent makes the RemoteViews layout the collapsed notification view.
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.mipmap.notification_icon).setTicker(app_name)
                                    .setAutoCancel(true)
                                    .setContentIntent(pIntent)
                                    .setContent(remoteViews);

                    NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationmanager.notify(n, builder.build());

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Blocks the calling thread while it downloads and decodes an image, so here it is only called
     * from the service worker thread. On IOException it logs and returns whatever myBitmap holds
     * at that point, which is null if no decode has completed; a response that BitmapFactory
     * cannot decode also yields null.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            myBitmap = BitmapFactory.decodeStream(input);
            input.close();

            try (InputStream again = url.openConnection().getInputStream()) {
                myBitmap = BitmapFactory.decodeStream(again);
            }

        } catch (IOException e) {
            Log.i("vv", "getBitmapFromURL: " + e);

            e.printStackTrace();
        }

        return myBitmap;
    }




}
