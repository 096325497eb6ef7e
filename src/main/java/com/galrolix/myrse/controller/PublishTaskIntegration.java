/*
 * Publish task that offers a two-choice list dialog. Writing a status opens a post screen for the
 * task's target, and adding an image opens the picture picker. The dialog is built and shown on
 * the UI thread. Cancelling it or the picker goes to the base task's onCancelListener.
 */
package com.galrolix.myrse.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PublishTaskIntegration extends PublishTask{

	public PublishTaskIntegration(BaseActivity context,ProfileSummary profile) {
		super(context,profile);
	}

	public PublishTaskIntegration(BaseActivity context,Long profileId) {
		super(context,profileId);
	}

	public PublishTaskIntegration(BaseActivity context, String key) {
		super(context, key);
	}

	@Override
	protected void generateDialog() {
		List<String> itemsList = new ArrayList<String>();
		itemsList.add(Resources.StringResources.FEEDS_HEADER_STATUS);
		itemsList.add(Resources.StringResources.FEEDS_HEADER_IMAGE);
		// The order of this list sets the indexes the click handler switches on: 0 is status, 1 is
		// image.
		final String[] itemsArray = itemsList.toArray(new String[itemsList.size()]);

		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = Util.createListDialog(getContext(), itemsArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							SendPostFragment fragment = SendPostFragment.createFragment(getTargetId());

							// Request code 90 identifies this screen's result when it returns to
							// the activity.
							com.galrolix.framework.activity.BaseActivity.showActivityForResult(getContext(), fragment, 90);
							
							break;
							
						case 1:
							getContext().showSelectPictureDialog(onCancelListener);
							break;
						default:
							break;
						}
					}
				});
				alertDialog.setOnCancelListener(onCancelListener);
				alertDialog.show();
			}
		});
	}
}
