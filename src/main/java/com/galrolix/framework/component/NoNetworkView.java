/*
 * A tappable view built for one fragment: it inflates the nonetworkview layout into itself and
 * calls that fragment's refreshFragment on every click.
 */
package com.galrolix.framework.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.fragment.BaseFragment;

public class NoNetworkView extends RelativeLayout {

	private BaseFragment<?> mFragment;
	private LayoutInflater inflater;

	/**
	 * Uses the fragment's activity as its context, so the fragment must already be attached.
	 */
	public NoNetworkView(BaseFragment<?> fragment) {
		super(fragment.getActivity());

		mFragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());

		// Inflate the no-network layout; a click refreshes the fragment
		inflater.inflate(R.layout.nonetworkview, this, true);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.refreshFragment();
			}
		});
	}

}
