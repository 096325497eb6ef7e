/*
 * Inflates the profile_group_header_cci layout into itself and fills its avatar and two text
 * fields from a Profile. The constructor looks up the three child views once. bindProperties then
 * sets the display name, sets the profile name only when it is non-empty, applies the picto
 * configuration for the profile's type and loads the thumbnail into the avatar asynchronously.
 * setImageDrawable is a second path to the same avatar view, and bind only stores the fragment.
 */
package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.myrse.R;

/**
 * Class that implements IProfileHeader to create a profile group header.
 * It initializes all elements in the header with the profile values.
 *
 */
public class ProfileGroupHeaderCCI extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader {

    private BaseFragment<?> mFragment;

    protected ImagePictoView wivProfile;
    protected GalrolixTextView tvDisplayName;
    protected GalrolixTextView tvProfileName;

    /**
     * Constructor
     *
     * @param context - the android context
     */
    public ProfileGroupHeaderCCI(Context context) {
        // Delegates with null attributes so that both constructors share the inflate-and-lookup
        // steps.
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context - the android context
     * @param attrs   - the attribute set
     */
    public ProfileGroupHeaderCCI(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true as attachToRoot adds the inflated views as children of this layout, so the
        // findViewById lookups below must run after this line.
        mInflater.inflate(R.layout.profile_group_header_cci, this, true);
        wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
        tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
        tvProfileName = (GalrolixTextView) findViewById(R.id.tvProfileName);
    }

    // region Interface Impl.

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        wivProfile.setImageDrawable(drawable);
    }

    @Override
    public void bindProperties(Profile profile, Drawable image, Boolean clickable, ImageModel defaultImage) {
        // A null profile leaves every view unchanged.
        if (profile != null) {
            // Display Name
            tvDisplayName.setText(profile.getDisplayName());

            // Profile Name
            String profileName = profile.getProfileName();
            // When the profile name is empty, the text view keeps whatever text it held before.
            if (!StringTools.stringIsEmpty(profileName))
                tvProfileName.setText(profileName);

                // The configuration comes from the profile's type and is applied before the
                // thumbnail load starts.
                ProfileTypeConfiguration profileTypeConf = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
                wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
                ImageLoader.getInstance().load(profile.getThumbnailUri(), getContext(), new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        // Runs when the loader finishes, and the loaded drawable replaces any
                        // image set earlier through setImageDrawable.
                        wivProfile.setImageDrawable(bitmapDrawable);
                    }
                });
        }
    }

    // endregion

}
