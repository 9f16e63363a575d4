/*
 * Checks the two text forms used in video rows, needing no Android setup: durations from TimeUtils
 * and byte counts from the gallery's humanReadableByteCount.
 */
package com.solletor.videoplayer;

import com.solletor.videoplayer.Activity.VideoGalleryActivity;
import com.solletor.videoplayer.View.TimeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatsTest {

    @Test
    public void durationsShowHoursFromOneHourOn() {
        // 999 ms rounds down to "00:00", and 3600000 ms is the first value shown with hours.
        assertEquals("00:00", TimeUtils.toFormattedTime(999));
        assertEquals("59:59", TimeUtils.toFormattedTime(3599999));
        assertEquals("1:00:00", TimeUtils.toFormattedTime(3600000));
        assertEquals("10:00:01", TimeUtils.toFormattedTime(36001000));
    }

    @Test
    public void byteCountsUseDecimalOrBinaryUnits() {
        assertEquals("999 B", VideoGalleryActivity.humanReadableByteCount(999, true));
        // With true, units step at 1000, so 1000 gives "1.0 kB". With false they step at 1024, so
        // 1000 stays in bytes and 1536 / 1024 gives "1.5 KiB".
        assertEquals("1.0 kB", VideoGalleryActivity.humanReadableByteCount(1000, true));
        assertEquals("1000 B", VideoGalleryActivity.humanReadableByteCount(1000, false));
        assertEquals("1.5 KiB", VideoGalleryActivity.humanReadableByteCount(1536, false));
        assertEquals("2.5 MB", VideoGalleryActivity.humanReadableByteCount(2500000, true));
    }
}
