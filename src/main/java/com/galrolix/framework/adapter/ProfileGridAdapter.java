/*
 * Shows profile summaries in a grid, each cell holding the display name split over lines and a
 * thumbnail loaded asynchronously by the shared ImageLoader. A listener kept in the recycled
 * ViewHolder lets an image that arrives after the cell was rebound be ignored.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class ProfileGridAdapter extends GalrolixListAdapter<ProfileSummary> {

    public ProfileGridAdapter(BaseActivity context, List<ProfileSummary> items, ImageModel imageModel) {
        super(context, items, imageModel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.function_profile_item, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.wivFunction = (WebImageView) convertView.findViewById(R.id.wivFunction);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileSummary profile = getItem(position);

        // Each space becomes a line break, so "Sales Team" shows as "Sales" over "Team".
        holder.tvName.setText(profile.getDisplayName().replace(' ', '\n'));

        final ViewHolder currentHolder = holder;
        holder.listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                // Applies the image only while this listener is still the holder's current one, so
                // a slow load for an earlier item cannot overwrite a rebound cell.
                if (currentHolder.listener == this) {
                    currentHolder.wivFunction.setImageDrawable(bitmapDrawable);
                }
            }
        };
		// Cleared so a recycled cell does not show the previous profile's image while the new one
		// loads.
		holder.wivFunction.setImageDrawable(null);

        ImageLoader.getInstance().removeListener(profile.getThumbnailUrl(), convertView.getContext(), holder.listener);
        ImageLoader.getInstance().load(profile.getThumbnailUrl(), convertView.getContext(), holder.listener);

        return convertView;
    }

    private final class ViewHolder {
        public WebImageView wivFunction;
        public TextView tvName;
        public ImageLoader.ImageLoaderListener listener;
    }
}
