/*
 * Shows a list of feed actions as text rows and, on a tap, runs the matching background task,
 * choosing it from the action URL's prefix or, for two share actions, from the title. Delete and
 * report actions share one task. On success, a delete refreshes the current fragment, while a
 * report clears the item's report action and shows a toast. Update actions first fetch the post or
 * media group, then open an editor activity for result. Share actions start their task with no
 * listener. Whichever branch runs, even when none matches, the attached dialog, if set, is then
 * dismissed with the action's feed item.
 */
package com.galrolix.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.FeedDialog;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.GetMediaGroupTask;
import com.galrolix.framework.controller.GetPostTask;
import com.galrolix.framework.controller.InternalShareTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.PostAlbumFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.ro.MediaGroupRO;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class ListActionAdapter extends BaseAdapter
{
    protected Context context;

    protected List<FeedDialog.FeedAction> items;

    protected final LayoutInflater inflater;

    protected ImageModel imageModel;

    /**
     * Optional host dialog, set through setDialogFragment and used only to dismiss it after a tap.
     */
    private FeedDialog feedDialog;

    /**
     * The list is held by reference, so later changes the caller makes to it show on the next
     * redraw; a null list gives zero rows.
     */
    public ListActionAdapter(Context context, List<FeedDialog.FeedAction> mapActions, ImageModel imageModel)
    {
        this.context = context;
        this.items = mapActions;
        this.imageModel = imageModel;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled row when one is given; the layout holds only a label, so no view
        // holder is needed.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_action_layout, parent, false);
        }

        GalrolixTextView label = (GalrolixTextView) convertView.findViewById(R.id.labelListPlayer);

        final FeedDialog.FeedAction action = this.getItem(position);
        label.setText(action.getTitle());

        return convertView;
    }

    /**
     * Branch order matters: the URL-prefix checks run before the two title checks, so an action
     * whose URL starts with a delete, report or update prefix takes that branch even if its title
     * is a share title. The position must be within getCount or getItem throws.
     */
    public void onClickItem(int position)
    {
        final FeedDialog.FeedAction action = this.getItem(position);
        if (action.getUrlAction().startsWith("http://delete/feed/")
                || action.getUrlAction().startsWith("http://report/post/")
                || action.getUrlAction().startsWith("http://report/media/"))
        {
            final FeedItem currentItem = action.getFeedItem();
            // One task serves delete and both report kinds, which is why the prefix test is
            // repeated inside onSuccess to pick the follow-up.
            new FeedActionTask(currentItem, action.getUrlAction(), action.getFeedInfoKey(), currentItem.getFeedId(),
                    Util.getCurrentBaseActivity()).executeAsync(new Task.ITaskListener<Void>()
            {

                @Override
                public void onStart()
                {
                }

                @Override
                public void onCancel()
                {
                }

                @Override
                public void onSuccess(Void result)
                {
                    // A delete reloads the whole current fragment, while a report only clears the
                    // item's report action, so that action is no longer offered and nothing is
                    // reloaded.
                    if (action.getUrlAction().startsWith("http://delete/feed/"))
                    {
                        Util.getCurrentBaseActivity().getCurrentFragment().refreshData();
                    }
                    else if (action.getUrlAction().startsWith("http://report/post/")
                            || action.getUrlAction().startsWith("http://report/media/"))
                    {
                        action.getFeedItem().setReportAction(null);
                        Toast.makeText(Util.getAppContext(), Resources.StringResources.REPORT_FEED_SUCCESS,
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Failures are not surfaced; the dialog dismissal below does not wait for this
                // task, so it has already happened.
                @Override
                public void onError(Exception ex)
                {

                }
            });
        }
        else if (action.getUrlAction().startsWith("http://update/post/"))
        {
            // The numeric id is parsed from the action URL by FeedModel and is passed both to the
            // fetch and to the update fragment.
            final Long postId = FeedModel.getInstance().getIdFromAction(action.getUrlAction());
            new GetPostTask(Util.getCurrentBaseActivity(), postId).executeAsync(new Task.ITaskListener<PostRO>()
            {

                @Override
                public void onStart()
                {
                }

                @Override
                public void onCancel()
                {
                }

                @Override
                public void onSuccess(PostRO result)
                {
                    SendPostFragment fragment = SendPostFragment.createUpdateFragment(result, postId);
                    // Request code 90 is used by both update branches, so the result handler
                    // cannot tell a post edit from a media-group edit by code alone.
                    BaseActivity.showActivityForResult(Util.getCurrentActivity(), fragment, 90);
                }

                @Override
                public void onError(Exception ex)
                {

                }
            });
        }
        else if (action.getUrlAction().startsWith("http://update/mediagroup/"))
        {
            final Long postId = FeedModel.getInstance().getIdFromAction(action.getUrlAction());
            new GetMediaGroupTask(Util.getCurrentBaseActivity(), postId).executeAsync(new Task.ITaskListener<MediaGroupRO>()
            {

                @Override
                public void onStart()
                {
                }

                @Override
                public void onCancel()
                {

                }

                @Override
                public void onSuccess(MediaGroupRO result)
                {
                    // Unlike the post branch, the parsed id is not forwarded; the fragment
                    // receives null in its place.
                    PostAlbumFragment fragment = PostAlbumFragment.createUpdateFragment(result, null);
                    BaseActivity.showActivityForResult(Util.getCurrentActivity(), fragment, 90);
                }

                @Override
                public void onError(Exception ex)
                {

                }
            });

        }
        else if (action.getTitle().equals(Resources.StringResources.DIALOG_SHARE_FEED))
        {
            // A null listener means no outcome of the share comes back here.
            new ShareTask(Util.getCurrentBaseActivity(), ShareTask.ContentType.POST, false, action.getFeedItem())
                    .executeAsync(null);
        }
        else if (action.getTitle().equals(Resources.StringResources.DIALOG_FRIENDS_SHARE_FEED))
        {
            new InternalShareTask(Util.getCurrentBaseActivity(), InternalShareTask.Type.FRIENDS_SHARE, action.getUrlAction())
                    .executeAsync(null);
        }
        else if (action.getUrlAction().startsWith("http://internalshare/feed/"))
        {
            new InternalShareTask(Util.getCurrentBaseActivity(), InternalShareTask.Type.INTERNAL_SHARE, action
                    .getFeedItem().getFeedId()).executeAsync(null);
        }

        // Runs after every branch, including when none matched, so the dialog closes on any tap.
        if (feedDialog != null)
        {
            feedDialog.dismiss(action.getFeedItem());
        }
    }

    @Override
    public FeedDialog.FeedAction getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public int getCount()
    {
        // A null list is treated as empty, so the list view shows nothing instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    /**
     * Passing null turns off the dismissal that follows a tap.
     */
    public void setDialogFragment(FeedDialog feedDialog)
    {
        this.feedDialog = feedDialog;
    }

}
