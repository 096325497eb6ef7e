/*
 * Lets the user pick a video and turns that pick into a readable file path plus a preview frame.
 * launchPickGallery asks PermissionManager first, and only then opens the system content picker.
 * The host activity must forward its results to onActivityResult, which resolves the returned Uri
 * with getFilePath, decodes a frame with getFrame, stores both, and then pushes the path to the
 * fragment and the frame to the activity. setFragment replaces the fragment, so the path reaches
 * whichever post screen is current.
 */
package com.galrolix.framework.component;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.SendPostFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Video choice for a post: picks a video of the device, gives its file path to the post screen
 * (which hands it to PostVideoService) and a frame of it as the post's picture, through the
 * activity's selected image.
 */
public class SelectVideo {

	private static final String TAG = "SelectVideo";

	/**
	 * Request code that onActivityResult matches, so results of other requests started by the same
	 * activity are ignored.
	 */
	private static final int REQUEST_PICK_VIDEO = 234;
	private static final int PERMISSION_PICK_VIDEO = 852;

	/**
	 * Subfolder of the app cache where videos that have no readable file of their own are copied.
	 */
	private static final String VIDEO_DIR = "video";

	private final BaseActivity activity;
	private SendPostFragment fragment;

	private String selectedVideoPath;
	private Bitmap selectedImage;
	private String videoId;

	/**
	 * @param launch true to open the video picker at once
	 */
	public SelectVideo(BaseActivity activity, SendPostFragment fragment, boolean launch) {
		this.activity = activity;
		this.fragment = fragment;
		if (launch) {
			launchPickGallery();
		}
	}

	public void setFragment(SendPostFragment fragment) {
		this.fragment = fragment;
	}

	public void launchPickGallery() {
		// When checkPermission returns false the picker is not opened, and nothing in this class
		// opens it later.
		if (PermissionManager.checkPermission(activity, PERMISSION_PICK_VIDEO)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
		}
	}

	/**
	 * The frame shown for the chosen video, or null while none is chosen.
	 */
	public Bitmap getSelectedImage() {
		return selectedImage;
	}

	public String getSelectedVideoPath() {
		return selectedVideoPath;
	}

	/**
	 * Id given by the media host once the video is uploaded.
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick that carries a Uri goes on; a cancelled picker or a result for
		// another request code leaves the previous selection untouched.
		if (requestCode != REQUEST_PICK_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path = getFilePath(uri);
		if (path == null) {
			Log.e(TAG, "Can't read the video " + uri);
			return;
		}

		// The fields are set before anyone is notified, so the getters already return the new
		// video when the fragment or activity reads them.
		selectedVideoPath = path;
		selectedImage = getFrame(path);
		Log.d(TAG, "video : " + path);

		// The fragment may be null, from the constructor or from setFragment; then only the
		// activity gets the frame.
		if (fragment != null) {
			fragment.setSelectedVideoPath(path);
		}
		activity.setSelectImage(selectedImage);
	}

	/**
	 * The video's own file when it can be read directly, otherwise a copy in the app's cache.
	 */
	private String getFilePath(Uri uri) {
		// The path of a file Uri is the file itself, so no query or copy is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The DATA column may be missing or null, or may point to a file the app can't read.
			// Any of these, or an exception from the query, falls through to copying.
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "No file path for " + uri);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Each copy gets a new name from the current time in milliseconds, so an earlier copy is
		// not overwritten. The .mp4 extension is given whatever the source format.
		try {
			File dir = new File(activity.getCacheDir(), VIDEO_DIR);
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".mp4");
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end of the stream. Only the bytes actually read are
				// written, so a short last chunk (say 1000 of 8192) is not padded.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "Can't copy " + uri + " : " + e.getMessage());
			// A null result makes onActivityResult log the failure and keep the previous
			// selection.
			return null;
		}
	}

	/**
	 * A frame of the video. When none can be decoded a plain dark picture stands for it, so the
	 * video still counts as attached (the post screen attaches a video only with a picture).
	 */
	private Bitmap getFrame(String path) {
		Bitmap frame = null;
		try {
			// The thumbnail utility is tried first; MINI_KIND asks for a reduced-size frame.
			frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			Log.d(TAG, "No thumbnail : " + e.getMessage());
		}
		if (frame == null) {
			// Fallback when there is no thumbnail: a frame decoded by MediaMetadataRetriever at
			// its default time. release runs in finally, with its own exceptions swallowed, so the
			// retriever is freed even when decoding fails.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				frame = retriever.getFrameAtTime();
			} catch (Exception e) {
				Log.d(TAG, "No frame : " + e.getMessage());
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
					Log.d(TAG, "release : " + e.getMessage());
				}
			}
		}
		if (frame == null) {
			// A 320 by 240 bitmap filled with dark gray.
			frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.DKGRAY);
		}
		return frame;
	}
}
