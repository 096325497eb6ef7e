/*
 * Composes a new post, or edits an existing one, with optional attachments: a device image, a
 * video file or video link, a check-in location, or a preview of a shared feed item. The static
 * factories pack options into a Bundle. init copies them into fields once, load resolves the
 * poster profile, target and post type, and bind fills the views and wires the listeners. Dialogs,
 * async metadata tasks and onActivityResult all write the shared attachment fields, and send reads
 * them together. send then hands off to the video upload service, to a subscribe-then-post chain
 * for target lists, or straight to SendPostTask or UpdatePostTask, whose listeners are built in
 * onResume.
 */
package com.galrolix.framework.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.ActionHeader.SendPostGroupHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixEditText;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetMetadataForInternalFeed;
import com.galrolix.framework.controller.GetMetadataUrl;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.SendPostTask;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UpdatePostTask;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.listener.ISelectPictureListener;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.PostVideoService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.framework.service.ro.ShareContentRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picked images do not come through onPictureSelected, which is empty; onActivityResult reads them
 * from the activity's selected image instead.
 */
public class SendPostFragment extends BaseFragment<Bundle> implements ISelectPictureListener {

    // tag
    public static final String TAG  = "SendPostFragment";

    /**
     * Shown as the navigation bar title; load falls back to the discussion or status header text
     * when it is empty.
     */
    protected String title = null;
    /**
     * Sent to the tasks as the link title; it is filled from EXTRA_TITLE_VIDEO or from the title
     * in fetched link metadata.
     */
    protected String titleUrl = null;
    private static final String urlDefault = "http://google.fr";

    // controles
    protected ImagePictoView wivProfile;

    /**
     * Holds the post body. Its watcher drives the send button, and bindMetada replaces its whole
     * text with a link description when one is fetched.
     */
    protected GalrolixEditText etContent;
    protected ImagePictoView btImg;
    protected ImagePictoView btVideo;

    protected LinearLayout llGroupHeader;
    protected LinearLayout llAdd;
    protected TextView txtTitle;

    protected RelativeLayout rlImageList;
    protected ImageView ivAdded;
    protected ImagePictoView ivDeleteImage;

    /**
     * Device image that send encodes to Base64. It and pictureUrl exclude each other:
     * onActivityResult nulls pictureUrl when a bitmap arrives, and bindMetada nulls picture when a
     * remote image is found.
     */
    protected Bitmap picture;
    /**
     * Remote image URL taken from link metadata; send passes it as is, with no encoding.
     */
    protected String pictureUrl;
    /**
     * Image of the post being edited. bind loads it into ivAdded, and send counts it as a kept
     * image.
     */
    protected String urlPicture;
    /**
     * Custom hint that overrides the post-type hint in bind; init sets it to an empty string when
     * no hint is passed, so bind can test its length.
     */
    protected String hint;
    /**
     * Re-read from the parameters on every bind; a non-null value marks an edited post that
     * already has a video.
     */
    protected String videoId;

    /**
     * Initial body text from EXTRA_TEXT; bind copies it into etContent and puts the cursor at its
     * end.
     */
    protected String postText;

    protected RelativeLayout rlUrl;
    protected GalrolixTextView tvUrl;
    /**
     * Set only in the CALL_EXTRA_LOCATION branch of onActivityResult, and passed as the url
     * argument of both tasks.
     */
    protected String url;
    /**
     * Video link typed in the URL dialog or carried over from an edited post. While it is
     * non-null, send skips the upload service even if withVideo is true.
     */
    protected String videoURL;
    /**
     * Local video file path given to PostVideoService; only the upload branch of send reads it.
     */
    protected String selectedVideoPath ;
    protected ImagePictoView ivDeleteUrl;

    /**
     * Sent with the post; the metadata cancel button clears it.
     */
    protected String shareUrl;

    /**
     * Request code for the check-in screen; onActivityResult accepts the location only with this
     * code and RESULT_OK.
     */
    public static final int CHECK_IN_POST_CODE = 91;

    /**
     * Compared with the result code, not the request code, in onActivityResult.
     */
    public static final int CALL_EXTRA_LOCATION = 10;
    /**
     * When true, onResume opens the check-in screen once and then clears the flag.
     */
    protected boolean location;
    /**
     * One preview block shared by the internal share preview and the location preview; both write
     * the same image and text views, so whichever binds last is what shows.
     */
    protected RelativeLayout rlMetadata;
    protected ImagePictoView ivMetadataImage;
    protected TextView tvMetadataTitle;
    protected TextView tvMetadataDescription;
    protected TextView tvMetadataCaption;
    protected TextView tvMetadataCancel;

    /**
     * Set through setUrlButtonState. With no videoURL it routes send to the video upload service,
     * and it picks which success toast is shown.
     */
    protected boolean withVideo = false;
    /**
     * Starts true in init. send sets it to false when urlPicture or picture is present, and never
     * sets it back to true.
     */
    protected boolean deletePicture;

    protected ImagePictoView btLocation;
    /**
     * Last metadata result from either lookup task; it is stored here and not read back in this
     * class.
     */
    protected ShareContentRO shareContentRO;
    /**
     * Feed item being shared. bind fetches its preview when it is set, and the metadata cancel
     * button clears it.
     */
    protected Long feedId;
    /**
     * Shown only when Facebook auto-post is enabled, hidden when editing, and unchecked and locked
     * whenever the video button is active.
     */
    protected CheckBox publishFb;

    // données
    protected Long profileId;           // profil qui poste
    protected Profile profile;          // profil
    protected Long targetId;            // profil qui est ciblé ( si besoin )
    protected String targetListKey;     // key de la liste à laquelle on envoi le post
    protected String postTypeKey;       // type de post qu'on veut envoyer
    /**
     * Null means a new post sent with SendPostTask; any other value makes send use UpdatePostTask
     * on that post.
     */
    protected Long postId;              // id du post ( si besoin )

    /**
     * Comes from EXTRA_LOCATION_ID or from a chosen check-in profile; load fetches that profile
     * asynchronously to fill the preview.
     */
    protected  Long locationProfileId;  // profil de la location
    /**
     * Free-form location from the check-in screen. onActivityResult keeps it and returnedProfile
     * mutually exclusive by clearing one whenever it sets the other.
     */
    protected LocationRO locationRO;
    /**
     * Place profile picked at check-in or fetched in load; bindMetadataForLocation copies its id
     * back into locationProfileId.
     */
    private ProfileSummary returnedProfile;

    // on passe par la ce qui nous permet de creer une fenetre de post presentable au mois, sur une page perso par exemple
    protected SendPostGroupHeader groupHeader;

