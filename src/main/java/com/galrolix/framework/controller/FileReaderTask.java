/*
 * Opens a file URI in an external viewer chosen by its MIME type, and falls back to opening the
 * URI as a website.
 */
package com.galrolix.framework.controller;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.utils.Util;

public class FileReaderTask extends BaseTask<Void> {

	private Uri uri;
	private boolean forceOpenGallery;

	public FileReaderTask(Uri uri, boolean forceOpenGallery, BaseActivity activity) {
		super(activity);
		this.uri = uri;
		this.forceOpenGallery = forceOpenGallery;
		setLoadingVisible(true);
		setProgressVisible(false);
		setWorkOnGuest(true);
	}

	public FileReaderTask(Uri uri, BaseActivity activity) {
		this(uri, false, activity);
	}
	@Override
	public Void executeTask () throws Exception {

		if (uri != null) {
			if (Util.isExternalStorageAvailable() && Util.isExternalStorageWriteable()) {
				try {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The MIME type comes from the URI's extension: a URI ending in report.pdf
					// gives the extension pdf, which maps to application/pdf.
					intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
					getContext().startActivity(intent);

				} catch (Exception e) {
					// If starting the activity throws, for instance when no app handles the type,
					// the URI is opened as a website instead.
					e.printStackTrace();
					Util.openWebsite(uri.toString(), false);
				}
			} else {
				Util.openWebsite(uri.toString(), false);
			}
		}
		return null;
	}
}
