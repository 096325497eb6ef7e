/*
 * Shows the signed-in user's profile on a tile and reacts to clicks according to login state. bind
 * looks up the profile in ProfileModel by LoginModel's profile id. It styles the picto from the
 * profile type's configuration with rounding turned off, loads the thumbnail and shows the display
 * name. A guest's click runs AuthenticateTask and rebinds on success. Any other click opens the
 * current profile.
 */
package com.galrolix.framework.component.metro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class MetroDynamicTileUser extends MetroDynamicTile {

    private Profile profile;

    public MetroDynamicTileUser(Context context) {
        this(context, null);
    }

    public MetroDynamicTileUser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind() {
        super.bind();

        // Logged-out users, guests and a missing profile id leave the tile as the base bind left
        // it, with no image or name set here.
        if(LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest() && LoginModel.getInstance().getProfileId() != null) {
            profile = ProfileModel.getInstance().getProfile(Long.valueOf(LoginModel.getInstance().getProfileId()));

            // A profile missing from ProfileModel also leaves the tile unchanged.
            if(profile != null) {
                // The context must be a FragmentActivity, or this cast throws ClassCastException.
                new ImageModel((FragmentActivity) getContext());

                // Rounding is switched off only on this new PictoConfiguration, which is built
                // from the profile type's configuration and then applied to the picto view.
                PictoConfiguration pictoConf = new PictoConfiguration(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
                pictoConf.setRounded(false);
                imagePictoView.applyPictoConf(pictoConf);
                ImageLoader.getInstance().load(profile.getThumbnailUri(), getContext(), new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        imagePictoView.setImageDrawable(bitmapDrawable);
                    }
                });
                galrolixTextView.setText(profile.getDisplayName());


            }
        }
    }

    @Override
    protected void onClick(View v) {
        if(LoginModel.getInstance().isGuest()) {
            // The context must be a BaseActivity for this cast to succeed.
            new AuthenticateTask(true, false, true, (BaseActivity) getContext())
                    .execute(new AuthenticateTask.AuthenticateTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            // Rebinding runs the login and profile checks in bind again with the
                            // new login state.
                            MetroDynamicTileUser.this.bind();
                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onProgress(String message) {

                        }
                    });
        }
        else if(LoginModel.getInstance().getProfileId() != null) {
            // The null listener means nothing is called back when the profile task finishes.
            new ShowProfileTask(Long.valueOf(LoginModel.getInstance().getProfileId()), null, (BaseActivity) getContext(), ShowProfileTask.ShowMode.DEFAULT, true).executeAsync(null);
        }
    }
}