    /**
     * This key is read from this fragment's parameters; EXTRA_LOCATIONPROFILEID and
     * EXTRA_LOCATIONRO are written only into the video service bundle.
     */
    public static final String EXTRA_LOCATION = "extralocation";
    public static final String EXTRA_LOCATIONPROFILEID = "LOCATIONPROFILEID";
    public static final String EXTRA_LOCATION_ID = "extralocationid";
    public static final String EXTRA_LOCATIONRO = "LOCATIONRO";
    /**
     * Used both for the fragment parameter and for the check-in result intent.
     */
    public static final String EXTRA_LOCATION_RO = "extralocationro";

    /**
     * EXTRA_TEXT is also read by init; the other upper-case keys, except TARGETLISTKEY, are only
     * written into the video service bundle.
     */
    public static final String EXTRA_TEXT = "TEXT";
    public static final String EXTRA_PICTUREURL = "PICTUREURL";
    public static final String EXTRA_TITLEURL = "TITLEURL";
    public static final String EXTRA_FEEDID = "FEEDID";
    public static final String EXTRA_SHAREURL = "SHAREURL";
    public static final String EXTRA_TARGETLISTKEY = "TARGETLISTKEY";
    public static final String EXTRA_PROFILEID = "PROFILEID";
    public static final String EXTRA_FINALPICTUREB6 = "FINALPICTUREB6";
    public static final String EXTRA_DELETEPICTURE = "DELETEPICTURE";
    public static final String EXTRA_POSTTYPEKEY = "POSTTYPEKEY";

    /**
     * Lower-case keys that init reads from the fragment parameters when they are present.
     */
    public static final String EXTRA_TARGETID = "targetId";
    public static final String EXTRA_HINT_TEXT = "hinttext";
    public static final String EXTRA_TITLE = "texttitle";
    public static final String EXTRA_TITLE_VIDEO = "textvideotitle";
    public static final String EXTRA_URL_IMAGE = "urlimage";
    public static final String EXTRA_POST_ID = "postid";

    /**
     * Not the same string as EXTRA_FEEDID; this one carries the shared feed id into the fragment.
     */
    public static final String EXTRA_FEED_ID = "sharefeedid";
    public static final String EXTRA_SHARE_URL = "shareurl";

    /**
     * Read with getBoolean, so a missing key counts as false. A bundle without all three hides the
     * whole attachment bar, and every factory here sets all three to true.
     */
    public static final String EXTRA_ATTACHMENT_LINK = "link";
    public static final String EXTRA_ATTACHMENT_IMAGE = "image";
    public static final String EXTRA_ATTACHMENT_VIDEO = "video";
    public static final String EXTRA_VIDEO_ID = "videoid";
    public static final String EXTRA_VIDEO_URL = "videourl";

    /**
     * Passed as both the request and the result code to setFragmentResult after a successful send
     * or update.
     */
    public static final int SEND_POST_CODE = 90;
    public static final int SEND_ALBUM_CODE = 92;

    /**
     * Static, so it is shared by every instance and outlives the fragment; setSendPostListener on
     * any instance replaces it for all of them.
     */
    protected static SendPostListener sendPostListener;
    /**
     * Extra keys that onActivityResult reads from the check-in result to build a ProfileSummary.
     */
    public static final String PROFILE_ID = "id";
    public static final String PROFILE_DISPLAY_NAME = "display_name";
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_PARENT_NAME = "profile_parent_name";
    public static final String PROFILE_THUMBNAIL_URL = "thumbnail_url";
    public static final String PROFILE_TYPE = "profile_type";

    /**
     * Key for the post type in the fragment parameters, not the same as EXTRA_POSTTYPEKEY used for
     * the video bundle.
     */
    public static final String POST_TYPE_KEY = "POST_TYPE_KEY";

