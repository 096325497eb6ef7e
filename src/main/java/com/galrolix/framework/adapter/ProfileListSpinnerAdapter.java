/*
 * Feeds a spinner with a placeholder row holding emptyText at position 0, followed by the profile
 * list's elements. Every row is drawn by a CategoryCell.
 */
package com.galrolix.framework.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.CategoryCell;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;

public class ProfileListSpinnerAdapter extends GalrolixListAdapter<IProfileListElement> {

    private String emptyText;
    private Bundle parameters;
    private ImageModel imageModel;

    public ProfileListSpinnerAdapter(BaseActivity context, ProfileList profileList, String emptyText, ImageModel imageModel) {
        super(context, profileList.getElements(), imageModel);
        this.imageModel = new ImageModel(context);
        this.emptyText = emptyText;
    }

    @Override
    public int getViewTypeCount() {
       // A single view type, because the placeholder and the profile rows all use CategoryCell.
       return 1;
    }

    @Override
    public int getCount() {
        // One extra row for the placeholder at position 0.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.galrolix.framework.adapter.cell.CategoryCell profileCell;
        if (convertView == null) {
            try {
                profileCell = new CategoryCell(context, inflater, parent, imageModel, parameters);
                profileCell.setAdapter(this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            profileCell = (CategoryCell) convertView.getTag();
        }
        // The placeholder takes position 0, so the other rows shift by one: position 1 shows
        // element 0. Those elements are cast to ProfileListItem.
        if (position == 0) {
            profileCell.bind(emptyText);
        } else {
            profileCell.bind((ProfileListItem) getItem(position-1));
        }
        return profileCell.getCellView();
    }
}
