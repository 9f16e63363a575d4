/*
 * Tests the app's push path under Robolectric: registration, which must set the sentTokenToServer
 * flag and a device_token preference equal to Glob.DEVICE_ID, and cloud messages, which must post
 * a notification. The register and push helpers take the service start that the app recorded on
 * the shadow application and call that service's onHandleIntent directly. A local HTTP server is
 * started before each test and stopped after it. It serves one PNG at every path, so the image and
 * icon URLs in the messages can be fetched.
 */
package com.solletor.videoplayer.gcm_notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.BackActivity;
import com.solletor.videoplayer.Activity.Glob;
import com.solletor.videoplayer.AppTest;
import com.solletor.videoplayer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    private HttpServer images;
    private String url;

    /**
     * Serves a PNG picture at every path, on this machine. (The JDK under Robolectric would turn an
     * image type's content into an AWT image where the phone gives a stream.)
     */
    @Before
    public void serveImages() throws IOException {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/download.png"));
        // Port 0 lets the system pick any free port, so tests never clash on a fixed one; the
        // chosen port is read back into url below.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // The body length is declared before the bytes are written, so the client gets a
            // fixed-length response it can read to the end.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        url = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
    }

    @After
    public void stopImages() {
        // A delay of 0 stops the server without waiting for open exchanges; every test gets its
        // own server from serveImages.
        images.stop(0);
    }

    /**
     * Runs the registration that starting the album list asks for.
     */
    private void register() {
        // The next started service is the oldest start not yet taken, and a null here fails the
        // test, so each call consumes exactly one recorded start.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent runs on the test thread instead of a worker thread; idle() then lets
        // posted work finish before the asserts.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    @Test
    public void registrationKeepsTheTokenAndTheAlbumListTakesIt() {
        ActivityController<AlbumListActivity> list = Robolectric.buildActivity(AlbumListActivity.class).setup();
        register();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean("sentTokenToServer", false));
        assertNotNull(Glob.DEVICE_ID);
        assertEquals(preferences.getString("device_token", null), Glob.DEVICE_ID);
        // Clearing DEVICE_ID and the recorded starts, then pausing the list, checks that a second
        // registration finishing while the list is paused leaves DEVICE_ID null.
        Glob.DEVICE_ID = null;
        list.pause();
        shadowOf(app).clearStartedServices();
        list.get().startService(new Intent(app, RegistrationIntentService.class));
        register();
        assertNull(Glob.DEVICE_ID);
    }

    @Test
    public void registrationFailsWithoutANetwork() {
        // With no active network, registration cannot reach the messaging service and must end in
        // the "error" toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AlbumListActivity.class).setup();
        register();
        // The default is true, so this passes only if false was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a cloud message with these extras and returns what it posted, or null.
     */
    private Notification push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as key, value pairs: ("message", "Hello") gives one extra, and an odd count
        // throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // A broadcast with the receive action reaches the app's receiver, which must start
        // GCMNotificationIntentService; push then runs that start itself.
        app.sendBroadcast(message);
        idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GCMNotificationIntentService.class, intent).create().get().onHandleIntent(intent);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Notifications pile up across calls within one test, so this returns the first one ever
        // posted, not the latest.
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void aCustomMessageOpensTheExitScreen() {
        Notification notification = push("isCustom", "true", "message", "Hello");
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void aMessageWithAPictureShowsItAndOpensItsLink() {
        // Here isCustom is false and an image_url is given, so the picture must appear in the
        // notification, the title comes from app_name and a tap opens play_link.
        Notification notification = push("isCustom", "false", "message", "New", "image_url", url + "picture.jpg",
                "icon", url + "icon.png", "app_name", "Other app", "play_link", "market://details?id=other");
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Other app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("market://details?id=other"), shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void anyOtherMessageShowsTheCustomLayout() {
        // With no isCustom extra, the app's own layout is expected, and its views are inflated to
        // read the shown texts.
        Notification notification = push("message", "New", "image_url", url + "picture.gif",
                "icon", url + "icon.png", "app_name", "Other app", "play_link", "market://details?id=other");
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        View content = notification.contentView.apply(app, null);
        assertEquals("Other app", ((TextView) content.findViewById(R.id.title)).getText());
        assertEquals("New", ((TextView) content.findViewById(R.id.text)).getText());
        // The image view must hold a bitmap, which comes from the local server.
        assertNotNull(((BitmapDrawable) ((ImageView) content.findViewById(R.id.imagenotileft)).getDrawable()).getBitmap());
        assertEquals(Uri.parse("market://details?id=other"), shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void aMessageWithoutTextPostsNothing() {
        assertNull(push("isCustom", "false", "icon", url + "icon.png"));
        // This second push reuses the same notification list and returns null only because the
        // first push posted nothing either.
        assertNull(push("isCustom", "true"));
    }
}