    /**
     * Filled in bind by auto-unboxing the attachment flags from the parameters.
     */
    protected Boolean activeImage;
    protected Boolean activeLink ;
    protected Boolean activeVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The right toolbar button action set here calls send.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        };
        ((BaseActivity) getActivity()).setShowBack(true);
        ((BaseActivity) getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST);
        return rootView;
    }
    protected int  getLayoutId(){
        // init looks up each view id in this layout, so they must all exist in it.
        return R.layout.send_post;
    }

    // on instancie le layout et les variables correctement
    public void init() {
        // Finds the views and sets their icons, then copies the parameters into fields and
        // attaches the text watcher.
        this.setAnalyticsViewName("Send a post");
        wivProfile = (ImagePictoView) this.getView().findViewById(R.id.wivProfile);
        // récupère les mutliples parties du layout
        etContent = (GalrolixEditText) getView().findViewById(R.id.etContent);
        btImg = (ImagePictoView) getView().findViewById(R.id.btImg);
        btVideo = (ImagePictoView) getView().findViewById(R.id.btVideo);
        btLocation = (ImagePictoView) getView().findViewById(R.id.btLocation);
        txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.GONE);
        llGroupHeader = (LinearLayout) getView().findViewById(R.id.llGroupHeader);
        llAdd = (LinearLayout) getView().findViewById(R.id.llAdd);
        rlImageList = (RelativeLayout) getView().findViewById(R.id.rlImageList);
        ivAdded = (ImageView) getView().findViewById(R.id.ivAdded);
        ivDeleteImage = (ImagePictoView) getView().findViewById(R.id.ivDeleteImage);
        rlUrl = (RelativeLayout) getView().findViewById(R.id.rlUrl);
        tvUrl = (GalrolixTextView) getView().findViewById(R.id.tvUrl);
        ivDeleteUrl = (ImagePictoView) getView().findViewById(R.id.ivDeleteUrl);
        ivDeleteImage.setChar(PictoCollection.CANCEL);
        ivDeleteUrl.setChar(PictoCollection.CANCEL);
        btImg.setChar(PictoCollection.CAMERA);
        btVideo.setChar(PictoCollection.PLAY_VIDEO);
        btLocation.setChar(PictoCollection.PLACE);
        this.rlMetadata = (RelativeLayout) getView().findViewById(R.id.rlMetadata);
        this.ivMetadataImage = (ImagePictoView) getView().findViewById(R.id.ivMetadataImage);
        this.tvMetadataTitle = (TextView) getView().findViewById(R.id.textViewMetadataTitle);
        this.tvMetadataDescription = (TextView) getView().findViewById(R.id.textViewMetadataDescription);
        this.tvMetadataCaption = (TextView) getView().findViewById(R.id.textViewMetadataCaption);
        this.tvMetadataCancel = (TextView) getView().findViewById(R.id.textViewMetadataCancel);
        // The check-in button is shown only when the configuration allows check-in in posts.
        if (GalrolixApp.getInstance().getConfiguration().isDisplayCheckInInPost()){
            btLocation.setVisibility(View.VISIBLE);
        }
        else {
            btLocation.setVisibility(View.GONE);
        }
        this.publishFb = (CheckBox) getView().findViewById(R.id.checkBoxPublishOnFb);
        // Only ever made visible here, otherwise the checkbox keeps its layout default; bind and
        // setUrlButtonState may hide or lock it later.
        if(GalrolixApp.getInstance().isFacebookAutoPostEnabled()) {
            publishFb.setVisibility(View.VISIBLE);
        }
        groupHeader = new SendPostGroupHeader(getActivity());
        // Parameters are copied only on the first load, so values changed since then, such as a
        // cancelled location, are not restored when the view is rebuilt.
        if (!this.isLoaded) {
            picture = null;
            this.url = null;
            // récupère les multiples parramètres possible
            if (this.getParameter().containsKey(EXTRA_TARGETLISTKEY)) {
                this.targetListKey = this.getParameter().getString(EXTRA_TARGETLISTKEY);
            }
            if (this.getParameter().containsKey(EXTRA_PROFILEID)) {
                // getLong is reached only when the key is present, so these Long fields stay null
                // when it is missing rather than becoming 0.
                this.profileId = this.getParameter().getLong(EXTRA_PROFILEID);
            }
            if (this.getParameter().containsKey(EXTRA_TARGETID)) {
                this.targetId = this.getParameter().getLong(EXTRA_TARGETID);
            }
            if (this.getParameter().containsKey(POST_TYPE_KEY)) {
                this.postTypeKey = this.getParameter().getString(POST_TYPE_KEY);
            }
            if (this.getParameter().containsKey(EXTRA_HINT_TEXT)) {
                this.hint = this.getParameter().getString(EXTRA_HINT_TEXT);
            } else {
                this.hint = "";
            }
            if (this.getParameter().containsKey(EXTRA_TEXT)) {
                this.postText = this.getParameter().getString(EXTRA_TEXT);
            }
            if (this.getParameter().containsKey(EXTRA_TITLE)) {
                this.title = this.getParameter().getString(EXTRA_TITLE);
            }
            if (this.getParameter().containsKey(EXTRA_TITLE_VIDEO)) {
                this.titleUrl = this.getParameter().getString(EXTRA_TITLE_VIDEO);
            }
            if (this.getParameter().containsKey(EXTRA_URL_IMAGE)) {
                this.urlPicture = this.getParameter().getString(EXTRA_URL_IMAGE);
            }
            if (this.getParameter().containsKey(EXTRA_POST_ID)) {
                this.postId = this.getParameter().getLong(EXTRA_POST_ID);
            }
            if (this.getParameter().containsKey(EXTRA_FEED_ID)) {
                this.feedId = this.getParameter().getLong(EXTRA_FEED_ID);
            }
            if (this.getParameter().containsKey(EXTRA_SHARE_URL)) {
                this.shareUrl = this.getParameter().getString(EXTRA_SHARE_URL);
            }
            if (this.getParameter().containsKey(EXTRA_VIDEO_URL)) {
                this.videoURL= this.getParameter().getString(EXTRA_VIDEO_URL);
            }
            if (this.getParameter().containsKey(EXTRA_LOCATION)) {
                this.location = this.getParameter().getBoolean(EXTRA_LOCATION);
            }
            if (this.getParameter().containsKey(EXTRA_LOCATION_ID)) {
                this.locationProfileId = this.getParameter().getLong(EXTRA_LOCATION_ID);
            }
            if (this.getParameter().containsKey(EXTRA_LOCATION_RO)) {
                this.locationRO = this.getParameter().getParcelable(EXTRA_LOCATION_RO);
            }
        }
        // Cleared here and set to the real title in bind.
        this.getBaseActivity().setNavigationBarTitle("");
        // initialise la zone de texte
        etContent.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Each change shows the send button only for non-empty text. Whitespace counts here: "
            // " has length 2 and shows the button, but send trims it to "" and does nothing.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                setValidButtonVisible(etContent.getText().toString().length() > 0);
            }
        });
        // Hidden by default; bind shows it again when an edited post already has an image.
        rlImageList.setVisibility(View.GONE);
        this.deletePicture = true;
    }

    // charge les données
    public void load() throws Exception{
        // récupère le profil
        if (this.profileId != null) {
            // Loads the posting profile; bindProfilePicture draws nothing while this stays null.
            profile = ProfileModel.getInstance().getProfile(this.profileId);
        }

        // récupère la liste cible si besoin
        if (!StringTools.stringIsEmpty(this.targetListKey)) {
            // A target list overrides any EXTRA_TARGETID with the profile id of its first item; an
            // empty or missing list leaves targetId unchanged.
            ProfileList targetList = ProfileListModel.getInstance().getListFromKey(this.targetListKey);
            if (targetList != null) {
                if (targetList != null && targetList.getItems() != null && targetList.getItems().size() > 0) {
                    this.targetId = ((ProfileListItem) targetList.getItems().get(0)).getProfileId();
                }
            }
        }

        // determine quel type de post poster
        if (this.postTypeKey == null) {
            // A post type passed in wins. Otherwise it comes from the app configuration when there
            // is no target, or from the target profile type's configuration.
            if (this.targetId == null) {
                postTypeKey = GalrolixApp.getInstance().getConfiguration().getSendPostType();
            } else {
                // execute blocks until the profile entity is returned, and load declares throws
                // Exception, so a failure here ends load.
                ProfileEntity profileEntity = new GetProfileFromIdTask(this.targetId, getBaseActivity()).execute();
                // This local variable shadows the field, so the poster's profile loaded above is
                // unchanged.
                Profile profile = ProfileModel.getInstance().getProfileFromEntity(profileEntity);
                ProfileTypeConfiguration profileTypeConf = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

                postTypeKey = profileTypeConf.getSendPostType();
            }
        }
        // récupère le titre
        if (StringTools.stringIsEmpty(this.title)) {
            // Example: postTypeKey equal to POST_TYPE_DISCUSSION with no title passed gives the
            // discussion header; any other type, or null, gives the status header.
            if (this.postTypeKey != null && this.postTypeKey.equals(GalrolixApp.POST_TYPE_DISCUSSION)) {
                this.title = Resources.StringResources.FEEDS_HEADER_DISCUSSION;
            } else {
                this.title = Resources.StringResources.FEEDS_HEADER_STATUS;
            }
        }
        if(this.locationProfileId != null) {
            // Fetched without blocking. onSuccess builds returnedProfile and draws the preview;
            // errors leave the preview hidden.
            new GetProfileFromIdTask(this.locationProfileId, this.getBaseActivity()).executeAsync(new Task.ITaskListener<ProfileEntity>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(ProfileEntity profileEntity) {
                    returnedProfile = ProfileModel.getInstance().getProfileSummaryFromEntity(profileEntity);
                    bindMetadataForLocation();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    // lie les données
    public void bind() {
        // on change le titre ici ...
        this.getBaseActivity().setNavigationBarTitle(this.title);
        // ajout au groupHeader
        this.showKeyboard();
        // The header is added once; a second bind (a load that ends after a refresh) only binds it again.
        this.groupHeader.bind(this, this.targetId, this.targetListKey, true, this.getImageModel());
        if (this.groupHeader.getParent() == null)
            this.llGroupHeader.addView(this.groupHeader);
        this.bindProfilePicture();
        // getBoolean returns false for a missing key. The link flag only matters for the all-off
        // case, since there is no separate link button.
        this.activeLink = this.getParameter().getBoolean(EXTRA_ATTACHMENT_LINK);
        this.activeImage = this.getParameter().getBoolean(EXTRA_ATTACHMENT_IMAGE);
        this.activeVideo = this.getParameter().getBoolean(EXTRA_ATTACHMENT_VIDEO);
        this.videoId = this.getParameter().getString(EXTRA_VIDEO_ID);
        // The whole bar is hidden when all three are off; otherwise only the disabled buttons are
        // hidden.
        if(!activeLink && !activeImage && !activeVideo) {
            this.llAdd.setVisibility(View.GONE);
        } else {
            if(!activeImage) {
                this.btImg.setVisibility(View.GONE);
            }
            if(!activeVideo) {
                this.btVideo.setVisibility(View.GONE);
            }
        }
        // Removing the image also resets video state, since link metadata may have put its picture
        // here.
        this.ivDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidatePicture();


                disableVideo();


            }
        });
        this.ivDeleteUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidateUrl();
            }
        });
        this.btImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getBaseActivity().showSelectPictureDialog();
            }
        });
        // What the video button does depends on whether video upload is enabled.
        setButtonVideoAction();
        this.btLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLocationFragment();
            }
        });
        // Editing never offers Facebook publishing.
        if(this.postId != null) {
            this.publishFb.setVisibility(View.GONE);
        }
        // Cancel drops both the share target and the location, so a later send carries neither;
        // the preview views stay bound but hidden.
        this.tvMetadataCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrl = null;
                feedId = null;
                locationProfileId = null;
                returnedProfile = null;
                locationRO = null;
                setLocationButtonState(false);
                rlMetadata.setVisibility(View.GONE);
            }
        });
        // The target header is shown only when there is a target list or a target profile.
        if(!StringTools.stringIsEmpty(this.targetListKey) || this.targetId != null) {
            this.llGroupHeader.setVisibility(View.VISIBLE);
        }
        // When editing a post with an image, the image loads asynchronously into ivAdded while the
        // image area and button are shown right away.
        if(this.postId != null && this.urlPicture != null) {
            ImageLoader.getInstance().load(this.urlPicture, this.getContext(), new ImageLoader.ImageLoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    ivAdded.setImageDrawable(bitmapDrawable);
                }
            });
            this.rlImageList.setVisibility(View.VISIBLE);
            this.setPictureButtonState(true);
        }
        // bouton sent
        this.setValidButtonVisible(this.etContent.getText().toString().length() > 0);
        // modifie le texte
        if(postTypeKey.equals(GalrolixApp.POST_TYPE_DISCUSSION)) {
            this.etContent.setHint(Resources.StringResources.SEND_POST_HINT_DISCUSSION);
        } else {
            this.etContent.setHint(Resources.StringResources.SEND_POST);
        }
        if(this.hint.length() > 0) {
            this.etContent.setHint(this.hint);
        }
        // Prefilled text is set with the cursor at its end, which also fires the watcher.
        if (postText != null && !postText.isEmpty()) {
            this.etContent.setText(postText);
            this.etContent.setSelection(postText.length());
        }
        // si on veut partager.
        if (this.feedId != null) {
            // Share mode draws a preview of the feed item being shared.
            this.getMetadataForInternalShare(String.valueOf(this.feedId));
        }
        if (videoId != null ) {
            // For a post that already has a video, the video button is marked active with
            // withVideo false, so send does not try an upload, and the image delete button is
            // hidden.
            setUrlButtonState(true, false);
            ivDeleteImage.setVisibility(View.GONE);
        }
    }

    private void setButtonVideoAction() {
        // With upload enabled, the button offers a list: index 0 picks a device video, index 1
        // opens the URL dialog. Without upload it opens the URL dialog directly.
        if (GalrolixApp.getInstance().isUploadVideoEnabled()) {
            btVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    List<String> itemsList = new ArrayList<String>();
                    itemsList.add(Resources.StringResources.SELECT_FROM_DEVICE);
                    itemsList.add(Resources.StringResources.SELECT_VIDEO_FROM_URL);

                    final String[] itemsArray = itemsList
                            .toArray(new String[itemsList.size()]);

                    // The list dialog is built and shown on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AlertDialog alertDialog = Util.createListDialog(
                                    getContext(), itemsArray,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            switch (which) {

                                                case 0:
                                                    getBaseActivity().selectVideo(SendPostFragment.this);
                                                    break;

                                                case 1:
                                                    SendPostFragment.this.showDialog();
                                                    break;
                                                default:
                                                    break;

                                            }
                                        }
                                    });

                            alertDialog.show();
                        }
                    });
                }
            });
        } else {
            btVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendPostFragment.this.showDialog();
                }
            });
        }
    }

    // fonction utilisateur
    // supprime la photo

    public void invalidatePicture() {
        // Clears both image sources and the activity's pending selection, so onActivityResult
        // cannot bring the image back. Dropping urlPicture means send then leaves deletePicture
        // unchanged.
        this.picture = null;
        this.pictureUrl = null;
        this.rlImageList.setVisibility(View.GONE);
        this.ivAdded.setImageBitmap(null);
        this.setPictureButtonState(false);
        this.getBaseActivity().setSelectImage(null);
        if(this.urlPicture != null) {
            this.urlPicture = null;
        }

    }
    private void invalidateUrl() {
        // Clears the typed video link and hides its row. setUrlButtonState(false) resets withVideo
        // and unlocks the Facebook checkbox, but pictureUrl from the metadata is kept.
        videoURL = null;
        this.tvUrl.setText("");
        this.rlUrl.setVisibility(View.GONE);
        this.setUrlButtonState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both task listeners are rebuilt on each resume, and send hands these fields to the
        // tasks, so they must exist before the first send.
        this.sendPostTaskListener = new Task.ITaskListener<FeedWebRO>() {

            @Override
            public void onStart() {
                // The send button stays disabled while posting and is enabled again only on error,
                // so a second tap cannot post twice.
                Util.getCurrentBaseActivity().getRightButtonOne().setEnabled(false);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(final FeedWebRO result) {
                // When the box is checked, a Facebook share dialog opens with the share URL
                // returned by the server.
                if (publishFb.isChecked()) {
                    FacebookSdk.sdkInitialize(getBaseActivity());
                    ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(result.getShareUrl())).build();
                    ShareDialog shareDialog = new ShareDialog(getBaseActivity());
                    shareDialog.show(content);
                }
                if (sendPostListener != null) {
                    sendPostListener.onSendSuccess();
                }
                if (withVideo) {
                    Toast.makeText(getActivity(), Resources.StringResources.POST_SUCCESS_WITH_VIDEO, 300).show();
                } else {
                    Toast.makeText(getActivity(), Resources.StringResources.POST_SUCCESS, 300).show();
                }
                // Posts the result for SEND_POST_CODE before leaving the screen, so the previous
                // screen can react.
                getBaseActivity().setFragmentResult(SendPostFragment.SEND_POST_CODE, SendPostFragment.SEND_POST_CODE, null);
                getBaseActivity().backFragment();
            }

            @Override
            public void onError(Exception exception) {
                Util.getCurrentBaseActivity().getRightButtonOne().setEnabled(true);
            }
        };

        // Same success steps as sending, without Facebook sharing; an update error does nothing,
        // and the send button is left as it is.
        this.updatePostTaskListener = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void result) {
                if (sendPostListener != null) {
                    sendPostListener.onSendSuccess();
                }
                Toast.makeText(getActivity(), Resources.StringResources.POST_SUCCESS, 300).show();
                getBaseActivity().setFragmentResult(SendPostFragment.SEND_POST_CODE, SendPostFragment.SEND_POST_CODE, null);
                getBaseActivity().backFragment();

            }

            @Override
            public void onError(Exception exception) {

            }
        };

        if (this.location) {
            // Cleared before opening, so coming back from the check-in screen does not open it
            // again.
            this.location = false;
            openLocationFragment();
        }

        // onActivityResult only stores the check-in choice, and the preview is drawn here.
        if(this.returnedProfile != null || this.locationRO != null) {
            bindMetadataForLocation();
        }
    }

    private void openLocationFragment() {
        // Opened for a result under CHECK_IN_POST_CODE; onActivityResult reads the picked place or
        // free location.
        CheckInFragment checkInFragment = new CheckInFragment();
        BaseActivity.showActivityForResult(Util.getCurrentActivity(), checkInFragment, CHECK_IN_POST_CODE);
    }

    public Task.ITaskListener<FeedWebRO> sendPostTaskListener;
    public Task.ITaskListener<Void> updatePostTaskListener;

    public void showDialog() {
        final Dialog dialog = new Dialog(this.getBaseActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialog_url);
        ((View) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((View) dialog.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ((EditText) dialog.findViewById(R.id.editTextUrl)).getText().toString();
                if(checkIfURL(url)) {
                    videoURL = url;
                    getMetadataForVideo(url, true);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), Resources.StringResources.DIALOG_VIDEO_URL_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }

    private boolean checkIfURL(String str) {
        return URLUtil.isValidUrl(str);
    }

    public void getMetadataForInternalShare(String id) {
        // Shows loading but no error; on failure the share preview simply stays hidden.
        GetMetadataForInternalFeed task = new GetMetadataForInternalFeed(getBaseActivity(), id);
        task.setLoadingVisible(true);
        task.setWorkOnGuest(false);
        task.setErrorVisible(false);
        task.executeAsync(new Task.ITaskListener<ShareContentRO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(ShareContentRO shareContentRO) {
                bindMetadaInternal(shareContentRO);
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    public void bindMetadaInternal(ShareContentRO shareContentRO) {
        // Fills the share preview and hides each view whose field is null. Views hidden here are
        // not shown again by this method, and the picture button is marked active even though no
        // picture field is set.
        this.shareContentRO = shareContentRO;
        if(shareContentRO.getPictureUrl() != null) {
            this.getImageModel().bind(this.ivMetadataImage, shareContentRO.getPictureUrl(), null);
            this.setPictureButtonState(true);
        } else {
            this.ivMetadataImage.setVisibility(View.GONE);
        }
        if(shareContentRO.getTitle() != null) {
            this.tvMetadataTitle.setText(shareContentRO.getTitle());
        } else {
            this.tvMetadataTitle.setVisibility(View.GONE);
        }
        if(shareContentRO.getDescription() != null) {
            this.tvMetadataDescription.setText(shareContentRO.getDescription());
        } else {
            this.tvMetadataDescription.setVisibility(View.GONE);
        }
        if(shareContentRO.getCaption() != null) {
            this.tvMetadataCaption.setText(shareContentRO.getCaption());
        } else {
            this.tvMetadataCaption.setVisibility(View.GONE);
        }
        this.rlMetadata.setVisibility(View.VISIBLE);
    }

    public void getMetadataForVideo(final String url, final boolean internal) {
        // Fetches link metadata with loading shown and errors hidden; a failure leaves only
        // videoURL set, with no visible link row.
        GetMetadataUrl task = new GetMetadataUrl(getBaseActivity(), url);
        task.setLoadingVisible(true);
        task.setWorkOnGuest(false);
        task.setErrorVisible(false);
        task.executeAsync(new Task.ITaskListener<ShareContentRO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(ShareContentRO shareContentRO) {
                bindMetada(shareContentRO, url, internal);
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }
    // lie les données recuperées
    public void bindMetada(ShareContentRO shareContentRO, String url, boolean internal) {
        // Shows the link row. A metadata picture replaces any device bitmap and marks both buttons
        // active, which sets withVideo true, but videoURL is already set, so send posts the link
        // rather than uploading.
        this.shareContentRO = shareContentRO;
        this.tvUrl.setText(url);
        this.rlUrl.setVisibility(View.VISIBLE);
        if(shareContentRO.getPictureUrl() != null) {
            this.picture = null;
            this.pictureUrl = shareContentRO.getPictureUrl();
            this.getImageModel().bind(this.ivAdded, shareContentRO.getPictureUrl(), null);
            this.rlImageList.setVisibility(View.VISIBLE);
            this.setPictureButtonState(true);
            this.setUrlButtonState(true);
        }
        if(shareContentRO.getTitle() != null) {
            // The title becomes the link title sent with the post; the description overwrites
            // whatever the user had typed.
            this.titleUrl = shareContentRO.getTitle();
        }

        if(shareContentRO.getDescription() != null) {
            this.etContent.setText(shareContentRO.getDescription());
        }

    }

    public void bindMetadataForLocation() {
        // A free location takes priority over a place profile, and the else branch needs
        // returnedProfile to be non-null. Example: code "FR", latitude 48.85, longitude 2.35 gives
        // "FR Lat : 48.85 - Lng : 2.35".
        if(this.locationRO != null) {
            this.getImageModel().bind(this.ivMetadataImage, (String) null, GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_PLACE).getPictoConfiguration());
            this.tvMetadataTitle.setText(this.locationRO.getCity());
            this.tvMetadataDescription.setText(this.locationRO.getCountryCode()+" Lat : "+this.locationRO.getLatitude()+" - Lng : "+this.locationRO.getLongitude());
            this.tvMetadataCaption.setVisibility(View.GONE);
            this.rlMetadata.setVisibility(View.VISIBLE);
            this.setLocationButtonState(true);
        }
        else {
            // Copies the profile id back so send passes the place even when it came from the
            // check-in result.
            this.locationProfileId = this.returnedProfile.getProfileId();
            // A thumbnail URL is parsed as a Uri; without one, the configured picto for the
            // profile type is used.
            if(this.returnedProfile.getThumbnailUrl() != null) {
                this.getImageModel().bind(this.ivMetadataImage, Uri.parse(this.returnedProfile.getThumbnailUrl()), GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(this.returnedProfile.getType()).getPictoConfiguration());
            } else {
                this.getImageModel().bind(this.ivMetadataImage, this.returnedProfile.getThumbnailUrl(), GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(this.returnedProfile.getType()).getPictoConfiguration());
            }
            if(this.returnedProfile.getDisplayName() != null) {
                this.tvMetadataTitle.setText(this.returnedProfile.getDisplayName());
            } else {
                this.tvMetadataTitle.setVisibility(View.GONE);
            }
            if(this.returnedProfile.getProfileNameWithParentName() != null) {
                this.tvMetadataDescription.setText(this.returnedProfile.getProfileNameWithParentName());
            } else {
                this.tvMetadataDescription.setVisibility(View.GONE);
            }
            this.tvMetadataCaption.setVisibility(View.GONE);
            this.rlMetadata.setVisibility(View.VISIBLE);
            this.setLocationButtonState(true);
        }
    }

    public void setValidButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the toolbar while hiding it.
        Util.getCurrentBaseActivity().getRightButtonOne().setEnabled(visible);
        Util.getCurrentBaseActivity().getRightButtonOne().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // evenement permetant de gerrer le resultat de la prise / du choix de l'image

    @Override
    public void onPictureSelected(Bitmap picture) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result: a pending activity image becomes picture, replacing any remote
        // pictureUrl, and is then cleared so later results do not pick it up again.
        if (this.getBaseActivity().getSelectedImage() != null) {
            this.pictureUrl = null;
            this.picture = this.getBaseActivity().getSelectedImage();

        }

        this.getBaseActivity().setSelectImage(null);
        // The branches exclude each other; only the image step above runs for all results.
        if (requestCode == 126) {
            if (this.picture == null) {
                setPictureButtonState(false);
                setUrlButtonState(false);
            } else {
                // A selected device video path marks the video button active with withVideo true,
                // so send uses the upload service.
                if (this.getBaseActivity().getVideoSelector(this) != null &&
                        this.getBaseActivity().getVideoSelector(this).getSelectedVideoPath() != null ) {
                    setUrlButtonState(true);
                }
                if(ivAdded != null) {
                    ivAdded.setImageBitmap(this.picture);
                    rlImageList.setVisibility(View.VISIBLE);
                    setPictureButtonState(true);
                }
            }
        } else if (resultCode == CALL_EXTRA_LOCATION) {
            // The result link is kept in url, and the activity's pending image is cleared.
            this.url = WebFragment.getResultFromIntent(data);
            if (this.url != null) {
                this.getBaseActivity().setSelectImage(null);
            }
        } else if (requestCode == CHECK_IN_POST_CODE && resultCode == Activity.RESULT_OK) {
            // The check-in result carries either a free location or place profile fields; each
            // case clears the other's state. A missing PROFILE_ID extra gives profile id 0.
            if (data.getExtras().containsKey(EXTRA_LOCATION_RO)) {
                this.locationRO = data.getParcelableExtra(EXTRA_LOCATION_RO);
                this.returnedProfile = null;
                this.locationProfileId = null;
            } else {
                this.locationRO = null;
                this.returnedProfile = new ProfileSummary();
                this.returnedProfile.setProfileId(data.getLongExtra(PROFILE_ID, 0));
                this.returnedProfile.setDisplayName(data.getStringExtra(PROFILE_DISPLAY_NAME));
                this.returnedProfile.setProfileName(data.getStringExtra(PROFILE_NAME));
                this.returnedProfile.setParentName(data.getStringExtra(PROFILE_PARENT_NAME));
                this.returnedProfile.setThumbnailUrl(data.getStringExtra(PROFILE_THUMBNAIL_URL));
                this.returnedProfile.setType(data.getStringExtra(PROFILE_TYPE));
            }
        }
    }

    public void setPictureButtonState(boolean able) {
        // Only changes the icon color; the button stays clickable either way.
        if (able) {
            this.btImg.setPictoTextColor(Resources.ColorResources.MAIN_COLOR);
        } else {
            this.btImg.setPictoTextColor(Resources.ColorResources.GRAY);
        }
    }

    public void setUrlButtonState(boolean able, boolean video) {
        // Activating locks and unchecks Facebook publishing; deactivating unlocks it without
        // checking it again.
        if (able) {
            this.withVideo = video;
            this.btVideo.setPictoTextColor(Resources.ColorResources.MAIN_COLOR);
            this.publishFb.setChecked(false);
            this.publishFb.setEnabled(false);
        } else {
            this.withVideo = false;
            this.btVideo.setPictoTextColor(Resources.ColorResources.GRAY);
            this.publishFb.setEnabled(true);
        }
    }

    public void setUrlButtonState(boolean able) {
        // With one argument the video flag defaults to true.
        setUrlButtonState(able, true);
    }

    public void setLocationButtonState(boolean able) {
        // Only the icon color marks whether a location is attached.
        if(able) {
            this.btLocation.setPictoTextColor(Resources.ColorResources.MAIN_COLOR);
        }
        else {
            this.btLocation.setPictoTextColor(Resources.ColorResources.GRAY);
        }
    }

    // bindings

    private void bindProfilePicture() {
        // Skipped until load has fetched the profile; the picto comes from the profile type
        // configuration.
        if (this.profile != null) {
            this.getImageModel().bind(this.wivProfile, this.profile.getThumbnailUri(), ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(this.profile).getPictoConfiguration());
        }
    }


    // action

    public void send() {
        // récupère le texte
        final String text = etContent.getText().toString().trim();

        // si non vide
        if (!text.equals("")) {
            // Text is trimmed and send does nothing when it is empty. In target-list mode a group
            // must be chosen in the header, otherwise a toast shows and nothing is sent.
            if (!StringTools.stringIsEmpty(this.targetListKey) && this.groupHeader.getTargetProfileId() == null) {
                Toast.makeText(getActivity(), Resources.StringResources.SEND_POST_NO_GROUP_SELECTED, Toast.LENGTH_LONG).show();
            } else {
                // si il y as une image on la garde
                if (urlPicture != null) {
                    // Any kept or new image sets deletePicture to false for this and later sends.
                    this.deletePicture = false;
                } else {
                    if (this.picture != null) {
                       this.deletePicture = false;
                    }
                }

                String pictureB64 = null;

                // Only a device bitmap is encoded; a remote image goes as pictureUrl.
                if(this.picture != null) {
                    pictureB64 =  Util.convertBitmapToBase64(this.picture);
                }
                final String finalPictureB6 = pictureB64;

                // si on a une vidéo
                if (this.withVideo && this.videoURL == null) {
                    Intent intentPostVideo = new Intent(this.getBaseActivity(), PostVideoService.class);

                    Bundle bundlePostVideo = new Bundle();
                    bundlePostVideo.putString("PARAM_VIDEO_PATH", this.selectedVideoPath);

                    bundlePostVideo.putLong(EXTRA_PROFILEID, profileId);
                    bundlePostVideo.putString(EXTRA_POSTTYPEKEY, postTypeKey);
                    bundlePostVideo.putString(EXTRA_TEXT, text);
                    bundlePostVideo.putString(EXTRA_FINALPICTUREB6, finalPictureB6);
                    bundlePostVideo.putBoolean(EXTRA_DELETEPICTURE, deletePicture);
                    bundlePostVideo.putString(EXTRA_SHAREURL, this.shareUrl);
                    bundlePostVideo.putString(EXTRA_TITLEURL, this.titleUrl);
                    bundlePostVideo.putString(EXTRA_PICTUREURL, this.pictureUrl);
                    // Feed and location ids are added only when present, so the service finds
                    // their keys missing otherwise.
                    if(this.feedId != null) {
                        bundlePostVideo.putLong(EXTRA_FEEDID, this.feedId);
                    }
                    if(this.locationProfileId != null) {
                        bundlePostVideo.putLong(EXTRA_LOCATIONPROFILEID, this.locationProfileId);
                    }
                    bundlePostVideo.putParcelable(EXTRA_LOCATIONRO, locationRO);
                    intentPostVideo.putExtras(bundlePostVideo);
                    this.getBaseActivity().launchVideoPost(intentPostVideo);

                } else if (!StringTools.stringIsEmpty(targetListKey)) {
                    // The target is the profile chosen in the header. If the poster is not
                    // subscribed to it, the subscription is set first and the post is sent only
                    // after that succeeds; a subscription error drops the post.
                    final Long ttargetID = groupHeader.getTargetProfileId();
                    // si il y a la cible il faut qu'on soit ami / suivi
                    ProfileSummary targetProfileSUmmary = ProfileModel.getInstance().getProfileSummary(ttargetID);
                    if (targetProfileSUmmary.getSubscriptionStatus() != SubscriptionStatus.YES) {
                        SetFriendshipTask setFriendShipTask = new SetFriendshipTask(ttargetID.longValue(), FriendshipRO.SubscriptionStatusRO.YES, true, getBaseActivity());
                        setFriendShipTask.executeAsync(new Task.ITaskListener<Void>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess(Void result) {
                                if (postId == null) {
                                    SendPostTask sendPostTask = new SendPostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, feedId, locationProfileId, locationRO);
                                    sendPostTask.executeAsync(sendPostTaskListener);
                                } else {
                                    // The update path takes postId instead of feedId.
                                    UpdatePostTask updatePostTask = new UpdatePostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), postId, videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, locationProfileId, locationRO);
                                    updatePostTask.executeAsync(updatePostTaskListener);
                                }
                            }

                            @Override
                            public void onError(Exception exception) {

                            }
                        });
                    } else {
                        if (postId == null) {
                            SendPostTask sendPostTask = new SendPostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, feedId, locationProfileId, locationRO);
                            sendPostTask.executeAsync(this.sendPostTaskListener);
                        } else {
                            UpdatePostTask updatePostTask = new UpdatePostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), postId, videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, locationProfileId, locationRO);
                            updatePostTask.executeAsync(this.updatePostTaskListener);
                        }
                    }
                } else {
                    // Outside list mode the target is targetId from the parameters or from load,
                    // and it may be null.
                    final Long ttargetID = targetId;

                    if (postId == null) {
                        SendPostTask sendPostTask = new SendPostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, feedId, locationProfileId, locationRO);
                        sendPostTask.executeAsync(this.sendPostTaskListener);
                    } else {
                        UpdatePostTask updatePostTask = new UpdatePostTask(profileId, ttargetID, postTypeKey, text, finalPictureB6, url, getBaseActivity(), postId, videoURL, null, deletePicture, shareUrl, titleUrl, pictureUrl, locationProfileId, locationRO);
                        updatePostTask.executeAsync(this.updatePostTaskListener);
                    }
                }
            }
        }
    }

    public void showKeyboard() {
        // Focuses the text field and opens the soft keyboard on it.
        etContent.requestFocusFromTouch();
        Util.showSoftKeyboard(getBaseActivity(), etContent);
    }

    // fonction statique
    public static SendPostFragment createFragment() {
        // Each short overload adds a null and forwards. Example: createFragment(42L) becomes
        // createFragment(42, null, null), and finally (logged-in id, 42, null, null, null, null).
        return createFragment(null);
    }
    public static SendPostFragment createFragment(Long targetId) {
        return createFragment(targetId, null, null);
    }
    public static SendPostFragment createFragment(Long targetId, String title, String hintText) {
        return createFragment(targetId, title, hintText, null);
    }
    public static SendPostFragment createFragment(Long targetId, String title, String hintText, String postTypeKey) {
        return createFragment(targetId, title, hintText, postTypeKey, null);
    }
    public static SendPostFragment createFragment(Long targetId, String title, String hintText, String postTypeKey, String targetListKey) {
        return createFragment(Long.valueOf(LoginModel.getInstance().getProfileId()), targetId, title, hintText, postTypeKey, targetListKey);
    }

    public static SendPostFragment createFragment(Long profileId, Long targetId, String title, String hintText, String postTypeKey, String targetListKey) {
        // Enables all three attachments and stores only non-null options, so init leaves the other
        // fields null.
        SendPostFragment sendPostFragment = new SendPostFragment();
        Bundle bundle = new Bundle();
        // A null profile id falls back to the logged-in profile.
        if (profileId != null) {
            bundle.putLong(EXTRA_PROFILEID, profileId);
        } else {
            bundle.putLong(EXTRA_PROFILEID, Long.valueOf(LoginModel.getInstance().getProfileId()));
        }
        bundle.putBoolean(EXTRA_ATTACHMENT_IMAGE, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_VIDEO, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_LINK, true);
        if (targetListKey != null) {
            bundle.putString(EXTRA_TARGETLISTKEY, targetListKey);
        }
        if (postTypeKey != null) {
            bundle.putString(POST_TYPE_KEY, postTypeKey);
        }
        if (targetId != null) {
            bundle.putLong(EXTRA_TARGETID, targetId);
        }
        if(hintText != null) {
            bundle.putString(EXTRA_HINT_TEXT, hintText);
        }
        if(title != null) {
            bundle.putString(EXTRA_TITLE, title);
        }
        sendPostFragment.setParameter(bundle);
        return sendPostFragment;
    }

    public static SendPostFragment createFragment(Long targetId, String targetListKey) {
        // A literal null as the second argument does not compile, because both the Long and String
        // overloads match.
        return createFragment(targetId, null, null, null, targetListKey);
    }

    public static SendPostFragment createUpdateFragment(PostRO post, Long postId) {
        // Builds an edit screen from a post: postId switches send to update, the post title is
        // stored as the link title, and its picture URL is loaded in bind.
        SendPostFragment sendPostFragment = new SendPostFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_PROFILEID, Long.valueOf(LoginModel.getInstance().getProfileId()));
        bundle.putBoolean(EXTRA_ATTACHMENT_IMAGE, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_VIDEO, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_LINK, true);
        bundle.putLong(EXTRA_POST_ID, postId);
        // Always stored, even when null; bind reads it to mark an existing video.
        bundle.putString(EXTRA_VIDEO_ID, post.getVideoId());

        if (post.getTargetId() != null) {
            bundle.putLong(EXTRA_TARGETID, post.getTargetId());
        }
        if(post.getTitle() != null) {
            bundle.putString(EXTRA_TITLE_VIDEO, post.getTitle());
        }
        if (post.getText() != null) {
            bundle.putString(EXTRA_TEXT, post.getText());
        }
        if(post.getPictureUrl() != null) {
            bundle.putString(EXTRA_URL_IMAGE, post.getPictureUrl());
        }
        if (post.getPostTypeKey() != null) {
            bundle.putString(POST_TYPE_KEY, post.getPostTypeKey());
        }
        if (post.getShareUrl() != null) {
            bundle.putString(EXTRA_SHARE_URL, post.getShareUrl());
        }
        if (post.getVideoUrl() != null) {
            bundle.putString(EXTRA_VIDEO_URL, post.getVideoUrl());
        }
        if (post.getLocationProfileId() != null) {
            bundle.putLong(EXTRA_LOCATION_ID, post.getLocationProfileId());
        }
        if(post.getLocation() != null) {
            bundle.putParcelable(EXTRA_LOCATION_RO, post.getLocation());
        }
        sendPostFragment.setParameter(bundle);
        return sendPostFragment;
    }

    public static SendPostFragment createFragment(Long profileId, Long feedID) {
        // Share mode: the feed id triggers the internal preview in bind and is sent with the new
        // post.
        SendPostFragment sendPostFragment = new SendPostFragment();
        Bundle bundle = new Bundle();
        if (profileId != null) {
            bundle.putLong(EXTRA_PROFILEID, profileId);
        } else {
            bundle.putLong(EXTRA_PROFILEID, Long.valueOf(LoginModel.getInstance().getProfileId()));
        }
        bundle.putBoolean(EXTRA_ATTACHMENT_IMAGE, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_VIDEO, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_LINK, true);
        if (feedID != null) {
            bundle.putLong(EXTRA_FEED_ID, feedID);
        }
        sendPostFragment.setParameter(bundle);
        return sendPostFragment;
    }

    public static SendPostFragment createFragment(Long profileId, boolean location) {
        // The location flag makes onResume open the check-in screen on first resume.
        SendPostFragment sendPostFragment = new SendPostFragment();
        Bundle bundle = new Bundle();
        if (profileId != null) {
            bundle.putLong(EXTRA_PROFILEID, profileId);
        } else {
            bundle.putLong(EXTRA_PROFILEID, Long.valueOf(LoginModel.getInstance().getProfileId()));
        }
        bundle.putBoolean(EXTRA_ATTACHMENT_IMAGE, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_VIDEO, true);
        bundle.putBoolean(EXTRA_ATTACHMENT_LINK, true);
        bundle.putBoolean(EXTRA_LOCATION, location);
        sendPostFragment.setParameter(bundle);
        return sendPostFragment;
    }

    public SendPostListener getSendPostListener() {
        return sendPostListener;
    }

    public void setSendPostListener(SendPostListener sendPostListener) {
        // Writes the static field, so the listener applies to every instance.
        SendPostFragment.sendPostListener = sendPostListener;
    }

    public Task.ITaskListener<FeedWebRO> getSendPostTaskListener() {
        return sendPostTaskListener;
    }

    public void setSendPostTaskListener(Task.ITaskListener<FeedWebRO> sendPostTaskListener) {
        // Replacing this before the next resume has effect only until onResume rebuilds it.
        this.sendPostTaskListener = sendPostTaskListener;
    }

    public Task.ITaskListener<Void> getUpdatePostTaskListener() {
        return updatePostTaskListener;
    }

    public void setUpdatePostTaskListener(Task.ITaskListener<Void> updatePostTaskListener) {
        this.updatePostTaskListener = updatePostTaskListener;
    }

    @Override
    public String getTitle() {
        // Returns the navigation title resolved in load, which may differ from the one passed in.
        return this.title;
    }

    public void disableVideo() {
        // Clears the activity's video selection and resets the video button; videoURL and the link
        // row are left as they are.
        this.getBaseActivity().CleanVideoSelector();
        setUrlButtonState(false);
        this.withVideo = false;

    }

    public void setSelectedVideoPath(String selectedVideoPath) {
        // Only the upload branch of send reads this path.
        this.selectedVideoPath = selectedVideoPath;
    }

    /**
     * Notified on success of a send or update, before the fragment posts its result and goes back.
     */
    public interface SendPostListener {
        public void onSendSuccess();

    }



}
