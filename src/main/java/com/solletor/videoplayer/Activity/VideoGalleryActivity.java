/*
 * Shows the videos of one media-store bucket in a list and lets the user search, rename, delete,
 * share or inspect a long-pressed entry. The bucket comes from the launching intent as a
 * serialized Album. The DisplayImage task queries the video content provider for that bucket on a
 * background thread. Back on the UI thread, it replaces the contents of the static listitem list
 * and installs a fresh ImageAdapter over it, and most actions that change what is shown re-run
 * this task. A long press shows the action bars lay and lay2 and binds every action button to that
 * row's position until another long press. Interstitial and native ads from the com.facebook.ads
 * SDK and Google Mobile Ads are requested in onCreate.
 */
package com.solletor.videoplayer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.solletor.videoplayer.Adapter.ImageAdapter;
import com.solletor.videoplayer.Model.Album;
import com.solletor.videoplayer.Model.MediaDAO;
import com.solletor.videoplayer.Model.WTDVideo;
import com.solletor.videoplayer.R;
import com.solletor.videoplayer.Utility.Utility;
import com.solletor.videoplayer.View.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own long-click listener for the list. The listener is detached while a row
 * is selected and reattached through onlongclick().
 */
public class VideoGalleryActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener {

    private static final String TAG = VideoGalleryActivity.class.getSimpleName();
    ImageView back;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    TextView foldername;
    /**
     * Row count of the most recent bucket query, written by DisplayImage on its background thread.
     */
    private int count;
    private LinearLayout nativeAdContainer;
    private LinearLayout adViewLayout;
    /**
     * Reallocated to the query's row count on every DisplayImage run, together with
     * thumbnailsselection.
     */
    private Bitmap[] thumbnails;
    private boolean[] thumbnailsselection;
    private ImageAdapter imageAdapter;
    private Album album;
    /**
     * Static, so its contents outlive this activity instance. The action handlers index it with
     * the position captured at the long press, and each finished DisplayImage clears and refills
     * it.
     */
    public static ArrayList<WTDVideo> listitem = new ArrayList<>();
    public static List<WTDVideo> mFilteredListItems = new ArrayList<>();
    ListView ListOfAlbum;
    private ImageView imgedit;
    private ImageView imgshare;
    private ImageView imgdelete;
    private ImageView imginfo;
    private ImageView imgdone;
    private ImageView refresh;
    private ImageView search;
    private ImageView back2;
    EditText edtsearch;
    /**
     * Public static flag that is true while a row is in selection mode. The delete, done and back
     * buttons and the back key reset it to false.
     */
    public static boolean longpressed = false;
    private VideoGalleryActivity activity;
    private InterstitialAd interstitialAdFB;
    private NativeAd nativeAd;
    LinearLayout li1, li2;
    private AdView adViewfb;
    private LinearLayout native_ad_container;
    File f;
    private ImageView imgback;
    private LinearLayout lay, lay2;
    private InterstitialAd interstitialAd;
    /**
     * The info button copies the selected video's path, duration and size into fullpathtt,
     * durationtt and sizett just before showing CustomDialogClass, whose onCreate reads them.
     */
    private String fullpathtt;
    private String durationtt;
    private String sizett;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        // The field keeps a typed reference to this instance.
        activity = this;
        // Both ad requests start before the views are looked up; the native ad finds its own
        // container by id.
        loadFbNativeAd();
        loadFBInterstitialAd();


        // showAdmobFullAd only builds and wires the interstitial. It must be assigned before
        // loadAdmobAd runs, because loadAdmobAd dereferences mInterstitialAdMob without a null
        // check.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        back = (ImageView) findViewById(R.id.back);
        imgedit = (ImageView) findViewById(R.id.imgedit);
        imgdelete = (ImageView) findViewById(R.id.imgdelete);
        imgshare = (ImageView) findViewById(R.id.imgshare);
        imginfo = (ImageView) findViewById(R.id.imginfo);

