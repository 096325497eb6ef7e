/*
 * Shows a profile's album cover: a blurred background image, a sharp cover image, a group-name
 * label, an album-name label and a picto that opens an album dialog. The layout is inflated in the
 * constructor. bindProperties stores the profile, then fills the images and the two labels in that
 * order. bind must be called before bindProperties, because bindCoverImage reads the stored
 * fragment to get the activity for image loading. The click handler also reads that fragment when
 * it opens the dialog. The same thumbnail URI is loaded twice: once into the blurred view and once
 * into the cover.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.AlbumDialog;
import com.galrolix.framework.component.GalrolixBlurImageView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class AlbumHeaderCover extends RelativeLayout implements IActionHeader, IProfileHeader {

    /**
     * Image view for display background media (black withe effect)
     */
    protected ImagePictoView ivCoverBackground;
    /**
     * Image view for the current profile
     */
    protected ImageView ivCover;
    /**
     * Profile of the current visualized profile
     */
    protected ProfileSummary profile;
    /**
     * Profile name of the current profile
     */
    protected TextView groupName;
    /**
     * Picto
     */
    private PictoView pictoVideo;
    /**
     * Album name of the current visualized profile
     */
    protected TextView albumName;
    /**
     * Background media of the current profile
     */
    protected GalrolixBlurImageView albumBackground;
    /**
     * Set only by bind. bindCoverImage and the picto click handler both read it, so a null value
     * here makes either of them throw.
     */
    BaseFragment<?> fragment;

    public AlbumHeaderCover(Context context) {
        this(context, null);
    }

    /**
     * The layout is attached to this view, so the findViewById lookups below search this header's
     * own children.
     */
    public AlbumHeaderCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_album_cover, this, true);

        ivCoverBackground = (ImagePictoView) findViewById(R.id.ivCoverBackground);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        groupName = (TextView) findViewById(R.id.groupName);
        albumName = (TextView) findViewById(R.id.albumName);
        albumBackground = (GalrolixBlurImageView) findViewById(R.id.ivBackgroundCover);

        pictoVideo = (PictoView) findViewById(R.id.pictoVideo);
    }

    @Override
    public void bindProperties(Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
        // The profile is stored before the child views are filled. Only the profile and the image
        // model are read here; the cover is taken from the profile's thumbnail URI.
        this.profile = profile;
        bindCoverImage(profile, imageModel);
        bindGroupName(profile);
        bindAlbumName(profile);
    }

    /**
     * bind the profile name
     * @param profile
     */
    protected void bindGroupName(ProfileSummary profile) {
        // The name is expected to be non-null. An empty name shows the group_name string resource
        // instead.
        String name = profile.getProfileName();
        if (!name.isEmpty()) {
            groupName.setText(name);
        } else {
            groupName.setText(R.string.group_name);
        }
    }

    /**
     * bind the album name
     * @param profile
     */
    protected void bindAlbumName(ProfileSummary profile) {
        albumName.setText(profile.getDisplayName());
    }

    /**
     * Get the default pictoConfiguration
     * @return pictoConfiguration pictoConfiguration
     */
    protected PictoConfiguration getPictoConfigurationForCover() {
        // A new configuration is built on each call: a compact-disc picto with white text on a
        // black background.
        PictoConfiguration pictoConf = new PictoConfiguration(PictoCollection.COMPACT_DISC);
        pictoConf.setPictoTextColor(Color.WHITE);
        pictoConf.setPictoBackgroundColor(Color.BLACK);
        return pictoConf;
    }

    /**
     * bind the cover image
     * @param profile
     * @param imageModel
     */
    protected void bindCoverImage(final ProfileSummary profile, final ImageModel imageModel) {
        final ProfileSummary proTmp = profile;
        final ImageModel imgTmp = imageModel;
        Uri imageURI = profile.getThumbnailUri();
        ivCoverBackground.applyPictoConf(getPictoConfigurationForCover());
        // The first load fills the blurred background view. onStart does nothing, and onFinished
        // sets the loaded drawable when the load completes.
        ImageLoader.getInstance().load(imageURI, fragment.getBaseActivity(), new ImageLoader.ImageLoaderListener(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                albumBackground.setImageDrawable(bitmapDrawable);
            }
        });
        // The second load fetches the same URI into the sharp cover view, using the same activity.
        ImageLoader.getInstance().load(imageURI, fragment.getBaseActivity(), new ImageLoader.ImageLoaderListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                ivCover.setImageDrawable(bitmapDrawable);
            }
        });
        // The full profile is looked up by id in the ProfileModel singleton, which is expected to
        // return a non-null profile. The picto is hidden when that profile's function list is
        // empty and shown otherwise.
        if (
                ProfileModel.getInstance().getProfile(proTmp.getProfileId()).
                        getProfileFunctions().isEmpty()) {
            pictoVideo.setVisibility(View.GONE);
        }
        else {
            pictoVideo.setVisibility(View.VISIBLE);
        }

        // The handler keeps the profile and image model from this bind. It reads the fragment only
        // when tapped, so it uses whichever fragment is bound at that moment.
        pictoVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown with the hosting activity's support FragmentManager and an
                // empty tag.
                FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                AlbumDialog dialog = new AlbumDialog(proTmp, imgTmp);
                dialog.show(fm, "");
            }
        });

    }

    /**
     * This only stores the fragment. Nothing is redrawn until bindProperties runs.
     */
    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;

    }
}
