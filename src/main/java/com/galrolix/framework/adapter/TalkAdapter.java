/*
 * Shows a chat conversation as a list, using one row layout for sent messages and another for
 * received ones, with an icon on messages that are not plain text. Each row is bound in getView,
 * which reuses inflated rows through a ViewHolder kept in the view's tag. A tap calls
 * launchAction, which picks an action by the message's exact class: open a link, a feed or a
 * profile, a map, a file, or the market listing. A long press calls showAction, whose one-item
 * dialog leads to copyMessage.
 */
package com.galrolix.framework.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.FileReaderTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.ShowFeedTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkMessageFile;
import com.galrolix.framework.model.vo.TalkMessageGPS;
import com.galrolix.framework.model.vo.TalkMessageRecommendation;
import com.galrolix.framework.model.vo.TalkMessageRecommendationLocale;
import com.galrolix.framework.model.vo.TalkMessageString;
import com.galrolix.framework.model.vo.TalkMessageUndefined;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.Date;
import java.util.List;

public class TalkAdapter extends GalrolixListAdapter<TalkMessage> {

	/**
	 * ListView uses these values as indices, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int ITEM_VIEW_TYPE_SENT = 0;
	private static final int ITEM_VIEW_TYPE_RECEIVED = 1;

	public TalkAdapter(BaseActivity context, List<TalkMessage> objects, ImageModel model) {
		super(context, objects, model);
	}

	/**
	 * The new message goes at the end of the shared items list, and notifyDataSetChanged makes the
	 * list rebind its rows.
	 */
	public void addMessage(final TalkMessage message) {
		items.add(message);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		TalkMessage message = getItem(position);
		int type = message.isSent() ? ITEM_VIEW_TYPE_SENT : ITEM_VIEW_TYPE_RECEIVED;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the number of distinct values getItemViewType can return; here there are
		// two, sent and received.
		return 2;
	}

