// Stand-in for the phone's media scanner service: Robolectric's own shadow of MediaScannerConnection
// only records the path. This one scans it into the media store stand-in, then reports the finished
// scan on a thread of its own, as the phone's scanner does.
package phone;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(MediaScannerConnection.class)
public class ScannerShadow {
    /**
     * The thread that reports finished scans.
     */
    public static final ExecutorService REPORTS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "scanner");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        for (final String path : paths) {
            MediaProvider.scan(new File(path));
            if (callback != null) {
                REPORTS.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Gives a null uri; the phone's scanner gives the file's content uri.
                        callback.onScanCompleted(path, null);
                    }
                });
            }
        }
    }
}
