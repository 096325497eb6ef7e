/*
 * Renders the footer of a feed item: like and comment buttons with their labels, counters and
 * icons, plus click handling for each. Four maps keyed by action type link each type to its views
 * and its label pair, and bind first hides every mapped view and then shows only those whose type
 * appears in the item's actions. Clicking like runs a FeedActionTask. Its onStart previews the
 * toggled state in the views without touching the model, onSuccess then updates the action's count
 * and executed flag, and onCancel or onError rebind from the unchanged model to undo the preview.
 * Comment clicks either open the keyboard in the feed fragment or run a task.
 */
package com.galrolix.framework.adapter.cell;

import android.media.MediaPlayer;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.GalrolixTextView;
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
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedItemFooterCell extends FeedItemCell {

    private StyleFeedConfiguration styleFeedConfiguration;
    /**
     * Maps an action type to its button label and button container; only LIKE and COMMENT have
     * entries, so only those types get a button shown by displayButton or relabelled by
     * bindActionText.
     */
    private HashMap<Action.ActionType, Pair<TextView, LinearLayout>> actionllMap;
    /**
     * Maps an action type to its counter text and icon view, for LIKE and COMMENT. displayText
     * hides every entry on each bind before showing the ones the item has.
     */
    private HashMap<Action.ActionType, Pair<TextView, PictoView>> actionImageTextMap;
    /**
     * Label pair per type: first is the label used while the action is not executed, second while
     * it is executed. COMMENT and SHARE use the same string for both states. A label is read only
     * after a hit in actionllMap, so the DISLIKE and SHARE pairs have no effect unless that map
     * also gets those types.
     */
    private HashMap<Action.ActionType, Pair<String, String>> actionText;
    /**
     * Holds the same icon views as the second half of actionImageTextMap, keyed by type, so the
     * picto methods can look up a view directly.
     */
    private HashMap<Action.ActionType, PictoView> actionImage;

    private LinearLayout llLike;
    private LinearLayout llComment;

    /**
     * True only when the inflated layout holds a view with that id; it decides whether counter
     * texts get click listeners.
     */
    private Boolean listActionClick;


    /**
     * Optional second containers. They stay null when the layout does not have them, and bind
     * skips null views.
     */
    private LinearLayout llLike2;
    private LinearLayout llComment2;


    private GalrolixTextView tvllLike;
    private GalrolixTextView tvllComment;

    public FeedItemFooterCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, FeedInfo feedInfo) {
        super(activity, R.layout.feed_item_footer_cell, inflater, parent, imageModel, feedInfo);

        styleFeedConfiguration = GalrolixApp.getInstance().getConfiguration().getStyleConfiguration().getStyleFeedConfiguration();

        llLike = (LinearLayout) getCellView().findViewById(R.id.llLike);
        llComment = (LinearLayout) getCellView().findViewById(R.id.llComment);

        // Reading an R id that is not present in the runtime R class throws NoSuchFieldError, so
        // the fields stay null instead of the constructor failing.
        try {
            llLike2 = (LinearLayout) getCellView().findViewById(R.id.llLike2);
            llComment2 = (LinearLayout) getCellView().findViewById(R.id.llComment2);
        } catch (NoSuchFieldError e) {
            Log.w(FeedItemFooterCell.class.getSimpleName(), "llLike2 or llComment2 doesn't exist");
        }

        tvllLike = (GalrolixTextView) getCellView().findViewById(R.id.tvllLike);
        tvllComment = (GalrolixTextView) getCellView().findViewById(R.id.tvllComment);

        actionllMap = new HashMap<>();
        // Each pair is (label text, clickable container); bindActionText writes to first and
        // displayButton toggles visibility on second.
        actionllMap.put(Action.ActionType.LIKE,
                Pair.create(
                        tvllLike,
                        llLike));
        actionllMap.put(Action.ActionType.COMMENT,
                Pair.create(
                        tvllComment,
                        llComment));

        actionImageTextMap = new HashMap<>();
        actionImageTextMap.put(Action.ActionType.LIKE,
                Pair.create(
                        (TextView) getCellView().findViewById(R.id.tvLike),
                        (PictoView) getCellView().findViewById(R.id.ivllLike)));
        actionImageTextMap.put(Action.ActionType.COMMENT,
                Pair.create(
                        (TextView) getCellView().findViewById(R.id.tvComment),
                        (PictoView) getCellView().findViewById(R.id.ivllComment)));

        actionText = new HashMap<>();
        // First is the label shown for the action itself, second is the label for undoing it, for
        // example LIKE and CANCEL_LIKE.
        actionText.put(Action.ActionType.LIKE,
                Pair.create(
                        (String) Resources.StringResources.LIKE,
                        (String) Resources.StringResources.CANCEL_LIKE));
        actionText.put(Action.ActionType.COMMENT,
                Pair.create(
                        (String) Resources.StringResources.COMMENT,
                        (String) Resources.StringResources.COMMENT));
        actionText.put(Action.ActionType.DISLIKE,
                Pair.create(
                        (String) Resources.StringResources.DISLIKE,
                        (String) Resources.StringResources.CANCEL_DISLIKE));
        actionText.put(Action.ActionType.SHARE,
                Pair.create(
                        (String) Resources.StringResources.SHARE,
                        (String) Resources.StringResources.SHARE));

        actionImage = new HashMap<>();
        actionImage.put(Action.ActionType.LIKE, (PictoView) getCellView().findViewById(R.id.ivllLike));
        actionImage.put(Action.ActionType.COMMENT, (PictoView) getCellView().findViewById(R.id.ivllComment));

        // Same guard as above: a missing id field falls back to false, so no counter click
        // listeners are attached.
        try {
            listActionClick = getCellView().findViewById(R.id.listActionClick) != null;
        } catch (NoSuchFieldError e) {
            Log.w(FeedItemFooterCell.class.getSimpleName(), "listActionClick doesn't exist");
            listActionClick = false;
        }
    }

    @Override
    public void bind(final FeedItem feedItem) {
        // Each display step resets the views it owns from the model, so calling bind again (as the
        // cancel and error paths do) fully redraws the footer.
        super.bind(feedItem);
        displayButton(feedItem);
        displayText(feedItem);
        displayImage(feedItem);

        // Listeners are replaced on every bind and capture the current feedItem, so a reused cell
        // acts on the item it now shows and not on the one it showed before.
        if (llLike != null) {
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeAction(feedItem);

                }
            });
        }

        if (llLike2 != null) {
            llLike2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the liker list only when a LIKE action exists and its count is
                    // non-null and above 0; otherwise the click does nothing.
                    if (feedItem.getAction(Action.ActionType.LIKE) != null) {
                        Integer likeCount = feedItem.getAction(Action.ActionType.LIKE).getCount();
                        if (likeCount != null && likeCount > 0) {
                            ProfileListLikerFragment frag = ProfileListLikerFragment.createFragment(feedItem.getAction(Action.ActionType.LIKE).getUrl());
                            getActivity().showFragment(frag, true, true);
                        }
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

        if (llComment2 != null) {
            llComment2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickComment(feedItem);
                }
            });
        }


        // Uppercasing applies only to labels whose view carries a String tag. It runs after
        // displayButton on each bind, so it works on the text just set.
        if (tvllLike != null && tvllLike.getTag() != null && tvllLike.getTag() instanceof String) {
            if (styleFeedConfiguration.isFooterUppercaseButton()) {
                tvllLike.setText(tvllLike.getText().toString().toUpperCase(Locale.getDefault()));
            }
        }
        if (tvllComment != null && tvllComment.getTag() != null && tvllComment.getTag() instanceof String) {
            if (styleFeedConfiguration.isFooterUppercaseButton()) {
                tvllComment.setText(tvllComment.getText().toString().toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Starts the footer animation and then applies the icon configuration. Without animation the
     * configuration is applied directly.
     */
    private void imageAnimate(final PictoView iv, final PictoConfiguration pictoConf, boolean animation) {
        if (animation) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.footer_image);
            iv.startAnimation(anim);
            iv.applyPictoConf(pictoConf);
        } else {
            iv.applyPictoConf(pictoConf);
        }
    }

    /**
     * Shows the current state: an executed action gets the plain variant and a non-executed one
     * the highlighted variant, the reverse of bindActionPicto's preview. Types with no icon leave
     * pictoConf null, so the view is left unchanged.
     */
    private void bindActionImage(Action action, PictoView iv, boolean animation) {
        if (action != null && iv != null) {
            PictoConfiguration pictoConf = null;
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
                case COMMUNITY_ACTION:
                    break;
                case DRAW_ACTION:
                    break;
                case SHARE:
                    break;
                case UNSUBSCRIBE:
                    break;
            }
            if (pictoConf != null) {
                imageAnimate(iv, pictoConf, animation);
            }
        }
    }

    /**
     * Binds icons without animation. Only LIKE and COMMENT have entries in actionImage, so other
     * action types are skipped.
     */
    private void displayImage(FeedItem feedItem) {
        for (Action action : feedItem.getActions()) {
            if (actionImage.containsKey(action.getType())) {
                bindActionImage(action, actionImage.get(action.getType()), false);
            }
        }
    }

    /**
     * Does nothing when the item has no LIKE action. The dislike state is read once here, before
     * the task starts.
     */
    private void likeAction(final FeedItem feedItem) {

        final Action actionLike = feedItem.getAction(Action.ActionType.LIKE);
        if (actionLike != null) {
            final Action actionDislike = feedItem.getAction(Action.ActionType.DISLIKE);
            // Captured at click time so onSuccess adjusts the dislike using the state the preview
            // was based on, even after onStart has run.
            final boolean haveToCheckActionDislike = actionDislike != null && actionDislike.isExecuted();
            FeedActionTask task = new FeedActionTask(feedItem, actionLike.getUrl(), feedItem.getCurrentProfileId(), getActivity());
            task.executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                    // Disabled so a second like cannot start while this task runs; each of
                    // onSuccess, onCancel and onError enables it again.
                    llLike.setEnabled(false);
                    // Sound failures are only logged, so the preview below still runs. The player
                    // releases itself when playback completes.
                    try {
                        MediaPlayer thisMedia = Util.createSound(getActivity(), R.raw.like);
                        if (thisMedia != null) {
                            thisMedia.start();
                            thisMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d("OnLike", String.valueOf(e.getMessage()));
                    }

                    //animation
                    bindActionText(actionLike);
                    bindActionCount(actionLike);
                    bindActionPicto(actionLike, true);
                    // When a like is being added while a dislike is executed, the dislike is
                    // previewed as undone too. These calls only change views for types that have
                    // entries in the maps.
                    if (!actionLike.isExecuted()) {
                        if (haveToCheckActionDislike) {
                            bindActionText(actionDislike);
                            bindActionCount(actionDislike);
                            bindActionPicto(actionDislike, true);
                        }

                    }
                }

                @Override
                public void onCancel() {
                    // Rebinding on the UI thread redraws from the model, which still holds the
                    // state before the click, so the preview is undone.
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
                    // Count and flag change only after success. Example: count 3 and not executed
                    // gives 4 and executed true; an executed executed dislike also loses one and
                    // is cleared. Count 3 and executed gives 2 and executed false.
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
                    llLike.setEnabled(true);
                }

                @Override
                public void onError(Exception error) {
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
     * Called before the flag flips, so the choice is the reverse of displayButton's. Example: an
     * unexecuted LIKE shows CANCEL_LIKE, the label it will need once the like succeeds.
     */
    private void bindActionText(Action action) {//Highlighted = excuted, because the button always shows the action.
        Pair<TextView, LinearLayout> pair = actionllMap.get(action.getType());
        if (pair != null && pair.first != null) {
            if (actionText.containsKey(action.getType())) {
                if (action.isExecuted()) {
                    pair.first.setText(actionText.get(action.getType()).first);
                } else {
                    pair.first.setText(actionText.get(action.getType()).second);
                }
            }
        }
    }

    /**
     * Shows the count as it will be after the toggle. In split mode it writes count minus or plus
     * one as a number. Otherwise it briefly sets the count so getDisplayValue formats the new
     * number, then restores it so onSuccess adds the change only once. Example: count 5, not
     * executed, shows 6 and the model stays at 5.
     */
    private void bindActionCount(Action action) {
        //Update UI
        Pair<TextView, PictoView> pair = actionImageTextMap.get(action.getType());
        if (pair != null && pair.first != null) {
            Integer count = action.getCount();
            if (count != null) {
                if (styleFeedConfiguration.isFooterSplittedText()) {
                    if (action.isExecuted()) {
                        pair.first.setText(String.valueOf(count - 1));
                    } else {
                        pair.first.setText(String.valueOf(count + 1));
                    }
                } else {
                    if (action.isExecuted()) {
                        action.setCount(count - 1);
                    } else {
                        action.setCount(count + 1);
                    }
                    pair.first.setText(action.getDisplayValue());
                    action.setCount(count);
                }

            }
        }
    }

    /**
     * An executed action is about to be undone, yet it gets the highlighted variant here, the
     * opposite of bindActionImage. For types with no view in actionImage nothing happens.
     */
    private void bindActionPicto(Action action, boolean animation) {
        //When clicked we get the new icon which is oposite to the current one.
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
                    case COMMUNITY_ACTION:
                        break;
                    case DRAW_ACTION:
                        break;
                    case SHARE:
                        break;
                    case UNSUBSCRIBE:
                        break;
                }
                if (pictoConf != null) {
                    imageAnimate(pictoView, pictoConf, animation);
                }
            }
        }
    }

    /**
     * Mirrors likeAction with the roles of LIKE and DISLIKE swapped. It plays the dislike sound
     * and disables and re-enables the same llLike container.
     */
    private void dislikeAction(final FeedItem feedItem) {

        final Action actionDislike = feedItem.getAction(Action.ActionType.DISLIKE);
        if (actionDislike != null) {
            final Action actionLike = feedItem.getAction(Action.ActionType.LIKE);
            final boolean haveToCheckActionLike = actionLike != null && actionLike.isExecuted();
            FeedActionTask task = new FeedActionTask(feedItem, actionDislike.getUrl(), feedItem.getCurrentProfileId(), getActivity());
            task.executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                    llLike.setEnabled(false);
                    MediaPlayer thisMedia = Util.createSound(getActivity(), R.raw.dislike);
                    if (thisMedia != null) {
                        thisMedia.start();
                        thisMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }

                    //animation
                    bindActionText(actionDislike);
                    bindActionCount(actionDislike);
                    bindActionPicto(actionDislike, true);
                    if (!actionDislike.isExecuted()) {
                        if (haveToCheckActionLike) {
                            bindActionText(actionLike);
                            bindActionCount(actionLike);
                            bindActionPicto(actionLike, true);
                        }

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
                public void onError(Exception error) {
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
     * Counter text and icon are hidden together, and an icon is touched only when its text view
     * exists. Then each action that has an entry is shown again.
     */
    private void displayText(FeedItem feedItem) {
        //remove display first.
        for (Map.Entry<Action.ActionType, Pair<TextView, PictoView>> entry : actionImageTextMap.entrySet()) {
            if (entry.getValue().first != null) {
                entry.getValue().first.setVisibility(View.GONE);
                if (entry.getValue().second != null) {
                    entry.getValue().second.setVisibility(View.GONE);
                }
            }
        }

        for (final Action action : feedItem.getActions()) {
            Pair<TextView, PictoView> pair = actionImageTextMap.get(action.getType());
            if (pair != null && pair.first != null) {
                // Split mode shows the raw count, with null shown as 0. Otherwise the action's own
                // display value is used.
                if (styleFeedConfiguration.isFooterSplittedText()) {
                    int actioncount = 0;
                    if (action.getCount() != null) {
                        actioncount = action.getCount();
                    }
                    pair.first.setText(String.valueOf(actioncount));
                } else {
                    pair.first.setText(action.getDisplayValue());
                }
                pair.first.setVisibility(View.VISIBLE);
                // The listener captures this loop's action, so each counter passes its own action
                // to actionClick.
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
     * Reacts only inside a FeedItemAdapter. The next key is stored on the shared feedInfo before
     * either branch runs.
     */
    private void clickComment(final FeedItem feedItem) {
        if (getAdapter() instanceof FeedItemAdapter) {
            FeedItemAdapter adapter = (FeedItemAdapter) getAdapter();

            feedInfo.setNextKey(FeedFragment.buildKey(feedItem.getFeedId()));

            // A FEED adapter's fragment is cast to FeedFragment so the keyboard can be shown in
            // place. Other adapter types run a task for a URL built from the feed id, and failures
            // there are only printed.
            if (adapter.getType() == FeedFragmentBase.Type.FEED) {
                FeedFragment fragment = (FeedFragment) adapter.getFragment();
                fragment.showKeyBoard();
            } else {
                try {
                    new FeedActionTask(
                            feedItem,
                            "http://feed/" + feedItem.getFeedId().toString() + "?true",
                            feedItem.getCurrentProfileId(),
                            getActivity()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Hides every button container, then shows those whose type is among the item's actions. The
     * label follows the current state: an executed LIKE shows CANCEL_LIKE, an unexecuted one shows
     * LIKE.
     */
    private void displayButton(final FeedItem feedItem) {
        //remove display first.
        for (Map.Entry<Action.ActionType, Pair<TextView, LinearLayout>> entry : actionllMap.entrySet()) {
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
     * Only COMMENT and LIKE react. LIKE opens the list of profiles only when the count is above 0.
     */
    private void actionClick(Action action, FeedItem feedItem) {
        // Listeners are attached only when listActionClick is true; the check here still keeps
        // direct calls from acting when it is false.
        if (listActionClick) {
            switch (action.getType()) {
                case COMMUNITY_ACTION:
                    break;
                case DRAW_ACTION:
                    break;
                case COMMENT:
                    clickComment(feedItem);
                    break;
                case LIKE:
                    // Opens the action-profile list for the LIKE URL only for a count above 0;
                    // llLike2 opens a different fragment, the liker list.
                    if (action.getCount() != null && action.getCount() > 0) {
                        getActivity().showFragment(ProfileListActionFragment.createFragment(action.getUrl()), true, true);
                    }
                    break;
                case DISLIKE:
                    break;
                case SHARE:
                    break;
                case UNSUBSCRIBE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each icon factory returns a new configuration, pairing a picto with MAIN_COLOR_DARK for the
     * plain variant or PICTO_FEED_FOOTER for the highlighted one. They are protected, so
     * subclasses can override them; like and dislike currently use the same picto and colours.
     */
    protected PictoConfiguration getPictoConfigurationLike() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR_DARK);
    }

    protected PictoConfiguration getPictoConfigurationLikeHighlighted() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.PICTO_FEED_FOOTER);
    }

    protected PictoConfiguration getPictoConfigurationDislike() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR_DARK);
    }

    protected PictoConfiguration getPictoConfigurationDislikeHighlighted() {
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.PICTO_FEED_FOOTER);
    }

    protected PictoConfiguration getPictoConfigurationComment() {
        return new PictoConfiguration(PictoCollection.SIMPLE_BUBBLE_MESSAGE_LEFT, Resources.ColorResources.MAIN_COLOR_DARK);
    }

    protected PictoConfiguration getPictoConfigurationCommentHighlighted() {
        return new PictoConfiguration(PictoCollection.SIMPLE_BUBBLE_MESSAGE_LEFT, Resources.ColorResources.PICTO_FEED_FOOTER);
    }
}
