/*
 * A cover-only variant of the profile header. It replaces bindProperties completely, without
 * calling super, so there is no text binding, no thumbnail fallback and no follow controls. Those
 * controls stay hidden from the constructor.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileHeaderCoverContent extends ProfileHeaderCover {


    public ProfileHeaderCoverContent(Context context) {
        super(context);
    }

    public ProfileHeaderCoverContent(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * Hides the dark overlay, sets up the video picto and cover picto as the parent does, and
     * loads only the cover URL.
     */
    @Override
    public void bindProperties(final Profile profile, Drawable image, Boolean displayClick, ImageModel imageModel) {
        ivCoverAlpha.setVisibility(View.GONE);
        final Boolean hasVideo = bindUrlVideo(profile);

        ivCover.applyPictoConf(!hasVideo ? getPictoConfigurationForCover(profile) : null);
        ImageLoader.getInstance().load(profile.getCoverUrl(), fragment.getActivity(), new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                ivCover.setImageDrawable(bitmapDrawable);
            }
        });
    }
}
