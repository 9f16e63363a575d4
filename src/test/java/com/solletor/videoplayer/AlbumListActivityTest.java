/*
 * Drives the album list screen as a user would, on AppTest's phone. Videos are written to storage
 * and scanned, the screen starts with the storage permission granted, and rows are read back
 * through the list adapter. The tests cover grouping by folder with counts, the runtime permission
 * flow, refresh and prefix search. They also cover the long-press bar actions (rename, delete,
 * share, info, done, back) and the back-key path to the exit screen. Row texts are compared as
 * sets where the folder order is not fixed.
 */
package com.solletor.videoplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.BackActivity;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumListActivityTest extends AppTest {
    /**
     * Both are set by start(), or by hand in the permission tests; list is the ListView with id
     * gcGridViewServices.
     */
    private AlbumListActivity activity;
    private ListView list;

    /**
     * Three videos in two folders, so the list should hold Trip with 2 and Camera with 1. The
     * files exist before the screen starts, so its first load sees them.
     */
    private void start() throws IOException {
        video("Movies/Trip/a.mp4", 1, 10);
        video("Movies/Trip/b.mp4", 1, 10);
        video("DCIM/Camera/c.mp4", 1, 10);
        activity = startList();
        list = activity.findViewById(R.id.gcGridViewServices);
    }

    private List<String> albums() {
        // Each row as "title | counter", e.g. "Trip | 2 Video".
        return rows(list, R.id.gcTextViewServiceTitle, R.id.gcTextCounter);
    }

    private void longPress(String album) {
        // Finds the row by its title, because the tests do not depend on folder order; the album
        // must be one currently listed.
        longPress(list, rows(list, R.id.gcTextViewServiceTitle).indexOf(album));
    }

    private void click(int id) {
        // Clicks a view anywhere in the window, and the shared click idles afterwards so that
        // loads started by the click have finished before the next check.
        click(activity.getWindow().getDecorView(), id);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertBarsGone() {
        // lay and lay2 are the two bars a long press opens; both GONE means selection mode has
        // ended.
        assertEquals(View.GONE, visibility(R.id.lay));
        assertEquals(View.GONE, visibility(R.id.lay2));
    }

    @Test
    public void listsOneRowPerFolderWithItsCount() throws IOException {
        start();
        assertEquals(new HashSet<>(Arrays.asList("Trip | 2 Video", "Camera | 1 Video")), new HashSet<>(albums()));
    }

    @Test
    public void asksForTheStoragePermissionAndLoadsOnceGranted() throws IOException {
        video("DCIM/Camera/c.mp4", 1, 10);
        // The permission is not granted first, so the screen must ask and leave the list without
        // an adapter until the answer comes.
        activity = Robolectric.setupActivity(AlbumListActivity.class);
        list = activity.findViewById(R.id.gcGridViewServices);
        idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(list.getAdapter());
        // The grant is set on the phone before the callback runs, so a permission check made
        // inside the callback sees it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback is made by hand with request code 22, as the phone would answer.
        activity.onRequestPermissionsResult(22, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("Camera | 1 Video"), albums());
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainUntilThePhoneStopsAsking() throws IOException {
        activity = Robolectric.setupActivity(AlbumListActivity.class);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // While the phone would still show a rationale, each denial leads to a new request, so the
        // two objects differ. Once it would not, no request follows and the same last request is
        // returned twice.
        assertNotSame(deny(), deny());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertSame(deny(), deny());
    }

    /**
     * The phone's answer to the last request, a denial; returns the request made after it.
     */
    private Object deny() {
        // Clears the framework's flag for a request in flight, so the next requestPermissions call
        // is recorded rather than skipped as a duplicate.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(22, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void refreshShowsAFolderAddedSinceAndDropsOneGoneFromDisk() throws IOException {
        start();
        video("Movies/New/d.mp4", 1, 10);
        // Camera's files and folder are removed from disk without telling the media store, so
        // refresh must drop rows whose folder is gone as well as add the new folder.
        for (File file : new File(storage, "DCIM/Camera").listFiles()) {
            file.delete();
        }
        new File(storage, "DCIM/Camera").delete();
        click(R.id.refresh);
        assertEquals(new HashSet<>(Arrays.asList("Trip | 2 Video", "New | 1 Video")), new HashSet<>(albums()));
    }

    @Test
    public void searchFiltersByNamePrefixIgnoringCase() throws IOException {
        start();
        click(R.id.search);
        assertEquals(View.VISIBLE, visibility(R.id.li2));
        EditText search = activity.findViewById(R.id.edtsearch);
        // Matching is on the start of the name and ignores case: "tr" keeps Trip and "CAM" keeps
        // Camera.
        search.setText("tr");
        assertEquals(Arrays.asList("Trip | 2 Video"), albums());
        search.setText("CAM");
        assertEquals(Arrays.asList("Camera | 1 Video"), albums());
        // Empty text shows both folders again.
        search.setText("");
        assertEquals(2, albums().size());
        // A filter still in place when back2 closes the search row is cleared, and both rows
        // return.
        search.setText("tr");
        click(R.id.back2);
        assertEquals(View.GONE, visibility(R.id.li2));
        assertEquals(2, albums().size());
    }

    @Test
    public void renameRenamesTheFolderOnDisk() throws IOException {
        start();
        longPress("Trip");
        assertEquals(View.VISIBLE, visibility(R.id.lay));
        assertEquals(View.VISIBLE, visibility(R.id.lay2));
        // Tapping another row while the bars are open must not open that album, so the activity
        // keeps running.
        click(row(list, rows(list, R.id.gcTextViewServiceTitle).indexOf("Camera")), R.id.itemOfAlbum);
        assertFalse(activity.isFinishing());
        click(R.id.imgedit);
        // The rename dialog's custom view is the EditText, prefilled with the current folder name.
        EditText name = (EditText) shadowOf(dialog()).getView();
        assertEquals("Trip", name.getText().toString());
        name.setText("Holiday");
        press(OK);
        // b.mp4 under the new name shows the whole folder was renamed on disk.
        assertTrue(new File(storage, "Movies/Holiday/b.mp4").exists());
        assertEquals(new HashSet<>(Arrays.asList("Holiday | 2 Video", "Camera | 1 Video")), new HashSet<>(albums()));
    }

    @Test
    public void aFailedOrCancelledRenameChangesNothing() throws IOException {
        // An Other folder already exists, so renaming Trip to it fails and the "Try again.." toast
        // shows.
        video("Movies/Other/x.mp4", 1, 10);
        start();
        longPress("Trip");
        click(R.id.imgedit);
        ((EditText) shadowOf(dialog()).getView()).setText("Other");
        press(OK);
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());
        click(R.id.imgedit);
        ((EditText) shadowOf(dialog()).getView()).setText("Holiday");
        // Cancelling after typing a new name leaves disk and list as before: Trip, Camera and
        // Other.
        press(CANCEL);
        assertTrue(new File(storage, "Movies/Trip/a.mp4").exists());
        assertFalse(new File(storage, "Movies/Holiday").exists());
        assertEquals(3, albums().size());
    }

    @Test
    public void deleteDeletesTheFolderWithItsFiles() throws IOException {
        start();
        // The second row is picked by position, so the folder expected to vanish is worked out
        // from its title.
        String last = rows(list, R.id.gcTextViewServiceTitle).get(1);
        longPress(last);
        click(R.id.imgdelete);
        // Cancel first: both folders must remain.
        press(CANCEL);
        assertEquals(2, albums().size());
        click(R.id.imgdelete);
        press(OK);
        assertFalse(new File(storage, last.equals("Trip") ? "Movies/Trip" : "DCIM/Camera").exists());
        assertEquals(1, albums().size());
        assertFalse(albums().get(0).startsWith(last));
    }

    @Test
    public void shareStartsAChooserForVideos() throws IOException {
        start();
        longPress("Trip");
        click(R.id.imgshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        // Both Trip files are sent as file URIs; their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(new File(storage, "Movies/Trip/a.mp4")),
                Uri.fromFile(new File(storage, "Movies/Trip/b.mp4")))),
                new HashSet<>(send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void infoShowsThePathAndCount() throws IOException {
        start();
        longPress("Trip");
        click(R.id.imginfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(new File(storage, "Movies/Trip").getAbsolutePath(), ((TextView) info.findViewById(R.id.location)).getText());
        // The count uses the same "n Video" form as the list row.
        assertEquals("2 Video", ((TextView) info.findViewById(R.id.count)).getText());
        info.findViewById(R.id.btn_yes).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void doneAndBackIconsCloseTheBarsAndReload() throws IOException {
        start();
        longPress("Trip");
        // imgback only closes the bars. imgdone closes them and reloads, so d.mp4 in a new folder
        // appears as a third row.
        click(R.id.imgback);
        assertBarsGone();
        longPress("Trip");
        video("Movies/New/d.mp4", 1, 10);
        click(R.id.imgdone);
        assertBarsGone();
        assertEquals(3, albums().size());
        // After done, a new long press opens the bars again, so the selection state was reset.
        longPress("Trip");
        assertEquals(View.VISIBLE, visibility(R.id.lay2));
    }

    @Test
    public void backClosesTheSearchRowOrTheBarsBeforeLeaving() throws IOException {
        start();
        click(R.id.search);
        // The first back closes the search row, and after a long press the next back closes the
        // bars; neither leaves the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.li2));
        longPress("Trip");
        activity.onBackPressed();
        assertBarsGone();
        // The long-press listener survives closing the bars, so selection can start again.
        assertNotNull(list.getOnItemLongClickListener());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingARowOpensItsGallery() throws IOException {
        start();
        row(list, rows(list, R.id.gcTextViewServiceTitle).indexOf("Trip")).findViewById(R.id.itemOfAlbum).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The list finishes itself when opening a gallery, and the started intent carries enough
        // for the gallery to show "Trip".
        assertTrue(activity.isFinishing());
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, intent).setup().get();
        assertEquals("Trip", ((TextView) gallery.findViewById(R.id.foldername)).getText());
    }

    @Test
    public void backLeavesForTheExitScreenWhoseStartOpensTheList() throws IOException {
        start();
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Exactly NEW_TASK and CLEAR_TASK are set, so the exit screen becomes the only activity;
        // its Start button must open the list again.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());
        BackActivity back = Robolectric.buildActivity(BackActivity.class, intent).setup().get();
        back.findViewById(R.id.start).performClick();
        assertEquals(AlbumListActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
