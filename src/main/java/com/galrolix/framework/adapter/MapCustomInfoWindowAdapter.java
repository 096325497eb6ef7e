/*
 * Supplies the contents of Google Maps info windows for markers whose profiles are kept in a
 * shared marker-to-profiles map. One view is inflated in the constructor and refilled each time a
 * marker's window is requested. It is filled with the first profile's thumbnail, the marker's
 * title and its snippet. The same view object is returned for every marker.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Map;

public class MapCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{

    private View                    markerView;

    /**
     * Every marker shown through this adapter needs a non-empty list here; only the first entry is
     * displayed.
     */
    private Map<Marker, List<ProfileListSearchItem>> imageStringMapMarker;

    private ImageModel imageModel;

    public MapCustomInfoWindowAdapter(FragmentActivity context, final LayoutInflater inflater, Map<Marker, List<ProfileListSearchItem>> imageStringMapMarker)
    {
        // Inflated without a parent because the map, not a view group, displays it.
        markerView = inflater.inflate(R.layout.map_custom_info_window, null);
        this.imageStringMapMarker = imageStringMapMarker;
        this.imageModel = new ImageModel(context);
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        render(marker, markerView);
        return this.markerView;
    }

    /**
     * Returning null makes the map keep its default window frame and call getInfoContents for the
     * content inside.
     */
    @Override
    public View getInfoWindow(Marker marker)
    {
        return null;
    }

    private void render(Marker marker, View view)
    {
        final ImagePictoView imageView = (ImagePictoView) view.findViewById(R.id.ipvProfile);

        // A marker that is missing from the map, or whose list is empty, throws here.
        ProfileSummary markerProfileNearby = imageStringMapMarker.get(marker).get(0);

        imageView.displayPicto();

        final ImagePictoView finalImageView = imageView;
        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinished(BitmapDrawable d)
            {
                finalImageView.setImageDrawable(d);
            }
        };

        // Clears the thumbnail left by the previous marker before the new load starts.
        imageView.setImageDrawable(null);
        ImageLoader.getInstance().removeListener(markerProfileNearby.getThumbnailUrl(), view.getContext(), listener);
        ImageLoader.getInstance().load(markerProfileNearby.getThumbnailUrl(), view.getContext(), listener);

        TextView tvTitle = ((TextView) view.findViewById(R.id.title));
        tvTitle.setText(marker.getTitle());

        TextView tvSnippet = ((TextView) view.findViewById(R.id.snippet));
        tvSnippet.setText(marker.getSnippet());

    }
}
