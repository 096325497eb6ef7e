package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

/**
 * Cell showing a talk profile with its last message
 */
public class TalkBookCell extends BaseCell<TalkProfile>
{
	public TextView tvName;
	public TextView tvInfo;
	public TextView tvNbMessages;
	public TextView tvDisplayDateFeed;

	public ImageView ivFavorite;

	public ImagePictoView wivProfile;

	private PictoView pvTalk;

	public TalkBookCell(BaseActivity activity, int layoutDef, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel)
	{
		super(activity, layoutDef, inflater, parent, imageModel);
	}

	public TalkBookCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel)
	{
		this(activity, R.layout.talk_book_message, inflater, parent, imageModel);

		this.ivFavorite		= (ImageView) getCellView().findViewById(R.id.ivFavorite);
		this.tvName 		= (TextView) 	getCellView().findViewById(R.id.tvName);
		this.tvInfo 		= (TextView) 	getCellView().findViewById(R.id.tvInfo);
		this.tvNbMessages 	= (TextView) 	getCellView().findViewById(R.id.tvNbMessages);
		this.tvDisplayDateFeed 	= (TextView) 	getCellView().findViewById(R.id.tvDisplayDateFeed);
		this.wivProfile = (ImagePictoView) 	getCellView().findViewById(R.id.wivProfile);
		this.pvTalk = (PictoView) 	getCellView().findViewById(R.id.pvTalk);
	}

	@Override
	public void bind(final TalkProfile profile)
	{

        // The unread count badge and the talk picto are shown together only when there is at least
        // one unread message.
        if (profile.getUnreadMessagesCount() > 0) {
			tvNbMessages.setVisibility(View.VISIBLE);
			tvNbMessages.setText(""+profile.getUnreadMessagesCount());
			pvTalk.setVisibility(View.VISIBLE);
		} else {
			tvNbMessages.setVisibility(View.GONE);
			pvTalk.setVisibility(View.GONE);
		}

        tvName.setText(profile.getDisplayName());
		// The info and date views are not cleared when there is no last message, so a reused cell
		// can keep text from a previous profile.
		if (profile != null && profile.getLastMessage() != null && profile.getLastMessage().getNotifiedMessage() != null) {
			tvInfo.setText(profile.getLastMessage().getNotifiedMessage());
		}

        if (profile.isFavorite()==true) {
            ivFavorite.setVisibility(View.VISIBLE);
        } else {
            ivFavorite.setVisibility(View.GONE);
        }
		if (profile.getLastMessage() != null) {
			tvDisplayDateFeed.setText(profile.getLastMessage().getDate());
		}

		ProfileTypeConfiguration profileTypeConf;
		// A profile without a type is styled as a user profile.
		if (profile.getType() == null) {
			profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_USER);
		} else {
			profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
		}
		// The old image is cleared and the type picto applied first, so a recycled cell never
		// shows the previous profile's photo while loading.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
		listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Only the listener from the latest bind may set the image; a late result for an
				// earlier profile of this recycled cell is dropped.
				if (listener == this) {
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};
		// The previous request's listener is detached before a new load starts, so one cell does
		// not keep several pending loads.
		if (imageLoaderListener != null && currentImageUri != null) {
			ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), imageLoaderListener);
		}
		imageLoaderListener = listener;
		currentImageUri = profile.getThumbnailUri();
		ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);

		wivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowProfileTask showProfileTask = new ShowProfileTask(profile.getProfileId(), profile.getUpdated() , getActivity());
				showProfileTask.executeAsync(null);
			}
		});
		// Tapping the cell opens the profile forced to its talk view, while tapping the avatar
		// opens it normally.
		getCellView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowProfileTask showProfileTask = new ShowProfileTask(profile.getProfileId(), profile.getUpdated() , getActivity(), ShowProfileTask.ShowMode.FORCE_TALK);
				showProfileTask.executeAsync(null);
			}
		});
	}
}
