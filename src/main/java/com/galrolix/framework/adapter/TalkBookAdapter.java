package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Adapter listing one row per talk, kept sorted by TalkProfile's natural order.
 */
public class TalkBookAdapter extends GalrolixListAdapter<TalkProfile> {

	public TalkBookAdapter(BaseActivity context, List<TalkProfile> objects, ImageModel model) {
		super(context, objects, model);
	}

	public void addMessage(final TalkMessage message) {
		TalkProfile currentProfile = message.getProfile();

		TalkProfile profile = null;

		// Talks are matched by talk id; if several match, the last one wins.
		for(TalkProfile p : items) {
			if(currentProfile.getTalkId().equals(p.getTalkId())) {
				profile = p;
			}
		}

		// An unknown talk is added using the message's own profile object as the row.
		if(profile==null) {
			profile = currentProfile;

			this.items.add(currentProfile);
		}

		profile.setLastMessage(message);
		// Every added message counts as one more unread message for its talk.
		profile.setUnreadMessagesCount(profile.getUnreadMessagesCount() + 1);


		// Re-sorting after the update lets a talk move to its new place in the order TalkProfile's
		// compareTo defines.
		Collections.sort(this.items);

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		final TalkProfile profile = this.getItem(position);

		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();

			v = this.inflater.inflate(R.layout.talk_book_message, parent, false);


			holder.ivFavorite 	= (ImageView) v.findViewById(R.id.ivFavorite);
			holder.tvName 		= (TextView) v.findViewById(R.id.tvName);
			holder.tvInfo 		= (TextView) v.findViewById(R.id.tvInfo);
			holder.tvNbMessages = (TextView) v.findViewById(R.id.tvNbMessages);
			holder.tvDisplayDateFeed = (TextView) v.findViewById(R.id.tvDisplayDateFeed);
			holder.wivProfile 	= (ImagePictoView) v.findViewById(R.id.wivProfile);
			holder.pvTalk = (PictoView) v.findViewById(R.id.pvTalk);

			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}

		// The badge and talk icon show only when at least one message is unread.
		if(profile.getUnreadMessagesCount()>0) {
			holder.tvNbMessages.setVisibility(View.VISIBLE);
			holder.tvNbMessages.setText(""+profile.getUnreadMessagesCount());
			holder.pvTalk.setVisibility(View.VISIBLE);
		}
		else {
			holder.tvNbMessages.setVisibility(View.GONE);
			holder.pvTalk.setVisibility(View.GONE);
		}

		holder.tvName.setText(profile.getDisplayName());
		
		if(profile!=null) {
			if(profile.getLastMessage()!=null) {
				// The previous info text stays on a recycled row when there is no notified
				// message.
				if(profile.getLastMessage().getNotifiedMessage()!=null) {
					holder.tvInfo.setText(profile.getLastMessage().getNotifiedMessage());
				}
			}
		}
		
		if(profile.isFavorite()) {
			holder.ivFavorite.setVisibility(View.VISIBLE);
		}
		else {
			holder.ivFavorite.setVisibility(View.GONE);
		}

		holder.tvDisplayDateFeed.setText(profile.getLastMessage().getDate());

		final ProfileTypeConfiguration profileTypeConf;

		// A profile without a type uses the user profile type configuration.
		if(profile.getType()==null) {
			profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_USER);
		}
		else {
			profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
		}

		// Cleared first so a recycled row doesn't show the previous profile's image while the new
		// one loads.
		holder.wivProfile.setImageDrawable(null);
		holder.wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());

		final ImagePictoView wiv = holder.wivProfile;
		final ViewHolder finalHolder = holder;


		holder.listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Ignore results for a view that has since been recycled for another row
				if(finalHolder.listener == this) {
					wiv.setImageDrawable(bitmapDrawable);
				}
			}
		};

		// Unregisters the listener the recycled view left on its old URI, so a load for the
		// previous row can't call back into this view.
		if(holder.imageLoaderListener!=null && holder.currentImageUri!=null) {
			ImageLoader.getInstance().removeListener(holder.currentImageUri, this.activity, holder.imageLoaderListener);
		}

		// Both fields now point at the new listener, which is also what onFinished compares itself
		// against.
		holder.imageLoaderListener = holder.listener;
		holder.currentImageUri = profile.getThumbnailUri();

		ImageLoader.getInstance().load(holder.currentImageUri, this.activity, holder.imageLoaderListener);

		// A tap on the picture opens the profile in its default mode.
		holder.wivProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new ShowProfileTask(profile.getProfileId(), profile.getUpdated(), getFragment().getBaseActivity()).executeAsync(null);
			}
		});

		// A tap elsewhere on the row opens the same profile forced into the talk.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new ShowProfileTask(profile.getProfileId(), profile.getUpdated(), getFragment().getBaseActivity(), ShowProfileTask.ShowMode.FORCE_TALK).executeAsync(null);
			}
		});

		return v;
	}

	private static final class ViewHolder {
		public ImageView ivFavorite;
		public TextView tvName;
		private PictoView pvTalk;
		public TextView tvInfo;
		public TextView tvNbMessages;
		public TextView tvDisplayDateFeed;
		public ImagePictoView wivProfile;

		protected Uri currentImageUri;
		protected ImageLoader.ImageLoaderListener imageLoaderListener;
		public ImageLoader.ImageLoaderListener listener;
	}
}
