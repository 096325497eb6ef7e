/*
 * Draws the header of a feed entry: author or content text with an optional clickable group name,
 * the date, the profile picture and a menu of item actions. bind() runs setDate, setTitle, the
 * profile image load, setActionImage and then the profile click, in that order. Taps on the title
 * spans and on the profile area go through clickOnItem, which starts a FeedActionTask with the
 * class of the adapter's fragment. The action menu is a dialog built from whichever of delete,
 * update and report actions the item carries.
 */
package com.galrolix.framework.adapter.cell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.ListActionAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.GalrolixTypefaceSpan;
import com.galrolix.framework.component.FeedDialog;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.NonUnderlinedClickableSpan;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.touch.GalrolixLinkMovementTouch;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedItemTitleCell extends FeedItemCell
{
    private final static String SEPARATOR = Resources.StringResources.FEED_SEPARATOR;

    private GalrolixTextView tvDisplayName;
    private ImagePictoView wivProfile;
    private TextView tvFeedDates;
    private PictoView ivAction;
    private LinearLayout llProfile;
    /**
     * Built once in the constructor from the configured regular font asset; it stays null when no
     * font is configured, and setTitle then skips the typeface span.
     */
    private Typeface typeface;

    public FeedItemTitleCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo)
    {
        super(activity, R.layout.feed_item_title_cell, inflater, parent, imageModel, feedInfo);

        tvDisplayName = (GalrolixTextView) getCellView().findViewById(R.id.tvDisplayName);
        wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
        tvFeedDates = (TextView) getCellView().findViewById(R.id.tvFeedDates);
        ivAction = (PictoView) getCellView().findViewById(R.id.ivAction);
        llProfile = (LinearLayout) getCellView().findViewById(R.id.rlProfile);


        // The asset is loaded once per cell rather than on each bind, and only when a regular font
        // name is set.
        if(GalrolixApp.getInstance().getConfiguration().getFontRegular() != null){
            String assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
            typeface = Typeface.createFromAsset(getCellView().getContext().getAssets(), assetTypeface);
        }
    }

    @Override
    public void bind(final FeedItem feedItem)
    {
        super.bind(feedItem);

        setDate(feedItem);

        setTitle(feedItem, feedItem.getContent(), feedItem.getGroupName());

        //profile
        ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(feedItem.getProfileType());

        wivProfile.setImageDrawable(null);
        wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());

       // Only the listener from the latest bind may set the profile image, so a load that finishes
       // after the cell has been bound again is ignored.
       listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                if (FeedItemTitleCell.this.listener == this) {
                    wivProfile.setImageDrawable(bitmapDrawable);
                }
            }
        };
       if (imageLoaderListener != null && currentImageUrl != null) {
           ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), listener);
       }
       imageLoaderListener = listener;
       // The URL is recorded even when no load starts below, so the field always matches the item
       // now bound.
       currentImageUrl = feedItem.getThumbnailUrl();
        // With no picto configuration the image is not loaded and stays cleared. When a
        // configuration exists, its rounded flag is passed to the loader.
        if (profileTypeConf.getPictoConfiguration() != null) {
            ImageLoader.getInstance().load(currentImageUrl, getActivity(),imageLoaderListener,profileTypeConf.getPictoConfiguration().isRounded());
        }

        // A border drawable is added only when the picto view is not rounded.
        if (!wivProfile.isRounded())
            wivProfile.setBackgroundResource(R.drawable.profile_border);

        setActionImage(feedItem);

        // Tapping the profile area runs the same action as tapping the author part of the title.
        llProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                clickOnItem(feedItem, feedItem.getAction(), null, feedItem.getCurrentProfileId());
            }
        });
    }

    private void setDate(FeedItem feedItem)
    {
        // The short hour and minute form is used when the timeline is shown or dates are grouped
        // by section; in every other case the full date string is shown.
        if (this.isShowTimeline() || getTimeType() == FeedItemAdapter.FeedDatetimeType.Section) {
            tvFeedDates.setText(DateModel.getHourMinFromDate(feedItem.getDate()));
        }
        else {
            tvFeedDates.setText(DateModel.getInstance().getFullStringFromDate(feedItem.getDate()));
        }
    }

    private void setActionImage(final FeedItem feedItem)
    {
        // Guests never see the action button. Other users see it only when the item has at least
        // one of a delete, report or update action.
        if (!LoginModel.getInstance().isGuest()) {

            if (feedItem.getDeleteAction() != null || feedItem.getReportAction() != null || feedItem.getUpdateAction() != null) {

                ivAction.setVisibility(View.VISIBLE);
                // The disclosure picto is drawn in the gray color from the color resources.
                ivAction.applyPictoConf(new PictoConfiguration(PictoCollection.PICTO_DISCLOSURE, Integer.valueOf(Resources.ColorResources.FACEBOOK_GRAY)));
                ivAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap builds a new dialog whose list comes from listActionAdapter, so
                        // it reflects the item bound when the listener was set.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getString(R.string.feed_dialog_fragment_title_text));

                        final ListActionAdapter adapter = listActionAdapter(feedItem, imageModel, feedInfo.getKey());

                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index of the tapped row is passed back to the adapter, which
                                // maps it to the matching action, and the dialog is then closed.
                                adapter.onClickItem(which);
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                });
            } else {
                ivAction.setVisibility(View.GONE);
            }
        } else {
            ivAction.setVisibility(View.GONE);
        }
    }

    /**
     * Actions are added in a fixed order (delete, update, report), and any that is null is left
     * out. The dialog index maps into this list, so with only update and report present, row 0 is
     * update and row 1 is report.
     */
    private ListActionAdapter listActionAdapter(final FeedItem feedItem, ImageModel imageModel, String feedInfoKey)
    {
        List<FeedDialog.FeedAction> mapFeedActions = new ArrayList<>();
        if (feedItem.getDeleteAction() != null) {
            mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.TRASH), Resources.StringResources.DIALOG_DELETE_FEED, feedItem.getDeleteAction(), feedItem, feedInfoKey));
        }
        if (feedItem.getUpdateAction() != null) {
            mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.PENCIL), Resources.StringResources.DIALOG_UPDATE_FEED, feedItem.getUpdateAction(), feedItem, feedInfoKey));
        }
        if (feedItem.getReportAction() != null) {
            mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.EXCLAMATION_CIRCLE), Resources.StringResources.DIALOG_REPORT_FEED, feedItem.getReportAction(), feedItem, feedInfoKey));
        }

        return new ListActionAdapter(getActivity(), mapFeedActions, imageModel);
    }

    private void setTitle(final FeedItem feedItem, Spannable content, String groupName)
    {
        // Without a group name the content is set as plain text with no clickable spans; with one,
        // the text becomes two tap targets joined by the separator.
        if (groupName != null) {
            TextAppearanceSpan textApp = new TextAppearanceSpan(getActivity(), R.style.article_cellview_title_author_style);

            CharSequence sequence = content;
            if (groupName != null) {
                // The joined text is content, then the separator, then the group name. Its length
                // is content length plus separator length plus group length.
                sequence = content + SEPARATOR + groupName;
            }

            SpannableString text = new SpannableString(sequence);

            //profile click
            text.setSpan(new NonUnderlinedClickableSpan() {

                @Override
                public void onClick (View widget) {
                    clickOnItem(feedItem, feedItem.getAction(), null, feedItem.getCurrentProfileId());
                }
            }, 0, content.length(), 0);

            //group click
            text.setSpan(new NonUnderlinedClickableSpan() {

                @Override
                public void onClick (View widget) {
                    clickOnItem(feedItem, feedItem.getGroupAction(), null, feedItem.getCurrentProfileId());
                }
            }, content.length() + SEPARATOR.length(), text.length(), 0);

            // The appearance style is applied to the whole string, both the content and the group.
            text.setSpan(textApp, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(typeface != null){
                text.setSpan(new GalrolixTypefaceSpan("", typeface), 0, sequence.length(), 0);
            }

            // This touch listener lets taps reach the clickable spans in the text view.
            tvDisplayName.setOnTouchListener(new GalrolixLinkMovementTouch());
            tvDisplayName.setText(text, TextView.BufferType.SPANNABLE);
        }
        else {
            tvDisplayName.setText(content);
        }
    }

    /**
     * The adapter is cast to FeedItemAdapter so the task can be given the class of the fragment
     * that holds the feed. Any exception, including a failed cast, is only printed, so the tap has
     * no effect.
     */
    private void clickOnItem (FeedItem feedItem, String action, String content, Long currentProfileId)
    {
        try {
            new FeedActionTask(feedItem, action, content, currentProfileId, ((FeedItemAdapter) getAdapter()).getFragment().getClass(), getActivity()).executeAsync(null);

        } catch (Exception e) { e.printStackTrace(); }
    }

}
