/*
 * Adds an image action beside the inherited discussion action, with two tappable areas that both
 * require a subscription. If the user is not subscribed, a tap records selectedButton and calls
 * forceSubscribe. postForceSubscribe then resumes the picture dialog or the discussion. As an
 * activity-result listener, it reacts to request code 126 by uploading the selected bitmap for the
 * bound profile. After the upload it forwards the result to the host fragment and refreshes it.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UploadMediaTask;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;

public class ActionDiscussionImage extends ActionDiscussion implements BaseActivity.OnActivityResultListener  {
    /**
     * Differs from ButtonDiscussionId (1), so postForceSubscribe can tell the two actions apart.
     */
    private static final int ButtonImageId = 10;
    /**
     * Captured in bindProperties and passed to UploadMediaTask as the upload's profile.
     */
    private Long profileId;
    private RelativeLayout rl_discussion;
    private RelativeLayout rl_image;

    public ActionDiscussionImage(Context context) {
        this(context, null);
    }

    public ActionDiscussionImage(Context context, AttributeSet attrs) {
        // The parent constructor has already inflated action_discussion into this view; this
        // second inflation adds action_image_discussion's children alongside it.
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.action_image_discussion, this, true);
    }



    public void bindProperties(final Profile profile, Drawable emptyImage, Boolean imageFit, ImageModel imageModel) {
        // The parent stores bindProfile and wires btnDiscussion by type; the two areas below get
        // their own listeners afterwards.
        super.bindProperties(profile, emptyImage, imageFit, imageModel);

        profileId = profile.getProfileId();
        rl_image = (RelativeLayout)findViewById(R.id.rl_image);
        rl_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before a possible subscription so that, for example, a tap while
                // unsubscribed leads to forceSubscribe, then postForceSubscribe, then
                // showSelectPictureDialog.
                selectedButton = ButtonImageId;
                if (profile.getSubscriptionStatus()==SubscriptionStatus.YES) {
                    fragment.getBaseActivity().showSelectPictureDialog();
                } else {
                    forceSubscribe(profile);
                }
            }
        });
        rl_discussion = (RelativeLayout)findViewById(R.id.rl_discussion);
        rl_discussion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = ButtonDiscussionId;
                if (profile.getSubscriptionStatus()==SubscriptionStatus.YES) {
                    launchDiscussion(profile);
                } else {
                    forceSubscribe(profile);
                }
            }
        });
    }

    /**
     * Dispatches on the last tapped action: 10 opens the picture dialog, 1 opens the discussion,
     * and 0 or any other value does nothing.
     */
    public void postForceSubscribe() {
        switch (selectedButton) {
            case ButtonImageId:
                fragment.getBaseActivity().showSelectPictureDialog();
                break;
            case ButtonDiscussionId:
                launchDiscussion(bindProfile);
                break;
        }
    }

    @Override
    public void onActivityResult(final BaseActivity activity, final int requestCode, final int resultCode, final Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == 126) {
            final Bitmap picture = fragment.getBaseActivity().getSelectedImage();
            if (picture != null) {
                // The bitmap is already held in picture, so the activity's selection is cleared
                // before the upload starts.
                activity.setSelectImage(null);
                // Wraps the bitmap as a drawable using the host activity's resources and sends it
                // with profileId.
                new UploadMediaTask(fragment.getBaseActivity(), new BitmapDrawable(fragment.getActivity().getResources(), picture), profileId).executeAsync(new Task.ITaskListener<Void>() {

                    @Override
                    public void onStart() {}

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onSuccess(Void result) {
                        fragment.getBaseActivity().setSelectImage(null);
                        // Runs only after a successful upload. The original result goes to the
                        // host fragment, a feed fragment's data is refreshed, and the logged-in
                        // profile's last-updated state is reset.
                        fragment.onActivityResult(requestCode, resultCode, data);
                        if (fragment instanceof FeedFragmentBase) {
                            ((FeedFragmentBase)fragment).updateData();
                        }
                        ProfileModel.getInstance().initProfileLastUpdated(LoginModel.getInstance().getMyProfile().getProfileId());
                    }

                    @Override
                    public void onError(Exception error) {
                        // Failures are only printed, with no message to the user.
                        error.printStackTrace();
                    }
                });
            }
        }
    }
}
