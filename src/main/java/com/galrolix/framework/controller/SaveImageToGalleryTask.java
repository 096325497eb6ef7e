/*
 * Writes a bitmap as a JPEG into the configured gallery folder on external storage, without
 * overwriting any existing file. It then broadcasts a media-scan request so the gallery picks the
 * file up. A Drawable is first converted to a Bitmap. Both public constructors chain to the
 * private one, which sets the name and the display flags.
 */
package com.galrolix.framework.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.utils.Util;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageToGalleryTask extends BaseTask<Void> {

	private Bitmap image;
	private String imageName;

	public SaveImageToGalleryTask(BaseActivity context, Drawable drawable, String imageName) {
		this(context, imageName);
		image = ImageModel.drawableToBitmap(drawable);
	}

	public SaveImageToGalleryTask(BaseActivity context, Bitmap bitmap, String imageName) {
		this(context, imageName);
		image = bitmap;
	}

	private SaveImageToGalleryTask(BaseActivity context, String imageName) {
		super(context);
		this.imageName = imageName;
		setLoadingVisible(true);
		setErrorVisible(false);
		setProgressVisible(false);
		setWorkOnGuest(true);
	}

	@Override
	public Void executeTask() throws Exception {
		// Both checks run before any filesystem work, so a missing image or name creates no
		// directory or file.
		if (image == null) {
			throw new NullPointerException("Image can't be null");
		}
		if (imageName == null) {
			throw new NullPointerException("Image Name can't be null");
		}

		int fileIndex = -1;
		File finalDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + GalrolixApp.getInstance().getConfiguration().getGalleryPath());
		// The result of mkdirs is not checked; if the folder cannot be made, the file creation
		// below throws.
		finalDirectory.mkdirs();

		File finalpath;
		// Tries the bare name first, then the name with 0, 1, 2 and so on appended (no extension
		// is added). If "pic" and "pic0" exist, the loop tries "pic", then "pic0", then stops at
		// "pic1".
		do {
			String indexSuffix = "";
			if (fileIndex > -1) {
				indexSuffix = String.valueOf(fileIndex);
			}
			finalpath = new File(finalDirectory.getAbsolutePath() + "/" + imageName + indexSuffix);
			fileIndex++;

		} while (finalpath.exists());

		try {
			finalpath.createNewFile();
			FileOutputStream ostream = new FileOutputStream(finalpath);
			// Quality 100 is the highest JPEG setting; the output is JPEG even if imageName
			// suggests another format.
			image.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			ostream.close();
		} catch (Exception e) {
			throw e;
		}

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The media scanner broadcast expects a file-scheme URI pointing at the saved image.
		Uri uri = Uri.fromFile(finalpath);
		mediaScanIntent.setData(uri);
		getContext().sendBroadcast(mediaScanIntent);
		return null;
	}

}
