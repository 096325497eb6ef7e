/*
 * Builds the "publish" chooser for a target profile and handles the image that comes back from it.
 * The target can be given as a summary, an id or a key, and getTarget/getTargetId resolve and
 * cache whichever is missing. executeTask reads the post type and image permission from
 * configuration, then generateDialog shows a list dialog on the UI thread: item 0 opens
 * SendPostFragment for result, and item 1 starts photo publishing. Outside guest mode, the task
 * registers itself as an activity-result listener at construction, and the dialog's cancel
 * listener unregisters it.
 */
package com.galrolix.framework.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PublishTask extends BaseTask<Void> implements BaseActivity.OnActivityResultListener {

    /**
     * Resolved lazily from target by getTargetId, so it may be null until that call.
     */
    protected Long targetId;
    private ProfileSummary target;
    private String targetKey;
    protected boolean canPublishImage;
    private ProfileTypeConfiguration profileTypeConfiguration;
    protected String sendPostType;
    /**
     * Unregisters the task only when the dialog is cancelled, so a cancelled chooser stops
     * receiving activity results.
     */
    protected DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            getContext().removeOnActivityResultListener(PublishTask.this);
        }
    };

    public PublishTask(BaseActivity context, ProfileSummary profile) {
        super(context);
        target = profile;
        addListener();
    }


    public PublishTask(BaseActivity context, Long profileId) {
        super(context);
        targetId = profileId;
        addListener();
    }

    public PublishTask(BaseActivity context, String key) {
        super(context);
        targetKey = key;
        addListener();
    }

    /**
     * Guests are never registered, so for them onActivityResult never runs and no upload follows a
     * result.
     */
    private void addListener() {
        if (!LoginModel.getInstance().isGuest()) {
            getContext().addOnActivityResultListener(this);
        }
    }

    @Override
    public Void executeTask() throws Exception {
        // When an id is known, or can be taken from the given summary, the profile is loaded
        // (fetching it if needed) so that its type's configuration decides the post type and image
        // permission.
        if (getTargetId() != null) {
            profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(getTarget().getType());
            sendPostType = profileTypeConfiguration.getSendPostType();
            canPublishImage = profileTypeConfiguration.isPublishImage();
        } else {
            // With no id, this resolves a key-only target; the app-wide send-post type and image
            // flag are then used.
            getTarget();
            sendPostType = GalrolixApp.getInstance().getConfiguration().getSendPostType();
            canPublishImage = GalrolixApp.getInstance().getConfiguration().isCanPublishImage();
            // The profile-type flag can only narrow the app-wide permission: true and false yields
            // false, and a false app-wide flag stays false.
            if (canPublishImage && profileTypeConfiguration != null) {
                canPublishImage = profileTypeConfiguration.isPublishImage();
            }
        }
        // generateDialog needs sendPostType to be set, which happens on both branches above; with
        // a null value, equals on it would throw.
        generateDialog();
        return null;
    }

    @Override
    public void onActivityResult(final BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Acts only when the activity holds a selected image and the current fragment is neither
        // SendPostFragment nor AlbumFragment.
        if (activity.getSelectedImage() != null && !(activity.getCurrentFragment() instanceof SendPostFragment) && !(activity.getCurrentFragment() instanceof AlbumFragment)) {
            final Bitmap bmp = activity.getSelectedImage();
            // The image is cleared on the activity before the upload starts, so a later result
            // callback does not upload the same bitmap again.
            activity.setSelectImage(null);
            new UploadMediaTask(activity,new BitmapDrawable(activity.getResources(),bmp), getTargetId()).executeAsync(new ITaskListener<Void>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {
                    activity.setSelectImage(null);
                }

                @Override
                public void onSuccess(Void result) {
                    if (activity.getCurrentFragment() instanceof FeedFragmentBase) {
                        ((FeedFragmentBase) activity.getCurrentFragment()).updateData();
                    }
                    // Resets the last-updated marker of the logged-in user's own profile, not of
                    // the target profile.
                    ProfileModel.getInstance().initProfileLastUpdated(LoginModel.getInstance().getMyProfile().getProfileId());
                    Toast.makeText(activity, Resources.StringResources.IMAGE_ADDED, 300).show();
                    // Refreshes the fragment of this task's own context, which may differ from the
                    // activity passed to the callback.
                    if (getContext().getCurrentFragment() != null) {
                        getContext().getCurrentFragment().refreshFragment();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(activity, Resources.StringResources.SERVICE_ERROR, 300).show();
                    activity.setSelectImage(null);
                }
            });
        }
    }

    /**
     * Fetches at most once: the id lookup takes priority over the key, and the result is cached in
     * target. If neither an id nor a key is set, null is returned.
     */
    public ProfileSummary getTarget() throws Exception {
        if (target == null) {
            if (targetId != null) {
                target = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(targetId, getContext()).execute());
            } else if (targetKey != null) {
                target = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(targetKey, getContext()).execute());
            }
        }
        return target;
    }

    public void setTarget(ProfileSummary target) {
        this.target = target;
    }

    /**
     * Caches the summary's id on first call, so a later setTarget does not change an id that was
     * already derived.
     */
    public Long getTargetId() {
        if (targetId == null && target != null) {
            targetId = target.getProfileId();
        }

        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /**
     * Item order drives the click switch below. Index 0 is always the text-post entry (a
     * discussion header, or a status header for the status type and any other value). Index 1
     * exists only when canPublishImage is true.
     */
    protected void generateDialog() {
        List<String> itemsList = new ArrayList<>();
        if (sendPostType.equals(GalrolixApp.POST_TYPE_DISCUSSION)) {
            itemsList.add(Resources.StringResources.FEEDS_HEADER_DISCUSSION);
        } else if (sendPostType.equals(GalrolixApp.POST_TYPE_STATUS)) {
            itemsList.add(Resources.StringResources.FEEDS_HEADER_STATUS);
        } else {
            // default
            itemsList.add(Resources.StringResources.FEEDS_HEADER_STATUS);
        }
        if (canPublishImage) {
            itemsList.add(Resources.StringResources.FEEDS_HEADER_IMAGE);
        }

        final String[] itemsArray = itemsList.toArray(new String[itemsList.size()]);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = Util.createListDialog(getContext(), getTitleDialog(), itemsArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                SendPostFragment fragment = SendPostFragment.createFragment(getTargetId());
                                // Request code 90 starts the post screen; the result returns
                                // through the registered onActivityResult.
                                BaseActivity.showActivityForResult(getContext(), fragment, 90);
                                break;
                            case 1:
                                sendPhotos();
                                break;
                        }
                    }
                });
                alertDialog.setOnCancelListener(onCancelListener);
                alertDialog.show();
            }
        });
    }

    /**
     * Guests get an authentication task instead of the photo flow. Both tasks use the current
     * activity from Util, not this task's context.
     */
    private void sendPhotos() {
        if (!LoginModel.getInstance().isGuest()) {
            new PublishPhotoTask(Util.getCurrentBaseActivity(), LoginModel.getInstance().getMyProfileVo()).executeAsync(null);
        } else {
            new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
        }
    }

    /**
     * Overridable hook for the dialog title; the default is the shared publish title.
     */
    protected String getTitleDialog() {
        return Resources.StringResources.PUBLISH_DIALOG_TITLE;
    }
}
