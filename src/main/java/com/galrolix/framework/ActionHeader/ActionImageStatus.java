/*
 * Shows an image button and a status button for the logged-in user's own posts. bind stores the
 * fragment and wires both buttons: the image button opens the picture dialog, and the status
 * button opens an empty composer for result code 90. When the activity reports request code 126
 * with a selected bitmap, the user confirms and the picture is uploaded with no target profile.
 * Success shows a toast, refreshes a feed host and marks the user's profile updated; failure shows
 * an error toast.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UploadMediaTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class ActionImageStatus extends RelativeLayout implements BaseActivity.OnActivityResultListener, IActionHeader {


    /**
     * Stored by bind so the upload's success callback can refresh the host feed.
     */
    private BaseFragment<?> mFragment;

    public ActionImageStatus(Context context) {
        this(context, null);
    }

    public ActionImageStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.action_image_status, this, true);
    }

    @Override
    public void bind(final BaseFragment<?> fragment) {
        mFragment =fragment;
        Button btnImage = (Button)findViewById(R.id.btnImage);
        Button btnStatus = (Button)findViewById(R.id.btnStatus);

        btnImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getBaseActivity().showSelectPictureDialog();
            }
        });
        btnStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // createFragment with no arguments gives a composer with no target profile.
                BaseActivity.showActivityForResult(fragment.getBaseActivity(), SendPostFragment.createFragment(), 90);
            }
        });
    }


    @Override
    public void onActivityResult(final BaseActivity activity, final int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        if (requestCode == 126) {
            final Bitmap picture = activity.getSelectedImage();
            if (picture != null) {
                // The bitmap is held in picture, so the activity's selection is cleared before the
                // confirmation appears.
                activity.setSelectImage(null);
                Util.createConfirmDialog(activity,
                        null,
                        Resources.StringResources.SELECT_PICTURE_CONFIRMATION,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Unlike the discussion image header, no profile id is passed
                                // here.
                                new UploadMediaTask(activity, new BitmapDrawable(activity.getResources(), picture)).executeAsync(new Task.ITaskListener<Void>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSuccess(Void data) {
                                        // After the toast, the selection is cleared again, a feed
                                        // host is refreshed, and the logged-in profile's
                                        // last-updated state is reset.
                                        Toast.makeText(activity, Resources.StringResources.MY_ALBUM_PICTURE_ADDED, 300).show();
                                        activity.setSelectImage(null);
                                        if (mFragment instanceof FeedFragmentBase) {
                                            ((FeedFragmentBase)mFragment).updateData();
                                        }
                                        ProfileModel.getInstance().initProfileLastUpdated(LoginModel.getInstance().getMyProfile().getProfileId());
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        // Any upload failure shows the same generic service-error
                                        // toast.
                                        Toast.makeText(activity, Resources.StringResources.SERVICE_ERROR, 300).show();
                                    }
                                });
                            }
                        },
                        null)
                        .show();
            }
        }
    }
}
