// The start: plays the phone's part around the app under Robolectric. It registers the media store
// stand-in, scans the folder given as -Dvideos=<folder>, grants the storage permissions as a user
// accepting the prompt, starts AlbumListActivity, waits for its list, prints each row as the screen
// shows it and writes a screenshot. Run: mvn test -Dtest=Launcher -Dvideos=<folder>
package phone;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MediaProvider.install();
        MediaProvider.scan(new File(System.getProperty("videos")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlbumListActivity activity = Robolectric.setupActivity(AlbumListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.gcGridViewServices);
        await(() -> list.getAdapter() != null && (list.getChildCount() > 0 || list.getAdapter().isEmpty()));
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.gcTextViewServiceTitle)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.gcTextCounter)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Runs the main thread's queued work until the condition holds, as the phone's main thread
     * would while the app's background tasks finish; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
