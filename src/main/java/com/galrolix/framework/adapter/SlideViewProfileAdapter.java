/*
 * Lists profile summaries, building a fresh ProfileUserCellWithId for each row without reusing
 * convertView and stamping it with the id of the one profile given at construction.
 */
package com.galrolix.framework.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileUserCellWithId;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;

import java.util.List;

public class SlideViewProfileAdapter extends GalrolixListAdapter<ProfileSummary> {

    public List<ProfileSummary> listItems; 
    public Profile profile;

    public SlideViewProfileAdapter(BaseActivity context, List<ProfileSummary> items, ImageModel imageModel, Profile profile) {
        super(context, items,imageModel);
        this.listItems = items;
        this.profile = profile;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ProfileUserCellWithId profileSingleCell = new ProfileUserCellWithId(context, inflater, viewGroup, imageModel, null);
        profileSingleCell.bind(listItems.get(i));
        profileSingleCell.setAdapter(this);
        // Every row gets the same id, that of the profile passed to the constructor.
        profileSingleCell.setProfileId(profile.getProfileId());

        return profileSingleCell.getCellView();
    }

}
