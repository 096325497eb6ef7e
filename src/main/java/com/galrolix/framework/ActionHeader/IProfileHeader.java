package com.galrolix.framework.ActionHeader;

import android.graphics.drawable.Drawable;

import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;

/**
 * Header bound from a full profile along with an optional cached cover image and the image model
 * passed on to the cover view.
 */
public interface IProfileHeader extends IActionHeader {

    /**
     * Bind all the component from the action header with the properties of the profile {@code profile}.
     *
     * @param profile instance
     * @param coverImageFromCache (cache)
     */
    void bindProperties(Profile profile, Drawable coverImageFromCache, Boolean fromEdit, ImageModel imageModel);
}
