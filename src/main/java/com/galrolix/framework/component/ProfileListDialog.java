/*
 * Shows a list of profiles in a modal dialog, either as a list or as a grid. setParameters stores
 * the activity, the list and the image model as plain fields; only the title goes into the
 * arguments Bundle. onCreateView inflates the ViewStub that matches the display type and builds a
 * default adapter unless one was supplied through setAdapter. Item taps go to a custom listener if
 * set, and otherwise open the tapped profile through ShowProfileTask. Subclasses change the layout
 * by overriding getDefaultDisplayType.
 */
package com.galrolix.framework.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.adapter.ProfileListDialogAdapter;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;

/**
 * Permet d'afficher une liste de profil dans une fenêtre modale avec le nombre
 * minimum d'informations
 * 
 */
public class ProfileListDialog extends DialogFragment {
	protected static final String KEY_TITLE = "title";
	protected static final String KEY_DISPLAY_TYPE = "displayType";

	public enum ProfileListDisplay {
		List, Grid
	}

	protected BaseActivity activity;
	protected ProfileList profileList;
	protected ImageModel imageModel;
	protected ProfileListDisplay displayType;
	protected OnItemClickListener customListener;
	protected GalrolixListAdapter<IProfileListElement> adapter;

	protected AbsListView listV;

	public void setParameters(final BaseActivity activity, final ProfileList profileList,
			final ImageModel imageModel) {
		this.activity = activity;
		this.imageModel = imageModel;
		this.profileList = profileList;
		// Clears any custom listener, so setOnItemClickListener must be called after setParameters
		// for it to take effect.
		this.customListener = null;
		displayType = getDefaultDisplayType();
	}

	public static ProfileListDialog newInstance(final BaseActivity activity, final ProfileList profileList,
			String title, ImageModel imageModel) {
		final ProfileListDialog dialog = new ProfileListDialog();
		dialog.setParameters(activity, profileList, imageModel);
		dialog.setArguments(generateParameters(title));
		return dialog;
	}
	
	protected static Bundle generateParameters(String title) {
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.profile_list_dialog, container, false);
		// Null when setParameters was never called on this instance; the default display type is
		// used then.
		if (displayType == null) {
			displayType = getDefaultDisplayType();
		}
		switch (displayType) {
		case Grid: {
			final ViewStub stubGrid = (ViewStub) v.findViewById(R.id.stubGrid);
			listV = (AbsListView) stubGrid.inflate();
			break;
		}
		// default falls through into List, so any unmatched value gets the list stub.
		default:
		case List: {
			final ViewStub stubList = (ViewStub) v.findViewById(R.id.stubList);
			listV = (AbsListView) stubList.inflate();
			break;
		}
		}
		listV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProfileListDialog.this.onItemClick(position);
			}
		});

		// Built only when none was set through setAdapter, and kept across later onCreateView
		// calls, so a recreated view reuses it.
		if (adapter == null) {
			adapter = new ProfileListDialogAdapter(activity, profileList, imageModel, displayType);
		}

		// The cast selects the concrete setAdapter of GridView or ListView.
		if (listV instanceof GridView)
			((GridView) listV).setAdapter(adapter);
		else
			((ListView) listV).setAdapter(adapter);

		// Needs non-null arguments holding the title, which both newInstance factories provide.
		getDialog().setTitle(getArguments().getString(KEY_TITLE));
		return v;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		customListener = listener;
	}

	protected void onItemClick(int position) {
		// The custom listener receives null parent and view and an id of 0; only the position is
		// meaningful.
		performItemClick(null, null, position, 0);
	}

	protected void performItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (customListener == null) {
			// Without a custom listener, the item at position must be a ProfileListItem, since the
			// cast is unchecked.
			new ShowProfileTask(((ProfileListItem) adapter.getItem(position)).getProfileId(), null, activity)
					.executeAsync(null);
		} else {
			customListener.onItemClick(parent, view, position, id);
		}
	}
	
	/**
	 * Hook that subclasses override to pick the layout used when displayType is unset.
	 */
	protected ProfileListDisplay getDefaultDisplayType() {
		return ProfileListDisplay.List;
	}

	public GalrolixListAdapter<IProfileListElement> getAdapter() {
		return adapter;
	}

	public void setAdapter(GalrolixListAdapter<IProfileListElement> adapter) {
		this.adapter = adapter;
	}
}
