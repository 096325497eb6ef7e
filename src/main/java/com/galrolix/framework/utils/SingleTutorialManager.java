/*
 * Shows the configured single-view tutorial dialog, built by reflection from the app
 * configuration, only while no tutorial popup is recorded as open. The open flag is set only after
 * the dialog shows; callers clear it through setPopUpOpened.
 */
package com.galrolix.framework.utils;

import android.content.Context;

import com.galrolix.framework.component.SingleViewTutorialDialog;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;

public class SingleTutorialManager {
	private static SingleTutorialManager _instance = null;
	private boolean isPopUpOpened = false;

	private SingleTutorialManager() {
	}

	public static synchronized SingleTutorialManager getInstance() {
		if (_instance == null) {
			_instance = new SingleTutorialManager();
		}
		return _instance;
	}

	public boolean isPopUpOpened() {
		return isPopUpOpened;
	}

	public void setPopUpOpened(boolean isPopUpOpened) {
		this.isPopUpOpened = isPopUpOpened;
	}

	public void openTutoDialog() {
		// Requires no open popup, guest mode allowed or a non-guest user, and a tutorial not
		// already marked opened in LoginModel.
		if (!isPopUpOpened && (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode() || !LoginModel.getInstance().isGuest()) && !LoginModel.getInstance().isPopUpTutorialAlreadyOpened()) {
			Class<? extends SingleViewTutorialDialog> tutoScreenClass = GalrolixApp.getInstance().getConfiguration().getTutoScreenDialog();

			if (tutoScreenClass != null) {
				try {
					// The configured class must declare a constructor taking exactly a Context;
					// otherwise the exception is printed and the flag stays false.
					SingleViewTutorialDialog tutoDialog = tutoScreenClass.getDeclaredConstructor(Context.class).newInstance(Util.getCurrentBaseActivity());
					tutoDialog.setCanceledOnTouchOutside(true);
					tutoDialog.show();
					isPopUpOpened = true;
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}
}
