/*
 * Adds no behaviour of its own: rows, thumbnails and image loading all come from
 * ProfileGridAdapter, built with the given activity, list and image model.
 */
package com.galrolix.framework.adapter;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;

import java.util.List;

/**
 * Grid of a profile's friends: their name and thumbnail, as ProfileGridAdapter shows them.
 */
public class FriendsProfileAdapter extends ProfileGridAdapter {

    public FriendsProfileAdapter(BaseActivity context, List<ProfileSummary> items, ImageModel imageModel) {
        super(context, items, imageModel);
    }
}
