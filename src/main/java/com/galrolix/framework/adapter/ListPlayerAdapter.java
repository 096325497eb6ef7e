/*
 * Shows each Function as a button with an icon; tapping the button opens the function's "url"
 * parameter through Util.openWebsite. Each icon loads asynchronously from the function's picture
 * URL. Because rows are recycled, every bind tags the icon view with the newest image listener,
 * and a finished load draws only if its listener still matches that tag.
 */
package com.galrolix.framework.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.galrolix.framework.R;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.List;

public class ListPlayerAdapter extends BaseAdapter
{
    protected Context           context;

    protected List<Function>    items;

    protected final LayoutInflater      inflater;

    protected View.OnClickListener onClickListener;

    protected ImageModel        imageModel;

    public ListPlayerAdapter(Context context, List<Function> items, ImageModel imageModel)
    {
        this.context = context;
        this.items = items;
        this.imageModel = imageModel;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_player_layout, parent, false);
        }

        ImageView picto = (ImageView) convertView.findViewById(R.id.iconListPlayer);
        Button label = (Button) convertView.findViewById(R.id.labelListPlayer);

        final Function func = this.getItem(position);
        // The click listener is replaced on every bind, so a recycled button always opens the URL
        // of the function it now shows.
        label.setText(func.getName());
        label.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The parameter is cast to String, so a missing "url" key passes null to
                // openWebsite.
                Util.openWebsite((String) func.getParameters().get("url"), false);

            }
        });

        final ImageView finalPicto = picto;
        ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinished(BitmapDrawable d)
            {
                // An identity check against the tag: if the row has since been bound to another
                // function, the tag holds a newer listener and this result is dropped.
                if(finalPicto.getTag(R.id.iconListPlayer) == this)
                {
                    finalPicto.setImageDrawable(d);
                }
            }
        };

        // Clears the previous icon so a recycled row does not show the old function's picture
        // while the new one loads.
        picto.setImageDrawable(null);
        // The row remembers its current listener so a load finishing for a previous function is ignored.
        picto.setTag(R.id.iconListPlayer, listener);
        // An earlier row's listener may stay registered; the tag above makes it ignore its result.
        ImageLoader.getInstance().removeListener(func.getPictureUrl(), context, listener);
        ImageLoader.getInstance().load(func.getPictureUrl(), context, listener);

        return convertView;
    }

    @Override
    public Function getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
