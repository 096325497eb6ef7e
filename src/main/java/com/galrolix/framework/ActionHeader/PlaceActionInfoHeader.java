/*
 * Shows how many photos a profile has and opens its album on tap. bindProperties stores the count
 * and attaches the listener, and bind supplies the fragment used to show the album.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;

public class PlaceActionInfoHeader extends RelativeLayout implements IActionHeader {

	private TextView tvPhotos;
	private LinearLayout llPhotos;
	private BaseFragment<?> fragment;
	/**
	 * Held as a field so the click listener sees the count from the latest bindProperties call.
	 */
	private int mediasCount = 0;

	public PlaceActionInfoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.place_action_info_header, this, true);

		tvPhotos = (TextView) findViewById(R.id.tvPhotos);
		llPhotos = (LinearLayout) findViewById(R.id.llPhotos);
	}

	public PlaceActionInfoHeader(Context context) {
		this(context, null);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	public void bindProperties(final Profile profile) {
		// A null count is treated as 0, so the label shows zero and taps do nothing.
		if (profile.getMediasCount() == null) {
			mediasCount = 0;
		} else {
			mediasCount = profile.getMediasCount();
		}
			tvPhotos.setText(Resources.StringResources.PHOTOS_NUMBER(mediasCount, true));
		llPhotos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no photos the tap is ignored instead of opening an empty album.
				if (mediasCount > 0) {
					AlbumFragment pafrag = AlbumFragment.createFragment(profile.getProfileId());
					PlaceActionInfoHeader.this.fragment.getBaseActivity().showFragment(pafrag, true, true);
				}
			}
		});
	}
}
