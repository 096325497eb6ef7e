/*
 * Search profile list row whose only difference from its base cell is the menu layout passed to
 * the super constructor, so all binding behaviour is inherited.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;

public class SearchProfileMenuCell extends SearchProfileBaseCell
{


	public SearchProfileMenuCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters)
    {
        super(activity, R.layout.search_profile_cell_menu, inflater, parent, imageModel, parameters);
    }

 }
