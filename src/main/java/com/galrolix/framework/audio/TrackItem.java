/*
 * Holds one track's metadata and fetches its cover lazily. getImage() starts a single background
 * download on the AsyncTask thread pool and returns whatever is already cached. getImage() and the
 * download's completion both lock the item while they touch image and imageLoading. setImageUrl
 * drops a cover that no longer matches the new URL.
 */
package com.galrolix.framework.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * One track of a track list: its ids, title, artist, album, duration and cover image.
 */
public class TrackItem {

    private static final String TAG = "TrackItem";

    private String id;
    private String title;
    private String artist;
    private String artistId;
    private String album;
    private String albumId;
    private int duration;
    private String imageUrl;
    private TrackList trackList;

    /** Cover downloaded from imageUrl, kept once loaded. */
    private BitmapDrawable image;
    /**
     * Set while a download runs, so repeated getImage() calls start only one.
     */
    private boolean imageLoading = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * @return the duration in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // A different URL, null included, drops the cached cover so the next getImage() fetches
        // the new one; the same URL keeps it.
        if (!TextUtils.equals(this.imageUrl, imageUrl)) {
            this.image = null;
        }
        this.imageUrl = imageUrl;
    }

    public TrackList getTrackList() {
        return trackList;
    }

    public void setTrackList(TrackList trackList) {
        this.trackList = trackList;
    }

    /**
     * Returns the cover once it has been downloaded. The first call starts the download in the
     * background and returns null, so the caller shows its default cover (or downloads it itself)
     * until a later call finds the cached one.
     */
    public synchronized BitmapDrawable getImage() {
        // A null or empty URL never starts a download.
        if (image == null && !imageLoading && !TextUtils.isEmpty(imageUrl)) {
            imageLoading = true;
            // The URL is copied, so the thread fetches the one asked for even if imageUrl changes
            // meanwhile.
            final String url = imageUrl;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        InputStream in = new URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "cover download failed: " + url + " - " + e.getMessage());
                    }
                    synchronized (TrackItem.this) {
                        imageLoading = false;
                        // A result for a URL that has since changed is dropped; the flag is still
                        // cleared, so the new URL can be fetched on the next call.
                        if (bitmap != null && url.equals(imageUrl)) {
                            image = new BitmapDrawable(Util.getAppContext().getResources(), bitmap);
                        }
                    }
                }
            });
        }
        return image;
    }

    @Override
    public String toString() {
        return "TrackItem{id=" + id + ", title=" + title + ", artist=" + artist + ", album=" + album + "}";
    }
}
