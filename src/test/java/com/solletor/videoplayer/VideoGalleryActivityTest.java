/*
 * Tests the folder gallery reached from the album list, on AppTest's phone. open() puts three
 * files in Movies/Trip, one of them empty with no movie header. It then opens the list, taps its
 * only album and builds the gallery from the intent the list started. Rows are read as "name |
 * size | duration". The tests cover listing, refresh, search, the long-press actions, back
 * navigation and starting the player.
 */
package com.solletor.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.Glob;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;
import com.solletor.videoplayer.Activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoGalleryActivityTest extends AppTest {
    private VideoGalleryActivity gallery;
    private ListView list;
    private File beach;

    /**
     * Opens the Trip folder from the album list, as a user taps it there.
     */
    private void open() throws IOException {
        // beach lasts 3 s and holds 1500000 bytes of padding. Boat lasts 3725 s (1:02:05) and is
        // tiny. empty.mp4 has no bytes and must not be listed.
        beach = video("Movies/Trip/beach.mp4", 3, 1500000);
        video("Movies/Trip/Boat.mp4", 3725, 10);
        File empty = new File(storage, "Movies/Trip/empty.mp4");
        empty.createNewFile();
        MediaProvider.scan(empty);
        AlbumListActivity albums = startList();
        row(albums.findViewById(R.id.gcGridViewServices), 0).findViewById(R.id.itemOfAlbum).performClick();
        // The gallery is built from the very intent the list started, so the extras the list
        // passes are part of what is tested.
        gallery = Robolectric.buildActivity(VideoGalleryActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        idle();
        list = gallery.findViewById(R.id.PhoneImageGrid);
    }

    /**
     * Name, size and duration views of a gallery row, in that order.
     */
    private static final int[] TEXTS = {R.id.filename, R.id.filesize, R.id.fileduration};

    private List<String> videos() {
        return rows(list, TEXTS);
    }

    private void click(int id) {
        click(gallery.getWindow().getDecorView(), id);
    }

    private void assertBarsGone() {
        assertEquals(View.GONE, gallery.findViewById(R.id.lay).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.lay2).getVisibility());
    }

    private void assertBackAtTheAlbumList() {
        // Going back means starting the album list and finishing the gallery.
        assertEquals(AlbumListActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheFolderVideosWithSizeAndDurationSkippingEmptyOnes() throws IOException {
        video("Movies/Trip/cave.mp4", 61, 10);
        open();
        assertEquals("Trip", ((TextView) gallery.findViewById(R.id.foldername)).getText());
        // Each file is its padding plus 44 header bytes. Beach's 1500044 / 1048576 shows as 1.43
        // MB, while 10-byte files show 0.0 MB; 61 s is "01:01".
        assertEquals(Arrays.asList("cave.mp4 | 0.0 MB | 01:01", "beach.mp4 | 1.43 MB | 00:03", "Boat.mp4 | 0.0 MB | 1:02:05"),
                shown(list, TEXTS));
        assertTrue(gallery.findViewById(R.id.native_ad_container).isShown());
    }

    @Test
    public void refreshShowsAVideoAddedSince() throws IOException {
        open();
        video("Movies/Trip/cave.mp4", 61, 10);
        click(R.id.refresh);
        // After refresh the new cave.mp4 is the third row.
        assertEquals("cave.mp4 | 0.0 MB | 01:01", videos().get(2));
    }

    @Test
    public void searchKeepsTitlesStartingWithTheTextIgnoringCase() throws IOException {
        open();
        click(R.id.search);
        EditText search = gallery.findViewById(R.id.edtsearch);
        // "bo" matches Boat despite its capital, and "BE" matches beach.
        search.setText("bo");
        assertEquals(Arrays.asList("Boat.mp4 | 0.0 MB | 1:02:05"), videos());
        search.setText("BE");
        assertEquals(Arrays.asList("beach.mp4 | 1.43 MB | 00:03"), videos());
        // Closing search with back2, or later with the back key, clears the filter; two rows
        // remain because the empty file stays out.
        click(R.id.back2);
        assertEquals(View.GONE, gallery.findViewById(R.id.li2).getVisibility());
        assertEquals(2, videos().size());
        click(R.id.search);
        search.setText("bo");
        gallery.onBackPressed();
        idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.li2).getVisibility());
        assertEquals(2, videos().size());
    }

    @Test
    public void renameRenamesTheFile() throws IOException {
        open();
        longPress(list, 0);
        click(R.id.imgedit);
        EditText name = (EditText) shadowOf(dialog()).getView();
        // The dialog shows the name without its extension, and the typed name must carry .mp4
        // itself to keep it.
        assertEquals("beach", name.getText().toString());
        name.setText("sea.mp4");
        press(OK);
        assertTrue(new File(storage, "Movies/Trip/sea.mp4").exists());
        // After renaming, the list reads Boat then sea.
        assertEquals(Arrays.asList("Boat.mp4 | 0.0 MB | 1:02:05", "sea.mp4 | 1.43 MB | 00:03"), videos());
    }

    @Test
    public void aFailedOrCancelledRenameChangesNothing() throws IOException {
        open();
        longPress(list, 0);
        click(R.id.imgedit);
        ((EditText) shadowOf(dialog()).getView()).setText("no/such/folder.mp4");
        press(OK);
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());
        click(R.id.imgedit);
        ((EditText) shadowOf(dialog()).getView()).setText("sea.mp4");
        press(CANCEL);
        assertTrue(beach.exists());
        assertEquals(2, videos().size());
    }

    @Test
    public void deleteDeletesTheFile() throws IOException {
        open();
        longPress(list, 0);
        click(R.id.imgdelete);
        // The loads it starts run later, on the background thread.
        List<Runnable> loads = new ArrayList<>();
        // The AsyncTask executor becomes a queue here, so the loads started by OK run by hand
        // after press returns, as they would on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        press(OK);
        for (Runnable load : loads) {
            load.run();
        }
        idle();
        assertFalse(beach.exists());
        assertEquals(Arrays.asList("Boat.mp4 | 0.0 MB | 1:02:05"), videos());
    }

    @Test
    public void shareSendsTheFileAndTheAppLink() throws IOException {
        open();
        longPress(list, 0);
        click(R.id.imgshare);
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(beach), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text ends with the store link held in Glob.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Glob.app_link));
    }

    @Test
    public void infoShowsPathSizeAndDuration() throws IOException {
        open();
        longPress(list, 0);
        click(R.id.imginfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(beach.getAbsolutePath(), ((TextView) info.findViewById(R.id.location)).getText());
        // Info uses the same size and duration forms as the row.
        assertEquals("1.43 MB", ((TextView) info.findViewById(R.id.size)).getText());
        assertEquals("00:03", ((TextView) info.findViewById(R.id.count)).getText());
        info.findViewById(R.id.btn_yes).performClick();
        assertFalse(info.isShowing());
        // imgback and imgdone both close the bars, and a new long press opens them again.
        click(R.id.imgback);
        assertBarsGone();
        longPress(list, 1);
        click(R.id.imgdone);
        assertBarsGone();
        longPress(list, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lay2).getVisibility());
    }

    @Test
    public void backIconReturnsToTheAlbumList() throws IOException {
        open();
        click(R.id.back);
        assertBackAtTheAlbumList();
    }

    @Test
    public void backClosesAnOpenBarElseReturnsToTheAlbumList() throws IOException {
        open();
        longPress(list, 0);
        // The first back only closes the bars; the second returns to the album list.
        gallery.onBackPressed();
        assertBarsGone();
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertBackAtTheAlbumList();
    }

    @Test
    public void tappingAVideoPlaysIt() throws IOException {
        open();
        click(row(list, 0), R.id.itemOfAlbum);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // The player receives the absolute path under "videofilename", and its VideoView holds
        // that path in the started state.
        assertEquals(beach.getAbsolutePath(), intent.getStringExtra("videofilename"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(beach.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
