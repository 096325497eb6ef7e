/*
 * Shows a list dialog whose first item opens the followed feeds. The second item is either the
 * messages entry, when chat is enabled, or the user's own profile. generateDialog builds the
 * labels on the calling thread, then creates and shows the dialog on the UI thread. The click
 * handler maps positions 0 and 1 back to these choices using the chatEnabled value captured when
 * the dialog was built. The constructors pass a profile, a profile id or a key on to PublishTask.
 */
package com.galrolix.framework.controller;

import android.content.DialogInterface;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.FeedsSubscribedFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterTask extends PublishTask {

	public NotificationCenterTask(BaseActivity context) {
		// The cast selects the Long overload; a bare null would be ambiguous among the Long,
		// String and ProfileSummary constructors.
		this(context, (Long)null);
	}
	
	public NotificationCenterTask(BaseActivity context, ProfileSummary profile) {
		super(context, profile);
	}
	
	public NotificationCenterTask(BaseActivity context, Long profileId) {
		super(context, profileId);
	}
	
	public NotificationCenterTask(BaseActivity context, String key) {
		super(context, key);
	}

	protected void generateDialog() {
		final boolean chatEnabled = GalrolixApp.getInstance().getConfiguration().isChatEnabled();

		List<String> itemsList = new ArrayList<String>();
		itemsList.add(Resources.StringResources.MY_FOLLOWINGS);
		if (chatEnabled) {
			addMessageItem(itemsList);
		} else {
			itemsList.add(Resources.StringResources.MY_PROFILE);
		}
		
		final String[] itemsArray = itemsList.toArray(new String[itemsList.size()]);
		
		
		getContext().runOnUiThread(new Runnable() {
			public void run() {
				Util.createListDialog(getContext(), Resources.StringResources.MY_SPACE, itemsArray, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Positions match the order items were added above. With chat on, position
						// 1 is messages; otherwise it is the profile.
						switch (which) {
						case 0:// 0. MY_FOLLOWINGS
							getContext().showFragment(new FeedsSubscribedFragment(), true, true);
							break;
						case 1:// 1. MESSAGES
							if (chatEnabled) {
								new ShowTalkbookTask(getContext()).executeAsync(null);
							} else {
								// 1. MY_PROFILE
								try {
									// A NumberFormatException or any other failure here is only
									// printed, and no profile is opened.
									Long profileId = Long.valueOf(LoginModel.getInstance().getProfileId());
									new ShowProfileTask(profileId, null,getContext()).execute();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						}
					}

				}).show();
			}
		});
	}

	protected void addMessageItem(List<String> itemsList) {
		// A positive count is appended, e.g. 3 gives the MY_MESSAGES label followed by " (3)". A
		// null or zero count leaves the bare label.
		Long nbMessage = TalkModel.getInstance().getUnreadMessagesCount();
		if (nbMessage != null && nbMessage > 0) {
			itemsList.add(Resources.StringResources.MY_MESSAGES + " (" + nbMessage.toString() + ")");
		} else {
			itemsList.add(Resources.StringResources.MY_MESSAGES);
		}
	}
}
