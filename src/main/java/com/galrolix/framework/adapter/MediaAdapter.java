/*
 * Grid adapter that shows one thumbnail per Media item, using the base adapter's items, inflater
 * and context. Each recycled cell keeps the URL and listener of its last load in a view holder. On
 * rebind, that earlier listener is unregistered before the new load starts.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class MediaAdapter extends GalrolixListAdapter<Media>
{
    public MediaAdapter(BaseActivity context, List<Media> items, int numColumns, ImageModel imageModel)
    {
        super(context, items, imageModel);

        DisplayMetrics metrics = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.media_item, parent, false);

            holder = new ViewHolder();

            holder.wivPicture = (ImagePictoView) convertView.findViewById(R.id.wivPicture);

            // Called for both new and recycled cells, so every cell starts in the same state
            // before its image arrives.
            holder.wivPicture.displayPicto();

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            holder.wivPicture.displayPicto();
        }

        final Media media = this.getItem(position);

        final ViewHolder finalHolder = holder;
        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinished(BitmapDrawable d)
            {
                finalHolder.wivPicture.setImageDrawable(d);
            }
        };

        // Clearing the drawable first keeps the previous item's thumbnail from showing during the
        // new load.
        holder.wivPicture.setImageDrawable(null);
        // Only a recycled cell has an earlier listener; it is removed under the URL it was
        // registered with, detaching the earlier item's load from this cell.
        if (holder.listener != null)
        {
            ImageLoader.getInstance().removeListener(holder.url, getContext(), holder.listener);
        }
        holder.url = media.getThumbnailUrl();
        holder.listener = listener;
        ImageLoader.getInstance().load(media.getThumbnailUrl(), getContext(), listener);

        return convertView;
    }

    /**
     * Stored as the cell's tag; url and listener are null until the first bind and are then
     * replaced together.
     */
    private final class ViewHolder
    {
        public ImagePictoView wivPicture;
        public String url;
        public ImageLoader.ImageLoaderListener listener;
    }
}
