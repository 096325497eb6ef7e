/*
 * Shows a three-item action menu for a conversation with one profile: send a picture, send the
 * current position, or delete the conversation's messages. executeTask only builds the item list
 * and posts a list dialog to the UI thread, and the chosen index drives the rest. The position and
 * delete choices first ask for confirmation. sendGPS then sends a TalkMessageGPS through the XMPP
 * service, and deleteConversation runs a DeleteMessageProfileTask asynchronously, clearing local
 * messages only after it succeeds.
 */
package com.galrolix.framework.controller;

import android.content.DialogInterface;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.model.vo.TalkMessageGPS;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class SettingsTask extends BaseTask<Void>{

	/**
	 * The profile the menu acts on. sendGPS casts it to TalkProfile, so the position item needs a
	 * TalkProfile here.
	 */
	protected ProfileSummary profileSummary;

	
	
	
	public SettingsTask(BaseActivity context, ProfileSummary profileSummary) {
		super(context);
		this.profileSummary = profileSummary;
	}

	@Override
	public Void executeTask() throws Exception {
		
		generateDialog();
		
		return null;
	}
	
	
	
	/**
	 * The order of itemsList sets the indices the click handler switches on: 0 is picture, 1 is
	 * position and 2 is delete. Reordering or inserting items means updating the switch to match.
	 */
	protected void generateDialog() {
		List<String> itemsList = new ArrayList<String>();
		
		itemsList.add(Resources.StringResources.SEND_IMAGE);
		itemsList.add(Resources.StringResources.SEND_POSITION);
		itemsList.add(Resources.StringResources.DELETE_MESSAGES);
		
		
		final String items[] = itemsList.toArray(new String[itemsList.size()]);
		
		
		// The dialog is built and shown inside runOnUiThread, so executeTask itself never touches
		// the views.
		getContext().runOnUiThread(new Runnable() {
			  public void run() {
					Util.createListDialog(getContext(), items,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// Send picture
										getContext().showSelectPictureDialog();
										break;
									case 1:
										// Send position
										Util.createConfirmDialog(getContext(), null, Resources.StringResources.TALK_GPS_CONFIRM,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														//prepare and envoie le message
														sendGPS();
													}
												}, null).show();
										break;
									case 2:
										// Conversation delete
										Util.createConfirmDialog(getContext(), null, Resources.StringResources.DELETE_MESSAGES_CONFIRMATION,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Delete the conversation
														deleteConversation();
													}
												}, null).show();
									default:
										break;
									}
									
								}
							}).show();
			  }
		});
	}
	

	/**
	 * The location is read from LocationService. When none is available, GPS_ERROR is shown and
	 * nothing is sent. An XMPPException while sending is printed and then reported through the
	 * current fragment's SERVICE_ERROR dialog.
	 */
	private void sendGPS() {
		//prepare and envoie le message
		if (LocationService.getInstance().getCurrentLocation() != null) {
			TalkMessageGPS talkMessage = new TalkMessageGPS(LocationService.getInstance().getCurrentLocation());
			try {
				GalrolixApp.getInstance().getXmppService().sendMessage(talkMessage.getXmppMessage(), (TalkProfile)profileSummary);
			} catch (XMPPException e) {
				e.printStackTrace();
				getContext().getCurrentFragment().showDialog(Resources.StringResources.SERVICE_ERROR);
			}
		}
		else {
			Util.createAlertDialog(getContext(), Resources.StringResources.GPS_ERROR).show();
		}
	}
	
	private void deleteConversation() {
		//Conversation delete
		try {
			// TalkModel is cleared only in onSuccess, so a failed server delete leaves local
			// messages in place. The null check covers the case where no fragment is showing when
			// the callback arrives.
			new DeleteMessageProfileTask(profileSummary.getProfileId(), context).executeAsync(new Task.ITaskListener<Void>() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(Void result) {
					TalkModel.getInstance().deleteMessageFromProfile(profileSummary.getProfileId());
					if (getContext().getCurrentFragment() != null) {
						getContext().getCurrentFragment().refreshFragment();
					}
				}
				
				@Override
				public void onError(Exception e) {
				}
				
				@Override
				public void onCancel() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
