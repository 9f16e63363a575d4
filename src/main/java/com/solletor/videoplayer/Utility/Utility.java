/*
 * Turns the current row of a MediaStore video cursor into a WTDVideo. Title, file path, duration
 * and size are copied as strings, and the caller supplies the thumbnail path.
 */
package com.solletor.videoplayer.Utility;

import android.database.Cursor;
import android.provider.MediaStore;

import com.solletor.videoplayer.Model.WTDVideo;

public class Utility {

    /**
     * A WTDVideo from the cursor's current row of the video table.
     */
    public static WTDVideo getVideoDetailsModel(Cursor cursor, String thumbnailPath) {
        WTDVideo video = new WTDVideo();
        // getColumnIndex gives -1 for a column the query did not select, so the caller's
        // projection must include TITLE, DATA, DURATION and SIZE.
        video.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        video.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        // Duration and size are read as text, so a duration of 3725000 ms is stored as "3725000".
        video.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        video.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        video.thumbnailPath = thumbnailPath;
        return video;
    }
}
