/*
 * Loads a bitmap from a URI through Util.getBitmap, with guest work disabled.
 */
package com.galrolix.framework.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galrolix.framework.utils.Util;

/**
 * Charge une image à partir d'un URI
 */
public class WebImageTask extends Task<Bitmap> {
	
	private final Uri uri;

	public WebImageTask(Uri uri, Context context) {
		super(context);
		this.uri = uri;
		this.setWorkOnGuest(false);
	}
	
	@Override
	public Bitmap executeTask() throws Exception {
		// A null URI, or one without a scheme such as a bare "photo.jpg", yields null without
		// calling getBitmap.
		return (uri != null && uri.getScheme() != null) ? Util.getBitmap(uri, false, getContext()) : null;
	}

}
