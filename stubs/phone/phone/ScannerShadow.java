// Stand-in for the phone's media scanner service: Robolectric's own shadow of MediaScannerConnection
// only records the path. This one scans it into the media store stand-in, then reports the finished
// scan on the main thread.
package phone;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ScannerShadow {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        for (final String path : paths) {
            MediaProvider.scan(new File(path));
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanCompleted(path, null);
                    }
                });
            }
        }
    }
}
