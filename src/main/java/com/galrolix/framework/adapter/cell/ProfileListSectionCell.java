/*
 * Section header row for a profile list: the constructor inflates the section layout and finds its
 * single text view once, and bind writes the section name into it.
 */
package com.galrolix.framework.adapter.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.model.ImageModel;

public class ProfileListSectionCell extends BaseCell<String> {

    protected GalrolixTextView tvSection;

    public ProfileListSectionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel) {
        super(activity, R.layout.profile_list_section, inflater, parent, imageModel);

        tvSection = (GalrolixTextView) getCellView().findViewById(R.id.tvSection);
    }

    @Override
    public void bind(String name) {
        // The name is set as given, with no handling for null or empty values.
        tvSection.setText(name);
    }
}
