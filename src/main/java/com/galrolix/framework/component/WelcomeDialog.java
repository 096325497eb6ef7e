/*
 * Dialog whose load() posts its showing to the main looper, whichever thread calls it.
 */
package com.galrolix.framework.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the welcome and interstitial dialogs that the configuration names. A subclass builds its
 * content in its (Context) constructor; load() gets what the dialog shows and then shows it. load()
 * may run on a background thread (LoadDataWelcomeDialogTask), so the dialog is shown on the main
 * thread.
 */
public class WelcomeDialog extends Dialog {

	public WelcomeDialog(Context context) {
		super(context);
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// When two posts are queued, the first shows the dialog and the second finds it
				// already showing, so it is never shown twice.
				if (!isShowing()) {
					show();
				}
			}
		});
	}
}
