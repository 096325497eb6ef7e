/*
 * A dialog fragment that shows one profile's cover image, album and track titles, group name and a
 * list of the profile's functions. The constructors store the profile summary, the image model and
 * an optional cover URL. onCreateView removes the title bar and keeps the inflater's context,
 * onViewCreated caches the views in fields, and onStart fills them from the summary. The binding
 * in onStart relies on both earlier callbacks having run, because it needs the cached views and
 * the saved context.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ListPlayerAdapter;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class AlbumDialog extends DialogFragment {

	/**
	 * Set in onCreateView and used by bindListPlayer to build the list adapter.
	 */
	private Context context;
	private ProfileSummary profileSummary;
	/**
	 * When null, onStart loads the cover from the profile's thumbnail URI instead of from this
	 * URL.
	 */
	private String coverImage;
	private ImageView cover;
	private TextView titleAlbum;
	private TextView titleTrack;
	private TextView group;
	private ListView listPlayer;
	private ImageModel imageModel;

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public AlbumDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public AlbumDialog(ProfileSummary profileSummary,ImageModel imageModel) {
		// Passes a null cover so that onStart takes the thumbnail path.
		this(profileSummary, imageModel, null);
	}

	@SuppressLint("ValidFragment")
	public AlbumDialog(ProfileSummary profileSummary,ImageModel imageModel, String cover) {
		super();
		this.imageModel = imageModel;
		this.profileSummary = profileSummary;
		this.coverImage = cover;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the dialog title bar before the layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.context = inflater.getContext();
		return inflater.inflate(R.layout.album_dialog_fragment, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views are cached here because onStart runs after this callback and the bind methods
		// write to these fields.
		cover = (ImageView) view.findViewById(R.id.albumDialogCover);
		titleAlbum = (TextView) view.findViewById(R.id.titleAlbumDialog);
		titleTrack = (TextView) view.findViewById(R.id.titleTrackDialog);
		group = (TextView) view.findViewById(R.id.groupAlbumDialog);
		listPlayer = (ListView) view.findViewById(R.id.listAlbumDialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Recreated by the system through the empty constructor, the dialog has no profile to show.
		if (profileSummary == null) {
			dismiss();
			return;
		}
		// An explicit cover URL takes precedence over the profile thumbnail.
		if (coverImage == null)
			bindCover(profileSummary, imageModel);
		else
			bindCover(profileSummary, imageModel, coverImage);
		bindTitle(profileSummary);
		bindGroupName(profileSummary);
		bindListPlayer(profileSummary, imageModel);
	}

	/**
	 * Loads the thumbnail URI as a string through the ImageLoader singleton, then sets the cover
	 * in onFinished. The summary must have a thumbnail URI.
	 */
	private void bindCover(ProfileSummary profile, ImageModel imageModel) {
		String thumbnailUrl = profile.getThumbnailUri().toString();
		ImageLoader.getInstance().load(thumbnailUrl, getActivity(),new ImageLoader.ImageLoaderListener() {
					@Override
					public void onStart() {
						return;
					}
					@Override
					public void onFinished(BitmapDrawable bitmapDrawable) {
						cover.setImageDrawable(bitmapDrawable);
					}
				});

	}

	/**
	 * Same as the thumbnail overload, but it loads the URL given to the constructor.
	 */
	private void bindCover(ProfileSummary profile, ImageModel imageModel, String coverImage) {
		ImageLoader.getInstance().load(coverImage, getActivity(),new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {
				return;
			}
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				cover.setImageDrawable(bitmapDrawable);
			}
		});
	}

	/**
	 * For a track, the full profile is fetched by id. The album line shows the first public
	 * subscribed profile's display name, or is hidden when that list is empty, and the track line
	 * shows the summary's name. For example, a track subscribed to [A, B] shows "A" over the track
	 * name. Any other type puts its own name on the album line and hides the track line.
	 */
	private void bindTitle(ProfileSummary profile) {
		if (profile.getType().equalsIgnoreCase(GalrolixApp.PROFILE_TYPE_TRACK)) {
			Profile fullProfile = ProfileModel.getInstance().getProfile(profile.getProfileId());
			if (fullProfile.getPublicSubscribedProfiles().isEmpty()) {
				titleAlbum.setVisibility(View.GONE);
			} else 
				titleAlbum.setText(fullProfile.getPublicSubscribedProfiles().get(0).getDisplayName());
			titleTrack.setText(profile.getDisplayName());
			// setTextAppearance also applies the style's text color, so the custom color must be
			// set after it.
			titleAlbum.setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
			titleAlbum.setTextColor(getResources().getColor(R.color.album_dialog_fragment_text_color));
		} else {
			titleAlbum.setText(profile.getDisplayName());
			titleTrack.setVisibility(View.GONE);
		}
	}

	/**
	 * The name must be non-null because isEmpty is called on it. An empty name falls back to the
	 * group_name string resource.
	 */
	private void bindGroupName(ProfileSummary profile) {
		String name = profile.getProfileName();
		if (!name.isEmpty()) {
			group.setText(name);
		} else
			group.setText(R.string.group_name);
	}

	/**
	 * Looks up the full profile by id, because the summary holds no function list. The adapter
	 * gets the functions and the image model.
	 */
	private void bindListPlayer(ProfileSummary profile, ImageModel imageModel) {
		Profile profilo = ProfileModel.getInstance().getProfile(
				profile.getProfileId());
		ListPlayerAdapter adapter = new ListPlayerAdapter(context,
				profilo.getProfileFunctions(), imageModel);
		listPlayer.setAdapter(adapter);
	}
}