	@Override
	public View getView(final int index, View v, final ViewGroup parent) {
		ViewHolder holder;
		// Because view types are declared, a recycled v always comes from the same layout, so the
		// holder in its tag matches the views of that layout.
		if (v == null) {
			holder = new ViewHolder();
			if(getItemViewType(index)==ITEM_VIEW_TYPE_SENT) {
				v = this.inflater.inflate(R.layout.talk_my_message, parent, false);
			}
			else {
				v = this.inflater.inflate(R.layout.talk_message, parent, false);
			}

			holder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
			holder.ivArrow = (ImageView) v.findViewById(R.id.ivArrowS);
			holder.ivMessageType = (ImageView) v.findViewById(R.id.ivMessageType);
			holder.llTalkMessage = (LinearLayout) v.findViewById(R.id.llTalkMessage);

			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}

		final TalkMessage message= this.getItem(index);


		// The listeners are set again on every bind, so a recycled row acts on the message now
		// shown and not on one it showed before.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchAction(message);
			}
		};
		holder.llTalkMessage.setOnClickListener(listener);
		holder.tvMessage.setOnClickListener(listener);
		// With links not clickable, a tap on a URL in the text goes to launchAction instead of
		// opening the link directly.
		holder.tvMessage.setLinksClickable(false);
		holder.ivArrow.setVisibility(View.GONE);
		holder.tvMessage.setText(message.getDisplayedMessage());
		holder.tvDate.setText(message.getDate());

		v.findViewById(R.id.llTalkMessage).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showAction(message);
				return true;
			}
		});

		// Text set above is replaced here for undefined messages with an italic copy; the next
		// bind calls setText again, so a reused row loses the italics.
		if(message instanceof TalkMessageString
		|| message instanceof TalkMessageUndefined) {
			holder.ivMessageType.setVisibility(View.GONE);

			if(message instanceof TalkMessageUndefined) {
				SpannableString spanString = new SpannableString(message.getDisplayedMessage());
				spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
				holder.tvMessage.setText(spanString);
			}
		}
		else {
			holder.ivMessageType.setVisibility(View.VISIBLE);
			if(message instanceof TalkMessageGPS) {
				holder.ivMessageType.setImageResource(R.drawable.talk_gps);
			}
			else if(message instanceof TalkMessageFile) {
				holder.ivMessageType.setImageResource(R.drawable.talk_file);
			}
			else if(message instanceof TalkMessageRecommendation
				 || message instanceof TalkMessageRecommendationLocale) {
				holder.ivMessageType.setImageResource(R.drawable.talk_reco);
			}
		}

		return v;
	}

	/**
	 * getClass().equals matches exact classes only, so a subclass of these types matches no branch
	 * here and gets no action.
	 */
	private void launchAction(final TalkMessage message) {
		if(message!=null) {
			if(message.getClass().equals(TalkMessageString.class)) {
				String link = message.getMessage();
				if(Util.isWebsite(link)) {
					String appDomain = GalrolixApp.getInstance().getEnvironment().getWsHost().split("/")[2].replace("api", "www");

					if(message.getMessage().contains(appDomain)) {
						// Links to the app's own site look like scheme://host/TYPE/ID
						String[] infos  = link.split("/");
						String type     = infos.length > 3 ? infos[3] : "";
						String id       = infos.length > 4 ? infos[4] : "";

						// A link to the app's own site with no id segment leads to no action at
						// all.
						if(!TextUtils.isEmpty(id)) {
							long longId;
							try {
								longId = Long.parseLong(id);
							}
							catch (NumberFormatException e) {
								BaseActivity.openLinkInApplication(this.activity, link, true);
								return;
							}
							// Case is ignored, so "feed" and "Feed" also open the feed.
							if(type.equalsIgnoreCase("FEED")) {
								new ShowFeedTask(this.context, longId, false).executeAsync(null);
							}
							else if(type.equalsIgnoreCase("PROFILE")) {
								new ShowProfileTask(longId, new Date(), this.context).executeAsync(null);
							}
							else {
								BaseActivity.openLinkInApplication(this.activity, link, true);
							}
						}
					}
					else {
						BaseActivity.openLinkInApplication(this.activity, link, true);
					}
				}
			}
			else if(message.getClass().equals(TalkMessageGPS.class)) {
				TalkMessageGPS gps = (TalkMessageGPS) message;

				String displayName = gps.getProfile().getDisplayName();
				String profileName = gps.getProfile().getProfileName();

				// For a message the user sent, the map shows the signed-in user's names in place
				// of the message's own profile. This happens only when a profile id is stored.
				if(gps.isSent()) {
					String profileId = LoginModel.getInstance().getProfileId();
					if(!TextUtils.isEmpty(profileId)) {
						Profile profile = ProfileModel.getInstance().getProfile(Long.valueOf(profileId));
						displayName = profile.getDisplayName();
						profileName = profile.getProfileName();
					}
				}

				BaseActivity.showActivity(getContext(), GoogleMapFragment.createFragment(gps.getLatitude(), gps.getLongitude(), displayName, profileName));
			}
			else if(message.getClass().equals(TalkMessageRecommendation.class)) {
				TalkMessageRecommendation recommendationMessage = (TalkMessageRecommendation) message;
				Task task = new GetProfileFromIdTask(recommendationMessage.getTargetIdServer(), this.context);
				task.executeAsync(new Task.ITaskListener<ProfileEntity>() {
					@Override
					public void onStart() {}

					@Override
					public void onSuccess(ProfileEntity object) {}

					@Override
					public void onError(Exception e) {}

					@Override
					public void onCancel() {}
				});
			}
			else if(message.getClass().equals(TalkMessageRecommendationLocale.class)) {
				TalkMessageRecommendationLocale recommendationLocale = (TalkMessageRecommendationLocale) message;
			}
			else {
				// File messages open the file at the message's URI. Undefined messages open the
				// market listing for this app's own package. Other classes do nothing.
				if(message.getClass().equals(TalkMessageFile.class)) {
					TalkMessageFile messageFile = (TalkMessageFile) message;
					new FileReaderTask(messageFile.getUri(), this.context).executeAsync(null);
				}

				if(message.getClass().equals(TalkMessageUndefined.class)) {
					Util.openAndroidMarket(this.context.getApplicationContext().getPackageName());
				}
			}
		}
	}

	private void showAction(final TalkMessage message) {
		// The dialog has one entry, so item 0 in the click handler below is the copy action.
		String[] content = new String[] { Resources.StringResources.TALKADAPTER_ACTION_COPY };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.select_dialog_item, content);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(Resources.StringResources.TALKADAPTER_ACTION);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: {
					copyMessage(message);
					break;
				}
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void copyMessage(final TalkMessage message) {
		// This copies the raw message and not the displayed text, which can differ from what the
		// row shows.
		Util.copyOnClipboard(message.getMessage());
	}

	/**
	 * Holds the views found at inflate time, so later binds skip the findViewById calls.
	 */
	private static final class ViewHolder {
		public TextView tvMessage;
		public TextView tvDate;
		public ImageView ivArrow;
		public ImageView ivMessageType;
		public LinearLayout llTalkMessage;
	}
}
