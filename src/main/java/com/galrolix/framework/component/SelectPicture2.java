/*
 * Turns camera and content-picker results into a bitmap or into album files. Each launch first
 * checks its permission through PermissionManager; when that check asks the user, nothing starts,
 * and the permission callback has to launch again. isOnEdition, maxSelection and target are stored
 * when the album picker opens and read when its result comes back, so one instance follows one
 * picker at a time. Single pictures are decoded in memory on the calling thread; album pictures
 * are copied in a background task before PostAlbumFragment gets them.
 */
package com.galrolix.framework.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.component.selectpicture.features.camera.CameraHelper;
import com.galrolix.framework.component.selectpicture.model.Image;
import com.galrolix.framework.fragment.PostAlbumFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picture choice of a BaseActivity.
 * <ul>
 * <li>One picture, from the camera or the gallery (showSelectPictureDialog): the result comes
 * back through the activity's onActivityResult and is kept as getSelectedImage(), scaled down and
 * turned upright.</li>
 * <li>Pictures of an album (openPickerForAlbum): the chosen pictures are copied into the app's
 * cache and open a new PostAlbumFragment, or are added to the album being edited.</li>
 * </ul>
 * The request codes are the ones BaseActivity routes back here; the permission codes are the ones
 * its onRequestPermissionsResult resumes.
 */
public class SelectPicture2 {

	private static final String TAG = "SelectPicture2";

	/**
	 * Result codes: BaseActivity has to pass the results of these requests to onActivityResult,
	 * which ignores any other code.
	 */
	private static final int REQUEST_TAKE_PICTURE = 123;
	private static final int REQUEST_PICK_GALLERY = 124;
	private static final int REQUEST_ALBUM = 500;
	private static final int REQUEST_ALBUM_ADD = 501;

	/**
	 * These have to equal PermissionManager's codes for the gallery, taking a picture and the
	 * picker; a code it does not know needs no permission and always checks as granted.
	 */
	private static final int PERMISSION_PICK_GALLERY = 127;
	private static final int PERMISSION_TAKE_PICTURE = 859;
	private static final int PERMISSION_OPEN_PICKER = 987;

	/** Largest side of a chosen single picture, in pixels. */
	private static final int MAX_SIZE = 1024;

	private static final String ALBUM_DIR = "album";

	private final BaseActivity activity;

	private Bitmap selectedImage;

	/**
	 * isOnEdition picks REQUEST_ALBUM_ADD over REQUEST_ALBUM; a maxSelection of 0 or less sets no
	 * limit on the result, and 1 turns off multiple selection.
	 */
	private boolean isOnEdition;
	private int maxSelection;
	private ProfileSummary target;
	private String targetListKey;

