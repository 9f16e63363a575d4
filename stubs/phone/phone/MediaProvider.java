// Stand-in for the phone's media store and media scanner, which Robolectric lacks in the form the
// app reads: the legacy video table and the video thumbnails table, kept in SQLite, and a scan that
// fills the video table from the files on disk. It makes no thumbnails: there is no video decoder.
package phone;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static MediaProvider instance;
    private SQLiteDatabase db;

    /**
     * Registers the store for authority "media"; as at the phone's start, it scans the user's
     * folder and then each path of an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        instance = this;
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, _data TEXT, kind INTEGER)");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, filter);
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    /**
     * Picks the table by path alone, so query, update and delete ignore a row id appended to the
     * uri, unlike the phone's store, which acts on that row only.
     */
    private static String table(Uri uri) {
        return uri.getPath().contains("/thumbnails") ? "thumbnails" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri, where the phone's store gives the MIME type.
        return null;
    }

    /**
     * The scanner's work on a path: each video file at or under it gets its row, and the rows of
     * files there that are gone are dropped.
     */
    public static void scan(File file) {
        instance.add(file);
        String path = file.getAbsolutePath();
        Cursor rows = instance.db.query("video", new String[]{"_data"}, "_data = ? OR _data LIKE ?",
                new String[]{path, path + "/%"}, null, null, null);
        while (rows.moveToNext()) {
            if (!new File(rows.getString(0)).exists()) {
                instance.db.delete("video", "_data = ?", new String[]{rows.getString(0)});
            }
        }
        rows.close();
    }

    private void add(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child);
            }
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (!file.isFile() || dot < 0 || type == null || !type.startsWith("video/")) {
            return;
        }
        File folder = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.substring(0, dot));
        // As the phone computes it.
        row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", folder.getName());
        row.put("_size", file.length());
        row.put("duration", duration(file));
        db.insertWithOnConflict("video", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The duration in ms from the MP4 movie header (moov/mvhd), 0 where the file has none.
     */
    private static long duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            byte[] type = new byte[4];
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xFFFFFFFFL;
                in.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    break;
                }
                String box = new String(type, StandardCharsets.US_ASCII);
                if (box.equals("moov")) {
                    end = pos + size;
                    pos += header;
                } else if (box.equals("mvhd")) {
                    boolean wide = in.read() == 1;
                    in.skipBytes(wide ? 19 : 11);
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long units = wide ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : units * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
