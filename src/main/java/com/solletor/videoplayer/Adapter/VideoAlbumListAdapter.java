/*
 * Binds video albums to list rows, showing each bucket name and its video count as "<counter>
 * Video". Like the gallery adapter, it displays the caller's list in place and filters from a copy
 * taken at construction. The click listener is attached once, when a row is inflated, and reads
 * the Album from the row's tag, which getView refreshes on every bind. A tap, unless
 * AlbumListActivity.longpressed is set, empties the displayed list, opens VideoGalleryActivity for
 * that album and finishes the current activity.
 */
package com.solletor.videoplayer.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;
import com.solletor.videoplayer.Model.Album;
import com.solletor.videoplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoAlbumListAdapter extends BaseAdapter {

    /**
     * Static, yet reassigned by each constructor, so the inflater of the most recently built
     * adapter serves every instance.
     */
    public static LayoutInflater inflater;

    int so;
    Bitmap bmp;
    int THUMBNAIL_SIZE = 100;
    public final Activity context;
    public List<Album> albumlist;
    /**
     * Appended to by setThumbList and never cleared in this class.
     */
    public List<String> thumbList = new ArrayList<>();
    private ArrayList<Album> videoList;
    private ArrayList<Album> arraylist;

    public VideoAlbumListAdapter(final Activity context,
                                 List<Album> albumlist) {
        Log.e("in", "service");

        // The cast requires an ArrayList at runtime and keeps the caller's own list, so filter and
        // the click handler's clear mutate that list too.
        this.videoList = (ArrayList<Album>) albumlist;
        this.arraylist=new ArrayList<>();
        this.arraylist.addAll(albumlist);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View vi = view;
        ViewHolder holder;
        if (view == null) {
            vi = inflater.inflate(R.layout.album_item, null);
            holder = new ViewHolder();
            holder.itemOfAlbum = (LinearLayout) vi.findViewById(R.id.itemOfAlbum);

            holder.imageView = (ImageView) vi.findViewById(R.id.gcImageViewService);
            holder.textViewServiceTitle = (TextView) vi.findViewById(R.id.gcTextViewServiceTitle);
            holder.counterView = (TextView) vi.findViewById(R.id.gcTextCounter);
            holder.itemOfAlbum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AlbumListActivity.longpressed) {
                        // Clears the shared album list only when the tap opens the gallery.
                        videoList.clear();
                        // The album is read from the clicked view rather than captured, because
                        // this listener outlives the position it was created for.
                        Album album = (Album) v.getTag();
                        Intent intent = new Intent(context, VideoGalleryActivity.class);
                        // Album is Serializable, which lets it travel as an intent extra.
                        intent.putExtra("album", album);

                        context.startActivityForResult(intent, 5656);
                        context.finish();

                    }
                }

            });
            holder.itemOfAlbum.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {

                    // Returning false leaves the long press unconsumed, so a click can still
                    // follow it.
                    return false;
                }

            });
            vi.setTag(holder);
        } else {

            holder = (ViewHolder) vi.getTag();
        }

        holder.textViewServiceTitle.setText(videoList.get(
                position).bucketname);
        Log.i("vv", "getView: "+videoList.get(
                position).counter);
        holder.counterView.setText(videoList.get(
                position).counter + " Video");
        // The click listener reads this tag, so it must be set on every bind, recycled rows
        // included.
        holder.itemOfAlbum.setTag(videoList.get(position));
        return vi;

    }

    /**
     * Appends without clearing, so repeated calls accumulate paths, duplicates included; no redraw
     * is requested.
     */
    public void setThumbList(List<String> _thumbList) {

        for (String thumbPath : _thumbList) {
            thumbList.add(thumbPath);
        }
    }

    private class ViewHolder {
        private LinearLayout itemOfAlbum;
        private ImageView imageView;
        private TextView textViewServiceTitle;
        private TextView counterView;

    }
    /**
     * Same prefix rule as the gallery filter, applied to bucketname: query "ca" keeps "Camera" and
     * drops "Old camera".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        videoList.clear();
        if (charText.length() == 0) {
            videoList.addAll(arraylist);
        }
        else
        {
            for (Album wp : arraylist)
            {
                if (wp.bucketname.toLowerCase(Locale.getDefault()).startsWith(charText))
                {
                    videoList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
