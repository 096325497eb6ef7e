/*
 * Renders a compact header for one profile: avatar, display name, optional parent name, optional
 * profile name, and a settings button shown only when the profile is the current user's. bind must
 * supply the host fragment before bindProperties runs, because the image loader, profile
 * navigation and the settings menu all reach the activity through that fragment. bindProperties
 * reads everything from the Profile it is given and wires click handlers that capture that same
 * object. setImageDrawable lets a caller replace the avatar afterwards. Child views are looked up
 * once in the constructor and reused on every bind.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.IWebImageControl;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.MyFunctionsFragment;
import com.galrolix.framework.fragment.MyInformationFragment;
import com.galrolix.framework.fragment.SettingsFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderSimple extends RelativeLayout implements IWebImageControl, IProfileHeader, IActionHeader {

    private RelativeLayout rlMain;
    private GalrolixTextView tvDisplayName;
    private ImagePictoView wivProfile;
    private GalrolixTextView tvProfileName;
    private GalrolixTextView tvParentDisplayName;
    private LinearLayout rlBtSettings;
    /**
     * Host fragment stored by bind; it stays null until then, yet bindProperties and every click
     * handler dereference it.
     */
    private BaseFragment<?> fragment;
    /**
     * Recomputed on each non-null bindProperties call from ProfileModel; it decides whether
     * tapping the header opens the profile and whether the settings button is visible.
     */
    private boolean itsMe = false;

    public ProfileHeaderSimple(Context context) {
        this(context, null);
    }

    public ProfileHeaderSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.profile_header_simple, this, true);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        tvDisplayName = (GalrolixTextView) findViewById(R.id.tvDisplayName);
        wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
        tvProfileName = (GalrolixTextView) findViewById(R.id.tvProfileName);
        tvParentDisplayName = (GalrolixTextView) findViewById(R.id.tvParentDisplayName);
        rlBtSettings = (LinearLayout) findViewById(R.id.rlBtSettings);
    }

    @Override
    public void bindProperties(final Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel){
        // A null profile leaves the header as it was: no text, image, visibility or listener
        // changes.
        if( profile != null ){

            this.itsMe = ProfileModel.getInstance().isMe( profile.getProfileId() );

            // Only another user's profile gets a tap handler on the main area; the task receives
            // the profile id twice, along with the fragment's class and its activity.
            if( ! itsMe  ) {
                rlMain.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new ShowProfileTask( profile.getProfileId(), null,  profile.getProfileId(), fragment.getClass(), fragment.getBaseActivity()  ).execute();
                        } catch (Exception e) {
                            // A failure to start the task is printed and swallowed, so the tap
                            // simply has no visible effect.
                            e.printStackTrace();
                        }
                    }
                });
            }

            // With no ready image, the profile type's picto styling is applied first, then the
            // thumbnail loads asynchronously and replaces the avatar in onFinished; a supplied
            // drawable is shown directly instead.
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

            tvDisplayName.setText( profile.getDisplayName() );

            // With no parent, the parent row uses GONE so it takes no space in the layout.
            if( profile.getParent() != null){
                tvParentDisplayName.setText( profile.getParent().getDisplayName() );
                tvParentDisplayName.setVisibility( View.VISIBLE );
            }else{
                tvParentDisplayName.setVisibility( View.GONE );
            }

            if( profile.getProfileName() != null )
                tvProfileName.setText( profile.getProfileName() );
            else
                tvProfileName.setVisibility(View.GONE);

            // The settings button is shown only on the current user's own profile, so the menu
            // below is reachable only there.
            if( ! itsMe ) {
                rlBtSettings.setVisibility(View.GONE);
            }else{
                rlBtSettings.setVisibility(View.VISIBLE);
            }

            // Tapping the avatar opens the full-size picture only when a thumbnail URI exists; the
            // full profile is fetched from ProfileModel by id for its original URL, and the viewer
            // opens on the current activity rather than the fragment's.
            wivProfile.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if( profile.getThumbnailUri() != null ){

                        Profile profileFull = ProfileModel.getInstance().getProfile( profile.getProfileId());

                        PhotosViewerActivity.openPhotosViewerActivity( profileFull.getOriginalUrl(), Util.getCurrentActivity() );
                    }

                }
            });

            rlBtSettings.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The which index follows the array order: 0 opens the user's information, 1
                    // the album for this profile's id, 2 the functions screen, 3 settings; for
                    // example, tapping the second entry gives which = 1 and pushes AlbumFragment.
                    // Each choice is shown through the host activity's showFragment with the same
                    // two true flags.
                    Util.createListDialog( getContext(), new String[]{ Resources.StringResources.MODIFY_MY_PROFILE, Resources.StringResources.GALERY, Resources.StringResources.MENU_MY_FUNCTIONS, Resources.StringResources.SETTINGS }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {

                                case 0:

                                    MyInformationFragment infoFrag = new MyInformationFragment();

                                    fragment.getBaseActivity().showFragment( infoFrag , true, true);

                                    break;

                                case 1:

                                    AlbumFragment albumFrag =  AlbumFragment.createFragment( profile.getProfileId() );

                                    fragment.getBaseActivity().showFragment( albumFrag , true, true);
                                    break;

                                case 2:

                                    MyFunctionsFragment functionsFrag = new MyFunctionsFragment();

                                    fragment.getBaseActivity().showFragment( functionsFrag , true, true);

                                    break;

                                case 3:

                                    SettingsFragment settingsFrag = new SettingsFragment();

                                    fragment.getBaseActivity().showFragment( settingsFrag , true, true);

                                    break;
                            }
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Replaces the avatar directly, without applying any picto configuration; this is the
     * IWebImageControl entry point.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        wivProfile.setImageDrawable(drawable);
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

}
