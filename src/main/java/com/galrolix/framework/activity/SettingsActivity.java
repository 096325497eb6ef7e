/*
 * Settings screen built from R.xml.settings and refreshed on every resume, so it reflects login
 * changes made elsewhere. The connection checkbox mirrors the login state, and unchecking it logs
 * out and shows the splash screen. The contacts and Facebook entries show summaries, but their
 * click handlers only consume the click.
 */
package com.galrolix.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.LogoutTask;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;

public class SettingsActivity  extends PreferenceActivity {
	
	// Call back --------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-run on each resume so the checkbox and summaries pick up changes made while the
    	// screen was hidden.
    	displaySettings();
    }
    
    
    // Private -----------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
	private void displaySettings() {
    	// The keys must match those in the settings XML; a missing key gives null and the next
    	// call throws.
    	Preference contactsPref = (Preference) findPreference("contacts");
    	contactsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning true marks the click as handled, and no other action follows.
				return true;
			}
		});
    	
    	CheckBoxPreference connectionPref = (CheckBoxPreference) findPreference("connection");
    	connectionPref.setChecked(LoginModel.getInstance().isLogged());
    	// The summary is set only when the account is loaded; otherwise the summary from the XML
    	// stays.
    	if (LoginModel.getInstance().getMyAccount() != null) {
    		connectionPref.setSummary(Resources.StringResources.CONNECTION_DETAIL(LoginModel.getInstance().getMyAccount().getFirstname(),LoginModel.getInstance().getMyAccount().getLastname()));
    	}
    	connectionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only unchecking acts; checking the box starts no login.
				if (!((Boolean)newValue)) {
					try {
						(new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_SPLASH_SCREEN)).execute();
					} catch (Exception e) {
						// A failure to start logout is only printed, and returning true still lets
						// the checkbox take the new value.
						e.printStackTrace();
					}
				}
				return true;
			}
		});
    	
    	Preference facebookPref = (Preference) findPreference("facebook");
    	ServiceDataRO serviceFacebook = LoginModel.getInstance().getMyService(ServiceDataRO.TokenTypeRO.FACEBOOK);
    	// A null service means Facebook is not linked, so the summary invites setup; otherwise it
    	// shows the linked name.
    	if (serviceFacebook == null) {
    		facebookPref.setSummary(Resources.StringResources.SOCIAL_CONFIGURE);
    	} else {
    		facebookPref.setSummary(Resources.StringResources.SOCIAL_CHANGE(serviceFacebook.getName()));
    	}
    	facebookPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});
    }
    
    
	// Public --------------------------------------------------------------------------------------
    /** Display this activity.*/
	public static void showActivity(Context callerActivity) {
		// Does nothing for a null caller.
		if (callerActivity != null) {
			Intent intent = new Intent(callerActivity, SettingsActivity.class);
			callerActivity.startActivity(intent);
		}
	}
}