	public SelectPicture2(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The picture chosen by the last camera or gallery result, or null when it was cancelled.
	 */
	public Bitmap getSelectedImage() {
		return selectedImage;
	}

	/**
	 * The profile the album is posted to, as given to openPickerForAlbum; null for one's own wall.
	 */
	public ProfileSummary getTarget() {
		return target;
	}

	public void setTargetListKey(String targetListKey) {
		this.targetListKey = targetListKey;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// One picture

	/**
	 * Offers the camera or the gallery.
	 */
	public void showSelectPictureDialog(DialogInterface.OnCancelListener listener) {
		CharSequence[] items = new CharSequence[]{Resources.StringResources.SELECT_PICTURE_CAMERA, Resources.StringResources.SELECT_PICTURE_GALLERY};
		AlertDialog dialog = Util.createListDialog(activity, Resources.StringResources.SELECT_PICTURE, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					launchTakePicture();
				} else {
					launchPickGallery();
				}
			}
		});
		dialog.setOnCancelListener(listener);
		dialog.show();
	}

	public void launchTakePicture() {
		// Both the permission and a usable camera are needed; a refused or pending permission
		// launches nothing here.
		if (PermissionManager.checkPermission(activity, PERMISSION_TAKE_PICTURE) && CameraHelper.checkCameraAvailability(activity)) {
			// Without an output file the camera returns its picture in the "data" extra.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
		}
	}

	public void launchPickGallery() {
		if (PermissionManager.checkPermission(activity, PERMISSION_PICK_GALLERY)) {
			// The openable category limits the choice to content that can be opened as a stream,
			// which handleSamplingAndRotationBitmap reads.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			activity.startActivityForResult(intent, REQUEST_PICK_GALLERY);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Album

	/**
	 * Picks at most maxSelection more pictures; when editing, they join the album on screen.
	 */
	public void openPickerForAlbum(boolean isOnEdition, int maxSelection) {
		this.isOnEdition = isOnEdition;
		this.maxSelection = maxSelection;
		openPicker();
	}

	/**
	 * Picks the pictures of a new album posted to target, up to the configured maximum.
	 */
	public void openPickerForAlbum(boolean isOnEdition, ProfileSummary target) {
		this.isOnEdition = isOnEdition;
		this.target = target;
		// target keeps its last value when the other overload is used, since only this one sets
		// it.
		this.maxSelection = GalrolixApp.getInstance().getMaxImageNumberForPicker();
		openPicker();
	}

	/**
	 * May be called from a background thread (PublishPhotoTask); the picker starts on the main
	 * thread.
	 */
	public void openPicker() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PermissionManager.checkPermission(activity, PERMISSION_OPEN_PICKER)) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					// Multiple selection is only requested; the result may still hold more than
					// maxSelection, which onActivityResult trims.
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelection != 1);
					activity.startActivityForResult(intent, isOnEdition ? REQUEST_ALBUM_ADD : REQUEST_ALBUM);
				}
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Results

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TAKE_PICTURE || requestCode == REQUEST_PICK_GALLERY) {
			// Cleared first, so a cancelled or failed result leaves getSelectedImage() null rather
			// than the previous picture.
			selectedImage = null;
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			try {
				if (requestCode == REQUEST_TAKE_PICTURE) {
					// The camera's data extra is a small thumbnail and is kept as it is, without
					// sampling or rotation; a returned URI is decoded like a gallery pick.
					if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
						selectedImage = (Bitmap) data.getExtras().get("data");
					} else if (data.getData() != null) {
						selectedImage = handleSamplingAndRotationBitmap(activity, data.getData());
					}
				} else if (data.getData() != null) {
					selectedImage = handleSamplingAndRotationBitmap(activity, data.getData());
				}
			} catch (IOException e) {
				Log.e(TAG, "Can't read the picture : " + e.getMessage());
			}
		} else if (requestCode == REQUEST_ALBUM || requestCode == REQUEST_ALBUM_ADD) {
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			ArrayList<Uri> uris = new ArrayList<Uri>();
			ClipData clipData = data.getClipData();
			// Several picks arrive in ClipData; a single pick may only set getData().
			if (clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					if (clipData.getItemAt(i).getUri() != null) {
						uris.add(clipData.getItemAt(i).getUri());
					}
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			// Example: maxSelection 5 and 7 picks: the warning is shown and the first 5 are kept.
			if (maxSelection > 0 && uris.size() > maxSelection) {
				Util.showToast(Resources.StringResources.WARNING_MAX_PHOTO);
				uris = new ArrayList<Uri>(uris.subList(0, maxSelection));
			}
			if (!uris.isEmpty()) {
				copyAndShowAlbum(uris, requestCode == REQUEST_ALBUM_ADD);
			}
		}
	}

	/**
	 * Copies the pictures off the main thread (the picker's read grant ends with the activity),
	 * then hands them to the album screen.
	 */
	public void copyAndShowAlbum(final ArrayList<Uri> uris, final boolean addToAlbum) {
		new AsyncTask<Void, Void, ArrayList<Image>>() {
			@Override
			protected ArrayList<Image> doInBackground(Void... params) {
				ArrayList<Image> images = new ArrayList<Image>();
				// Files go to the cache's album directory; each name combines the time, the count
				// of images copied so far and the display name, so two picks with the same name
				// get different files.
				File dir = new File(activity.getCacheDir(), ALBUM_DIR);
				dir.mkdirs();
				for (Uri uri : uris) {
					try {
						File file = new File(dir, System.currentTimeMillis() + "_" + images.size() + "_" + getDisplayName(uri));
						InputStream in = activity.getContentResolver().openInputStream(uri);
						OutputStream out = new FileOutputStream(file);
						try {
							copy(in, out);
						} finally {
							out.close();
							in.close();
						}
						images.add(new Image(file.getPath()));
					} catch (Exception e) {
						Log.e(TAG, "Can't copy " + uri + " : " + e.getMessage());
					}
				}
				return images;
			}

			@Override
			protected void onPostExecute(ArrayList<Image> images) {
				if (images.isEmpty()) {
					return;
				}
				if (addToAlbum) {
					// Adding needs the album screen to exist; otherwise the copied files are not
					// used.
					if (PostAlbumFragment.getInstance() != null) {
						PostAlbumFragment.getInstance().addImages(images);
					}
				} else {
					BaseActivity.showActivity(activity, PostAlbumFragment.createFragment(images, targetListKey));
				}
			}
		}.execute();
	}

	private String getDisplayName(Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.d(TAG, "No display name for " + uri);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Fallback order: the provider's display name, the URI's last path segment, then a fixed
		// name; slashes are replaced so the name stays a single file in the album directory.
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		return name == null ? "picture.jpg" : name.replace('/', '_');
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Decoding

	/**
	 * Reads the picture, scaled down to MAX_SIZE and turned upright as its EXIF data says.
	 */
	public Bitmap getBitmapFromInputStream(InputStream input, Uri uri) throws IOException {
		// The whole stream is kept in memory because the bytes are decoded twice, bounds then
		// pixels, and read a third time for EXIF.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		copy(input, buffer);
		byte[] data = buffer.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Doubles while half the sampled size still reaches MAX_SIZE. E.g. 4000 by 3000: at 1 the
		// halves 2000 and 1500 reach 1024, so it doubles; at 2 the halves 1000 and 750 do not, so
		// it decodes at 2, to 2000 by 1500.
		while (options.outWidth / (sampleSize * 2) >= MAX_SIZE || options.outHeight / (sampleSize * 2) >= MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			throw new IOException("Not a picture: " + uri);
		}

		int degrees = 0;
		try {
			int orientation = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations turn the picture; any other orientation value leaves
			// degrees at 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (Exception e) {
			Log.d(TAG, "No EXIF data for " + uri);
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// The rotated copy swaps width and height for 90 and 270 degrees; the filter flag
			// smooths the result.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	public Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws IOException {
		InputStream input = context.getContentResolver().openInputStream(uri);
		// A null stream becomes the same IOException as other read failures, which
		// onActivityResult logs.
		if (input == null) {
			throw new IOException("Can't open " + uri);
		}
		try {
			return getBitmapFromInputStream(input, uri);
		} finally {
			input.close();
		}
	}

	/**
	 * Copies until end of stream and closes neither stream; the callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
