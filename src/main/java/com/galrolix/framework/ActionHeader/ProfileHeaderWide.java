/*
 * Shows a wide profile header with two text lines, the display name and the profile name, plus an
 * image loaded from the profile's cover URL into the picto view. bind must store the host fragment
 * before bindProperties runs, because the image loader is given that fragment's activity.
 * bindProperties reads the profile without a null check.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderWide extends RelativeLayout implements IActionHeader, IProfileHeader {

    protected ImagePictoView wivProfile;
    protected GalrolixTextView tvMain;
    protected GalrolixTextView tvSecond;

    private BaseFragment<?> fragment;

    public ProfileHeaderWide(Context context) {
        this(context, null);
    }

    public ProfileHeaderWide(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.profile_header_wide, this, true);

        wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
        tvMain = (GalrolixTextView) findViewById(R.id.tvMain);
        tvSecond = (GalrolixTextView) findViewById(R.id.tvSecond);
    }

    @Override
    public void bindProperties( Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {

        tvMain.setText( profile.getDisplayName() );
        tvSecond.setText( profile.getProfileName() );

        ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());

        // The picto styling comes from ProfileModel's configuration lookup for this profile.
        wivProfile.applyPictoConf( ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());

        // The cover image, not the thumbnail, is loaded asynchronously and set on the picto view
        // in onFinished.
        ImageLoader.getInstance().load(profile.getCoverUrl(), fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                wivProfile.setImageDrawable(bitmapDrawable);
            }
        });

    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }
}
