/*
 * Shows a header for one profile with an avatar, display name, public subscriber count and, on
 * request, a click indicator that opens the profile. Unlike the constructor of the simple header,
 * this constructor only inflates; the avatar field is assigned inside bindProperties, so
 * setImageDrawable works only after a non-null profile has been bound. bind must provide the host
 * fragment first, since image loading and navigation both go through it.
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

public class ProfileHeaderSkill extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader {

    /**
     * Assigned only when bindProperties receives a non-null profile; null before that.
     */
    private ImagePictoView wivProfile;
    private BaseFragment<?> fragment;

    public ProfileHeaderSkill(Context context) {
        this(context, null);
    }

    public ProfileHeaderSkill(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this header and
        // findViewById can locate them later in bindProperties.
        inflater.inflate(R.layout.profile_header_skill, this, true);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindProperties( final Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel){
        if( profile != null ){

            wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);

            // With no supplied image, the profile type's picto styling is applied, then the
            // thumbnail loads asynchronously and fills the avatar in onFinished; otherwise the
            // given drawable is used as is.
            if( image == null ) {
                ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
                wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());

                ImageLoader.getInstance().load(profile.getThumbnailUri(), fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        wivProfile.setImageDrawable( bitmapDrawable );
                    }
                });
            }else{
                wivProfile.setImageDrawable(image);
            }

            TextView tvDisplayName = (TextView) findViewById(R.id.tvDisplayName);
            tvDisplayName.setText( profile.getDisplayName() );

            // displayClick must be non-null because it is unboxed here. When true, the click icon
            // becomes visible and a tap anywhere on the header opens the profile; when false, the
            // icon keeps its layout visibility and no listener is added.
            if( displayClick ){
                ImageView ivClick = (ImageView) findViewById( R.id.ivClick);
                ivClick.setVisibility(View.VISIBLE);

                setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new ShowProfileTask( profile.getProfileId(), null,  profile.getProfileId(), fragment.getClass(), fragment.getBaseActivity()  ).execute();
                        } catch (Exception e) {
                            // Errors from starting the task are printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                });
            }

            TextView tvNbMembers =  (TextView) findViewById(R.id.tvNbMembers);
            // The count is shown as its decimal text, so 42 subscribers display as "42".
            tvNbMembers.setText( profile.getPublicSubscribersCount().toString() );
        }

    }

    @Override
    public void setImageDrawable(Drawable drawable){
        wivProfile.setImageDrawable(drawable);

    }

}
