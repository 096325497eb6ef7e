/*
 * Shows one comment in a feed: the author's name and avatar, the comment text, its time, and an
 * optional delete or report button. bind splits the name out of the content, loads the avatar
 * through the shared ImageLoader and drops the listener registered by the previous bind, then sets
 * the time and the action button. Delete and report each ask for confirmation and run a
 * FeedActionTask in the background; after a delete the FeedItemAdapter reloads, after a report a
 * toast is shown. A tap on the avatar or the name runs the item's own action through clickOnItem.
 */
package com.galrolix.framework.adapter.cell;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class FeedItemCommentCell extends FeedItemCell {
    private ImagePictoView wivProfile;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvFeedDates;
    private ImageView ivAction;

    public FeedItemCommentCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        super(activity, R.layout.feed_item_comment_cell, inflater, parent, imageModel, feedInfo);
        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        tvName = (TextView) getCellView().findViewById(R.id.tvName);
        tvContent = (TextView) getCellView().findViewById(R.id.tvContent);
        tvFeedDates = (TextView) getCellView().findViewById(R.id.tvFeedDates);
        ivAction = (ImageView) getCellView().findViewById(R.id.ivAction);
    }

    @Override
    public void bind(final FeedItem feedItem) {
    	super.bind(feedItem);
    	
    	// Content is expected as "<b>name</b> text"
    	String text = feedItem.getContent().toString();
    	try {
			// Index 3 skips the opening "<b>"; for "<b>Ann</b> hi", indexOf("</b>") is 6, so the
			// name is "Ann" and the text continues at 6+5=11, which is "hi": the four characters
			// of "</b>" and one more are skipped. With no "</b>", indexOf gives -1, substring
			// throws, and the full content is shown as text.
			tvName.setText(text.substring(3, text.indexOf("</b>")));
			// If the content ends right after "</b>", the index is past the end and this throws
			// after the name was already set, so the text keeps the whole content.
			text = text.substring(text.indexOf("</b>")+5);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
        tvContent.setText(text);
    	
		// The avatar's picto settings are chosen by the profile type of the item.
		ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(feedItem.getProfileType());

		// Cleared before loading so a reused cell does not show the previous author's avatar in
		// the meantime.
		wivProfile.setImageDrawable(null);

		listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Only the listener from the latest bind may set the image; a slow load for an
				// earlier item finds that listener has been replaced and is ignored.
				if(listener == this) {
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};
		wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());

		// Unregisters the previous bind's listener under the URL it was registered with, which is
		// why currentImageUrl is stored next to it.
		if(imageLoaderListener != null && currentImageUrl != null) {
			ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
		}
		imageLoaderListener = listener;
		currentImageUrl = feedItem.getThumbnailUrl();
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);

        setDate(feedItem);

        // Delete takes precedence: when both actions exist only delete is offered.
        if (feedItem.getDeleteAction() != null){
            ivAction.setImageResource(R.drawable.feeds_icon_delete);
            ivAction.setVisibility(View.VISIBLE);
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.createConfirmDialog(getActivity(), null, Resources.StringResources.DELETE_FEED_COMMENT,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new FeedActionTask(feedItem, feedItem.getDeleteAction(), feedItem.getCurrentProfileId(), getActivity())
                                    .executeAsync(new Task.ITaskListener<Void>() {
										@Override
										public void onStart() {}

										@Override
										public void onCancel() {}

										@Override
										public void onSuccess(Void nothing) {
											// The list is reloaded only under a FeedItemAdapter;
											// errors and cancels are ignored without any message.
											if(getAdapter() instanceof FeedItemAdapter) {
												((FeedItemAdapter) getAdapter()).refreshData();
											}											
										}

										@Override
										public void onError(Exception paramException) {}
									});
                                }
                            }, null).show();
                }
            });
        } else if (feedItem.getReportAction() != null) {
            // As in the delete branch, visibility is set to VISIBLE so a view hidden by an earlier
            // bind is shown again.
            ivAction.setImageResource(R.drawable.feeds_icon_alert);
            ivAction.setVisibility(View.VISIBLE);
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.createConfirmDialog(getActivity(), null, Resources.StringResources.REPORT_FEED_COMMENT,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	// Unlike delete, the report task also receives the feed's key.
                                	String uid =  feedInfo.getKey();
                                    new FeedActionTask(feedItem, feedItem.getReportAction(), uid, feedItem.getCurrentProfileId(), getActivity())
                                    .executeAsync(new Task.ITaskListener<Void>() {
										@Override
										public void onStart() {}

										@Override
										public void onCancel() {}

										@Override
										public void onSuccess(Void nothing) {
											Toast.makeText(getActivity(), Resources.StringResources.REPORT_FEED_SUCCESS_COMMENT, Toast.LENGTH_LONG).show();
										}

										@Override
										public void onError(Exception paramException) {}
									});
                                }
                            }, null).show();
                }
            });
        
        } else {
            // Hidden when the item offers neither action, so a reused cell does not keep the
            // previous item's button.
            ivAction.setVisibility(View.GONE);
        }

        Log.d("FeedItemCommentCell", feedItem.getType().toString());
        Log.d("FeedItemCommentCell", "Content:"+feedItem.getContent() + " - Date : " + feedItem.getDate()+" - Delete "+ feedItem.getDeleteAction());
        wivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	clickOnItem(feedItem, feedItem.getAction(), null, feedItem.getCurrentProfileId());
            }
        });
        // A tap on the name behaves as a tap on the avatar.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	wivProfile.performClick();
            }
        });
    }

    private void setDate(FeedItem feedItem) {
        // In Timeline mode only hour and minute are shown; otherwise the full date text.
        if (isShowTimeline()){
            tvFeedDates.setText(DateModel.getHourMinFromDate(feedItem.getDate()));
        } else {
            tvFeedDates.setText(DateModel.getInstance().getFullStringFromDate(feedItem.getDate()));
        }
    }

    /**
     * Runs the given action with the class of the adapter's fragment; any exception, including one
     * from casting an adapter that is not a FeedItemAdapter, is printed and the tap does nothing.
     */
    private void clickOnItem(FeedItem feedItem, String action, String content, Long currentProfileId) {
		try {
			new FeedActionTask(feedItem, action, content, currentProfileId, ((FeedItemAdapter)getAdapter()).getFragment().getClass(), getActivity()).executeAsync(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
