/*
 * Binds video entries to gallery rows, showing each file's name, its on-disk size in megabytes, a
 * formatted duration and a thumbnail decoded from its thumbnail path. Two lists are kept: the
 * caller's list, which is displayed and rewritten in place when filtering, and a copy taken at
 * construction that every filter pass rebuilds from. A row tap, unless
 * VideoGalleryActivity.longpressed is set, resets playback state in Glob and Util and then starts
 * VideoPlayerActivity for that position.
 */
package com.solletor.videoplayer.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.Glob;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;
import com.solletor.videoplayer.Activity.VideoPlayerActivity;
import com.solletor.videoplayer.Model.WTDVideo;
import com.solletor.videoplayer.R;
import com.solletor.videoplayer.View.TimeUtils;
import com.solletor.videoplayer.View.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageAdapter extends BaseAdapter {

    public static List<String> selection;
    public static ArrayList<WTDVideo> listitem = new ArrayList<WTDVideo>();
    /**
     * Displayed list; it is the very list the caller passed, so filter's clear and add also change
     * the caller's copy.
     */
    private ArrayList<WTDVideo> videoList;
    /**
     * Snapshot taken in the constructor; filter always rebuilds from it, so an empty query
     * restores every item even after a narrowing one.
     */
    private ArrayList<WTDVideo> arraylist;
    private LayoutInflater mInflater;
    public final Activity context;

    File f;

    /**
     * Items added to the caller's list after this call still show in getCount and getView, but
     * they are missing from the snapshot and vanish on the next filter.
     */
    public ImageAdapter(Activity context,
                        ArrayList<WTDVideo> listitem) {
        this.videoList = listitem;
        this.arraylist=new ArrayList<>();
        this.arraylist.addAll(listitem);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder kept in its tag, then rebinds every field, so a
     * recycled row never keeps a previous item's text, image or click target. media.size and
     * media.duration must be numeric strings; otherwise Long.parseLong and Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.wtd_galleryitem, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
            holder.itemOfAlbum = (LinearLayout) convertView.findViewById(R.id.itemOfAlbum);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);
            holder.filesize = (TextView) convertView.findViewById(R.id.filesize);
            holder.fileduration = (TextView) convertView.findViewById(R.id.fileduration);
            selection = new ArrayList<String>();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WTDVideo media = videoList.get(position);
        Log.e("tag", media.path);
        f = new File(media.path);
        // The displayed size comes from the file's actual length via converToMB; the value built
        // from media.size on the next line is only logged.
        String mb = converToMB(f);

        String op = VideoGalleryActivity.humanReadableByteCount(Long.parseLong(media.size), true);
        Log.e("tag", "getView: " + op);
        String op1 = TimeUtils.toFormattedTime(Integer.parseInt(media.duration));
        holder.filename.setText(f.getName());

        holder.filesize.setText(mb);

        holder.itemOfAlbum.setTag(videoList.get(position));
        File path = new File(media.thumbnailPath);
        // Decoded synchronously at full size on every bind; decodeFile returns null for a missing
        // or unreadable thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
        holder.imageview.setImageBitmap(bitmap);

        holder.fileduration.setText(op1);
        holder.id = position;

        // A new listener per bind captures this call's position, so a recycled row opens the item
        // it currently shows.
        holder.itemOfAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!VideoGalleryActivity.longpressed) {
                    try {

                        Log.i("vv", "onItemClick:innnnnn ");
                        Intent intent = new Intent(context, VideoPlayerActivity.class);

                        intent.putExtra("songpostion", position);
                        Glob.current = 0;
                        Glob.check = false;
                        Util.songpostion = position;
                        // The path is looked up by position in VideoGalleryActivity.listitem
                        // rather than in videoList, so which file opens depends on that list's
                        // order.
                        String filename = VideoGalleryActivity.listitem.get(position).path;

                        intent.putExtra("videofilename", filename);

                        context.startActivityForResult(intent, 5656);
                    } catch (Exception exception) {
                        Log.i("vv", "onItemClick:errorr " + exception);
                    }
                }
            }
        });
        holder.itemOfAlbum.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning false leaves the long press unconsumed, so the click listener above
                // can still fire when the finger lifts.
                return false;
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView filesize;
        TextView fileduration;
        TextView filename;
        ImageView imageview;
        int id;
        private LinearLayout itemOfAlbum;

    }

    // Filter List
    public void filter(String charText) {
        // Case-insensitive prefix match on title using the default locale: with query "Ho",
        // "Holiday" stays and "My holiday" is dropped. A null query or a null title throws
        // NullPointerException.
        charText = charText.toLowerCase(Locale.getDefault());
        videoList.clear();
        if (charText.length() == 0) {
            videoList.addAll(arraylist);
        }
        else
        {
            for (WTDVideo wp : arraylist)
            {
                if (wp.title.toLowerCase(Locale.getDefault()).startsWith(charText))
                {
                    videoList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Converts the file length to binary megabytes rounded to two places: 1,000,000 bytes gives
     * 976.5625 KB, then 0.95367 MB, then Math.round(95.367) = 95, so "0.95 MB". File.length
     * returns 0 for a missing file, giving "0.0 MB".
     */
    private String converToMB(File fm) {

        double bytes = fm.length();
        double kilobytes = (bytes / 1024);
        double megabytes = (kilobytes / 1024);

        // rounded to two decimals
        double sizeAsDouble = Math.round(100.0 * megabytes) / 100.0;

        return sizeAsDouble + " MB";
    }

}
