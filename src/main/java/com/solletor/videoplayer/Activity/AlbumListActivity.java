/*
 * Lists the folders that hold videos on the device, using the MediaStore index, and lets the user
 * rename, delete, share or inspect one folder after a long press. Each refresh runs DisplayImage.
 * It queries every video sorted by bucket id and keeps one Album for each new bucket id whose
 * folder still exists. It stores them in the static albumlist, then builds a new
 * VideoAlbumListAdapter on the main thread. A long press turns off further long presses, shows the
 * action bars lay and lay2, and binds the action buttons to that row's position. Done, back, back2
 * and the back key hide the bars, turn long press back on and reload. On API 23 and above, loading
 * waits for READ_EXTERNAL_STORAGE.
 */
package com.solletor.videoplayer.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.solletor.videoplayer.Adapter.VideoAlbumListAdapter;
import com.solletor.videoplayer.Model.Album;
import com.solletor.videoplayer.Model.MediaDAO;
import com.solletor.videoplayer.R;
import com.solletor.videoplayer.gcm_notification.RegistrationIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumListActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Folder list; its long-click listener is removed while the action bars are shown and restored
     * by onlongclick.
     */
    private ListView ListOfAlbum;
    private AdView adViewfb;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the storage prompt.
     */
    private static final int MY_REQUEST_CODE1 = 22;
    private VideoAlbumListAdapter adapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Replaced by a new list on each DisplayImage run; the action handlers index it with the row
     * position captured at the long press.
     */
    public static ArrayList<Album> albumlist = new ArrayList<>();
    ImageView imgedit, imgshare, refresh, search;
    private ImageView imgdelete, imginfo, imgdone, imgback, back2;
    /**
     * Filled by the info button handler just before CustomDialogClass is shown, because the dialog
     * reads these fields in its onCreate.
     */
    private String fullpathtt, sizett;
    private int counttt;
    private LinearLayout native_ad_container;
    private LinearLayout lay, lay2, li1,li2;
    EditText edtsearch;
    /**
     * True from a long press until the action bars are dismissed by done, back, delete or the back
     * key.
     */
    public static boolean longpressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Runs before bindView because it looks up its own views.
        loadAdMobNativeAd();

        // Receives the local completion broadcast from RegistrationIntentService; it is registered
        // only between onResume and onPause, so results sent while paused are not seen here.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                // The token is copied into Glob.DEVICE_ID only when the saved flag says it was
                // sent; otherwise a short error toast is shown.
                if (sentToken) {
                    Glob.DEVICE_ID = sharedPreferences.getString("device_token", null);
                    Log.d("56", "onReceive() called with: DEVICE_ID[ " + Glob.DEVICE_ID + " ]");
                } else {
                    Toast.makeText(AlbumListActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Starts token registration; the service reports back through the receiver above.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        // Must run before the refresh listener is set and before any load, since refresh and
        // ListOfAlbum are assigned here and onPostExecute uses ListOfAlbum.
        bindView();

        showVideoListWithPermission();

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DisplayImage().execute();
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The ad container is shown and an ad requested only when online; offline, the container is
     * set to GONE so it takes no space.
     */
    private void loadAdMobNativeAd() {
        native_ad_container= (LinearLayout)findViewById(R.id.native_ad_container);
        if (isOnline()){
            native_ad_container.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
        else{
            native_ad_container.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views and wires search and back2; the rename, delete, share, info, done and back
     * buttons are wired later, for each long press.
     */
    private void bindView() {
        ListOfAlbum = (ListView) findViewById(R.id.gcGridViewServices);
        ListOfAlbum.setOnItemLongClickListener(this);

        imgedit = (ImageView) findViewById(R.id.imgedit);
        imgdelete = (ImageView) findViewById(R.id.imgdelete);
        imgshare = (ImageView) findViewById(R.id.imgshare);
        imginfo = (ImageView) findViewById(R.id.imginfo);
        imgdone = (ImageView) findViewById(R.id.imgdone);
        edtsearch = (EditText) findViewById(R.id.edtsearch);

        back2 = (ImageView) findViewById(R.id.back2);
        imgback = (ImageView) findViewById(R.id.imgback);

        lay = (LinearLayout) findViewById(R.id.lay);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        li1 = (LinearLayout) findViewById(R.id.li1);
        li2 = (LinearLayout) findViewById(R.id.li2);
        refresh=(ImageView)findViewById(R.id.refresh);
        search=(ImageView)findViewById(R.id.search);

        // Opens the search row, gives the field focus, forces the soft keyboard up and attaches
        // the filter watcher.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li2.setVisibility(View.VISIBLE);
                edtsearch.setFocusableInTouchMode(true);
                edtsearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtsearch, InputMethodManager.SHOW_FORCED);
                searchitem();
            }
        });

        // Closes both action bars and the search row, then reloads; the reload builds a new
        // adapter, so any filter applied by the search is dropped.
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay.setVisibility(View.GONE);
                lay2.setVisibility(View.GONE);
                li2.setVisibility(View.GONE);
                new DisplayImage().execute();
            }
        });
    }

    /**
     * Lowercases the field text with the default locale and passes it to adapter.filter on each
     * change, so adapter must already be set by a finished load.
     */
    public void searchitem() {
        edtsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {

                String text = edtsearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Lets code inside the inner classes pass the activity where this would mean the inner object.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Restores the long-click listener that onItemLongClick removes.
     */
    private void onlongclick() {
        ListOfAlbum.setOnItemLongClickListener(this);
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete removes a directory
     * only when it is empty.
     */
    public void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteDirectory(child);

        }
        fileOrDirectory.delete();
    }
    @Override
    public void onBackPressed() {
        // Because && binds tighter than ||, this reads as (both action bars shown) or (search row
        // shown); in either case back closes them instead of leaving.
        if (lay.getVisibility() == View.VISIBLE && lay2.getVisibility() == View.VISIBLE || li2.getVisibility()==View.VISIBLE) {
            onlongclick();
            new DisplayImage().execute();
            longpressed = false;
            lay.setVisibility(View.GONE);
            lay2.setVisibility(View.GONE);
            li2.setVisibility(View.GONE);
        } else {
            // Otherwise it starts BackActivity in a new, cleared task and finishes this one.
            super.onBackPressed();
            Intent backIntent = new Intent(AlbumListActivity.this, BackActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backIntent);
            finish();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request is handled; an empty grantResults, as when the request is
        // interrupted, is treated like a denial.
        if (requestCode == MY_REQUEST_CODE1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DisplayImage().execute();
            } else {
                // On denial it asks again at once, so a user who keeps denying gets prompted over
                // and over, until the phone no longer shows the prompt ("don't ask again").
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
                }
            }
        }
    }

    /**
     * On a successful renameTo, removes the old folder's index rows and asks the scanner to add
     * the new path; when renameTo fails nothing else is touched and false is returned.
     */
    public boolean renameImageFile(Context ctx, File oldFile, File newFile) {
        boolean isFileRenamed = false;

        if (oldFile.renameTo(newFile)) {
            removeMedia(ctx, oldFile);
            addMedia(ctx, newFile);
            isFileRenamed = true;
        }
        return isFileRenamed;
    }

    /**
     * Sends a single-path scan request for the given file to the media scanner.
     */
    public void addMedia(Context ctx, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        ctx.sendBroadcast(intent);
    }

    /**
     * Removes the index rows of the files under the old folder's path.
     */
    private void removeMedia(Context ctx, File oldFile) {
        ContentResolver contentResolver = ctx.getContentResolver();

        // The same path plus "/" fills both placeholders, so rows match by folder prefix; for
        // "/sdcard/Movies" the prefix is "/sdcard/Movies/" (15 characters), so
        // "/sdcard/Movies2/a.mp4" does not match.
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "substr(" + MediaStore.Video.VideoColumns.DATA + ", 1, length(?)) = ?",
                new String[]{oldFile.getAbsolutePath() + "/", oldFile.getAbsolutePath() + "/"}
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(RegistrationIntentService.REGISTRATION_COMPLETE));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();       }

    private void showVideoListWithPermission() {

        // Runtime permission only exists from API 23; below that the install-time grant applies,
        // so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                new DisplayImage().execute();
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
                }
            }
        } else {
            new DisplayImage().execute();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

        // Removed so that a second long press cannot rebind the buttons to another row while the
        // bars are shown.
        ListOfAlbum.setOnItemLongClickListener(null);
        view.setBackgroundColor(ContextCompat.getColor(AlbumListActivity.this, R.color.greySelect));
        longpressed = true;
        lay.setVisibility(View.VISIBLE);
        lay2.setVisibility(View.VISIBLE);

        // Every handler below captures this long press's position and view.
        imgedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AlbumListActivity.this);
                final EditText edittext = new EditText(AlbumListActivity.this);
                alert.setMessage("Rename to");

                // Prefilled with the folder's current name and fully selected, so typing replaces
                // it.
                edittext.setText(albumlist.get(position).bucketname);
                edittext.setSelectAllOnFocus(true);
                alert.setView(edittext);

                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String newName = edittext.getText().toString();
                                String pathFinal = albumlist.get(position).fullpath;
                                File file = new File(pathFinal);
                                // Cutting at the last '/' gives the parent: "/sdcard/DCIM/Camera"
                                // becomes "/sdcard/DCIM", and the new folder is "/sdcard/DCIM/"
                                // plus the typed name.
                                int Lastindex = pathFinal.lastIndexOf('/');
                                String finalpath = pathFinal.substring(0, Lastindex);
                                final File file2 = new File(finalpath + "/" + newName);
                                Log.i("xxxxx", "onClick: " + pathFinal);
                                Log.i("xxxxx", "onClick: " + finalpath + "/" + newName);
                                boolean success = renameImageFile(getApplicationContext(), file, file2);
                                // Scan requests for both the old and the new path are sent whether
                                // or not the rename succeeded.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));
                                if (success) {
                                    // On success, the reload waits until the scanner has finished
                                    // with the new folder path.
                                    MediaScannerConnection.scanFile(AlbumListActivity.this, new String[]{finalpath + "/" + newName}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // The scanner reports on its own thread; the task
                                            // starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new DisplayImage().execute();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    Toast.makeText(AlbumListActivity.this, "Try again..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                alert.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }
        });

        imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AlbumListActivity.this);
                alert.setMessage("All files under these folder will be deleted..");
                alert.setTitle("DELETE");

                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The path is read when OK is pressed, from whatever albumlist
                                // holds at that time.
                                String pathFinal = albumlist.get(position).fullpath;
                                Log.i("vx", "onClick: " + pathFinal);
                                // Files are removed recursively and the list reloads at once; a
                                // second reload runs after the scanner finishes with the deleted
                                // path.
                                deleteDirectory(new File(pathFinal));
                                new DisplayImage().execute();
                                longpressed = false;
                                lay.setVisibility(View.GONE);
                                lay2.setVisibility(View.GONE);
                                // Long press is turned back on here because the bars are closed
                                // directly, not through done or back.
                                onlongclick();

                                MediaScannerConnection.scanFile(AlbumListActivity.this, new String[]{pathFinal}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("xxxxx", "deleted ");
                                        Log.i("xxxxx", "onScanCompleted:before " + albumlist.size());
                                        // The scan callback arrives off the main thread, so the
                                        // task is started via runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new DisplayImage().execute();
                                            }
                                        });
                                        Log.i("xxxxx", "onScanCompleted:after " + albumlist.size());
                                    }
                                });

                            }
                        });

                alert.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                alert.show();
            }
        });

        imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // Each video of the album is attached as its file.
                Cursor videos = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                        new String[]{albumlist.get(position).bucketid + ""}, null);
                ArrayList<Uri> videoUris = new ArrayList<>();
                while (videos.moveToNext()) {
                    // Each row's DATA column is a file path, wrapped as a file Uri for
                    // EXTRA_STREAM.
                    videoUris.add(Uri.fromFile(new File(videos.getString(0))));
                }
                videos.close();
                // A wildcard video type lets any app that accepts videos appear in the chooser.
                sharingIntent.setType("video/*");
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                startActivity(Intent.createChooser(sharingIntent, "Share video using"));
            }
        });

        imginfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the row's path, count and size into fields, because the dialog's onCreate
                // reads them when show() first builds it.
                fullpathtt = albumlist.get(position).fullpath;
                counttt = albumlist.get(position).counter;
                sizett = albumlist.get(position).size;
                Log.i("xxxxx", "onClick: " + fullpathtt + counttt + sizett);
                CustomDialogClass cdd = new CustomDialogClass(AlbumListActivity.this);
                cdd.show();
            }
        });

        // Done does the same as back: hide the bars, clear longpressed, reload and turn long press
        // back on.
        imgdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longpressed = false;
                lay2.setVisibility(View.GONE);
                lay.setVisibility(View.GONE);
                new DisplayImage().execute();
                view.setBackgroundColor(ContextCompat.getColor(AlbumListActivity.this, R.color.greySelect));

                onlongclick();
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longpressed = false;
                lay2.setVisibility(View.GONE);
                lay.setVisibility(View.GONE);
                new DisplayImage().execute();
                view.setBackgroundColor(ContextCompat.getColor(AlbumListActivity.this, R.color.greySelect));

                onlongclick();
            }
        });

        return false;
    }

    /**
     * Info dialog; as an inner class it reads the activity's fullpathtt and counttt to fill the
     * location and count views, and any click on its button dismisses it.
     */
    public class CustomDialogClass extends Dialog implements
            android.view.View.OnClickListener {
        public Activity c;
        public Dialog d;
        public TextView yes;
        TextView location, size, count;

        public CustomDialogClass(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature must be requested before setContentView, or the call fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.info_dialog);
            location = (TextView) findViewById(R.id.location);
            size = (TextView) findViewById(R.id.size);
            count = (TextView) findViewById(R.id.count);
            yes = (TextView) findViewById(R.id.btn_yes);
            Log.i("xxxxx", "onClick: " + fullpathtt + counttt + sizett);
            yes.setOnClickListener(this);

            location.setText(fullpathtt);
            // For example, a counter of 3 shows "3 Video".
            count.setText(counttt + " Video");
        }

        @Override
        public void onClick(View v) {
            // Only btn_yes has this listener, so every click ends in dismiss.
            switch (v.getId()) {
                case R.id.btn_yes:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Loads the folders off the main thread. onPreExecute shows a blocking progress dialog,
     * doInBackground rebuilds albumlist from the MediaStore, and onPostExecute dismisses the
     * dialog and sets a new adapter. It must be executed from the main thread.
     */
    public class DisplayImage extends AsyncTask<String, Void, String> {

        ProgressDialog pdilog;
        private List<String> thumbList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gathers one thumbnail path for each new bucket and is emptied again in
            // onPostExecute.
            thumbList = new ArrayList<>();
            thumbList.clear();
            pdilog = ProgressDialog.show(AlbumListActivity.this, "", "loading data....");
        }

        @Override
        protected String doInBackground(String... params) {
            // Sorting by bucket id keeps each folder's rows together, so comparing with the
            // previous id finds each folder once; unsorted rows could make a folder appear several
            // times.
            final String orderBy = MediaStore.Video.Media.BUCKET_ID;
            ContentResolver cr = getContentResolver();

            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID,};
            // The query covers the whole external video index with no selection, returning path,
            // folder name and bucket id for each video.
            Cursor imagecursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

            long previousid = 0;
            int bucketColumn = imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int column_index_data = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketcolumnid = imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

            // A new list is assigned here, on the background thread, and handed to the adapter in
            // onPostExecute.
            albumlist = new ArrayList<>();
            albumlist.clear();

            Log.e("xxxxxcountttt", imagecursor.getCount() + "");
            String result;
            if (imagecursor.getCount() < 0) {
                Log.i("xxxxx", "doInBackground: ");
                result = "text";
            } else {
                albumlist.clear();
                while (imagecursor.moveToNext()) {
                    // getInt reads the bucket id as an int, then widens it to long.
                    long bucketid = imagecursor.getInt(bucketcolumnid);
                    if (previousid != bucketid) {
                        Album album = new Album();
                        album.bucketid = bucketid;
                        album.bucketname = imagecursor.getString(bucketColumn);
                        Log.i("xxxxx", "doInBackground: counter" + album.counter);
                        previousid = bucketid;
                        // For each new bucket, MediaDAO supplies a thumbnail path and the number
                        // of videos in that bucket.
                        String path = MediaDAO.getVideoMediaThumbnailsPathByBucket(AlbumListActivity.this, album.bucketid);
                        album.counter = MediaDAO.getNumber(AlbumListActivity.this, album.bucketid);

                        // The folder path comes from the bucket's first row:
                        // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
                        String full = imagecursor.getString(column_index_data);
                        int Lastindex = full.lastIndexOf('/');
                        String finalpath = full.substring(0, Lastindex);
                        album.fullpath = finalpath;
                        Log.i("xxxxx", "path: " + album.fullpath);

                        // Folders missing from disk are left out of the list, although their
                        // thumbnail path is still collected.
                        if (new File(album.fullpath).exists()) {
                            albumlist.add(album);
                        }
                        thumbList.add(path);
                    }
                }
                // The cursor is closed only after the whole result set has been read.
                imagecursor.close();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // The null check and reset mean a dialog is dismissed at most once.
            if (pdilog != null) {
                pdilog.dismiss();
            }
            pdilog = null;
            // Only an empty-string result rebuilds the list; any other result leaves the current
            // adapter in place.
            if (string != null && string.equals("")) {
                // A new adapter is made on every load, so a search filter does not survive a
                // refresh.
                adapter = new VideoAlbumListAdapter(getActivity(), albumlist);
                ListOfAlbum.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            thumbList.clear();
        }
    }
}
