/*
 * Shows a group header with an image, display name, public subscriber count and an optional
 * click-through to the profile. Call bind first to store the fragment, then call bindProperties,
 * which looks up the image view and fills everything. A null profile leaves the inflated layout as
 * it is.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderGroup extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader {

    private BaseFragment<?> fragment;
    /**
     * Assigned only inside bindProperties with a non-null profile, so setImageDrawable depends on
     * such a call having happened first.
     */
    private ImagePictoView wivProfile;

    public ProfileHeaderGroup(Context context) {
        this(context, null);
    }

    public ProfileHeaderGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_header_group, this, true);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindProperties(final Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
        if (profile != null) {
            wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
            // A supplied drawable is used directly. Otherwise the type's picto from the app
            // configuration is applied and the thumbnail is loaded asynchronously over it.
            if (image == null) {
                ProfileTypeConfiguration profileTypeConf = GalrolixApp
                        .getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
                wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
                ImageLoader.getInstance().load(profile.getThumbnailUri(), fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        wivProfile.setImageDrawable(bitmapDrawable);
                    }
                });


            } else {
                wivProfile.setImageDrawable(image);
            }

            TextView tvDisplayName = (TextView) findViewById(R.id.tvDisplayName);
            tvDisplayName.setText(profile.getDisplayName());
            // When displayClick is true, the click indicator is shown and a tap anywhere on the
            // header runs ShowProfileTask for this profile id with the host fragment's class.
            // Exceptions are only printed.
            if (displayClick) {
                ((ImageView) findViewById(R.id.ivClick)).setVisibility(View.VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), fragment.getClass(), fragment.getBaseActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            TextView tvNbMembers = (TextView) findViewById(R.id.tvNbMembers);
            // The count is shown as its plain toString form.
            tvNbMembers.setText(profile.getPublicSubscribersCount().toString());
        }
    }

    /**
     * Lets image loaders that use the IWebImageControl interface put a drawable into the group
     * image.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        wivProfile.setImageDrawable(drawable);
    }
}