        ListOfAlbum = (ListView) findViewById(R.id.PhoneImageGrid);
        imgdone = (ImageView) findViewById(R.id.imgdone);
        imgback = (ImageView) findViewById(R.id.imgback);
        back2 = (ImageView) findViewById(R.id.back2);
        lay = (LinearLayout) findViewById(R.id.lay);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        li2 = (LinearLayout) findViewById(R.id.li2);
        refresh = (ImageView) findViewById(R.id.refresh);
        search = (ImageView) findViewById(R.id.search);
        foldername = (TextView) findViewById(R.id.foldername);
        edtsearch = (EditText) findViewById(R.id.edtsearch);
        li1 = (LinearLayout) findViewById(R.id.li1);
        ListOfAlbum.setOnItemLongClickListener(this);

        Intent intent = getIntent();
        // The intent must carry extras with an Album under the key album. getExtras() returns null
        // when there are none, and this line then throws.
        album = (Album) intent.getExtras().getSerializable("album");
        foldername.setText(album.bucketname);

        // First load of the bucket. The list stays empty until onPostExecute sets the adapter.
        new DisplayImage()
                .execute();

        // Search opens the search bar li2, focuses edtsearch and forces the soft keyboard up. It
        // then attaches a text watcher that filters the current adapter.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Facebook interstitial is shown only if it has already finished loading;
                // otherwise the click goes straight on.
                showFBInterstitial();
                li2.setVisibility(View.VISIBLE);
                edtsearch.setFocusableInTouchMode(true);
                edtsearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtsearch, InputMethodManager.SHOW_FORCED);
                searchitem();
            }
        });
        // Refresh re-queries the media store and rebuilds the adapter, which also discards any
        // active filter.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DisplayImage()
                        .execute();

            }
        });
        // Starts the album list and finishes, so this activity is not left under it on the back
        // stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VideoGalleryActivity.this, AlbumListActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Closes the action bars and the search bar, then reloads so the full unfiltered list is
        // shown again.
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay.setVisibility(View.GONE);
                lay2.setVisibility(View.GONE);
                li2.setVisibility(View.GONE);
                new DisplayImage()
                        .execute();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Creates the Facebook interstitial with the id in R.string.fb_interstitial and starts loading
     * it. Every listener callback is empty, so nothing happens on load or error;
     * showFBInterstitial decides later whether to show it.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(VideoGalleryActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Does nothing while the ad is still loading or after it failed, so callers never wait for an
     * ad.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * A native ad is requested only when isOnline() reports a network. Otherwise the container is
     * hidden and no request is made.
     */
    private void loadFbNativeAd() {

        // Instantiate a NativeAd object.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getString(R.string.fb_native));
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(VideoGalleryActivity.this);
                    // Inflate the Ad view.
                    adViewLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    // The inflated unit is added to the container first; its child views are then
                    // filled from the ad's metadata.
                    nativeAdContainer.addView(adViewLayout);

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) adViewLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adViewLayout.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = (TextView) adViewLayout.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adViewLayout.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adViewLayout.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    // Download and display the ad icon.
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(VideoGalleryActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The whole container is registered with the ad, but only the title and the
                    // call-to-action button are passed as clickable views.
                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Request an ad
            nativeAd.loadAd();
        }
        else
        {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting.
     * getActiveNetworkInfo() returns null without an active network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the Google interstitial and sets its ad unit id and listener, but neither loads nor
     * shows it. The onAdLoaded callback shows it as soon as the request made by loadAdmobAd
     * completes, so it appears shortly after the activity opens.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(VideoGalleryActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {

                showAdmobInterstitial();
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

        });
        return mInterstitialAd;
    }

    /**
     * Requests the interstitial with a default AdRequest; showing happens in the listener set by
     * showAdmobFullAd.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * The guard skips showing if the ad object is missing or not yet loaded.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Divides the byte length by 1024 twice and rounds to two decimals. For example, 1,500,000
     * bytes gives 1.430511, then round(143.05) = 143, then "1.43 MB". A file that does not exist
     * has length 0 and gives "0.0 MB".
     */
    private String converToMB(File f) {

        double bytes = f.length() / 1024.0;
        double bytes1 = bytes / 1024.0;
        bytes1 = Math.round(100 * bytes1) / (double) 100;
        return (bytes1) + " MB";
    }

    /**
     * Deletes children before their directory, because File.delete() removes a directory only when
     * it is empty. For a plain file path it just deletes the file. The boolean results of delete()
     * are not checked.
     */
    public void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteDirectory(child);
        fileOrDirectory.delete();
    }

    /**
     * exp is the integer part of log base unit of bytes, which picks the prefix letter. With si
     * true, 1,500,000 gives exp 2, prefix M and "1.5 MB". With si false, 2048 gives exp 1, prefix
     * Ki and "2.0 KiB". Values below the unit, including zero and negatives, return plain bytes
     * such as "999 B". String.format uses the default locale, so the decimal separator can vary.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Touches the media store only when renameTo succeeds. It then deletes the old path's row and
     * asks the scanner to index the new path. On failure it returns false and leaves the store
     * unchanged.
     */
    public boolean renameImageFile(Context context, File from, File to) {
        //rename
        if (from.renameTo(to)) {
            //remove from media store
            removeMedia(context, from);
            //add to mediastore
            addMedia(context, to);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Broadcasts a scan request for one file; indexing happens asynchronously after this returns.
     */
    public void addMedia(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }


    /**
     * && binds tighter than ||, so the test reads (lay and lay2 both visible) or li2 visible. In
     * that case back closes selection or search and reloads instead of leaving. Otherwise super
     * finishes the activity and the album list is started.
     */
    @Override
    public void onBackPressed() {
        if (lay.getVisibility() == View.VISIBLE && lay2.getVisibility() == View.VISIBLE || li2.getVisibility() == View.VISIBLE) {
            new DisplayImage()
                    .execute();
            longpressed = false;
            lay.setVisibility(View.GONE);
            lay2.setVisibility(View.GONE);
            li2.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            Intent i = new Intent(this, AlbumListActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Deletes the rows of the external video table whose DATA column equals the file's absolute
     * path. If no row matches, nothing is deleted.
     */
    private void removeMedia(Context context, File file) {
        ContentResolver contentResolver = context.getContentResolver();
        //normal MediaStore
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}
        );
    }

    /**
     * Reattaches this activity as the long-click listener after onItemLongClick detached it.
     */
    private void onlongclick() {
        ListOfAlbum.setOnItemLongClickListener(this);
    }

    /**
     * Supplies this activity to the ImageAdapter constructor in DisplayImage.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Each call adds one more watcher to edtsearch. Every watcher lowercases the text with the
     * default locale and passes it to the current imageAdapter. That adapter must already exist
     * from a finished DisplayImage, because the field is dereferenced directly.
     */
    public void searchitem() {
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = edtsearch.getText().toString().toLowerCase(Locale.getDefault());
                imageAdapter.filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The long-click listener is removed so only one item can enter selection mode at a time;
        // onlongclick() puts it back when the selection is closed by delete, imgdone or imgback.
        ListOfAlbum.setOnItemLongClickListener(null);
        longpressed = true;
        // Greys the pressed row's view. A reload builds a new adapter, so the highlight lasts only
        // until the next DisplayImage run.
        view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.greySelect));
        lay.setVisibility(View.VISIBLE);
        lay2.setVisibility(View.VISIBLE);

        //rename
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(VideoGalleryActivity.this);
                final EditText edittext = new EditText(VideoGalleryActivity.this);
                alert.setMessage("Rename to");
                // The edit box starts with the current title, fully selected on focus so typing
                // replaces it.
                edittext.setText(listitem.get(position).title);
                edittext.setSelectAllOnFocus(true);
                alert.setView(edittext);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String str = edittext.getText().toString();
                        String pathFinal = listitem.get(position).path;
                        File file = new File(pathFinal);
                        // Splits the path at the last slash and joins the folder with the typed
                        // text. For example, /sdcard/Movies/a.mp4 with input b becomes
                        // /sdcard/Movies/b. The typed text is the whole new file name, extension
                        // included.
                        int Lastindex = pathFinal.lastIndexOf('/');
                        String finalpath = pathFinal.substring(0, Lastindex);
                        final File file2 = new File(finalpath + "/" + str);

                        Log.i("xxxxx", "onClick: " + pathFinal);
                        Log.i("xxxxx", "onClick: " + finalpath + "/" + str);
                        // Scan broadcasts for both the old and the new path are sent whether or
                        // not the rename succeeded.
                        boolean success = renameImageFile(getApplicationContext(), file, file2);
                        VideoGalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        VideoGalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));

                        if (success) {

                            // Only a successful rename scans the new path, and its completion
                            // triggers the reload.
                            MediaScannerConnection.scanFile(VideoGalleryActivity.this, new String[]
                                            {
                                                    finalpath + "/" + str
                                            },
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            // The scanner reports on its own thread; the task
                                            // starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    new DisplayImage().execute();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Shown when renameTo returned false; the list is left as it was.
                            Toast.makeText(VideoGalleryActivity.this, "Try again..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });

        // Delete asks for confirmation first; only OK removes the file.
        imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(VideoGalleryActivity.this);
                alert.setMessage("This video will be deleted..");
                alert.setTitle("DELETE");

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String pathFinal = listitem.get(position).path;
                        Log.i("vx", "onClick: " + pathFinal);
                        // deleteDirectory on a video path deletes just that file from storage; the
                        // media-store row is left for the scanner.
                        deleteDirectory(new File(pathFinal));
                        // The list is reloaded twice right away and once more after the scanner
                        // reports on the deleted path. Each run replaces listitem and the adapter.
                        new DisplayImage()
                                .execute();
                        longpressed = false;
                        lay.setVisibility(View.GONE);
                        lay2.setVisibility(View.GONE);
                        // Re-enables long presses so another row can be selected after deleting.
                        onlongclick();
                        new DisplayImage()
                                .execute();

                        MediaScannerConnection.scanFile(
                                VideoGalleryActivity.this,
                                new String[]
                                        {
                                                pathFinal
                                        },
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(
                                            String path,
                                            Uri uri) {
                                        Log.i("xxxxx", "deleted ");
                                        Log.i("xxxxx", "onScanCompleted:before " + listitem.size());
                                        Log.i("xxxxx", "onScanCompleted:after " + listitem.size());
                                        // The scan callback arrives off the main thread, so the
                                        // reload is posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                new DisplayImage()
                                                        .execute();
                                            }
                                        });
                                    }
                                });


                    }
                });

                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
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
                String pathFinal = listitem.get(position).path;
                Uri videoUri = Uri.parse(pathFinal);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, videoUri + " Create By : " + Glob.app_link);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathFinal)));
                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
            }
        });

        // The dialog reads these activity fields, so they must be set before cdd.show() triggers
        // its onCreate.
        imginfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullpathtt = listitem.get(position).path;
                durationtt = listitem.get(position).duration;
                sizett = listitem.get(position).size;
                Log.i("xxxxx", "onClick: " + fullpathtt + "/ " + durationtt + "/" + sizett);
                CustomDialogClass cdd = new CustomDialogClass(VideoGalleryActivity.this);
                cdd.show();
            }
        });

        // Done and back behave the same. Each one leaves selection mode, reloads and reattaches
        // the long-click listener.
        imgdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay2.setVisibility(View.GONE);
                lay.setVisibility(View.GONE);
                longpressed = false;
                new DisplayImage()
                        .execute();
                onlongclick();
                view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.greySelect));
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay2.setVisibility(View.GONE);
                lay.setVisibility(View.GONE);
                longpressed = false;
                new DisplayImage()
                        .execute();
                // Restores the long-click listener, so another item can be selected afterwards.
                onlongclick();
                view.setBackgroundColor(ContextCompat.getColor(VideoGalleryActivity.this, R.color.greySelect));
            }
        });

        return false;
    }


    /**
     * Each execute uses a new instance. It shows a progress dialog, queries the bucket in
     * doInBackground, then swaps listitem and the adapter in onPostExecute. Runs started back to
     * back each replace the list when they finish.
     */
    public class DisplayImage extends AsyncTask<String, Void, String> {

        private ProgressDialog pdilog;
        // Filled by the background query; the shared static list takes it on the UI thread.
        private final ArrayList<WTDVideo> loaded = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking progress dialog stays up until onPostExecute dismisses it.
            pdilog = ProgressDialog.show(VideoGalleryActivity.this, "", "loading data....");
        }

        @Override
        protected String doInBackground(String... params) {

            ContentResolver cr = getContentResolver();

            // The bucket id is converted to a string and bound to the ? placeholder, so it is
            // never spliced into the SQL.
            String[] selectionArgs = {album.bucketid + ""};

            // A null projection returns every column, and a null sort order leaves the row order
            // to the provider.
            Cursor imagecursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.BUCKET_ID+ " = ?", selectionArgs, null);

            int image_column_index = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);

            String title = String.valueOf(imagecursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            Log.i(TAG, "doInBackground: " + title);

            // count and both arrays are activity fields, written here on the background thread.
            count = imagecursor.getCount();

            thumbnails = new Bitmap[count];
            thumbnailsselection = new boolean[count];

            String path;

            while (imagecursor.moveToNext()) {
                int id = imagecursor.getInt(image_column_index);

                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);

                MediaStore.Video.Thumbnails.getThumbnail(
                        cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                imagecursor.getString(dataColumnIndex);

                // Each row becomes a WTDVideo built from the current cursor position plus the
                // thumbnail path that MediaDAO finds for the video id.
                path = MediaDAO.getVideoMediaThumbnailsPathByID(VideoGalleryActivity.this, id);
                WTDVideo mediaModel =  Utility.getVideoDetailsModel(imagecursor, path);
                // skip entries whose reported size is zero
                if (!"0".equals(mediaModel.size)) {
                    loaded.add(mediaModel);
                }
            }

            // The cursor is closed only after the loop; an exception inside the loop would leave
            // it open.
            imagecursor.close();
            // The empty string is the value onPostExecute checks before installing the adapter.
            return "";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any exception from dismissing the dialog is swallowed, so the list update below
            // still runs.
            try {
                if (pdilog != null) {
                    pdilog.dismiss();
                }
                pdilog = null;
            } catch (Exception ex) {

            }
            // Each reload starts from nothing: every caller that runs this task throws away the
            // current list and selection position.
            listitem.clear();
            listitem.addAll(loaded);
            // Only the empty-string result sets up the adapter; listitem has already been refilled
            // above either way.
            if ((result != null) && (result.equals(""))) {
                ListOfAlbum.setVerticalScrollBarEnabled(false);
                ListOfAlbum.setHorizontalScrollBarEnabled(false);
                // A new adapter is built on every load. A filter typed earlier is therefore
                // dropped, and later keystrokes reach this adapter through the imageAdapter field.
                imageAdapter = new ImageAdapter(getActivity(),
                        listitem);
                ListOfAlbum.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Info dialog that shows the selected video's location, its size in MB and its formatted
     * duration, taken from the activity's fullpathtt and durationtt fields.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Activity c;
        public Dialog d;
        TextView location, size, count;
        public TextView yes;

        public CustomDialogClass(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, or the window rejects the
            // feature.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.info_dialog_new);
            location = (TextView) findViewById(R.id.location);
            size = (TextView) findViewById(R.id.size);
            count = (TextView) findViewById(R.id.count);
            yes = (TextView) findViewById(R.id.btn_yes);
            Log.i("xxxxxt", "onClick: " + fullpathtt + durationtt + sizett);
            yes.setOnClickListener(this);

            // The size shown is measured from the file on disk, not taken from sizett.
            String mb = converToMB(new File(fullpathtt));
            // The result is only logged.
            String op = humanReadableByteCount(Long.parseLong(durationtt), true);
            Log.e("tag", "getView: " + op);
            // durationtt must hold an integer string. A null or non-numeric value makes parseInt
            // throw NumberFormatException during onCreate.
            String op1 = TimeUtils.toFormattedTime(Integer.parseInt(durationtt));
            location.setText(fullpathtt);
            size.setText(mb);
            count.setText(op1);

        }

        @Override
        public void onClick(View v) {
            // Any click routed to this listener closes the dialog, because dismiss() also runs
            // after the switch.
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
}
