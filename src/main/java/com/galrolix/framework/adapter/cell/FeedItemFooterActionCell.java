/*
 * Draws the footer of one feed item cell and handles its taps: like and comment buttons, their
 * count labels, an info row holding those counts, and a share button. On each bind, displayButton,
 * displayText and displayImage first reset the views and then redraw them from the item's Action
 * list, which is the state every handler reads and writes. A like tap runs a FeedActionTask. Its
 * onStart draws the expected post-toggle label, count and picto without changing the model.
 * onSuccess then flips the model's executed flag and count, while onError and onCancel rebind from
 * the unchanged model to drop that preview. Three ActionType-keyed maps built in the constructor
 * let these methods find an action's views and strings without per-type code.
 */
package com.galrolix.framework.adapter.cell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.ListActionAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.FeedDialog;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.StyleFeedConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.ProfileListActionFragment;
import com.galrolix.framework.fragment.ProfileListLikerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.Action.ActionType;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Views are looked up once in the constructor, and findViewById gives null for any id the inflated
 * layout lacks, so bind checks each view before attaching a listener.
 */
@SuppressWarnings("FieldCanBeLocal")
public class FeedItemFooterActionCell
        extends FeedItemCell {
    private final LinearLayout share;
    private final TextView llTvLike;
    private final TextView llTvComment;
    private final PictoView llPictoLike;
    private final PictoView llPictoComment;
    /**
     * Read once per cell; isFooterSplittedText picks how counts are computed and shown, and
     * isFooterUppercaseButton controls uppercasing of the button labels.
     */
    private StyleFeedConfiguration styleFeedConfiguration;
    private RelativeLayout rlInfo;
    private LinearLayout llLikeNumber;
    private LinearLayout llCommentNumber;
    private GalrolixTextView tvCommentNumber;
    private GalrolixTextView tvComment;
    private GalrolixTextView tvLikeNumber;
    private GalrolixTextView tvLike;
    private LinearLayout llLike;
    private LinearLayout llComment;
    /**
     * Only LIKE and COMMENT have entries, each mapping to (button label, button layout);
     * displayButton and bindActionText depend on it, and other action types are skipped there.
     */
    private HashMap<ActionType, Pair<TextView, LinearLayout>> actionllMap;
    /**
     * Pairs of (count label, caption label) for LIKE and COMMENT; displayText hides or shows both
     * views of a pair together.
     */
    private HashMap<ActionType, Pair<TextView, TextView>> actionImageTextMap;
    /**
     * Four types each get two strings; displayButton and bindActionText pick opposite members for
     * the same executed state, because the latter shows the state after the toggle that is in
     * progress.
     */
    private HashMap<ActionType, Pair<String, String>> actionText;
    /**
     * Picto views exist for LIKE and COMMENT only, so picto updates for any other action type find
     * no view and do nothing.
     */
    private HashMap<ActionType, PictoView> actionImage;
    /**
     * True only when the layout contains a listActionClick view; it gates the click handlers that
     * displayText puts on count labels.
     */
    private Boolean listActionClick;

    public FeedItemFooterActionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        // The superclass inflates the footer layout, and getCellView returns that view for every
        // lookup below.
        super(activity, R.layout.feed_item_footer_acton_cell, inflater, parent, imageModel, feedInfo);
        this.styleFeedConfiguration = GalrolixApp.getInstance().getConfiguration().getStyleConfiguration().getStyleFeedConfiguration();
        this.rlInfo = (RelativeLayout) getCellView().findViewById(R.id.rlInfo);
        this.llLikeNumber = (LinearLayout) getCellView().findViewById(R.id.llLikeNumber);
        this.llCommentNumber = (LinearLayout) getCellView().findViewById(R.id.llCommentNumber);
        this.tvCommentNumber = (GalrolixTextView) getCellView().findViewById(R.id.tvCommentNumber);
        this.tvComment = (GalrolixTextView) getCellView().findViewById(R.id.tvComment);
        this.tvLikeNumber = (GalrolixTextView) getCellView().findViewById(R.id.tvLikeNumber);
        this.tvLike = (GalrolixTextView) getCellView().findViewById(R.id.tvLike);
        this.llLike = (LinearLayout) getCellView().findViewById(R.id.llLike);
        this.llComment = (LinearLayout) getCellView().findViewById(R.id.llComment);
        this.share = (LinearLayout) getCellView().findViewById(R.id.llShare);
        this.llTvLike = (TextView) getCellView().findViewById(R.id.llTvLike);
        this.llTvComment = (TextView) getCellView().findViewById(R.id.llTvComment);
        this.llPictoLike = (PictoView) getCellView().findViewById(R.id.llPictoLike);
        this.llPictoComment = (PictoView) getCellView().findViewById(R.id.llPictoComment);
        actionllMap = new HashMap<ActionType, Pair<TextView, LinearLayout>>();
        actionllMap.put(ActionType.LIKE, Pair.create(llTvLike, llLike));
        actionllMap.put(ActionType.COMMENT, Pair.create(llTvComment, llComment));

        actionImageTextMap = new HashMap<ActionType, Pair<TextView, TextView>>();
        actionImageTextMap.put(ActionType.LIKE, Pair.create(tvLikeNumber, tvLike));
        actionImageTextMap.put(ActionType.COMMENT, Pair.create(tvCommentNumber, tvComment));

        actionText = new HashMap<ActionType, Pair<String, String>>();
        actionText.put(ActionType.LIKE, Pair.create(Resources.StringResources.LIKE, Resources.StringResources.CANCEL_LIKE));
        actionText.put(ActionType.COMMENT, Pair.create(Resources.StringResources.COMMENT, Resources.StringResources.COMMENT));
        actionText.put(ActionType.DISLIKE, Pair.create(Resources.StringResources.DISLIKE, Resources.StringResources.CANCEL_DISLIKE));
        actionText.put(ActionType.SHARE, Pair.create(Resources.StringResources.SHARE, Resources.StringResources.SHARE));

        actionImage = new HashMap<ActionType, PictoView>();
        actionImage.put(ActionType.LIKE, llPictoLike);
        actionImage.put(ActionType.COMMENT, llPictoComment);

        // Reading R.id.listActionClick can throw NoSuchFieldError when that id field is absent
        // from the R class at run time, and that case counts as false.
        try {
            listActionClick = getCellView().findViewById(R.id.listActionClick) != null;
        } catch (NoSuchFieldError e) {
            Log.w("FeedItemFooterCell", "listActionClick doesn't exist");
            listActionClick = false;
        }
    }

    @Override
    public void bind(final FeedItem feedItem) {
        // The superclass binds first; the listeners below capture this feedItem, so every later
        // tap acts on the item bound most recently.
        super.bind(feedItem);
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShare(feedItem);
                }
            });
        }

        // These run before the uppercase block below, so the label that displayButton has just set
        // is the text that gets uppercased.
        displayButton(feedItem);
        displayText(feedItem);
        displayImage(feedItem);

        if (llLike != null) {
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeAction(feedItem);
                }
            });
        }
        if (llLikeNumber != null) {
            llLikeNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The likers list opens only when at least one like exists; a missing LIKE
                    // action, a null count or zero makes the tap do nothing.
                    if (feedItem.getAction(ActionType.LIKE) != null && feedItem.getAction(ActionType.LIKE).getCount() != null && feedItem.getAction(ActionType.LIKE).getCount() > 0) {
                        ProfileListLikerFragment frag = ProfileListLikerFragment.createFragment(feedItem.getAction(ActionType.LIKE).getUrl());
                        getActivity().showFragment(frag, true, true);
                    }
                }
            });
        }
        if (llComment != null) {
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickComment(feedItem);
                }
            });
        }
        if (llCommentNumber != null) {
            llCommentNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickComment(feedItem);
                }
            });
        }

        // Uppercasing applies only when the label's tag is a String and the style configuration
        // asks for it; repeating it on a later bind leaves the text unchanged.
        if (this.llTvLike != null && this.llTvLike.getTag() != null && this.llTvLike.getTag() instanceof String) {
            if (this.styleFeedConfiguration.isFooterUppercaseButton()) {
                this.llTvLike.setText(this.llTvLike.getText().toString().toUpperCase(Locale.getDefault()));
            }
        }
        if (this.llTvComment != null && this.llTvComment.getTag() != null && this.llTvComment.getTag() instanceof String) {
            if (this.styleFeedConfiguration.isFooterUppercaseButton()) {
                this.llTvComment.setText(this.llTvComment.getText().toString().toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Both branches apply the same configuration; the animation flag only adds the footer_image
     * animation, started on the view before the new picto is set.
     */
    private void imageAnimate(final PictoView iv, PictoConfiguration pictoConf, boolean animation) {
        if (animation) {
            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.footer_image);
            iv.startAnimation(anim1);
            iv.applyPictoConf(pictoConf);
        } else {
            iv.applyPictoConf(pictoConf);
        }
    }

    /**
     * Draws the picto for the action's current committed state: an executed LIKE gets the plain
     * main-colour heart, an unexecuted one gets the gray highlighted heart.
     */
    private void bindActionImage(Action action, PictoView iv, boolean animation) {
        if (action != null && iv != null) {
            PictoConfiguration pictoConf = null;
            // Types with no case here, such as SHARE, leave pictoConf null, so nothing is applied.
            switch (action.getType()) {
                case DISLIKE:
                    if (action.isExecuted()) {
                        pictoConf = getPictoConfigurationDislike();

                    } else {
                        pictoConf = getPictoConfigurationDislikeHighlighted();
                    }
                    break;
                case COMMENT:
                    if (action.isExecuted()) {
                        pictoConf = getPictoConfigurationComment();
                    } else {
                        pictoConf = getPictoConfigurationCommentHighlighted();
                    }
                    break;
                case LIKE:
                    if (action.isExecuted()) {
                        pictoConf = getPictoConfigurationLike();

                    } else {
                        pictoConf = getPictoConfigurationLikeHighlighted();
                    }
                    break;
            }
            if (pictoConf != null) {
                imageAnimate(iv, pictoConf, animation);
            }
        }
    }

    /**
     * Used on bind, so there is no animation; actions whose type has no picto view are skipped.
     */
    private void displayImage(FeedItem feedItem) {

        for (Action action : feedItem.getActions()) {
            if (actionImage.containsKey(action.getType())) {
                bindActionImage(action, actionImage.get(action.getType()), false);
            }
        }
    }

    /**
     * Runs only when the item has a LIKE action. The task posts to that action's URL for the
     * current profile, and the listener callbacks carry out the preview, commit and revert steps.
     */
    private void likeAction(final FeedItem feedItem) {
        final Action actionLike = feedItem.getAction(ActionType.LIKE);

        if (actionLike != null) {
            final Action actionDislike = feedItem.getAction(ActionType.DISLIKE);
            // This is captured before the task starts, so onStart and onSuccess both act on the
            // dislike state as it was at tap time, even if it changes later.
            final boolean haveToCheckActionDislike = actionDislike != null && actionDislike.isExecuted();
            new FeedActionTask(feedItem, actionLike.getUrl(), feedItem.getCurrentProfileId(), getActivity()).executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                    // Disabling the button blocks a second tap while the request is pending;
                    // onSuccess, onError and onCancel each enable it again.
                    llLike.setEnabled(false);
                    // Util.createSound may give null, in which case there is no sound; a player
                    // that was created is released when it finishes playing.
                    MediaPlayer media = Util.createSound(getActivity(), R.raw.like);
                    if (media != null) {
                        media.start();
                        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    // Unliking with a count of 1 will bring the count to zero, so the like-count
                    // row is hidden now rather than after success.
                    if (actionLike.isExecuted() && actionLike.getCount() == 1) {
                        setInfoVisibility(actionLike.getType(), false);
                    }
                    // Preview only: these three methods draw the post-toggle state from the
                    // pre-toggle model, and the model itself is changed only in onSuccess.
                    bindActionText(actionLike);
                    bindActionCount(actionLike);
                    bindActionPicto(actionLike, true);
                    // A like about to be set while a dislike is set will also clear the dislike,
                    // so its label, count and picto are previewed as well.
                    if (!actionLike.isExecuted() && haveToCheckActionDislike) {
                        bindActionText(actionDislike);
                        bindActionCount(actionDislike);
                        bindActionPicto(actionDislike, true);
                    }
                }

                @Override
                public void onCancel() {

                    // The rebind is posted to the UI thread and redraws from the model, which
                    // onStart left untouched, so the preview is undone.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bind(feedItem);
                        }
                    });
                    llLike.setEnabled(true);

                }

                @Override
                public void onSuccess(Void result) {

                    // Commits the toggle. For example, an unliked item with 4 likes and a set
                    // dislike at 2 becomes liked at 5, with the dislike cleared at 1.
                    if (actionLike.isExecuted()) {
                        actionLike.setCount(actionLike.getCount() - 1);
                    } else {
                        actionLike.setCount(actionLike.getCount() + 1);
                        if (haveToCheckActionDislike) {
                            actionDislike.setCount(actionDislike.getCount() - 1);
                            actionDislike.setExecuted(!actionDislike.isExecuted());
                        }
                    }
                    actionLike.setExecuted(!actionLike.isExecuted());
                    // The info row is shown or hidden from the committed count, which covers going
                    // from 0 to 1 like.
                    setInfoVisibility(actionLike.getType(), actionLike.getCount() > 0);
                    llLike.setEnabled(true);
                }

                @Override
                public void onError(Exception exception) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bind(feedItem);
                        }
                    });
                    llLike.setEnabled(true);
                }
            });
        }
    }

    /**
     * Shows the label for the state after the pending toggle: an executed LIKE gets the first
     * string (LIKE), because the tap is cancelling it, and an unexecuted one gets the second
     * (CANCEL_LIKE).
     */
    private void bindActionText(Action action) {
        Pair<TextView, LinearLayout> pair = actionllMap.get(action.getType());
        if (pair != null && pair.first != null && actionText.containsKey(action.getType())) {
            if (action.isExecuted()) {
                pair.first.setText(actionText.get(action.getType()).first);
            } else {
                pair.first.setText(actionText.get(action.getType()).second);
            }
        }
    }

    /**
     * Shows the expected count after the pending toggle. In split mode the raw number is written,
     * for example count 4 and not executed gives "5". Otherwise the count is set to that value
     * just long enough for getDisplayValue to format it, then put back, so the model changes only
     * in onSuccess.
     */
    private void bindActionCount(Action action) {
        Pair<TextView, TextView> pair = actionImageTextMap.get(action.getType());
        if (pair != null && pair.first != null) {
            Integer count = action.getCount();
            if (count != null) {
                if (styleFeedConfiguration.isFooterSplittedText()) {
                    if (action.isExecuted()) {
                        pair.first.setText(String.valueOf(count - 1));
                    } else {
                        pair.first.setText(String.valueOf(count + 1));
                    }
                } else { // Not splitted

                    if (action.isExecuted()) {
                        action.setCount(count - 1);
                    } else {
                        action.setCount(count + 1);
                    }
                    pair.first.setText(action.getDisplayValue());
                    action.setCount(count);
                }
                // The comment caption becomes singular or plural from the count as passed in.
                if (action.getType() == ActionType.COMMENT) {
                    if (count == 1) {
                        tvComment.setText(Resources.StringResources.COMMENT_SINGLE);
                    } else {
                        tvComment.setText(Resources.StringResources.COMMENTS);
                    }
                }
            }
        }
    }

    /**
     * Picks pictos the opposite way from bindActionImage because it previews the post-toggle
     * state; for example, an executed LIKE is drawn with the gray highlighted heart it will have
     * once unliked.
     */
    private void bindActionPicto(Action action, boolean animation) {
        if (action != null) {
            PictoView pictoView = actionImage.get(action.getType());
            if (pictoView != null) {
                PictoConfiguration pictoConf = null;
                switch (action.getType()) {
                    case DISLIKE:
                        if (action.isExecuted()) {
                            pictoConf = getPictoConfigurationDislikeHighlighted();
                        } else {
                            pictoConf = getPictoConfigurationDislike();
                        }
                        break;
                    case COMMENT:
                        if (action.isExecuted()) {
                            pictoConf = getPictoConfigurationCommentHighlighted();
                        } else {
                            pictoConf = getPictoConfigurationComment();
                        }
                        break;
                    case LIKE:
                        if (action.isExecuted()) {
                            pictoConf = getPictoConfigurationLikeHighlighted();
                        } else {
                            pictoConf = getPictoConfigurationLike();
                        }
                        break;
                }
                if (pictoConf != null) {
                    imageAnimate(pictoView, pictoConf, animation);
                }
            }
        }
    }

    /**
     * Works like likeAction with the roles of LIKE and DISLIKE swapped: preview in onStart, commit
     * in onSuccess, and a rebind from the model on error or cancel.
     */
    private void dislikeAction(final FeedItem feedItem) {

        final Action actionDislike = feedItem.getAction(ActionType.DISLIKE);
        if (actionDislike != null) {

            final Action actionLike = feedItem.getAction(ActionType.LIKE);
            final boolean haveToCheckActionLike = actionLike != null && actionLike.isExecuted();
            new FeedActionTask(feedItem, actionDislike.getUrl(), feedItem.getCurrentProfileId(), getActivity()).executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                    llLike.setEnabled(false);
                    MediaPlayer media = Util.createSound(getActivity(), R.raw.dislike);
                    if (media != null) {
                        media.start();
                        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    bindActionText(actionDislike);
                    bindActionCount(actionDislike);
                    bindActionPicto(actionDislike, true);
                    // Setting a dislike while a like is set will also clear the like, so the
                    // like's label, count and picto are previewed too.
                    if (!actionDislike.isExecuted() && haveToCheckActionLike) {
                        bindActionText(actionLike);
                        bindActionCount(actionLike);
                        bindActionPicto(actionLike, true);
                    }
                }

                @Override
                public void onCancel() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bind(feedItem);
                        }
                    });
                    llLike.setEnabled(true);

                }

                @Override
                public void onSuccess(Void result) {

                    // For example, an unset dislike at 0 with a set like at 3 becomes a set
                    // dislike at 1, with the like cleared at 2.
                    if (actionDislike.isExecuted()) {
                        actionDislike.setCount(actionDislike.getCount() - 1);
                    } else {
                        actionDislike.setCount(actionDislike.getCount() + 1);
                        if (haveToCheckActionLike) {
                            actionLike.setCount(actionLike.getCount() - 1);
                            actionLike.setExecuted(!actionLike.isExecuted());
                        }
                    }
                    actionDislike.setExecuted(!actionDislike.isExecuted());

                    llLike.setEnabled(true);
                }

                @Override
                public void onError(Exception exception) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bind(feedItem);
                        }
                    });
                    llLike.setEnabled(true);
                }
            });
        }
    }

    /**
     * Fills the count and caption labels from the committed model, and can also show or hide the
     * info row through setInfoVisibility.
     */
    private void displayText(final FeedItem feedItem) {
        // Everything is hidden first, so when the cell is reused for an item without one of these
        // actions, the previous item's counts do not stay on screen.
        for (Map.Entry<ActionType, Pair<TextView, TextView>> entry : actionImageTextMap.entrySet()) {
            if (entry.getValue().first != null) {
                entry.getValue().first.setVisibility(View.GONE);
                if (entry.getValue().second != null) {
                    entry.getValue().second.setVisibility(View.GONE);
                }
            }
        }
        for (final Action action : feedItem.getActions()) {
            Pair<TextView, TextView> pair = actionImageTextMap.get(action.getType());
            if (pair != null && pair.first != null) {
                int actioncount = 0;
                // In split mode a null count counts as zero, and a zero count hides that action's
                // part of the info row.
                if (styleFeedConfiguration.isFooterSplittedText()) {
                    actioncount = action.getCount() != null ? action.getCount() : 0;
                    if (actioncount > 0) {
                        setInfoVisibility(action.getType(), true);
                    } else {
                        setInfoVisibility(action.getType(), false);
                    }
                    pair.first.setText(String.valueOf(actioncount));
                } else {
                    // In non-split mode the display value must be an integer string, or
                    // Integer.valueOf throws NumberFormatException.
                    actioncount = Integer.valueOf(action.getDisplayValue());
                    pair.first.setText(action.getDisplayValue());
                }
                if (action.getType() == ActionType.COMMENT) {
                    if (actioncount == 1) {
                        tvComment.setText(Resources.StringResources.COMMENT_SINGLE);
                    } else {
                        tvComment.setText(Resources.StringResources.COMMENTS);
                    }
                }
                pair.first.setVisibility(View.VISIBLE);
                // A listener is attached only when the layout has the listActionClick view;
                // actionClick then decides what the tap does by action type.
                if (listActionClick) {
                    pair.first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionClick(action, feedItem);
                        }
                    });
                }
                if (pair.second != null) {
                    pair.second.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The shared rlInfo row is hidden only once both the like and comment count rows are gone;
     * types other than LIKE and COMMENT are ignored.
     */
    private void setInfoVisibility(ActionType actionType, boolean visible) {
        switch (actionType) {
            case COMMENT:
                if (visible) {
                    llCommentNumber.setVisibility(View.VISIBLE);
                    rlInfo.setVisibility(View.VISIBLE);
                } else {
                    llCommentNumber.setVisibility(View.GONE);
                    // For example, when likes drop to zero while comments are still showing, only
                    // llLikeNumber is hidden and rlInfo stays visible.
                    if (llLikeNumber.getVisibility() == View.GONE) {
                        rlInfo.setVisibility(View.GONE);
                    }
                }
                break;
            case LIKE:
                if (visible) {
                    llLikeNumber.setVisibility(View.VISIBLE);
                    rlInfo.setVisibility(View.VISIBLE);
                } else {
                    llLikeNumber.setVisibility(View.GONE);
                    if (llCommentNumber.getVisibility() == View.GONE) {
                        rlInfo.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing unless the cell belongs to a FeedItemAdapter.
     */
    private void clickComment(FeedItem feedItem) {
        if (getAdapter() instanceof FeedItemAdapter) {
            FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();
            // The next key is set to this feed's key before either branch runs, so whatever
            // happens next can find the item.
            feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));
            // In a FEED-type list the host fragment opens the keyboard. Otherwise a FeedActionTask
            // runs with execute() and no listener, and any exception it throws is printed and
            // swallowed.
            if (adapter.getType() == FeedFragmentBase.Type.FEED) {
                FeedFragment fragment = (FeedFragment) adapter.getFragment();
                fragment.showKeyBoard();
            } else {
                try {
                    new FeedActionTask(feedItem, "http://feed/" + feedItem.getFeedId().toString() + "?true", feedItem.getCurrentProfileId(), getActivity()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When getFeedActions returns an empty list, no dialog appears.
     */
    private void clickShare(FeedItem feedItem) {
        List<FeedDialog.FeedAction> mapFeedActions = getFeedActions(feedItem, this.feedInfo.getKey());
        if (mapFeedActions.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.feed_dialog_fragment_title_text));
            final ListActionAdapter adapter = listActionAdapter(mapFeedActions, this.imageModel);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.onClickItem(which);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private ListActionAdapter listActionAdapter(List<FeedDialog.FeedAction> mapFeedActions, ImageModel imageModel) {
        return new ListActionAdapter(getActivity(), mapFeedActions, imageModel);
    }

    /**
     * The entries come in a fixed order: external share if the item has a share URL, then one
     * entry per INTERNAL_SHARE action, then a friends share if there is a share URL and chat is
     * enabled.
     */
    private List<FeedDialog.FeedAction> getFeedActions(FeedItem feedItem, String feedInfoKey) {
        List<FeedDialog.FeedAction> mapFeedActions = new ArrayList<FeedDialog.FeedAction>();
        if (feedItem.getShareUrl() != null) {
            mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.SHARE), Resources.StringResources.DIALOG_SHARE_FEED, feedItem.getShareUrl(), feedItem, feedInfoKey));
        }

        for (Action action : feedItem.getActions()) {
            if (action.getType() == ActionType.INTERNAL_SHARE) {
                mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.SHARE), Resources.StringResources.DIALOG_INTERNAL_SHARE_FEED, action.getUrl(), feedItem, feedInfoKey));
            }
        }
        if ((feedItem.getShareUrl() != null) && (GalrolixApp.getInstance().getConfiguration().isChatEnabled())) {
            mapFeedActions.add(new FeedDialog.FeedAction(new PictoConfiguration(PictoCollection.SHARE), Resources.StringResources.DIALOG_FRIENDS_SHARE_FEED, feedItem.getShareUrl(), feedItem, feedInfoKey));
        }

        return mapFeedActions;
    }

    /**
     * All buttons are hidden first, and each one is shown again only if the item has that action.
     * An unexecuted action gets the first label of its pair and an executed one gets the second,
     * so a liked item reads CANCEL_LIKE.
     */
    private void displayButton(FeedItem feedItem) {
        for (Map.Entry<ActionType, Pair<TextView, LinearLayout>> entry : actionllMap.entrySet()) {
            Pair<TextView, LinearLayout> pair = entry.getValue();
            if (pair != null && pair.second != null) {
                pair.second.setVisibility(View.GONE);
            }
        }
        for (final Action action : feedItem.getActions()) {
            Pair<TextView, LinearLayout> pair = actionllMap.get(action.getType());
            if (pair != null && pair.second != null) {
                pair.second.setVisibility(View.VISIBLE);
                if (pair.second.getBackground() != null) {
                }
                if (pair.first != null && actionText.containsKey(action.getType())) {
                    if (!action.isExecuted()) {
                        pair.first.setText(actionText.get(action.getType()).first);
                    } else {
                        pair.first.setText(actionText.get(action.getType()).second);
                    }
                }
            }
        }
    }

    /**
     * A LIKE count label opens the action list only when the count is above zero, and a COMMENT
     * label behaves like the comment button.
     */
    private void actionClick(Action action, FeedItem feedItem) {
        if (listActionClick) {
            switch (action.getType()) {
                case LIKE:
                    if (action.getCount() != null && action.getCount() > 0) {
                        getActivity().showFragment(ProfileListActionFragment.createFragment(action.getUrl()), true, true);
                    }
                    break;
                case COMMENT:
                    clickComment(feedItem);
                    break;
            }
        }
    }

    // region Style configuration
    protected PictoConfiguration getPictoConfigurationLike() {
        // These getters are protected, so a subclass can swap shapes and colours; the plain like
        // heart uses the main colour, and the highlighted one uses gray.
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
    }

    protected PictoConfiguration getPictoConfigurationLikeHighlighted() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.GRAY_DARKER);
    }

    protected PictoConfiguration getPictoConfigurationDislike() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.GRAY_DARKER);
    }

    protected PictoConfiguration getPictoConfigurationDislikeHighlighted() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.GRAY_DARKER);
    }

    /**
     * The plain and highlighted comment pictos are the same gray bubble, so swapping between them
     * leaves the comment icon looking unchanged.
     */
    protected PictoConfiguration getPictoConfigurationComment() {
        return new PictoConfiguration(PictoCollection.SIMPLE_BUBBLE_MESSAGE_LEFT, Resources.ColorResources.GRAY_DARKER);
    }

    protected PictoConfiguration getPictoConfigurationCommentHighlighted() {
        return new PictoConfiguration(PictoCollection.SIMPLE_BUBBLE_MESSAGE_LEFT, Resources.ColorResources.GRAY_DARKER);
    }


    //endregion
}
