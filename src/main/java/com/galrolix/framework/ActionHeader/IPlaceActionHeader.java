package com.galrolix.framework.ActionHeader;

import com.galrolix.framework.model.vo.Profile;

/**
 * Interface where describe the mechanism to show the profile information (title, pictures of the profile, its author e.t.c)
 */
public interface IPlaceActionHeader extends IActionHeader {
    /**
     * Bind all the component from the action header with the properties of the profile {@code profile}.
     *
     * @param profile instance
     */
    void bindProperties(Profile profile);
}
