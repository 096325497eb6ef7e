// Stand-in for the Facebook SDK (com.facebook.share.widget): the share dialog. Facebook can't be reached here, so
// nothing is shared; the content is only logged.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {

	private static final String TAG = "ShareDialog";

	public ShareDialog(Activity activity) {
	}

	public void show(ShareContent content) {
		// Only logs; the real dialog shows Facebook sharing.
		Log.d(TAG, "not shared (Facebook is not available): " + content);
	}
}
