package com.solletor.videoplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import phone.MediaProvider;
import phone.ScannerShadow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app: its media store, video files made on its storage, and the user's
 * taps. The app's background loads run at once; idle() delivers what they and the scanner post.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final File storage = Environment.getExternalStorageDirectory();
    /**
     * What escaped the app's code on another thread: on the phone, each ends the app.
     */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void phone() {
        // AsyncTask work runs inline on the calling thread. What it posts to the main looper still
        // waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaProvider.install();
        // One process runs each test here: the support library's singleton would keep an earlier
        // test's main thread.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Nor would a new process keep an earlier test's long press.
        AlbumListActivity.longpressed = false;
        VideoGalleryActivity.longpressed = false;
        crashes.clear();
        // Throwables left uncaught on any thread are collected here, and noCrash fails the test on
        // any of them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        // Compared with an empty list, so a failure prints each crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * An MP4 file of the given length whose movie header comes after the given bytes, scanned.
     */
    protected File video(String path, int seconds, int bytes) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Box sizes count their own 8-byte header: 8 + bytes for "free", and 36 = 8 + 28 for
            // moov. The file is bytes + 44 long.
            out.writeInt(8 + bytes);
            out.writeBytes("free");
            out.write(new byte[bytes]);
            out.writeInt(36);
            out.writeBytes("moov");
            out.writeInt(28);
            out.writeBytes("mvhd");
            // Version, flags and the two timestamps: 12 bytes left zero.
            out.write(new byte[12]);
            // A timescale of 1000 ticks per second, so seconds * 1000 ticks is the length; 3725
            // reads back as 1:02:05.
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
        }
        MediaProvider.scan(file);
        return file;
    }

    protected AlbumListActivity startList() {
        // Granted before the activity starts, so it loads at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumListActivity activity = Robolectric.setupActivity(AlbumListActivity.class);
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Waits for an empty task on the scanner's report executor, then idles again for what
            // the reports posted.
            ScannerShadow.REPORTS.submit(() -> { }).get();
        } catch (Exception e) {
            // A failed wait fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected static View row(ListView list, int position) {
        // Builds a fresh row from the adapter without a layout pass, so the row need not be on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void longPress(ListView list, int position) {
        // Calls the listener directly, passing the position as the id too.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /**
     * Each row's texts in the views with these ids, joined by " | ".
     */
    protected static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet, as before the permission is granted, gives no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(row(list, i), ids));
        }
        return rows;
    }

    /**
     * The same for the rows that the screen lays out, once the main thread has drawn its frame.
     */
    protected static List<String> shown(ListView list, int... ids) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), ids));
        }
        return rows;
    }

    private static String texts(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts, so a single id gives the bare text.
            text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    protected static AlertDialog dialog() {
        // Each action opens a new dialog, so the latest one is the one just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
    protected static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
