/*
 * Menu row for radio playback: it draws as a normal menu item and, while RadioService reports an
 * artist or a title, shows the playing text in place of the title. Its cell view is tagged "radio"
 * whenever it is requested.
 */
package com.galrolix.framework.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.MenuItem;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.service.RadioService;
import com.galrolix.framework.utils.Resources;

public class MenuItemRadioCell extends MenuItemCell {
	public static final String TAG_RADIO = "radio";

	public MenuItemRadioCell(BaseActivity activity, int resource, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel){
		super(activity, resource, inflater, parent, imageModel);
	}
	public MenuItemRadioCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel){
		super(activity, inflater, parent, imageModel);	}

	@Override
	public void bind(MenuItem item) {
		super.bind(item);

		// The title is replaced when either the artist or the title is not empty. Both parts are
		// still joined with " - ", so one of them may be empty in the joined text.
		if(RadioService.getArtist().length() > 0 || RadioService.getTitle().length() > 0){
			String newText = Resources.StringResources.RADIO_SLIDE_MENU_PLAYING(RadioService.getArtist() + " - " + RadioService.getTitle());
			// Leading and trailing whitespace is trimmed from the formatted text before it is
			// shown.
			tvSlide.setText(newText.trim());
		}
	}

	@Override
	public View getCellView() {
		// The superclass constructors call getCellView to find child views, so this override also
		// runs during construction and the view carries the tag from the start.
		View rView = super.getCellView();
		rView.setTag(TAG_RADIO);
		return rView;
	}
}
