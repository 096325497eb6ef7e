/*
 * Builds the detailed view of one article inside this RelativeLayout. The constructor inflates the
 * article layout, looks up every child view, binds the main item when one is given, and then binds
 * the optional associated post. bind fills the title, the author and date line, the content, the
 * thumbnail or video picto, and the comment and web-link buttons from the item and the app
 * configuration. When related articles are enabled, it also fetches them in the background and
 * passes them to bindRelatedArticles. bindAssociatedPost fetches a profile by the id taken from
 * the associated item's action and fills the contact block when the profile arrives.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.GetArticlesTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.ArticleViewerFragment;
import com.galrolix.framework.fragment.WebFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;
import java.util.Locale;

public class ArticleViewerCell extends RelativeLayout  {
    /**
     * Inflated straight into this view by the constructor, so the layout's children become
     * children of this RelativeLayout.
     */
    private static final int layoutId = R.layout.article_cellview;
    protected FeedItem item;
    protected GalrolixTextView tvTitle;
    protected GalrolixTextView tvAuthor;
    protected GalrolixTextView tvContent;
    protected RelativeLayout rlImg;
    protected ImagePictoView ivImg;
    protected PictoView pictoVideo;
    protected Button btComments;
    protected Button btWeblink;
    protected LinearLayout llRelatedArticles;

    private LayoutInflater inflater;
    protected BaseActivity activity;
    /**
     * URL of the thumbnail requested by the latest bind; null until a bind first loads an image,
     * and checked before removeListener is called.
     */
    protected String currentImageUrl;
    protected ImageModel imageModel;
    /**
     * Profile type key handed to GetArticlesTask so the related-article request is scoped to it.
     */
    private String relatedArticlesCategoryProfileTypeKey;
    protected FeedItem associatedItem;
    protected RelativeLayout rlAssociatedPost;
    protected TextView aDisplayName;
    protected TextView aProfileName;
    protected TextView aEmail;
    protected TextView aPhone;
    protected TextView aWebsite;
    protected ImagePictoView wivAssoProfile;
    /**
     * The newest listener created by bind; a listener's onFinished compares itself with this
     * field, so only the latest request can set ivImg.
     */
    protected ImageLoader.ImageLoaderListener listener;
    protected ImageLoader.ImageLoaderListener imageLoaderListener;

    public ArticleViewerCell(final BaseActivity context, final FeedItem item, final FeedItem associatedItem, ImageModel imageModel, String relatedArticlesCategoryProfileTypeKey) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Must run before the findViewById calls below, since they look up views from this layout.
        inflater.inflate(layoutId, this);
        this.imageModel = imageModel;
        this.activity = context;
        this.relatedArticlesCategoryProfileTypeKey = relatedArticlesCategoryProfileTypeKey;

        tvTitle = (GalrolixTextView) findViewById(R.id.tvTitle);
        tvAuthor = (GalrolixTextView) findViewById(R.id.tvAuthor);
        tvContent = (GalrolixTextView) findViewById(R.id.tvContent);
        rlImg = (RelativeLayout) findViewById(R.id.rlImg);
        ivImg = (ImagePictoView) findViewById(R.id.ivImg);
        pictoVideo = (PictoView) findViewById(R.id.pictoVideo);
        btComments = (Button) findViewById(R.id.btComments);
        btWeblink = (Button) findViewById(R.id.btWeblink);
        llRelatedArticles = (LinearLayout) findViewById(R.id.llRelatedArticles);
        rlAssociatedPost = (RelativeLayout) findViewById(R.id.rlAssociatedPost);
        aDisplayName = (TextView) findViewById(R.id.aDisplayName);
        aProfileName = (TextView) findViewById(R.id.aProfileName);
        aEmail = (TextView) findViewById(R.id.aEmail);
        aPhone = (TextView) findViewById(R.id.aPhone);
        aWebsite = (TextView) findViewById(R.id.aWebsite);
        wivAssoProfile = (ImagePictoView) findViewById(R.id.wivAssoProfile);

        // With a null item, bind is skipped and the article views keep the layout's defaults until
        // bind is called later.
        if (item != null) {
            bind(item);
        }

        // Runs even with a null associated item, in which case the associated-post block is
        // hidden.
        bindAssociatedPost(associatedItem);
    }

    public void bind(final FeedItem item) {
        ivImg.displayPicto();
        this.item = item;
        // A null or empty title hides the title view entirely rather than showing an empty line.
        if (item == null || item.getTitle() == null || item.getTitle().isEmpty()) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(item.getTitle());
            tvTitle.setVisibility(VISIBLE);
        }

        // Html.fromHtml parses markup and entities in the author, and toString keeps only the
        // plain text, whose length later bounds the author span.
        String author = Html.fromHtml(item.getAuthor()).toString();
        String date = DateModel.getFeedString(item.getDate(), true, true);

        // With this flag set, the line shows only the date and no author click listener is
        // attached.
        if(GalrolixApp.getInstance().getConfiguration().isHideAuthorOnArticleCell()){
            author = null;
        }

        String content;
        // Builds the line from whatever is present, e.g. author "Editor" and date "3h" give
        // "Editor - 3h"; an empty author gives "3h" and an empty date gives "Editor".
        if (author == null || author.length() == 0) {
            content = date;
        } else if (date == null || date.length() == 0) {
            content = author;
        } else {
            content = author + " - " + date;
        }
        SpannableString text = new SpannableString(content);
        if (author != null && author.length() > 0) {
            // The span covers characters 0 to author.length() only, so in "Editor - 3h" just
            // "Editor" (0 to 6) gets the author style and " - 3h" keeps the default.
            text.setSpan(new TextAppearanceSpan(getContext(), R.style.article_cellview_title_author_style), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAuthor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnFeedItem(item, item.getAuthorAction(), null, item.getCurrentProfileId());
                }
            });
        }

        tvAuthor.setText(text, TextView.BufferType.SPANNABLE);

        tvContent.setText(item.getContent());
        // LinkMovementMethod makes link spans inside the content clickable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // An item with neither a picture nor a video hides the whole image block, including its
        // container.
        if (!item.hasPicture() && !item.hasVideo()) {
            ivImg.setVisibility(GONE);
            pictoVideo.setVisibility(GONE);
            rlImg.setVisibility(GONE);
        } else {
            // Clears the previous drawable so a rebound cell does not show the old image while the
            // new one loads.
            ivImg.setImageDrawable(null);

            listener = new ImageLoader.ImageLoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    // Ignore images delivered to a listener that has since been replaced
                    if(ArticleViewerCell.this.listener == this) {
                        ivImg.setImageDrawable(bitmapDrawable);
                    }
                }
            };
            // Only attempted once an earlier bind has stored a listener and an image URL.
            if(imageLoaderListener != null && currentImageUrl != null) {
                ImageLoader.getInstance().removeListener(currentImageUrl, getContext(), listener);
            }
            imageLoaderListener = listener;
            // The thumbnail URL is used for both pictures and videos; only the click handling and
            // the video picto differ.
            currentImageUrl = item.getThumbnailUrl();
            ImageLoader.getInstance().load(currentImageUrl, getContext(), imageLoaderListener);

            rlImg.setVisibility(VISIBLE);
            ivImg.setVisibility(VISIBLE);
            // For a video, tapping either the picto or the image opens the item's detail through
            // Util.openVideo.
            if (item.hasVideo()) {
                pictoVideo.setVisibility(VISIBLE);

                pictoVideo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openVideo(item.getDetail(), activity);
                    }
                });

                ivImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openVideo(item.getDetail(), activity);
                    }
                });
            } else {
                pictoVideo.setVisibility(GONE);

                // For a plain picture, tapping the image runs a FeedActionTask on the item's
                // original URL.
                ivImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FeedActionTask(item, item.getOriginalUrl(), item.getCurrentProfileId(), Util.getCurrentBaseActivity()).executeAsync(null);
                    }
                });
            }
        }

        // The button appears only when the item carries a COMMENT action, and the configured
        // comment type then picks its target.
        if (item.getAction(Action.ActionType.COMMENT) != null) {
            switch (GalrolixApp.getInstance().getConfiguration().getArticleConfiguration().getTypeComment()) {
                case NONE:
                    btComments.setVisibility(GONE);
                    break;
                case FACEBOOK:
                    btComments.setVisibility(VISIBLE);
                    btComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a WebFragment on the web site URL with "/fbcomments?url="
                            // followed by the item's action string.
                            String url = GalrolixApp.getInstance().getEnvironment().getWebSiteUrl() + "/fbcomments?url=" + item.getAction();
                            WebFragment webFragmentcomment = new WebFragment();
                            webFragmentcomment.setParameter(WebFragment.createParameter(-1, "", url, "", false));
                            activity.showFragment(webFragmentcomment, true, true);
                        }
                    });
                    break;
                case GALROLIX:
                    btComments.setVisibility(VISIBLE);
                    // The label includes the COMMENT action's count; intValue needs that count to
                    // be non-null.
                    btComments.setText(Resources.StringResources.VIEW_COMMENTS_WITH_NUMBER(item.getAction(Action.ActionType.COMMENT).getCount().intValue()));
                    btComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                new FeedActionTask(item, "http://feed/" + item.getFeedId().toString() + "?false", item.getCurrentProfileId(), Util.getCurrentBaseActivity()).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        } else {
            btComments.setVisibility(GONE);
        }

        // The web-link button needs both a non-empty action and the web-link flag in the article
        // configuration; otherwise it is hidden.
        if (!StringTools.stringIsEmpty(item.getAction())) {
            if (!GalrolixApp.getInstance().getConfiguration().getArticleConfiguration().isWebLinkEnabled()) {
                btWeblink.setVisibility(GONE);
            } else {
                btWeblink.setVisibility(VISIBLE);
                btWeblink.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.openLinkInApplication(Util.getCurrentBaseActivity(), item.getAction(), true);
                    }
                });
            }
        } else {
            btWeblink.setVisibility(GONE);
        }

        if(GalrolixApp.getInstance().getConfiguration().getArticleConfiguration().isRelatedArticlesEnabled()) {
            FeedInfo feedInfo = new FeedInfo();
            feedInfo.setLoadComment(false);
            feedInfo.setIsGroup(false);
            feedInfo.setDisplayMode(FeedItemAdapter.FeedPostDisplayMode.ARTICLE);
            GetArticlesTask getArticlesTask = new GetArticlesTask(activity, feedInfo, relatedArticlesCategoryProfileTypeKey, false, false, false);
            getArticlesTask.setLoadingVisible(false);
            getArticlesTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(List<FeedItem> result) {
                    // Drop the current article from its own related list
                    for (FeedItem feedItem : result) {
                        // An article counts as the current one when both group ids are non-null
                        // and equal, or when the feed ids are equal. Only the first match is
                        // removed, and the break is required because removing from the list during
                        // a for-each and then continuing would throw
                        // ConcurrentModificationException.
                        if ((feedItem.getGroupId() != null && item.getGroupId() != null && feedItem.getGroupId().equals(item.getGroupId()))
                                || (feedItem.getFeedId() != null && feedItem.getFeedId().equals(item.getFeedId()))) {
                            result.remove(feedItem);
                            break;
                        }
                    }
                    bindRelatedArticles(result);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        else{
            llRelatedArticles.setVisibility(GONE);
        }
    }

    /**
     * A null or empty list hides the block; otherwise one row per article is appended to
     * llRelatedArticles.
     */
    public void bindRelatedArticles(List<FeedItem> relatedArticles){
        if(relatedArticles == null || relatedArticles.size() == 0){
            llRelatedArticles.setVisibility(GONE);
        }
        else{
            llRelatedArticles.setVisibility(VISIBLE);
            for(final FeedItem relateditem : relatedArticles){
                // Inflated with no parent; the row is attached only later by addView, and only
                // when it has a title.
                View relatedview = LayoutInflater.from(activity).inflate(R.layout.cell_related_article, null);
                GalrolixTextView tvArticleRelatedTitle = (GalrolixTextView) relatedview.findViewById(R.id.tvArticleRelatedTitle);
                // Row text is a bullet, the optional upper-cased group name, and the title, e.g.
                // group "news" with title "Storm" gives "• NEWS - Storm".
                String text = "\u2022 ";
                if(relateditem.getGroupName() != null){
                    text += relateditem.getGroupName().toUpperCase(Locale.getDefault()) + " - ";
                }
                text += relateditem.getTitle();
                tvArticleRelatedTitle.setText(text);
                tvArticleRelatedTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the related article in a new activity and finishes the current
                        // one, so the new article replaces the current one instead of stacking on
                        // it.
                        ArticleViewerFragment relFrag = ArticleViewerFragment.createFragment(relateditem.getGroupId(), null, relateditem.getFeedId());
                        BaseActivity.showActivity(activity, relFrag);
                        activity.finish();
                    }
                });
                // Rows whose title is null or empty are built but never added, so they do not
                // appear.
                if(relateditem.getTitle() != null && relateditem.getTitle().length() > 0) {
                    llRelatedArticles.addView(relatedview);
                }
            }
        }
    }

    /**
     * Stores the associated item. A null item hides the block; otherwise the block is shown at
     * once and filled after the profile fetch succeeds.
     */
    private void bindAssociatedPost(FeedItem item) {
        associatedItem = item;
        if (item == null) {
            rlAssociatedPost.setVisibility(GONE);
        } else {
            rlAssociatedPost.setVisibility(VISIBLE);
            // The profile id is derived from the associated item's action string by FeedModel.
            Long aProfileId = FeedModel.getInstance().getIdFromAction(item.getAction());

            GetProfileFromIdTask getProfileFromIdTask = new GetProfileFromIdTask(aProfileId, activity);
            getProfileFromIdTask.setLoadingVisible(false);
            getProfileFromIdTask.executeAsync(new Task.ITaskListener<ProfileEntity>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(ProfileEntity result) {
                    // Sets up the block's click to open this profile and fills the text fields
                    // from it.
                    final Profile aProfile = ProfileModel.getInstance().getProfileFromEntity(result);
                    rlAssociatedPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ShowProfileTask(aProfile.getProfileId(), null, null, null, activity).executeAsync(null);
                        }
                    });

                    aDisplayName.setText(aProfile.getDisplayName());
                    // Each optional field (profile name, email, phone, website) is hidden when
                    // null or empty and shown with its text otherwise.
                    if (aProfile.getProfileName() == null || aProfile.getProfileName().length() == 0) {
                        aProfileName.setVisibility(GONE);
                    } else {
                        aProfileName.setVisibility(VISIBLE);
                        aProfileName.setText(aProfile.getProfileName());
                    }
                    if (aProfile.getEmail() == null || aProfile.getEmail().length() == 0) {
                        aEmail.setVisibility(GONE);
                    } else {
                        aEmail.setVisibility(VISIBLE);
                        aEmail.setText(aProfile.getEmail());
                    }
                    if (aProfile.getPhone() == null || aProfile.getPhone().length() == 0) {
                        aPhone.setVisibility(GONE);
                    } else {
                        aPhone.setVisibility(VISIBLE);
                        aPhone.setText(aProfile.getPhone());
                    }
                    if (aProfile.getWebsite() == null || aProfile.getWebsite().length() == 0) {
                        aWebsite.setVisibility(GONE);
                    } else {
                        aWebsite.setVisibility(VISIBLE);
                        aWebsite.setText(aProfile.getWebsite());
                    }
                    // The image picto follows the configuration of the profile's type.
                    ProfileTypeConfiguration relatedTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(aProfile.getType());
                    imageModel.bind(wivAssoProfile, aProfile.getThumbnailUrl(), relatedTypeConf.getPictoConfiguration());
                }

                @Override
                public void onError(Exception e) {
                    // On failure the block stays visible, and its fields keep whatever they held
                    // before.
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Runs a FeedActionTask for the given action string against the current activity; any
     * exception is only printed.
     */
    private void clickOnFeedItem(FeedItem feedItem, String action, String content, Long currentProfileId) {
        try {
            new FeedActionTask(feedItem, action, content, currentProfileId, null, Util.getCurrentBaseActivity()).executeAsync(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
