/*
 * Shows a ProfileList in a dialog without its section rows, as a grid or a list depending on
 * displayType. Each row shows the display name and an image view styled from the profile type's
 * picto configuration, with the thumbnail loaded asynchronously.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.ProfileListDialog;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileListDialogAdapter extends GalrolixListAdapter<IProfileListElement> {

    private ProfileListDialog.ProfileListDisplay displayType;

    public ProfileListDialogAdapter(BaseActivity context, ProfileList items, ImageModel imageModel, ProfileListDialog.ProfileListDisplay displayType) {
        // Sections are stripped before the rows are stored, so every row is a ProfileListItem,
        // which the cast in getView relies on.
        super(context, ProfileListModel.getInstance().getProfileListWithoutSections(items).getElements(), imageModel);
        this.displayType = displayType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is never reused.
        View v = null;
        switch (displayType) {
        case Grid:
            v = LayoutInflater.from(activity).inflate(R.layout.profile_list_dialog_itemgrid, parent, false);
            break;
        case List:
            v = LayoutInflater.from(activity).inflate(R.layout.profile_list_dialog_itemlist, parent, false);
            break;
        default:
            break;
        }

        final TextView tvDisplayName = (TextView) v.findViewById(R.id.tvDisplayName);
        ImagePictoView wivProfile = (ImagePictoView) v.findViewById(R.id.wivProfile);

        final ProfileListItem item = (ProfileListItem) getItem(position);

        // Display name
        tvDisplayName.setText(item.getDisplayName());

        // Image
        ProfileTypeConfiguration profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType());
        final ImagePictoView finalWivProfile = wivProfile;
        // The popup text color is set on a PictoConfiguration built from the type's configuration,
        // not on the type's own object.
        PictoConfiguration pictoConf = new PictoConfiguration(profileTypeConfiguration.getPictoConfiguration());
        pictoConf.setPictoTextColor(Resources.ColorResources.PICTO_POPUP_COLOR);
        finalWivProfile.applyPictoConf(pictoConf);

        com.galrolix.framework.v2.imageloader.ImageLoader.ImageLoaderListener loaderListener = new ImageLoader.ImageLoaderListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                // Called when the load completes and puts the bitmap into this row's image view.
                finalWivProfile.setImageDrawable(bitmapDrawable);
            }
        };

        // The image is cleared first, so the row shows no picture until onFinished runs.
        finalWivProfile.setImageDrawable(null);
        com.galrolix.framework.v2.imageloader.ImageLoader.getInstance().removeListener(item.getThumbnailUrl(), getContext(), loaderListener);
        com.galrolix.framework.v2.imageloader.ImageLoader.getInstance().load(item.getThumbnailUrl(), getContext(), loaderListener);
        return v;
    }
}
