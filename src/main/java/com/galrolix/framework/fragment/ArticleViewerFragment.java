/*
 * Shows a swipeable pager of articles taken from a feed, with left and right arrows that fade out
 * after a few seconds, and a share button bound to the article on screen. init copies the Bundle
 * parameters into fields and finds the views. load fetches the feed items into feedsList, either
 * as a keyed list (optionally for a profile) or as a single feed by id, and starts a
 * related-articles task. bind keeps only the ARTICLE items, selects the requested one, and wires
 * the pager, arrows and title. bind relies on feedsList from load and on the views from init, and
 * the share listener and pager callbacks share currentFeedItem.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.cell.ArticleViewerCell;
import com.galrolix.framework.component.GalrolixViewPager;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetArticlesTask;
import com.galrolix.framework.controller.GetFeedTask;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class ArticleViewerFragment extends BaseFragment<Bundle> {

    /*
     * Constants
     */

    // Parameters
    public static final String EXTRA_VAL_FEEDS = "typeFeeds";
    public static final String EXTRA_VAL_SINGLE = "singleImage";

    /**
     * Bundle keys written by the createFragment factories and read back in init.
     */
    public static final String EXTRA_PROFILE_ID = "profileId";
    public static final String EXTRA_FEEDS_KEY = "feedsKey";
    public static final String EXTRA_FEED_ID = "feedId";

    public static final String EXTRA_RELATED_ARTICLES_CATEGORY_PROFILE_TYPE_KEY = "relatedArticlesCategoryProfileTypeKey";

    /*
     * UI
     */
    private GalrolixViewPager articlesPager;
    private PictoView arrowLeft;
    private PictoView arrowRight;

    /*
     * Model Variables
     */
    private ArticlesPagerAdapter adapter;
    private ImageModel imageModel;
    private List<FeedItem> feedsList;
    private List<FeedItem> filteredList;

    /**
     * Stays null unless the caller passed EXTRA_FEED_ID. It names the article to preselect and,
     * when there is no feeds key, the single feed that load fetches.
     */
    private Long feedId = null;
    private FeedItem currentFeedItem;
    private String feedsKey;
    private Long feedProfileId;
    /**
     * Left at its default 0 when feedId is null or matches no article, so the first article is
     * then shown.
     */
    private int defaultSelectionIndex;
    private boolean showArrows;
    private String relatedArticlesCategoryProfileTypeKey;

    /**
     * Methods
     */

    @Override
    protected int getLayoutId() {
        return R.layout.articleviewer;
    }

    /*
     * Basic Lifecycle Fragment
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rightButtonAction = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // currentFeedItem is set in bind when there is an article and updated on every page
                // change, so it tracks the shown article; sharing does nothing when it is unset or
                // has no share post id.
                if (currentFeedItem != null && currentFeedItem.getSharePostId() != null) {
                    // The post id comes from currentFeedItem, while the item passed with it is
                    // looked up by the pager's current position. The page listener keeps these two
                    // pointing at the same article.
                    new ShareTask(getBaseActivity(), ShareTask.ContentType.POST, currentFeedItem.getSharePostId(), true,
                            filteredList.get(articlesPager.getCurrentItem())).executeAsync(null);
                }
            }
        };
        // Turns on the back button and the article navigation setup before the view is handed
        // back.
        getBaseActivity().setShowBack(true);
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.ARTICLE);
        return view;
    }

    @Override
    public void init() {
        articlesPager = (GalrolixViewPager) getView().findViewById(R.id.articlesPager);
        arrowLeft = (PictoView) getView().findViewById(R.id.arrowLeft);
        arrowRight = (PictoView) getView().findViewById(R.id.arrowRight);
        imageModel = getImageModel();
        adapter = new ArticlesPagerAdapter();

        // containsKey is checked because Bundle.getLong returns 0 for a missing key. A null field
        // is the only way to tell "not given" apart from an id of 0, and load and bind branch on
        // null.
        if (getParameter().containsKey(EXTRA_FEEDS_KEY)) {
            feedsKey = getParameter().getString(EXTRA_FEEDS_KEY);
        } else {
            feedsKey = null;
        }

        if (getParameter().containsKey(EXTRA_PROFILE_ID)) {
            feedProfileId = getParameter().getLong(EXTRA_PROFILE_ID);
        } else {
            feedProfileId = null;
        }

        if (getParameter().containsKey(EXTRA_FEED_ID)) {
            feedId = getParameter().getLong(EXTRA_FEED_ID);
        }

        if (getParameter().containsKey(EXTRA_RELATED_ARTICLES_CATEGORY_PROFILE_TYPE_KEY)) {
            relatedArticlesCategoryProfileTypeKey = getParameter().getString(EXTRA_RELATED_ARTICLES_CATEGORY_PROFILE_TYPE_KEY);
        }

        showArrows = feedId == null || feedProfileId != null || feedsKey != null;
    }

    @Override
    public void load() throws Exception {
        // These settings apply to both fetch paths, and the same FeedInfo is then handed to
        // GetArticlesTask.
        FeedInfo feedInfo = new FeedInfo();
        feedInfo.setLoadComment(false);
        feedInfo.setIsGroup(false);
        feedInfo.setDisplayMode(FeedItemAdapter.FeedPostDisplayMode.ARTICLE);

        if (feedsKey != null) {
            feedInfo.setKey(feedsKey);
            feedInfo.setPost(false);
            feedInfo.setAllZones(false);
            feedInfo.setSubscribers(false);

            // When there is no profile id, the keyed list is fetched with COMMENT scoring. With a
            // profile id, the profile-scoped GetFeedsTask constructor is used instead.
            if (feedProfileId == null) {
                feedInfo.setScoringType(Action.ActionType.COMMENT);
                feedsList = (List<FeedItem>) new GetFeedsTask(false, false, feedInfo, getBaseActivity()).execute();
            } else {
                feedsList = (List<FeedItem>) new GetFeedsTask(feedProfileId, true, false, feedInfo, getBaseActivity()).execute();
            }
        } else {
            feedInfo.setTimeType(null);
            // The single-feed path fetches by feedId alone, with the time type cleared.
            feedsList = (List<FeedItem>) new GetFeedTask(true, null, feedId, feedInfo, null).execute();
        }

        // The task's return value is not kept here. Its fourth argument is true only while the app
        // reports that related articles have not been loaded yet.
        new GetArticlesTask(getBaseActivity(), feedInfo, relatedArticlesCategoryProfileTypeKey, !GalrolixApp.getInstance().isRelatedArticlesLoaded(),
                false,
                false).execute();
    }

    @Override
    public void bind() {
        // Construction de la liste des articles filtrés
        filteredList = new ArrayList<>();
        // feedsList order is kept, so pager positions index filteredList, not feedsList.
        for (int i = 0; i < feedsList.size(); i++) {
            if (feedsList.get(i).getType() == FeedItem.FeedItemType.ARTICLE) {
                filteredList.add(feedsList.get(i));
            }
        }

        // An empty or article-free feed leaves the pager empty with no arrows; otherwise the
        // first article is the default when feedId is absent or not found.
        if (filteredList.isEmpty()) {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            return;
        }
        // Default selection, overwritten below if feedId matches an article.
        currentFeedItem = filteredList.get(0);

        // Sélection de l'article demandé
        if (feedId != null) {
            // The first match wins, so a duplicate feed id later in the list is never selected.
            for (int i = 0; i < filteredList.size(); i++) {
                if (feedId.equals(filteredList.get(i).getFeedId())) {
                    defaultSelectionIndex = i;
                    currentFeedItem = filteredList.get(i);
                    break;
                }
            }
        }

        // Initialisation du nom de la zone
        manageNavbarTitle(filteredList.get(defaultSelectionIndex));

        // Initialisation de l'adapter et du viewPager
        if (filteredList.size() >= 3) {
            articlesPager.setOffscreenPageLimit(2);
        } else {
            articlesPager.setOffscreenPageLimit(filteredList.size() - 1);
        }

        articlesPager.setAdapter(adapter);
        // The starting position is applied after setAdapter, so the pager already knows the page
        // count.
        articlesPager.setCurrentItem(defaultSelectionIndex);

        // With a single article, index 0 is also size - 1, so both arrows end up hidden.
        if (defaultSelectionIndex == 0) {
            arrowLeft.setVisibility(View.GONE);
        }

        if (defaultSelectionIndex == filteredList.size() - 1) {
            arrowRight.setVisibility(View.GONE);
        }

        // After 5 seconds the timer fades the arrows out. Paging later only changes their
        // visibility flags.
        arrowtimer.start();
        articlesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // At the two ends only the inward arrow is shown, and in the middle both are
                // shown.
                if (position == 0 || position == filteredList.size() - 1) {
                    if (position == 0) {
                        arrowLeft.setVisibility(View.GONE);
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                    if (position == filteredList.size() - 1) {
                        arrowRight.setVisibility(View.GONE);
                        arrowLeft.setVisibility(View.VISIBLE);
                    }
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                    arrowRight.setVisibility(View.VISIBLE);
                }
                // Moves currentFeedItem to the new page so the share button acts on the article
                // now in view.
                currentFeedItem = filteredList.get(articlesPager.getCurrentItem());
                manageNavbarTitle(filteredList.get(articlesPager.getCurrentItem()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Runs once from bind and again on every page change. Each shown article therefore sends an
     * analytics view and an open event, sets the title to its group name, and reloads the
     * navigation components.
     */
    private void manageNavbarTitle(FeedItem feedItem) {
        GoogleAnalyticsModel.getInstance().sendAnalyticsView(getBaseActivity(), "Article Reader \"" + feedItem.getAnalyticsName() + "\"");
        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(getBaseActivity(), feedItem,
                GoogleAnalyticsModel.Category.Navigation, GoogleAnalyticsModel.Event.OpenFeedWithType,
                GoogleAnalyticsModel.SocialAction.None);
        getBaseActivity().getCurrentFragment().setTitle(feedItem.getGroupName());
        getBaseActivity().loadNavigationComponents();
    }

    /**
     * Counts down 5000 ms with 1000 ms ticks that do nothing. Only onFinish acts, fading both
     * arrows together with one shared 500 ms animation. setFillAfter keeps them transparent once
     * the fade ends.
     */
    private CountDownTimer arrowtimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // The fade is skipped if the arrow views were never looked up.
            if (arrowLeft != null && arrowRight != null) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                arrowLeft.startAnimation(anim);
                arrowRight.startAnimation(anim);
            }
        }
    };

    /**
     * Searches the full feedsList for a PROFILE item whose feed id equals the given one;
     * filteredList holds only ARTICLE items, so it could not contain one. It returns null when
     * feedId is null or nothing matches, and the first match wins.
     */
    private FeedItem getAssociatedFeedPost(Long feedId) {
        FeedItem feedItem = null;
        for (int i = 0; i < feedsList.size(); i++) {
            if (feedsList.get(i).getType() == FeedItem.FeedItemType.PROFILE && feedId != null && feedId.equals(feedsList.get(i).getFeedId())) {
                feedItem = feedsList.get(i);
                break;
            }
        }
        return feedItem;
    }

    /*
     * Adapters
     */

    private class ArticlesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports zero pages until bind has built filteredList.
            return (filteredList == null ? 0 : filteredList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the cell view itself, because instantiateItem returns the view
            // it adds.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FeedItem feedItem = filteredList.get(position);
            // A new cell is built every time a page comes into range. It gets the article and the
            // PROFILE item with the same feed id, which may be null.
            View view = new ArticleViewerCell(getBaseActivity(), feedItem, getAssociatedFeedPost(feedItem.getFeedId()), imageModel,
                    relatedArticlesCategoryProfileTypeKey);
            // The -1 arguments are ViewGroup.LayoutParams.MATCH_PARENT for width and height, so
            // the cell fills the pager.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Drops the cell view once it leaves the offscreen limit; it is rebuilt if the page
            // comes back.
            container.removeView(view);
        }
    }

    /*
     * Static Factory Method
     */

    public static ArticleViewerFragment createFragment(Long feedId) {
        // Puts in only the feed id, or nothing when it is null. Without a feeds key, load takes
        // the single-feed path.
        Bundle parameters = new Bundle();

        if (feedId != null) {
            parameters.putLong(EXTRA_FEED_ID, feedId.longValue());
        }

        ArticleViewerFragment fragment = new ArticleViewerFragment();
        fragment.setParameter(parameters);
        return fragment;
    }

    public static ArticleViewerFragment createFragment(Long strPreferenceId, String strPreferenceKey) {
        // Delegates with no selected article, which leaves the first article shown.
        return createFragment(strPreferenceId, strPreferenceKey, null);
    }

    public static ArticleViewerFragment createFragment(Long strPreferenceId, String strPreferenceKey, Long selectedId) {
        // Delegates with no related-articles key.
        return createFragment(strPreferenceId, strPreferenceKey, selectedId, null);
    }

    public static ArticleViewerFragment createFragment(Long strPreferenceId, String strPreferenceKey, Long selectedId,
                                                       String relatedArticlesCategoryProfileTypeKey) {
        Bundle parameters = new Bundle();

        // This factory always stores a feeds key, so fragments made here always load through
        // GetFeedsTask.
        if (strPreferenceKey != null) {
            parameters.putString(EXTRA_FEEDS_KEY, strPreferenceKey);
        } else {
            // Without a caller key, a default key is built from "v2-feed" and a FeedInfo with the
            // comment, group, post and subscriber flags off, as load also sets them.
            FeedInfo feedInfo = new FeedInfo();
            feedInfo.setLoadComment(false);
            feedInfo.setIsGroup(false);
            feedInfo.setPost(false);
            feedInfo.setSubscribers(false);
            strPreferenceKey = FeedModel.buildKey("v2-feed", feedInfo);
            parameters.putString(EXTRA_FEEDS_KEY, strPreferenceKey);
        }

        if (strPreferenceId != null) {
            // Stored as the profile id, which makes load use the profile-scoped GetFeedsTask.
            parameters.putLong(EXTRA_PROFILE_ID, strPreferenceId.longValue());
        }

        if (selectedId != null) {
            // The selected id becomes the feedId that bind looks for among the articles.
            parameters.putLong(EXTRA_FEED_ID, selectedId.longValue());
        }

        if (relatedArticlesCategoryProfileTypeKey != null) {
            parameters.putString(EXTRA_RELATED_ARTICLES_CATEGORY_PROFILE_TYPE_KEY, relatedArticlesCategoryProfileTypeKey);
        }

        ArticleViewerFragment fragment = new ArticleViewerFragment();
        fragment.setParameter(parameters);
        return fragment;
    }
}
