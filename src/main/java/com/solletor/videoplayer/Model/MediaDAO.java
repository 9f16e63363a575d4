package com.solletor.videoplayer.Model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Reads bucket counts and thumbnail paths from the MediaStore.
 */
public class MediaDAO {

    /**
     * Counts the videos the media store lists in the bucket; the album rows show this number as "N
     * Video".
     */
    public static int getNumber(Context context, long bucketId) {
        Cursor cursor = queryBucket(context, bucketId);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The thumbnail path of the bucket's first video, or "" when the bucket has none.
     */
    public static String getVideoMediaThumbnailsPathByBucket(Context context, long bucketId) {
        Cursor cursor = queryBucket(context, bucketId);
        // Column 0 is _ID, the only one queried. Because the query sorts by _ID, the first row is
        // always the smallest id.
        String path = cursor.moveToFirst() ? getVideoMediaThumbnailsPathByID(context, cursor.getInt(0)) : "";
        cursor.close();
        return path;
    }

    /**
     * The _data of the video's thumbnail, or "" when it has none.
     */
    public static String getVideoMediaThumbnailsPathByID(Context context, int videoId) {
        // The id is passed as a selection argument rather than joined into the selection text.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{videoId + ""}, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return path;
    }

    /**
     * Only _ID is read, sorted ascending, so the bucket's "first" video is the same on every call.
     */
    private static Cursor queryBucket(Context context, long bucketId) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{bucketId + ""}, MediaStore.Video.Media._ID);
    }
}
