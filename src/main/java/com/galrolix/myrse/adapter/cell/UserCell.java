/*
 * Changes the inherited user cell in two places. bind adds a third line from the second profile
 * name, turned from HTML into plain text, and the second text keeps only the part of the profile
 * name before its first hyphen.
 */
package com.galrolix.myrse.adapter.cell;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileUserCell;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.myrse.R;

public class UserCell extends ProfileUserCell {

    public UserCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, ImageModel imageModel, Bundle parameters) {
        super(activity, layoutInflater, viewGroup, imageModel, parameters);
    }

    public UserCell(BaseActivity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, ImageModel imageModel, Bundle parameters, boolean functionsEnabled) {
        super(activity, layoutInflater, viewGroup, imageModel, parameters, functionsEnabled);
    }

    @Override
    public void bind(ProfileSummary profile) {
        super.bind(profile);

        // third text
        GalrolixTextView tvThird = (GalrolixTextView) getCellView().findViewById(R.id.tvThird);
        String thirdText = profile.getProfileName2();
        if (thirdText != null && thirdText.length() != 0) {
            tvThird.setVisibility(View.VISIBLE);
            // Html.fromHtml reads the markup, and toString keeps only the plain text without
            // styling.
            tvThird.setText(Html.fromHtml(thirdText).toString());
        } else {
            tvThird.setVisibility(View.GONE);
        }
    }

    @Override
    protected String generateSecondText(ProfileSummary profile) {
        // For example, "Anna-Marie" gives "Anna", a name with no hyphen comes back whole, "-Bob"
        // gives "", and a null name gives null.
        String firstName = profile.getProfileName() != null ? profile.getProfileName().split("-")[0] : null;
        return firstName;
    }
}
