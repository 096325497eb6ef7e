/*
 * Uploads a picture under a file name and returns the URL the server gives back. The image is
 * Base64-encoded from its bitmap. Unlike the other tasks here, it extends Task and takes a plain
 * Context.
 */
package com.galrolix.framework.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FileDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

/**
 * Upload a file
 */
public class UploadFileTask extends Task<String> {
	
	private Drawable picture;
	private String fileName;
	
	public UploadFileTask(Context context, String fileName, Drawable picture) {
		super(context);
		this.fileName = fileName;
		this.picture = picture;
		this.setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		this.setWorkOnGuest(false);
	}
		
	@Override
	public String executeTask() throws Exception {
	
		FileDataRO fileData = new FileDataRO();
		fileData.setFileName(fileName);
		// The picture must be a non-null BitmapDrawable: another type fails the cast, and null
		// fails on getBitmap.
		BitmapDrawable d = (BitmapDrawable)picture;
		fileData.setData(Util.convertBitmapToBase64(d.getBitmap()));
		String fileUrl = GalrolixService.uploadFile(fileData, LoginModel.getInstance().getSessionId());
		return fileUrl;
	}	
	
}
