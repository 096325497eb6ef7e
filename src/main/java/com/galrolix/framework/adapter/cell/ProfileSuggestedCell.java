package com.galrolix.framework.adapter.cell;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.utils.Resources;

/**
 * Cell for a suggested profile: an advertised suggestion shows the sponsored label in the second
 * line, anything else shows the user cell's usual second text.
 */
public class ProfileSuggestedCell extends ProfileUserCell {

    /**
     * Instantiates a new ProfileSuggestedCell.
     *
     * @param activity    the activity
     * @param inflater    the inflater
     * @param parent      the parent
     * @param imageModel  the image model
     * @param parameters  the parameters
     */
    public ProfileSuggestedCell(BaseActivity activity,
                                LayoutInflater inflater,
                                ViewGroup parent,
                                ImageModel imageModel,
                                Bundle parameters) {
        super(activity, inflater, parent, imageModel, parameters);
    }

    /**
     * Instantiates a new ProfileSuggestedCell.
     *
     * @param activity         the activity
     * @param inflater         the inflater
     * @param parent           the parent
     * @param imageModel       the image model
     * @param parameters       the parameters
     * @param functionsEnabled the functions enabled
     */
    public ProfileSuggestedCell(BaseActivity activity,
                                LayoutInflater inflater,
                                ViewGroup parent,
                                ImageModel imageModel,
                                Bundle parameters,
                                boolean functionsEnabled) {
        super(activity, inflater, parent, imageModel, parameters, functionsEnabled);
    }

    @Override
    public void bind(ProfileSummary profile) {
        // Adds nothing to the parent's binding; the advertised case is handled in
        // generateSecondText, which the parent's bind calls.
        super.bind(profile);
    }

    @Override
    protected String generateSecondText(ProfileSummary profile) {
        String secondText;
        // The background is set in both branches because cells are reused; without the reset to
        // transparent, a recycled cell that once showed a sponsored profile would keep its
        // highlight.
        if (profile.getSuggestion() == ProfileInfoRO.SuggestionEnumRO.ADVERTISED) {
            tvSecond.setBackgroundResource(R.color.profile_cell_user_second_background_color);
            secondText = Resources.StringResources.PAGE_SPONSORED;
        } else {
            tvSecond.setBackgroundColor(Color.TRANSPARENT);
            secondText = super.generateSecondText(profile);
        }
        return secondText;
    }
}
