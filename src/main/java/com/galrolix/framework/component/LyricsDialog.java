/*
 * Dialog fragment that shows a profile's display name as its title and its description as the
 * lyrics text. onCreateView inflates the layout without a window title, onViewCreated finds the
 * two text views, and onStart fills them from the profile passed to the constructor. As a result,
 * the texts are set again each time the dialog starts.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.model.vo.ProfileSummary;

/**
 * Dialog showing a track's title and its lyrics, which are the track profile's description.
 */
public class LyricsDialog extends DialogFragment {

	private ProfileSummary profileSummary;
	private TextView titleLyrics;
	private TextView textLyrics;

	/**
	 * Needed when the framework recreates the fragment; a dialog built this way has no profile.
	 */
	public LyricsDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public LyricsDialog(ProfileSummary profileSummary) {
		super();
		this.profileSummary = profileSummary;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The feature has to be requested before content is added to the dialog window, so it
		// comes before inflating.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.lyrics_dialog_fragment, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleLyrics = (TextView) view.findViewById(R.id.titleLyricsDialog);
		textLyrics = (TextView) view.findViewById(R.id.textLyricsDialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A dialog recreated by the system has no profile; it then shows nothing.
		if (profileSummary != null) {
			titleLyrics.setText(profileSummary.getDisplayName());
			textLyrics.setText(profileSummary.getDescription());
		}
	}
}
