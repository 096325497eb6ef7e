package com.galrolix.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galrolix.framework.component.WelcomeDialog;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;

import java.util.Calendar;

/**
 * This class manage the display of welcome screens (welcome and interstitial)
 */
public class WelcomeScreenManager {
	/**
	 * Singleton sharing one isPopUpOpened flag between the welcome and interstitial dialogs, so
	 * only one opens at a time.
	 */
	private static WelcomeScreenManager _instance = null;
	/**
	 * Preference key to store last interstitial date
	 */
	private static final String PREFERENCE_LAST_INTERSTITIAL = "PREFERENCE_LAST_INTERSTITIAL";
	/**
	 * Flag is popup is open or not
	 */
	private boolean isPopUpOpened = false;

	/**
	 * private constructor to manage the singleton class
	 */
	private WelcomeScreenManager() {
	}

	/**
	 * Static method to get instance
	 *
	 * @return the singleton instance of class
	 */
	public static synchronized WelcomeScreenManager getInstance() {
		if (_instance == null) {
			_instance = new WelcomeScreenManager();
		}
		return _instance;
	}

	/**
	 * Getter for isPopUpOpen
	 * 
	 * @return is popup is open
	 */
	public boolean isPopUpOpened() {
		return isPopUpOpened;
	}

	/**
	 * @see #isPopUpOpened
	 */
	public void setPopUpOpened(boolean isPopUpOpened) {
		this.isPopUpOpened = isPopUpOpened;
	}

	/**
	 * Open the welcome screen if an account is logged in and it has not yet
	 * been opened.
	 */
	public void openWelcomeDialog() {
		// Requires a logged-in account and a welcome screen not yet recorded as opened.
		if (!isPopUpOpened && LoginModel.getInstance().getMyAccount() != null && !LoginModel.getInstance().isPopUpWelcomeAlreadyOpened()) {
			Class<? extends WelcomeDialog> welcomeScreenClass = GalrolixApp.getInstance().getConfiguration().getWelcomeScreenDialog();

			if (welcomeScreenClass != null) {
				try {
					// The dialog class needs a Context constructor; failures are printed and leave
					// the flag unchanged.
					WelcomeDialog welcomeDialog = welcomeScreenClass.getDeclaredConstructor(Context.class).newInstance(Util.getCurrentBaseActivity());
					welcomeDialog.setCanceledOnTouchOutside(true);
					welcomeDialog.show();
					isPopUpOpened = true;
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}

	/**
	 * Open the interstitial screen at most once per day and as long as a
	 * dialog was not already open
	 */
	public void openInsterstitialDialog() {
		// shouldDisplayInterstitial records today's date as a side effect, so a later failure
		// still uses up the day's display.
		if (!isPopUpOpened && shouldDisplayInterstitial()) {
			Class<? extends WelcomeDialog> interstitialScreenClass = GalrolixApp.getInstance().getConfiguration().getInterstitialScreenDialog();
			if (interstitialScreenClass != null) {
				try {
					WelcomeDialog dialog = interstitialScreenClass.getDeclaredConstructor(Context.class).newInstance(Util.getCurrentBaseActivity());
					dialog.setCanceledOnTouchOutside(false);
					// The interstitial is started with load rather than show and cannot be
					// dismissed by touching outside it.
					dialog.load();
					isPopUpOpened = true;
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}

	/**
	 * Is now a day different from last interstitial
	 * 
	 * @return true if interstitial should be displayed (i.e. it is a new day)
	 */
	private boolean shouldDisplayInterstitial() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Util.getAppContext());
		// -1 never matches a real day of the year, so the first call always displays.
		int lastDate = prefs.getInt(PREFERENCE_LAST_INTERSTITIAL, -1);
		// Only the day of the year is compared, so the same date one year later counts as already
		// shown.
		int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		boolean shouldDisplay = lastDate != currentDate;
		if (shouldDisplay) {
			// Update day
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(PREFERENCE_LAST_INTERSTITIAL, currentDate);
			// commit writes synchronously, so the date is saved before the dialog opens.
			editor.commit();
		}
		return shouldDisplay;
	}
}
